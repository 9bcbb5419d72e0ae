/*
 * Holds a task record as a mutable bean extending BasePO: channel and merchant, order codes, user,
 * action type, status, retry count, and availability and success flags. Nothing here advances the
 * status, counts retries or checks flags, so every value is set by callers and starts null.
 */
package com.calvatro.oms.backend.order.model.po.pop;

import com.calvatro.project.support.base.model.BasePO;

public class SoAntsTaskSchedulePO extends BasePO {

    private String channelCode;
    /**
     * A free-form string with no structure imposed by this class.
     */
    private String filterRecord;
    /**
     * isAvailable and isSuccess are Integer flags, not Booleans; their allowed values are not
     * fixed here, and null is accepted.
     */
    private Integer isAvailable;
    private Integer isSuccess;
    /**
     * merchantId and userId are boxed Long ids, null until set.
     */
    private Long merchantId;
    private String orderCode;
    private String outOrderCode;
    /**
     * Boxed and null until set, so code that computes retryCount + 1 on a fresh object throws
     * NullPointerException unless the count is first set to a number such as 0.
     */
    private Integer retryCount;
    /**
     * taskActionType and taskStatus are Integer codes with no values or transitions defined here.
     */
    private Integer taskActionType;
    private Integer taskStatus;
    private Long userId;
    private String userName;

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

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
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
