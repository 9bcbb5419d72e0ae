/*
 * Integer codes for sales orders, grouped by area: freight templates, invoices, delivery,
 * cancelling, payment, order sources, platform action types, import and export tasks, timeout
 * alerts and warehouses. Scalars are fixed at declaration, while the three maps are built once in
 * the static block at class load and exposed read-only. Several unrelated groups reuse small
 * numbers such as 1 and 2, so a value means something only together with the field it is compared
 * against.
 */
package com.calvatro.oms.backend.order.constants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SoConstant {
    // freight template item type / template type
    public static final Integer BASIC = 1;
    public static final Integer FREE_SHIPPING = 2;
    /**
     * Same value 1 as BASIC yet a separate constant, so a check can pass with the wrong one; use
     * the constant named for the field being tested.
     */
    public static final Integer BASIC_TYPE = 1;
    public static final Integer O2O_TYPE = 2;
    public static final Integer FREIGHT_TYPE_MERCHANT = 2;

    // invoice
    public static final Integer BUYER_TYPE_1 = 1;
    public static final Integer BUYER_TYPE_2 = 2;
    public static final Integer INVOICE_MODE_1 = 1;
    public static final Integer INVOICE_STATUS_WAITING = 0;
    public static final Integer INVOICE_STATUS_ING = 1;
    public static final Integer INVOICE_STATUS_RETURN = 2;
    public static final Integer INVOICE_STATUS_FAILED = 3;
    public static final Integer INVOICE_STATUS_FLUSH = 4;
    public static final Integer IS_INVOICE_NO = 0;
    public static final Integer IS_INVOICE_YES = 1;
    public static final Integer SUPPORT_INVOICE_YES = 1;

    public static final Integer CK_ERP_SUCCESS = 1;
    /** service period of a disease-team order -> coupon service type */
    public static final Map<String, Integer> DDJK_SERVICE_TYPE;
    public static final Integer DEFAULT_DISTRIBUTION_CODE = 1;

    // delivery: 1 express (with waybill), 2 delivery without waybill, 3 self pick-up
    public static final Integer DELIVERY_MODE_1 = 1;
    public static final Integer DELIVERY_MODE_2 = 2;
    public static final Integer DELIVERYMODE_MOEL_SELF = 3;
    public static final Integer DELIVERY_TYPE_1 = 1;

    /** jwt third-party user id channels */
    public static final String[] JWT_CHANNEL = {"jwt"};
    public static final Integer MERCHANT_MAX_NUM = 1000;

    // cancel
    public static final Map<Integer, String> ORDER_CANCEL_EPIDEMIC_CHECK_MAP;
    /** cancel reasons chosen by an operator: no SMS is sent for these */
    public static final Map<Integer, String> ORDER_CANCEL_OPERATOR_MAP;
    public static final Integer ORDER_CANCEL_SOURCE_FRONT = 1;
    public static final Integer ORDER_CANCEL_SOURCE_BACK = 2;
    public static final Integer ORDER_CANCEL_TYPE_CS = 1;
    public static final Integer ORDER_CANCEL_TYPE_SYS = 2;
    public static final Integer ORDER_RETURN_CANCEL = 99;

    // payment channels (so_orderpay_fllow.payment_channel)
    public static final Integer ORDER_PAYMENT_GATEWAY_ZFB = 1001;
    /**
     * Payment channel codes fall in ranges: 1001, then 2000 to 2003 for DSC, DSC point, DSC
     * account and gift card, then 3001 to 3005 for the EXT channels.
     */
    public static final Integer ORDER_PAYMENT_GATEWAY_DSC = 2000;
    public static final Integer ORDER_PAYMENT_GATEWAY_DSC_POINT = 2001;
    public static final Integer ORDER_PAYMENT_GATEWAY_DSC_ACCOUNT = 2002;
    public static final Integer ORDER_PAYMENT_GATEWAY_GIFT_CARD = 2003;
    public static final Integer ORDER_PAYMENT_GATEWAY_EXT_1 = 3001;
    public static final Integer ORDER_PAYMENT_GATEWAY_EXT_2 = 3002;
    public static final Integer ORDER_PAYMENT_GATEWAY_EXT_3 = 3003;
    public static final Integer ORDER_PAYMENT_GATEWAY_EXT_4 = 3004;
    public static final Integer ORDER_PAYMENT_GATEWAY_EXT_5 = 3005;
    /**
     * Holds the five EXT codes 3001 to 3005 in order. A sixth EXT constant would not count in any
     * check over this array until it is added here too.
     */
    public static final Integer[] ORDER_PAYMENT_GATEWAY_EXT_ALL = {ORDER_PAYMENT_GATEWAY_EXT_1, ORDER_PAYMENT_GATEWAY_EXT_2,
            ORDER_PAYMENT_GATEWAY_EXT_3, ORDER_PAYMENT_GATEWAY_EXT_4, ORDER_PAYMENT_GATEWAY_EXT_5};
    public static final Integer ORDER_PAYMENT_TYPE_ONLINE = 1;
    public static final Integer ORDER_PAYMENT_TYPE_UNDER = 2;
    /**
     * Alias of ORDER_PAYMENT_TYPE_ONLINE, so both always hold 1.
     */
    public static final Integer PAY_METHOD_ONLINE = ORDER_PAYMENT_TYPE_ONLINE;
    // order payment status: 1 unpaid, 2 deposit paid, 3 fully paid
    public static final Integer PAYMENT_STATUS_PREPAY = 1;
    /**
     * Payment status rises 1, 2, 3 as more is paid, so PAYMENT_STATUS_PAYED is the highest value.
     */
    public static final Integer PAYMENT_STATUS_PARTPAY = 2;
    public static final Integer PAYMENT_STATUS_PAYED = 3;

    // order source
    public static final Integer ORDER_SOURCE_NORMAL = 0;
    public static final Integer ORDER_SOURCE_GROUPON = 1;
    public static final Integer ORDER_SOURCE_POINT = 2;
    public static final Integer ORDER_SOURCE_PRESELL = 3;
    public static final Integer ORDER_SOURCE_CUT_DOWN = 4;
    public static final Integer ORDER_SOURCE_DRAW_GROUPON = 5;
    public static final Integer ORDER_SOURCE_SCAN_BAR = 6;
    public static final Integer ORDER_SOURCE_RETURN_EXCHANGE = 7;

    // third-platform order status change
    public static final Integer ORDER_STATUS_DELIVERY_NOT_SIGN = 1;
    public static final Integer ORDER_STATUS_SIGN = 2;

    // pop action types (so_ants_task_schedule.task_action_type)
    public static final Integer POP_ACTION_TYPE_RECEIVE = 1;
    /**
     * These values are persisted in task_action_type, so an existing number must keep its meaning;
     * a new action type takes the next free value, 17.
     */
    public static final Integer POP_ACTION_TYPE_RECEIVE_FAILED = 2;
    public static final Integer POP_ACTION_TYPE_PRESCRIPTION = 3;
    public static final Integer POP_ACTION_TYPE_PRESCRIPTION_FAILED = 4;
    public static final Integer POP_ACTION_TYPE_ORDER_DELIVER = 5;
    public static final Integer POP_ACTION_TYPE_ORDER_STATUS_DELIVER = 6;
    public static final Integer POP_ACTION_TYPE_ORDER_STATUS_OVER = 7;
    public static final Integer POP_ACTION_TYPE_REFUND_SUCCESS = 8;
    public static final Integer POP_ACTION_TYPE_REFUND_FAILED = 9;
    public static final Integer POP_ACTION_TYPE_INVOICE = 10;
    public static final Integer POP_ACTION_TYPE_PDD_INVOICE = 11;
    public static final Integer POP_ACTION_TYPE_BENSI_INVOICE = 12;
    public static final Integer POP_ACTION_TYPE_CANCEL_ORDER = 13;
    public static final Integer POP_ACTION_TYPE_MY_B2C_DELIVERY_NOT_SIGN = 14;
    public static final Integer POP_ACTION_TYPE_ZA_B2C_DELIVER = 15;
    public static final Integer POP_ACTION_TYPE_ZA_B2C_OVER = 16;

    public static final Integer PRODUCT_STYLE_TYPE_NORMAL = 1;
    public static final Integer REBATE_TYPE_1 = 1;
    public static final Integer REBATE_TYPE_2 = 2;
    public static final Integer REFUNDMENT_STATUS_1 = 1;
    public static final Integer REFUNDMENT_STATUS_2 = 2;
    public static final Integer REFUND_STATUS_2 = 2;
    /**
     * Values 1 and 2 match ReturnConstant.RETURN_TYPE_RO and RETURN_TYPE_RR.
     */
    public static final Integer RETURN_TYPE_ONLY_PAYMENT = 1;
    public static final Integer RETURN_TYPE_SEND_BACK = 2;
    public static final Integer SO_CREATE_FLAG_INIT = 0;
    public static final Integer SO_IS_LEAF_1 = 1;
    public static final Integer SO_IS_LEAF_2 = 2;
    public static final Integer SO_ITEM_INGREDIENT_TYPE_1 = 1;

    // import/export tasks
    public static final Integer TASK_ACTION_TYPE_EXPORT = 1;
    public static final Integer TASK_ACTION_TYPE_IMPORT = 2;
    public static final Integer TASK_STATUS_NEW = 0;
    public static final Integer TASK_STATUS_RUNNING = 1;
    public static final Integer TASK_STATUS_FINISH = 2;
    /**
     * TASK_STATUS_PART (3) lies between finished and failure in value, so a range test such as
     * status >= TASK_STATUS_FINISH covers finished, part and failure alike.
     */
    public static final Integer TASK_STATUS_PART = 3;
    public static final Integer TASK_STATUS_FAILURE = 4;
    public static final Integer TASK_TYPE_SO = 1;
    public static final Integer TASK_TYPE_DO = 2;
    public static final Integer TASK_TYPE_SO_PACKAGE = 3;
    public static final Integer TASK_TYPE_RETURN_ORDER = 4;
    /**
     * TASK_TYPE_DO_IMPORT is the only task type named for import; the other four (1 to 4) are
     * named after the record kind only.
     */
    public static final Integer TASK_TYPE_DO_IMPORT = 5;

    public static final Integer TIMEOUT_ALERT_TYPE_SO = 1;
    public static final Integer TIMEOUT_ALERT_TYPE_RETURN = 2;
    public static final Integer TIMEOUT_ALERT_TYPE_ERROR = 3;

    public static final Integer WAREHOUSE_TYPE_HAS_REAL = 1;
    public static final Integer WAREHOUSE_TYPE_NO_REAL = 2;

    static {
        // Each map is filled in a local HashMap and only then wrapped and assigned. The public
        // field is therefore read-only from its first use, and any put throws
        // UnsupportedOperationException.
        Map<String, Integer> serviceType = new HashMap<>();
        // Keys are strings of service periods: '1' maps to 1, '3' to 2, '6' to 3 and '12' to 4. A
        // period passed as an Integer, or as '03', finds no key, and get returns null.
        serviceType.put("1", 1);
        serviceType.put("3", 2);
        serviceType.put("6", 3);
        serviceType.put("12", 4);
        DDJK_SERVICE_TYPE = Collections.unmodifiableMap(serviceType);
        Map<Integer, String> epidemic = new HashMap<>();
        // Two cancel reasons of the epidemic-control drug registration check, keyed 0 and 1; any
        // other key gives null.
        epidemic.put(0, "疫情防控药品登记审核不通过");
        epidemic.put(1, "疫情防控药品登记超时未登记");
        ORDER_CANCEL_EPIDEMIC_CHECK_MAP = Collections.unmodifiableMap(epidemic);
        Map<Integer, String> operator = new HashMap<>();
        // Keys 1 to 3 stand for customer service, merchant and system cancel; any other key gives
        // null.
        operator.put(1, "客服取消");
        operator.put(2, "商家取消");
        operator.put(3, "系统取消");
        ORDER_CANCEL_OPERATOR_MAP = Collections.unmodifiableMap(operator);
    }
}
