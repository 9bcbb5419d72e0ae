/*
 * Each status pairs a persisted code with a display name and a notification operate code. Both
 * values rise in declaration order, from code 1010 and operate 10 for TO_PAY to code 9000 and
 * operate 60 for CLOSED.
 */
package com.calvatro.oms.backend.order.constants;

/**
 * Order (and order item) status codes. {@code operate} is the code sent with status-change notifications
 * (OrderDict.ORDER_STATUS_CHANGE_NOTIFY_OPERATE_*).
 */
public enum OrderStatus {
    TO_PAY(1010, "待支付", 10),
    PAIED(1020, "已支付", 20),
    TO_AUDIT(1030, "待审核", 21),
    TO_CONFIRM(1031, "待确认", 22),
    CONFIRMED(1040, "已确认", 23),
    TO_DELIVERY(1050, "待发货", 24),
    DELIVERED(1060, "已发货", 30),
    SIGNED(1070, "已签收", 40),
    COMPLETED(1999, "已完成", 50),
    CLOSED(9000, "已取消", 60);

    public final Integer code;
    public final String name;
    public final Integer operate;

    OrderStatus(Integer code, String name, Integer operate) {
        this.code = code;
        this.name = name;
        this.operate = operate;
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public static OrderStatus of(Integer code) {
        for (OrderStatus s : values()) {
            // Linear scan in declaration order. equals copes with a null argument, so of(null)
            // returns null, and of(1050) returns TO_DELIVERY.
            if (s.code.equals(code)) {
                return s;
            }
        }
        return null;
    }

    public static OrderStatus ofOperate(Integer operate) {
        for (OrderStatus s : values()) {
            // ofOperate(24) likewise returns TO_DELIVERY, while an operate no status has, such as
            // 25, gives null.
            if (s.operate.equals(operate)) {
                return s;
            }
        }
        return null;
    }
}
