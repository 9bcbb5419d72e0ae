/*
 * Request body for OrderCancelService's two cancel calls: the order code plus a cancelBy value
 * that may be null. The no-argument constructor and setters let JSON mappers build it.
 */
package com.calvatro.oms.backend.order.soa.ddjk.query;

import java.io.Serializable;

public class OrderCancelParam implements Serializable {
    private String orderCode;
    private Integer cancelBy;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getCancelBy() {
        return cancelBy;
    }

    public void setCancelBy(Integer cancelBy) {
        this.cancelBy = cancelBy;
    }

    public OrderCancelParam() {
    }

    public OrderCancelParam(String orderCode, Integer cancelBy) {
        this.orderCode = orderCode;
        this.cancelBy = cancelBy;
    }
}
