/*
 * Has one error reason, OTHER, whose code is 99.
 */
package com.calvatro.oms.backend.order.enums;

public enum SoErrorReasonEnum {
    OTHER(99);

    private final Integer code;

    SoErrorReasonEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
