/*
 * Wraps a result as a String code, an Integer status, a message and an untyped payload, with no
 * link between them.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class PopVO extends BaseVO {
    private String code;
    private Integer status;
    private String msg;
    /**
     * Typed as Object, so callers must cast getData() to the type they expect, and a wrong cast
     * fails with ClassCastException at run time.
     */
    private Object data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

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

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
