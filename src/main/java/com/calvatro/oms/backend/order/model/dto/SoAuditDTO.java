/*
 * Carries audit data for orders: a list of order codes and a single order code, a status, reason
 * data, notification emails, a disable flag and an approval code. The fields are independent and
 * unchecked, so the bean allows both order-code fields to be set, only one, or neither.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.util.List;

public class SoAuditDTO implements IEntity {
    /**
     * The list is stored by reference, not copied, and any duplicates or null entries are kept as
     * given.
     */
    private List<String> orderCodes;
    private Integer status;
    private String orderCode;
    private String reason;
    /**
     * reasonType is a String here, while SoApproveRuleDTO holds reasonType as an Integer, so
     * moving a value between the two needs an explicit conversion.
     */
    private String reasonType;
    private String notifyEmails;
    private Integer isDisable;
    private String soApproveCode;
    private Long id;

    public List<String> getOrderCodes() {
        return orderCodes;
    }

    public void setOrderCodes(List<String> orderCodes) {
        this.orderCodes = orderCodes;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReasonType() {
        return reasonType;
    }

    public void setReasonType(String reasonType) {
        this.reasonType = reasonType;
    }

    public String getNotifyEmails() {
        return notifyEmails;
    }

    public void setNotifyEmails(String notifyEmails) {
        this.notifyEmails = notifyEmails;
    }

    public Integer getIsDisable() {
        return isDisable;
    }

    public void setIsDisable(Integer isDisable) {
        this.isDisable = isDisable;
    }

    public String getSoApproveCode() {
        return soApproveCode;
    }

    public void setSoApproveCode(String soApproveCode) {
        this.soApproveCode = soApproveCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
