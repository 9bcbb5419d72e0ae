/*
 * Invoice kind as an integer code: 1 normal, 2 added.
 */
package com.calvatro.oms.backend.order.enums;

public enum InvoiceTypeEnum {
    NORMAL(1),
    ADDED(2);

    private final Integer code;

    InvoiceTypeEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
