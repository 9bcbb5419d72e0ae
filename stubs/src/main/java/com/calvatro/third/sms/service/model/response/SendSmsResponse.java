// Stand-in for the SMS gateway's reply (status 200 = sent).
package com.calvatro.third.sms.service.model.response;

public class SendSmsResponse {

    private Integer status;
    private String message;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
