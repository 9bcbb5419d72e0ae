/*
 * Holds an approval rule's identity, priority, active dates, disable flag, notification and reason
 * data. It also holds its conditions as a list of SoApproveRuleConDTO and a list of ids to delete.
 * The bean performs no checks: dates, priority and lists are stored exactly as set, and any field
 * may be null.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.util.Date;
import java.util.List;

public class SoApproveRuleDTO implements IEntity {
    private String code;
    /**
     * Priority is an Integer and may be null; a comparator that unboxes it to int would throw
     * NullPointerException, so ordering code has to handle that case.
     */
    private Integer priority;
    private Long merchantId;
    private Long id;
    /**
     * conList and deleteIds are separate lists stored by reference. Nothing here prevents an id
     * from appearing in both, or checks that the listed conditions carry this rule's id.
     */
    private List<SoApproveRuleConDTO> conList;
    private List<Long> deleteIds;
    /**
     * startDate and endDate are independent mutable Dates. Nothing checks that startDate comes
     * before endDate, and either may be null.
     */
    private Date endDate;
    private Integer isDisable;
    private String merchantName;
    private String name;
    /**
     * This is a single string; whether it holds one address or several joined by a separator is
     * not enforced here.
     */
    private String notifyEmails;
    private String reason;
    private Integer reasonType;
    private String remark;
    private Date startDate;

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<SoApproveRuleConDTO> getConList() {
        return conList;
    }

    public void setConList(List<SoApproveRuleConDTO> conList) {
        this.conList = conList;
    }

    public List<Long> getDeleteIds() {
        return deleteIds;
    }

    public void setDeleteIds(List<Long> deleteIds) {
        this.deleteIds = deleteIds;
    }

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
