/*
 * Gathers an order's cancellation details, three remark texts and a list of SoAttachmentVO objects
 * in one mutable bean. Each accessor only reads or writes its own field, so nothing links the
 * cancellation fields to each other or requires them together.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.Date;
import java.util.List;

public class SoAnnexAndRemarksVO extends BaseVO {
    /**
     * java.util.Date is mutable and the getter returns the stored instance, so a caller that
     * changes the returned Date also changes this VO's value.
     */
    private Date orderCancelDate;
    /**
     * orderCancelReasonId is a boxed Integer id, while orderCsCancelReason is free text. Either
     * may be set without the other.
     */
    private Integer orderCancelReasonId;
    private String orderCode;
    private String orderCsCancelReason;
    private String orderRemarkUser;
    /**
     * Three separate remark strings, one per field, none defaulted. Unset remarks are null, not
     * empty.
     */
    private String orderRemarkCompany;
    private String orderRemarkMerchant;
    private String orderCanceOperateId;
    /**
     * The attachment list is stored by reference as given. It is null until set, and an empty list
     * is kept as empty.
     */
    private List<SoAttachmentVO> soAttachmentVOS;

    public Date getOrderCancelDate() {
        return orderCancelDate;
    }

    public void setOrderCancelDate(Date orderCancelDate) {
        this.orderCancelDate = orderCancelDate;
    }

    public Integer getOrderCancelReasonId() {
        return orderCancelReasonId;
    }

    public void setOrderCancelReasonId(Integer orderCancelReasonId) {
        this.orderCancelReasonId = orderCancelReasonId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderCsCancelReason() {
        return orderCsCancelReason;
    }

    public void setOrderCsCancelReason(String orderCsCancelReason) {
        this.orderCsCancelReason = orderCsCancelReason;
    }

    public String getOrderRemarkUser() {
        return orderRemarkUser;
    }

    public void setOrderRemarkUser(String orderRemarkUser) {
        this.orderRemarkUser = orderRemarkUser;
    }

    public String getOrderRemarkCompany() {
        return orderRemarkCompany;
    }

    public void setOrderRemarkCompany(String orderRemarkCompany) {
        this.orderRemarkCompany = orderRemarkCompany;
    }

    public String getOrderRemarkMerchant() {
        return orderRemarkMerchant;
    }

    public void setOrderRemarkMerchant(String orderRemarkMerchant) {
        this.orderRemarkMerchant = orderRemarkMerchant;
    }

    public String getOrderCanceOperateId() {
        return orderCanceOperateId;
    }

    public void setOrderCanceOperateId(String orderCanceOperateId) {
        this.orderCanceOperateId = orderCanceOperateId;
    }

    public List<SoAttachmentVO> getSoAttachmentVOS() {
        return soAttachmentVOS;
    }

    public void setSoAttachmentVOS(List<SoAttachmentVO> soAttachmentVOS) {
        this.soAttachmentVOS = soAttachmentVOS;
    }
}
