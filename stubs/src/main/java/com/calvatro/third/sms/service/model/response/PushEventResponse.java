// Stand-in for the message centre's event-push reply (status 200 = accepted).
package com.calvatro.third.sms.service.model.response;

public class PushEventResponse {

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
