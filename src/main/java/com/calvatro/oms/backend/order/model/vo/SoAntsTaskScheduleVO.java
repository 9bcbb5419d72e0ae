/*
 * Describes one scheduled task against an order: its action type, status, retry count and flags,
 * together with channel, merchant and user details, as a mutable bean. Every member only stores or
 * returns a field; no method advances the status or counts retries.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class SoAntsTaskScheduleVO extends BaseVO {
    private String orderCode;
    /**
     * Action type and status are boxed Integer codes with no fixed set of values enforced here.
     */
    private Integer taskActionType;
    private Integer taskStatus;
    /**
     * retryCount changes only when setRetryCount is called. A caller adding a retry reads it, adds
     * one and sets it back, e.g. 0 becomes 1, and must guard against null first, since unboxing
     * null throws NullPointerException.
     */
    private Integer retryCount;
    /**
     * isAvailable, isSuccess and isDeleted are Integer rather than boolean, so each can hold null
     * or any int. This class maps none of them to true or false.
     */
    private Integer isAvailable;
    private Integer isSuccess;
    private Integer isDeleted;
    private String channelCode;
    /**
     * filterRecord is a plain string that nothing here parses or fills.
     */
    private String filterRecord;
    private Long merchantId;
    private String outOrderCode;
    private Long userId;
    private String userName;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getTaskActionType() {
        return taskActionType;
    }

    public void setTaskActionType(Integer taskActionType) {
        this.taskActionType = taskActionType;
    }

    public Integer getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(Integer taskStatus) {
        this.taskStatus = taskStatus;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Integer getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(Integer isSuccess) {
        this.isSuccess = isSuccess;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getFilterRecord() {
        return filterRecord;
    }

    public void setFilterRecord(String filterRecord) {
        this.filterRecord = filterRecord;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
