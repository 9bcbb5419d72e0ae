/*
 * Four sharing strategies with codes 1 to 4. getCode returns a boxed Integer, so compare it with
 * equals.
 */
package com.calvatro.oms.backend.order.omsenum;

/** amount sharing strategies */
public enum ShareEnum {
    SHARE_BY_PRICE(1),
    SHARE_BY_NUM(2),
    SHARE_BY_RATE(3),
    SHARE_BY_COST(4);

    private final Integer code;

    ShareEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
