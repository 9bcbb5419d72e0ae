/*
 * Serializable message body that carries an after-sale return's state: order and return codes,
 * both internal and outside ones, a return status with its text, several reasons with their texts,
 * and channel, source and store data. It is a pure data holder. Every field is an object type, so
 * any field a sender leaves unset arrives as null.
 */
package com.calvatro.oms.backend.common.mq;

import java.io.Serializable;

public class AftersaleStatusSyncMessage implements Serializable {
    /**
     * orderCode and outOrderCode are independent strings; setting one never fills the other, and
     * the same holds for returnCode and outReturnCode.
     */
    private String orderCode;
    private String outReturnCode;
    /**
     * returnStatus is numeric while returnStatusDesc is free text. Nothing here keeps them in
     * step, so a sender that changes one must also set the other.
     */
    private Integer returnStatus;
    private String auditReason;
    /**
     * Each reason and its Desc counterpart (orderRefuseReason, returnReason) are stored
     * independently, and customerReturnReason and auditReason are further separate strings.
     */
    private String orderRefuseReason;
    private String orderRefuseReasonDesc;
    private String returnCode;
    private String returnStatusDesc;
    /**
     * If this body is turned into the JSONObject passed to OmsDecouplingServiceImpl.businessDo,
     * this is the top-level sysSource key it reads to choose between synchronous and MQ handling.
     */
    private String sysSource;
    private String outOrderCode;
    private String customerReturnReason;
    private String returnReason;
    /**
     * isLockOrder and isAllReturn are Integers, not booleans, so readers must handle null as well
     * as whatever numeric values senders use.
     */
    private Integer isLockOrder;
    /**
     * storeId is a boxed Long; unboxing it while it is unset throws NullPointerException.
     */
    private Long storeId;
    private String channelMode;
    private String pushSource;
    private String returnReasonDesc;
    private Integer isAllReturn;
    /**
     * type is an unchecked Integer, and this class enforces no range on it.
     */
    private Integer type;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOutReturnCode() {
        return outReturnCode;
    }

    public void setOutReturnCode(String outReturnCode) {
        this.outReturnCode = outReturnCode;
    }

    public Integer getReturnStatus() {
        return returnStatus;
    }

    public void setReturnStatus(Integer returnStatus) {
        this.returnStatus = returnStatus;
    }

    public String getAuditReason() {
        return auditReason;
    }

    public void setAuditReason(String auditReason) {
        this.auditReason = auditReason;
    }

    public String getOrderRefuseReason() {
        return orderRefuseReason;
    }

    public void setOrderRefuseReason(String orderRefuseReason) {
        this.orderRefuseReason = orderRefuseReason;
    }

    public String getOrderRefuseReasonDesc() {
        return orderRefuseReasonDesc;
    }

    public void setOrderRefuseReasonDesc(String orderRefuseReasonDesc) {
        this.orderRefuseReasonDesc = orderRefuseReasonDesc;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnStatusDesc() {
        return returnStatusDesc;
    }

    public void setReturnStatusDesc(String returnStatusDesc) {
        this.returnStatusDesc = returnStatusDesc;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public String getCustomerReturnReason() {
        return customerReturnReason;
    }

    public void setCustomerReturnReason(String customerReturnReason) {
        this.customerReturnReason = customerReturnReason;
    }

    public String getReturnReason() {
        return returnReason;
    }

    public void setReturnReason(String returnReason) {
        this.returnReason = returnReason;
    }

    public Integer getIsLockOrder() {
        return isLockOrder;
    }

    public void setIsLockOrder(Integer isLockOrder) {
        this.isLockOrder = isLockOrder;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getChannelMode() {
        return channelMode;
    }

    public void setChannelMode(String channelMode) {
        this.channelMode = channelMode;
    }

    public String getPushSource() {
        return pushSource;
    }

    public void setPushSource(String pushSource) {
        this.pushSource = pushSource;
    }

    public String getReturnReasonDesc() {
        return returnReasonDesc;
    }

    public void setReturnReasonDesc(String returnReasonDesc) {
        this.returnReasonDesc = returnReasonDesc;
    }

    public Integer getIsAllReturn() {
        return isAllReturn;
    }

    public void setIsAllReturn(Integer isAllReturn) {
        this.isAllReturn = isAllReturn;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
