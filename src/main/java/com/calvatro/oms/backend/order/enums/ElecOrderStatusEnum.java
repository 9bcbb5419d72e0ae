package com.calvatro.oms.backend.order.enums;

/** order status reported to the electronic prescription centre */
public enum ElecOrderStatusEnum {
    CREATED(1),
    PAYED(2),
    CANCEL(3);

    /**
     * Codes start at 1. Compare with getCode(), not ordinal().
     */
    private final Integer code;

    ElecOrderStatusEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
