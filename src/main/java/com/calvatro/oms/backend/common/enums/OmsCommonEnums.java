/*
 * Shared code values; the only constant, INVOICE_UPLOADTYPE_SHIPEDHC, carries the code 2.
 */
package com.calvatro.oms.backend.common.enums;

public enum OmsCommonEnums {
    INVOICE_UPLOADTYPE_SHIPEDHC(2);

    private final Integer code;

    OmsCommonEnums(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
