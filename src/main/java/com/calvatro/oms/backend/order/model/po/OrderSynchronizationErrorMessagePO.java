/*
 * Mutable holder for a channel code and five Integer values, read and written only through paired
 * getters and setters that store whatever they receive, null included, with no checks or
 * conversion.
 */
package com.calvatro.oms.backend.order.model.po;

/**
 * Unlike the PO classes here that extend BasePO, it declares no superclass, so an instance carries
 * only the six fields below.
 */
public class OrderSynchronizationErrorMessagePO {

    private String channelCode;
    /**
     * The five numeric fields are boxed Integer and start as null, so unboxing one into an int
     * before its setter has run throws NullPointerException.
     */
    private Integer checkType;
    private Integer errorMessage;
    private Integer operationType;
    private Integer orderStatus;
    private Integer subModule;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Integer getCheckType() {
        return checkType;
    }

    public void setCheckType(Integer checkType) {
        this.checkType = checkType;
    }

    public Integer getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(Integer errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Integer getOperationType() {
        return operationType;
    }

    public void setOperationType(Integer operationType) {
        this.operationType = operationType;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Integer getSubModule() {
        return subModule;
    }

    public void setSubModule(Integer subModule) {
        this.subModule = subModule;
    }

}
