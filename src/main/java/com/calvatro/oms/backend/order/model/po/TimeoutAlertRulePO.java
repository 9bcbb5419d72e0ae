/*
 * Mutable BasePO subclass holding twelve nullable fields: a code, name and remark, a merchant id
 * and name, a Date window, an isDisable flag, a minute count, a type, a watchNode and a
 * notifyEmails string. Each field is assigned by its setter and returned unchanged by its getter,
 * with no validation or copying, so any field may be null until set.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.util.Date;

public class TimeoutAlertRulePO extends BasePO {

    private String code;
    /**
     * endDate and startDate keep the Date objects passed in, and the getters return those same
     * objects; no order between the two dates is checked here.
     */
    private Date endDate;
    private Integer isDisable;
    private Long merchantId;
    private String merchantName;
    private String name;
    /**
     * notifyEmails is a single String, and this class does not split or check it.
     */
    private String notifyEmails;
    private String remark;
    private Date startDate;
    /**
     * timeoutMinutes is an Integer with no range check, so zero, negative and null values are all
     * accepted as set.
     */
    private Integer timeoutMinutes;
    private Integer type;
    private String watchNode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public Integer getTimeoutMinutes() {
        return timeoutMinutes;
    }

    public void setTimeoutMinutes(Integer timeoutMinutes) {
        this.timeoutMinutes = timeoutMinutes;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getWatchNode() {
        return watchNode;
    }

    public void setWatchNode(String watchNode) {
        this.watchNode = watchNode;
    }

}
