package com.calvatro.oms.backend.order.enums;

public enum DutyEnum {
    BUSINESS_PARTY(1, "业务方"),
    TECHNICAL_PARTY(2, "技术方");

    private final Integer code;
    private final String name;

    DutyEnum(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
