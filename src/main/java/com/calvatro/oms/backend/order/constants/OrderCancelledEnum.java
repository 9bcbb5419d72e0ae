/*
 * Cancel reasons of an order, each with a fixed Chinese description that getDesc returns.
 */
package com.calvatro.oms.backend.order.constants;

public enum OrderCancelledEnum {
    ORDER_CANCELLED_BY_USER("用户取消订单"),
    ORDER_CANCELLED_PHARMACIST_NOT_PASS("药师审核不通过");

    private final String desc;

    OrderCancelledEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
