/*
 * Describes a timeout alert rule: id, code and name, owning merchantId and merchantName, a type, a
 * watchNode, start and end dates, timeoutMinutes, notifyEmails, a remark, an isDisable flag and
 * its condition rows in conList. A deleteIds list travels in the same object beside conList.
 * Nothing here checks that startDate precedes endDate, that timeoutMinutes is positive, or that
 * any field is set.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.util.Date;
import java.util.List;

public class TimeoutAlertRuleDTO implements IEntity {
    private List<TimeoutAlertRuleConDTO> conList;
    private String code;
    private Long id;
    /**
     * Plain ids kept apart from conList; the class does not check that an id listed here is absent
     * from conList.
     */
    private List<Long> deleteIds;
    private Integer type;
    private String watchNode;
    private Long merchantId;
    private Date endDate;
    private Integer isDisable;
    private String merchantName;
    private String name;
    /**
     * All recipients sit in one String; any splitting into separate addresses happens outside this
     * class.
     */
    private String notifyEmails;
    private String remark;
    private Date startDate;
    /**
     * Whole minutes as a boxed Integer, so unboxing a null throws NullPointerException; also, int
     * arithmetic such as timeoutMinutes * 60000 to get milliseconds overflows once the value
     * passes 35791 (2147483647 / 60000), so widen to long first.
     */
    private Integer timeoutMinutes;

    public List<TimeoutAlertRuleConDTO> getConList() {
        return conList;
    }

    public void setConList(List<TimeoutAlertRuleConDTO> conList) {
        this.conList = conList;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<Long> getDeleteIds() {
        return deleteIds;
    }

    public void setDeleteIds(List<Long> deleteIds) {
        this.deleteIds = deleteIds;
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

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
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
}
