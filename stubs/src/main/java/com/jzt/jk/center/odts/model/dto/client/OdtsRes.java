// Stand-in for the JZT API type OdtsRes (members its callers use).
package com.jzt.jk.center.odts.model.dto.client;

public class OdtsRes<T> {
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

    public boolean isSuccess() {
        return Integer.valueOf(200).equals(code);
    }
}
