/*
 * Declares pushes of an order by code, with optional risk-control and sync-flag arguments, plus
 * reading an order's flag.
 */
package com.calvatro.oms.backend.order.service.ext;

import com.calvatro.oms.backend.order.model.po.SoPO;

public interface OrderPushServiceCkerp {

    void orderPush(String orderCode, Boolean isRiskControl, Boolean isCheckSyncFlag);

    void orderPush(String orderCode);

    void orderPush(String orderCode, Boolean isRiskControl);

    String getOrderFlag(SoPO soPo);

    void xxdOrderPush(String xxdCode);
}
