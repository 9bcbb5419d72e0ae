// Stand-in for the store terminal (MenDianTong) reply.
package com.calvatro.third.auth.service.auth.api.response.mendiantong;

public class MenDianTongBaseResponse {

    private Boolean success;
    private String msg;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
