/*
 * Fixed payment channel codes 1 to 3, held as primitive ints, so they compare with ==.
 */
package com.calvatro.oms.backend.order.omsenum;

public enum PaymentEnum {
    PAYMENT_CHANNEL_ALIPAY(1),
    PAYMENT_CHANNEL_WECHAT(2),
    PAYMENT_CHANNEL_CASH(3);

    private final int code;

    PaymentEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
