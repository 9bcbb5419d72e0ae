package com.calvatro.oms.backend.common.enums;

/** so.push_source: the system an order is pushed to (MDT agrees with OpenApiCodeEnum) */
public enum PushSourceEnum {
    PUSH_SOURCE_CKERP("CKERP"),
    PUSH_SOURCE_HJERP("HJERP"),
    PUSH_SOURCE_MDT("MDT"),
    /**
     * CHAINERP, CKERP and HJERP have no counterpart in OpenApiCodeEnum; only MDT appears in both.
     */
    PUSH_SOURCE_CHAINERP("CHAINERP");

    private final String code;

    PushSourceEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
