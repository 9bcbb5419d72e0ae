/*
 * Serializable MQ message body about an order change: an order code, a numeric order type and
 * status, who cancelled it as an Integer, a cancel reason and a request time string. It performs
 * no checks, and unset fields stay null.
 */
package com.calvatro.oms.backend.common.mq;

import java.io.Serializable;

public class OrderMqMessageBody implements Serializable {
    private Integer cancelBy;
    private Integer orderType;
    private String cancelReason;
    private String orderCode;
    /**
     * The property is reuqestTime, spelled the same in the field and its accessors, unlike
     * requestTime in MbOrderMqMessageBody. Code that binds by name must use this spelling.
     */
    private String reuqestTime;
    private Integer orderStatus;

    public Integer getCancelBy() {
        return cancelBy;
    }

    public void setCancelBy(Integer cancelBy) {
        this.cancelBy = cancelBy;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getReuqestTime() {
        return reuqestTime;
    }

    public void setReuqestTime(String reuqestTime) {
        this.reuqestTime = reuqestTime;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }
}
