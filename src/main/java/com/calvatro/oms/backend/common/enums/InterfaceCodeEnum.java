package com.calvatro.oms.backend.common.enums;

/** interface codes of open-api request tasks */
public enum InterfaceCodeEnum {
    /**
     * Codes match the constant names; stored values must equal getCode exactly.
     */
    SO("SO"),
    SO_RETURN("SO_RETURN");

    private final String code;

    InterfaceCodeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
