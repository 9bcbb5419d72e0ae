/*
 * Shared flag, channel, notification and default-amount constants for order records; every value
 * is a final boxed Integer or BigDecimal fixed here.
 */
package com.calvatro.oms.backend.order.constants;

import java.math.BigDecimal;

public class OrderDict {
    /**
     * These are boxed Integers. Compare them as YES.equals(value), which gives false for a null
     * value instead of throwing.
     */
    public static final Integer YES = 1;
    public static final Integer NO = 0;
    /** flag value meaning "not applicable, skip" (sync flags, handled flags, address status) */
    public static final Integer IGNORE = 2;
    public static final Integer IS_DELETED_0 = 0;
    public static final Integer IS_DELETED_1 = 1;
    public static final Integer VERSION_NO = 0;
    public static final Integer COMMENT_STATUS_0 = 0;
    public static final Integer ITEM_COMMENT_STATUS_0 = 0;
    public static final Integer ORDER_PICKING_STATUS_1 = 1;

    // buy type of an order item
    public static final Integer ORDER_ITEM_BUY_TYPE_0 = 0;
    public static final Integer ORDER_ITEM_BUY_TYPE_3 = 3;
    public static final Integer ORDER_ITEM_BUY_TYPE_4 = 4;

    // order channel
    public static final Integer SO_ORDER_CHANNEL_OTHER = 0;
    public static final Integer SO_ORDER_CHANNEL_MANUAL = 1;
    public static final Integer SO_ORDER_CHANNEL_THIRD_CHANNEL = 2;

    // operate codes of order status-change notifications (OrderStatus.operate)
    public static final Integer ORDER_STATUS_CHANGE_NOTIFY_OPERATE_10 = 10;
    public static final Integer ORDER_STATUS_CHANGE_NOTIFY_OPERATE_20 = 20;
    public static final Integer ORDER_STATUS_CHANGE_NOTIFY_OPERATE_40 = 40;

    public static final Integer SYNC_PAYMENT_STATUS_RESULT_0 = 0;
    public static final Integer SYNC_PAYMENT_STATUS_RESULT_1 = 1;
    public static final Integer SYNC_PAYMENT_STATUS_RESULT_2 = 2;

    // defaults of order amounts not given at creation
    public static final BigDecimal ORDER_DELIVERY_FEE = BigDecimal.ZERO;
    /**
     * Like every default in this group, this is BigDecimal.ZERO with scale 0. Test amounts against
     * it with compareTo, because equals treats 0 and 0.00 as different.
     */
    public static final BigDecimal ORDER_DELIVERY_FEE_ACCOUNTING = BigDecimal.ZERO;
    public static final BigDecimal ORDER_PAID_BY_COUPON = BigDecimal.ZERO;
    public static final BigDecimal POINTS_USED_MONEY = BigDecimal.ZERO;
    public static final BigDecimal ORDER_PROMOTION_DISCOUNT = BigDecimal.ZERO;
    public static final BigDecimal ORDER_GIVE_POINTS = BigDecimal.ZERO;
    public static final BigDecimal TAX_AMOUNT = BigDecimal.ZERO;
}
