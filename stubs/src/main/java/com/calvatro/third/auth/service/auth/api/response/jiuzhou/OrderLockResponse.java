// Stand-in for the JiuZhou ERP lock/unlock reply: code 0 / status 0 mean success.
package com.calvatro.third.auth.service.auth.api.response.jiuzhou;

public class OrderLockResponse {

    private Integer code;
    private String msg;
    private Integer status;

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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
