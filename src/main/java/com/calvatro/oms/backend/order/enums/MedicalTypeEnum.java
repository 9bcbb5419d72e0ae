/*
 * Medicine classes with codes 1 to 4 and names, looked up by code.
 */
package com.calvatro.oms.backend.order.enums;

public enum MedicalTypeEnum {
    OTC_A(1, "甲类非处方药"),
    OTC_B(2, "乙类非处方药"),
    RX(3, "处方药"),
    OTHER(4, "其他");

    private final Integer code;
    private final String name;

    MedicalTypeEnum(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Returns the name rather than the constant, e.g. code 3 gives "处方药", and an unknown or null
     * code gives null.
     */
    public static String getMedicalTypeNameByCode(Integer code) {
        for (MedicalTypeEnum e : values()) {
            if (e.code.equals(code)) {
                return e.name;
            }
        }
        return null;
    }
}
