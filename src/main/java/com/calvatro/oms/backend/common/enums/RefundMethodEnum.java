/*
 * Refund methods with their Integer codes: online refund is 1 and offline refund is 2.
 */
package com.calvatro.oms.backend.common.enums;

public enum RefundMethodEnum {
    ON_LINE_REFUND(1),
    OFF_LINE_REFUND(2);

    private final Integer code;

    RefundMethodEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
