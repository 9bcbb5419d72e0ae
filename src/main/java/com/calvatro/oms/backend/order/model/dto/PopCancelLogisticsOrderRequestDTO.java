/*
 * Carries a request to cancel a logistics order: an order code, the mtPeisongId value, and a
 * cancellation reason given both as a numeric id and as free text. Each setter stores its argument
 * unchanged and each getter returns it, with null allowed everywhere.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class PopCancelLogisticsOrderRequestDTO implements IEntity {
    private String mtPeisongId;
    /**
     * A boxed Long, so an unset reason id reads as null rather than zero.
     */
    private Long cancelReasonId;
    private String orderCode;
    private String cancelReason;

    public String getMtPeisongId() {
        return mtPeisongId;
    }

    public void setMtPeisongId(String mtPeisongId) {
        this.mtPeisongId = mtPeisongId;
    }

    public Long getCancelReasonId() {
        return cancelReasonId;
    }

    public void setCancelReasonId(Long cancelReasonId) {
        this.cancelReasonId = cancelReasonId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }
}
