/*
 * Declares a single add of one PopCallBackLogPO with no return value.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.PopCallBackLogPO;

public interface PopCallBackLogService {

    void addWithTx(PopCallBackLogPO po);
}
