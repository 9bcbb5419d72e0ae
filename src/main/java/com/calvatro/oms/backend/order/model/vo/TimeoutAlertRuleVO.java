/*
 * Describes a timeout alert rule as mutable properties: code and name, a watched node, a minute
 * threshold, a disable flag, start and end dates, merchant id and name, notification addresses, a
 * remark, a type, and its conditions as a list of TimeoutAlertRuleConVO. The class does no
 * validation. startDate need not precede endDate, timeoutMinutes may be null or negative, and the
 * condition list may be null or empty.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.Date;
import java.util.List;

public class TimeoutAlertRuleVO extends BaseVO {
    private String code;
    private String name;
    private String watchNode;
    /**
     * Held as a boxed Integer. A caller converting to milliseconds should widen first, as in
     * timeoutMinutes * 60000L, because 36,000 times 60,000 in int arithmetic already exceeds
     * Integer.MAX_VALUE.
     */
    private Integer timeoutMinutes;
    private Integer isDisable;
    /**
     * Stored and returned by reference, so adding to the list a getter returned changes this
     * rule's conditions.
     */
    private List<TimeoutAlertRuleConVO> conList;
    /**
     * Date is mutable and held by reference, so changing a Date after setting it changes this rule
     * too.
     */
    private Date startDate;
    private Date endDate;
    private Long merchantId;
    private String merchantName;
    /**
     * A single String; any separator between several addresses is left to the code that splits it.
     */
    private String notifyEmails;
    private String remark;
    private Integer type;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWatchNode() {
        return watchNode;
    }

    public void setWatchNode(String watchNode) {
        this.watchNode = watchNode;
    }

    public Integer getTimeoutMinutes() {
        return timeoutMinutes;
    }

    public void setTimeoutMinutes(Integer timeoutMinutes) {
        this.timeoutMinutes = timeoutMinutes;
    }

    public Integer getIsDisable() {
        return isDisable;
    }

    public void setIsDisable(Integer isDisable) {
        this.isDisable = isDisable;
    }

    public List<TimeoutAlertRuleConVO> getConList() {
        return conList;
    }

    public void setConList(List<TimeoutAlertRuleConVO> conList) {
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

    public String getNotifyEmails() {
        return notifyEmails;
    }

    public void setNotifyEmails(String notifyEmails) {
        this.notifyEmails = notifyEmails;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
