/*
 * Declares a single add of one OrderSyncLogPO with no return value, so the caller gets nothing
 * back from it.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.OrderSyncLogPO;

public interface OrderSyncLogService {

    void addWithTx(OrderSyncLogPO po);
}
