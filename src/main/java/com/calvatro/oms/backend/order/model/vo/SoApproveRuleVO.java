/*
 * Defines one approval rule for a merchant. It holds a code and name, a disable flag, a validity
 * window and a priority. It also holds the result fields reason, reasonType and notifyEmails, a
 * remark and a list of SoApproveRuleConVO conditions. It is a mutable bean in which every method
 * only reads or writes one field.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.Date;
import java.util.List;

public class SoApproveRuleVO extends BaseVO {
    private String code;
    /**
     * isDisable is a boxed Integer, not a boolean, so null and any int can be stored. Nothing here
     * turns it into a yes or no.
     */
    private Integer isDisable;
    /**
     * conList is stored by reference. Each condition carries its own ruleId and merchantId, and
     * nothing here keeps them in step with this rule's merchantId.
     */
    private List<SoApproveRuleConVO> conList;
    /**
     * startDate and endDate are independent mutable Dates. No order between them is enforced, and
     * changing a returned Date changes the stored one.
     */
    private Date startDate;
    private Date endDate;
    private Long merchantId;
    private String merchantName;
    private String name;
    private String notifyEmails;
    /**
     * priority is a boxed Integer with no range or null check here.
     */
    private Integer priority;
    private String reason;
    private String reasonType;
    private String remark;

    public Integer getIsDisable() {
        return isDisable;
    }

    public void setIsDisable(Integer isDisable) {
        this.isDisable = isDisable;
    }

    public List<SoApproveRuleConVO> getConList() {
        return conList;
    }

    public void setConList(List<SoApproveRuleConVO> conList) {
        this.conList = conList;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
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

    public String getReasonType() {
        return reasonType;
    }

    public void setReasonType(String reasonType) {
        this.reasonType = reasonType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
