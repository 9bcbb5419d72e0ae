/*
 * Data task types for prescription imports; each code string equals its constant's name.
 */
package com.calvatro.oms.backend.order.enums;

/** data task types of prescription imports */
public enum PrescriptionImportTypeEnum {
    PRESCRIPTION_UPLOAD("PRESCRIPTION_UPLOAD"),
    PRESCRIPTION_PARSE("PRESCRIPTION_PARSE");

    private final String code;

    PrescriptionImportTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
