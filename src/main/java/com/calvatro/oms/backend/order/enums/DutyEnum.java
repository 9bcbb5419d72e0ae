/*
 * Maps each responsible party to its integer code, read via getCode.
 */
package com.calvatro.oms.backend.order.enums;

public enum DutyEnum {
    BUSINESS_PARTY(1), // 业务方
    TECHNICAL_PARTY(2); // 技术方

    private final Integer code;

    DutyEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
