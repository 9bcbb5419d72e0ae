/*
 * Names the points where a work-order exception can occur. Each code string equals its constant's
 * name, and ExceptionDetailEnum uses these constants as one of its three lookup keys.
 */
package com.calvatro.oms.backend.order.enums;

public enum ExceptionNodeEnum {
    ZT_TO_POP("ZT_TO_POP"), // 中台推送POP
    POP_TO_THIRD("POP_TO_THIRD"), // POP推送三方平台
    DELIVERY_NOTIFY_POP("DELIVERY_NOTIFY_POP"); // 发货通知POP

    private final String code;

    ExceptionNodeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Exact string match; unknown or null codes return null.
     */
    public static ExceptionNodeEnum getByCode(String code) {
        for (ExceptionNodeEnum e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
