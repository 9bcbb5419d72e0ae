/*
 * Lists five registration states with codes 0 through 4 in declaration order; nothing here maps a
 * code back to a constant.
 */
package com.calvatro.oms.backend.order.omsenum;

public enum EpidemicRegisterStatusEnum {
    NO_REGISTRATION_REQUIRED(0),
    TO_BE_REGISTERED(1),
    TO_BE_REVIEWED(2),
    APPROVED(3),
    AUDIT_REJECT(4);

    private final Integer code;

    EpidemicRegisterStatusEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
