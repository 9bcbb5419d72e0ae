/*
 * Serializable reply holding an untyped data payload, an Integer code and a String msg, with a
 * static factory for failure replies.
 */
package com.calvatro.oms.backend.order.service.dto.cfzx;

import java.io.Serializable;

public class Result implements Serializable {
    private Object data;
    private Integer code;
    private String msg;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Sets only msg, so for example failure("timeout") yields a Result whose code and data are
     * still null.
     */
    public static Result failure(String msg) {
        Result result = new Result();
        result.setMsg(msg);
        return result;
    }
}
