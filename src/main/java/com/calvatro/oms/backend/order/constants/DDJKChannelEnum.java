/*
 * A yes/no flag whose getCode gives 1 for TRUE and 0 for FALSE.
 */
package com.calvatro.oms.backend.order.constants;

public enum DDJKChannelEnum {
    TRUE(1), FALSE(0);

    private final Integer code;

    DDJKChannelEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
