/*
 * Wraps a response of a numeric code, a message and an Integer data value, each exposed through a
 * plain getter and setter with no checks.
 */
package com.calvatro.oms.backend.order.model.dto.mdt;

import java.io.Serializable;

public class AsyncSendLogisticsOrderRespDto implements Serializable {
    /**
     * Boxed, so an absent code reads as null rather than 0.
     */
    private Integer code;
    private String message;
    private Integer data;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getData() {
        return data;
    }

    public void setData(Integer data) {
        this.data = data;
    }
}
