/*
 * Work-order handling states: 0 pending, 1 handled, 2 no handling needed.
 */
package com.calvatro.oms.backend.order.enums.ewo;

public enum BillStatusEnum {
    WAIT_DONE(0), // 待处理
    HAD_DONE(1), // 已处理
    NEED_NOT_DONE(2); // 无需处理

    private final Integer code;

    BillStatusEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * Exact integer match; unknown or null codes give null.
     */
    public static BillStatusEnum getByCode(Integer code) {
        for (BillStatusEnum e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
