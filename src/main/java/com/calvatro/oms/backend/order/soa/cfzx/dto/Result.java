/*
 * Generic response wrapper with a string code, a typed data payload and a message; failure builds
 * one that carries only the message.
 */
package com.calvatro.oms.backend.order.soa.cfzx.dto;

import java.io.Serializable;

public class Result<T> implements Serializable {
    private String code;
    private T data;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Code and data stay null here, so callers cannot rely on a code to tell this failure apart.
     */
    public static <T> Result<T> failure(String msg) {
        Result<T> result = new Result<>();
        result.setMsg(msg);
        return result;
    }
}
