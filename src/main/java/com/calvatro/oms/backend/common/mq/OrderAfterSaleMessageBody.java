/*
 * Serializable MQ message body about an after-sale order: its number, the order code, a numeric
 * order type, an after-sale reason, a refusal reason, a request time and a refund amount. All
 * fields are stored as given with no validation, and unset fields stay null.
 */
package com.calvatro.oms.backend.common.mq;

import java.io.Serializable;

public class OrderAfterSaleMessageBody implements Serializable {
    private String afterSaleOrderNo;
    private String orderCode;
    private Integer orderType;
    private String afterSaleReason;
    private String refusalReason;
    private String requestTime;
    /**
     * refundAmount is a String, not a number, so no rounding or scale is applied here. Code doing
     * arithmetic must parse it, for example with BigDecimal, and handle null or text that does not
     * parse.
     */
    private String refundAmount;

    public String getAfterSaleOrderNo() {
        return afterSaleOrderNo;
    }

    public void setAfterSaleOrderNo(String afterSaleOrderNo) {
        this.afterSaleOrderNo = afterSaleOrderNo;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public String getAfterSaleReason() {
        return afterSaleReason;
    }

    public void setAfterSaleReason(String afterSaleReason) {
        this.afterSaleReason = afterSaleReason;
    }

    public String getRefusalReason() {
        return refusalReason;
    }

    public void setRefusalReason(String refusalReason) {
        this.refusalReason = refusalReason;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }
}
