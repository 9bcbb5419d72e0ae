/*
 * Serializable holder of an Integer status, a String msg and a String code, with plain getters and
 * setters that do no checks. Every field stays null until it is set.
 */
package com.calvatro.oms.backend.order.service.dto;

import java.io.Serializable;

public class ErpResponseDataDTO implements Serializable {
    private Integer status;
    private String msg;
    private String code;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
