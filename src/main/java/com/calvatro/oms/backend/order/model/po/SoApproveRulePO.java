/*
 * Holds one approval rule as a mutable bean extending BasePO. Each private field has a plain
 * getter and setter without checks or defaults, so every value starts null. No method compares
 * startDate with endDate or reads priority, so any ordering or date-window logic belongs to
 * callers.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.util.Date;

public class SoApproveRulePO extends BasePO {
    private String code;

    /**
     * The setter keeps the caller's Date instance and the getter hands back that same instance.
     * Calling setTime on either reference therefore changes the value stored in this rule, and the
     * same holds for startDate.
     */
    private Date endDate;
    /**
     * Boxed Integer and null until set, so unboxing an unset value throws NullPointerException.
     */
    private Integer isDisable;
    private Long merchantId;
    private String merchantName;
    private String name;
    /**
     * Held as one string. The class does not split or validate it, so any separator format is up
     * to the callers that write and read it.
     */
    private String notifyEmails;
    private Integer priority;
    private String reason;
    private Integer reasonType;
    private String remark;
    private Date startDate;

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Integer getIsDisable() {
        return isDisable;
    }

    public void setIsDisable(Integer isDisable) {
        this.isDisable = isDisable;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotifyEmails() {
        return notifyEmails;
    }

    public void setNotifyEmails(String notifyEmails) {
        this.notifyEmails = notifyEmails;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Integer getReasonType() {
        return reasonType;
    }

    public void setReasonType(Integer reasonType) {
        this.reasonType = reasonType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
