/*
 * Reports one order's status keyed by outOrderCode, with separate date slots for cancellation and
 * completion plus a cancelReason and an orderCanceOperateType. The class does not tie the dates to
 * the status value, so any mix of set and null fields can be stored and a reader must check the
 * one it needs.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.util.Date;

public class SyncOrderStatusDTO implements IEntity {
    private String outOrderCode;
    /**
     * Numeric status code whose meanings are not defined in this class; as a boxed Integer it
     * stays null unless set.
     */
    private Integer orderStatus;
    private Date orderCancelDate;
    private String cancelReason;
    private Integer orderCanceOperateType;
    private Date orderCompleteDate;

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Date getOrderCancelDate() {
        return orderCancelDate;
    }

    public void setOrderCancelDate(Date orderCancelDate) {
        this.orderCancelDate = orderCancelDate;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public Integer getOrderCanceOperateType() {
        return orderCanceOperateType;
    }

    public void setOrderCanceOperateType(Integer orderCanceOperateType) {
        this.orderCanceOperateType = orderCanceOperateType;
    }

    public Date getOrderCompleteDate() {
        return orderCompleteDate;
    }

    public void setOrderCompleteDate(Date orderCompleteDate) {
        this.orderCompleteDate = orderCompleteDate;
    }
}
