/*
 * Carries the inputs of one order cancellation: an order code, a numeric reason id, a numeric
 * cancelSource, a platform order id and a free-text reason, all set and read through plain
 * accessors with no checks.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class OrderCancelVO extends BaseVO {
    private String orderCode;
    /**
     * The numeric id and the reason text can both be set at once; nothing here chooses between
     * them or requires either.
     */
    private Integer orderCancelReasonId;
    private Integer cancelSource;
    private String platformOrderId;
    private String reason;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getOrderCancelReasonId() {
        return orderCancelReasonId;
    }

    public void setOrderCancelReasonId(Integer orderCancelReasonId) {
        this.orderCancelReasonId = orderCancelReasonId;
    }

    public Integer getCancelSource() {
        return cancelSource;
    }

    public void setCancelSource(Integer cancelSource) {
        this.cancelSource = cancelSource;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
