// Stand-in for the user centre client's field permission DTO.
package com.calvatro.user.client.model.dto;

public class FieldInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
