// Stand-in for the JZT API type LogisticsResponse (members its callers use).
package com.jzt.jk.center.logistics.model.resp;

public class LogisticsResponse<T> {
    private Integer code;
    private T data;
    private String message;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
