/*
 * Carries the data for a refund decision on a platform order as a mutable bean: checker name,
 * refund and return details, Integer flags, source and service codes, and serBizNo and serProdNo.
 * Nothing here validates, converts or relates the fields, so every value starts null and is stored
 * as given. Its field set overlaps OrderRefundRejectPO's, but the two classes are unrelated types,
 * so a change to one is not reflected in the other.
 */
package com.calvatro.oms.backend.order.model.po.pop;

import java.util.Date;

public class OrderRefundAgreePO {

    private String checkUserName;
    /**
     * isCompleted, isLockOrder and isReturnFreight are Integers rather than Booleans, and no set
     * of allowed values is fixed here; null, zero and any other number are all accepted.
     */
    private Integer isCompleted;
    private Integer isLockOrder;
    private Integer isReturnFreight;
    /**
     * operateTime is a Long rather than a Date, and this class fixes neither its unit nor its
     * epoch.
     */
    private Long operateTime;
    private String outUserId;
    private String platformOrderId;
    private String platformRefundId;
    private String reason;
    /**
     * refundAmount is held as a String, so no numeric parsing, scale or sign check happens here; a
     * value such as 12.50 stays exactly the text a caller gave.
     */
    private String refundAmount;
    private String remark;
    /**
     * A boxed Long id, null until set.
     */
    private Long returnAddressId;
    private String returnCode;
    private String reverseTrackingNumber;
    private String serBizNo;
    private String serProdNo;
    /**
     * serviceType and source are Integer codes with no values defined here, and null is allowed.
     */
    private Integer serviceType;
    private Integer source;

    public String getCheckUserName() {
        return checkUserName;
    }

    public void setCheckUserName(String checkUserName) {
        this.checkUserName = checkUserName;
    }

    public Integer getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(Integer isCompleted) {
        this.isCompleted = isCompleted;
    }

    public Integer getIsLockOrder() {
        return isLockOrder;
    }

    public void setIsLockOrder(Integer isLockOrder) {
        this.isLockOrder = isLockOrder;
    }

    public Integer getIsReturnFreight() {
        return isReturnFreight;
    }

    public void setIsReturnFreight(Integer isReturnFreight) {
        this.isReturnFreight = isReturnFreight;
    }

    public Long getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(Long operateTime) {
        this.operateTime = operateTime;
    }

    public String getOutUserId() {
        return outUserId;
    }

    public void setOutUserId(String outUserId) {
        this.outUserId = outUserId;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public String getPlatformRefundId() {
        return platformRefundId;
    }

    public void setPlatformRefundId(String platformRefundId) {
        this.platformRefundId = platformRefundId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getReturnAddressId() {
        return returnAddressId;
    }

    public void setReturnAddressId(Long returnAddressId) {
        this.returnAddressId = returnAddressId;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReverseTrackingNumber() {
        return reverseTrackingNumber;
    }

    public void setReverseTrackingNumber(String reverseTrackingNumber) {
        this.reverseTrackingNumber = reverseTrackingNumber;
    }

    public String getSerBizNo() {
        return serBizNo;
    }

    public void setSerBizNo(String serBizNo) {
        this.serBizNo = serBizNo;
    }

    public String getSerProdNo() {
        return serProdNo;
    }

    public void setSerProdNo(String serProdNo) {
        this.serProdNo = serProdNo;
    }

    public Integer getServiceType() {
        return serviceType;
    }

    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

}
