/*
 * Declares a single create call that stores one callback log record.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.DdjkCallbackLogPo;

public interface DdjkCallbackLogService {

    void create(DdjkCallbackLogPo ddjkCallbackLogPo);
}
