/*
 * Holds only an orderCode String; its accessors store and return it unchanged, with no null or
 * format check.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class QueryServicePeriodVO extends BaseVO {
    private String orderCode;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
