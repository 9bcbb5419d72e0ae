/*
 * Mutable record extending BasePO that keeps an order code, request and response payloads as raw
 * Strings, and an Integer action type. Nothing here parses, trims or limits the length of the
 * payload strings; they are stored exactly as passed.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class PopCallBackLogPO extends BasePO {

    private String orderCode;
    private String requestData;
    private String responseData;
    /**
     * Boxed Integer, so it stays null until set, and unboxing it while unset throws
     * NullPointerException.
     */
    private Integer taskActionType;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getRequestData() {
        return requestData;
    }

    public void setRequestData(String requestData) {
        this.requestData = requestData;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public Integer getTaskActionType() {
        return taskActionType;
    }

    public void setTaskActionType(Integer taskActionType) {
        this.taskActionType = taskActionType;
    }

}
