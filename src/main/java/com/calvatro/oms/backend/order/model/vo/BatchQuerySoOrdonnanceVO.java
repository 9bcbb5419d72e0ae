/*
 * Carries order codes for a batch query in a single String field; no parsing or splitting happens
 * here.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class BatchQuerySoOrdonnanceVO extends BaseVO {
    private String orderCodes;

    public String getOrderCodes() {
        return orderCodes;
    }

    public void setOrderCodes(String orderCodes) {
        this.orderCodes = orderCodes;
    }
}
