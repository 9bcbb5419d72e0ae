/*
 * Holds one audit record as a mutable bean extending BasePO, with a plain getter and setter per
 * field and no validation, so every field starts null.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class SoAuditPO extends BasePO {

    private String orderCode;
    private Integer status;
    private String reason;
    /**
     * Typed as String here, while SoApproveRulePO keeps reasonType as Integer. Copying between the
     * two needs an explicit conversion such as String.valueOf or Integer.parseInt, and parseInt
     * throws NumberFormatException on non-numeric text.
     */
    private String reasonType;
    private String notifyEmails;
    private Integer isDisable;
    /**
     * A plain string, not tied by type to any rule object. Setting it loads or checks nothing.
     */
    private String soApproveCode;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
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

}
