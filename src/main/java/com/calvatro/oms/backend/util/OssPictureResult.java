package com.calvatro.oms.backend.util;

import java.io.Serializable;

/** Result of the picture store: success and data (the stored path, or path to full URL map). */
public class OssPictureResult implements Serializable {
    private Boolean success;
    private String message;
    private Object data;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
