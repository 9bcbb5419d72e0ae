package com.calvatro.oms.backend.common.enums;

/** system codes of open-api callers (also so.push_source) */
public enum OpenApiCodeEnum {
    /**
     * The CHANNEL_CODE_ prefix is not part of the code: this caller is stored as "MDT", the same
     * string as PushSourceEnum.PUSH_SOURCE_MDT.
     */
    CHANNEL_CODE_MDT("MDT"),
    CHANNEL_CODE_SKERP("SKERP");

    private final String code;

    OpenApiCodeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
