/*
 * Three order types tied to order type codes 101 to 103, with a direct equality check.
 */
package com.calvatro.oms.backend.order.enums;

/** so.order_type (SoOrderTypeEnum codes) */
public enum SoTypeEnum {
    WAREHOUSE(101),
    THIRD_NO_WAREHOUSE(102),
    VIRTUAL(103);

    private final Integer type;

    SoTypeEnum(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Null-safe because type is never null: VIRTUAL.matches(103) is true, while matches(null) is
     * false.
     */
    public boolean matches(Integer orderType) {
        return type.equals(orderType);
    }
}
