// Stand-in for the SOA framework's reply envelope: code "0" means success, data is the payload.
package com.calvatro.soa;

import java.io.Serializable;

public class OutputDTO<T> implements Serializable {

    private T data;
    private String code;
    private String errorMessage;
    private String message;
    private boolean flag;
    private String successMsg;

    public boolean isServiceSucceed() {
        return "0".equals(code);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getSuccessMsg() {
        return successMsg;
    }

    public void setSuccessMsg(String successMsg) {
        this.successMsg = successMsg;
    }
}
