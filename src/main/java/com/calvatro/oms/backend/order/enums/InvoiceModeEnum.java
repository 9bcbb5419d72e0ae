/*
 * Invoice delivery mode as an integer code: 1 paper, 2 electronic.
 */
package com.calvatro.oms.backend.order.enums;

public enum InvoiceModeEnum {
    PAPER(1),
    ELECTRONIC(2);

    private final Integer code;

    InvoiceModeEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
