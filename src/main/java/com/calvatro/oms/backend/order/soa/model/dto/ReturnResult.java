/*
 * Serializable reply used by the DDJK mall calls: a Boolean success flag, untyped data, a code
 * string, and two text fields, errorMsg and message.
 */
package com.calvatro.oms.backend.order.soa.model.dto;

import java.io.Serializable;

public class ReturnResult implements Serializable {
    /**
     * Boxed Boolean, so it can be null; test it with Boolean.TRUE.equals to avoid an unboxing
     * NullPointerException.
     */
    private Boolean success;
    private Object data;
    private String errorMsg;
    private String code;
    private String message;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
