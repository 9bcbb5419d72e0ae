// Stand-in for the JZT API type PopRes (members its callers use).
package com.jzt.jk.center.odts.model.dto.client;

import java.util.List;

public class PopRes {
    private String code;
    private List<Object> errorList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<Object> getErrorList() {
        return errorList;
    }

    public void setErrorList(List<Object> errorList) {
        this.errorList = errorList;
    }
}
