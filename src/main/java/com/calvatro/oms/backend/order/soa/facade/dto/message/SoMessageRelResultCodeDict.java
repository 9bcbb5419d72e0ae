/*
 * Groups constants with no methods: string result codes for message-relation errors, two
 * configuration keys, and numeric push-type and order-cancel-type values, all public static final
 * fields read directly by callers.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.message;

public class SoMessageRelResultCodeDict {
    /**
     * error:
     */
    public final static String UNKHOWN_ERROR = "MRL-1001-99";

    /**
     * Result codes are plain strings, so callers compare them with equals, not ==.
     */
    public final static String QUERY_MESSAGEREL_SQL_ERROR = "MRL-3001-31-001";

    public final static String INSERT_DELIVERY_SQL_ERROR = "MRL-1001-31-001";

    public final static String QUERY_FAIL = "MRL-3001-21-001";

    /**
     * Configuration keys, separate from the error codes above.
     */
    public final static String CONFIG_KEY_ORDER = "ORDER";
    public final static String CONFIG_KEY_AFTERSALE = "AFTERSALE";

    /**
     * Declared as Integer, not int, so comparisons with other Integer objects need equals(); == on
     * two Integers compares references.
     */
    public final static Integer PRODUCT_ID_ZERO = 0 ;

    /**
     * Each push-type constant's name ends in its own value, for example SO_MESSAGE_PUSH_TYPE_24 is
     * 24. Any new entry should keep that match.
     */
    public final static Integer SO_MESSAGE_PUSH_TYPE_10= 10;
    public final static Integer SO_MESSAGE_PUSH_TYPE_15= 15;
    public final static Integer SO_MESSAGE_PUSH_TYPE_20= 20;
    public final static Integer SO_MESSAGE_PUSH_TYPE_24= 24;
    public final static Integer SO_MESSAGE_PUSH_TYPE_26= 26;
    public final static Integer SO_MESSAGE_PUSH_TYPE_27= 27;
    public final static Integer SO_MESSAGE_PUSH_TYPE_28= 28;
    public final static Integer SO_MESSAGE_PUSH_TYPE_30= 30;
    public final static Integer SO_MESSAGE_PUSH_TYPE_40= 40;
    public final static Integer SO_MESSAGE_PUSH_TYPE_50= 50;
    public final static Integer SO_MESSAGE_PUSH_TYPE_60= 60;
    public final static Integer SO_MESSAGE_PUSH_TYPE_70= 70;
    public final static Integer SO_MESSAGE_PUSH_TYPE_80= 80;
    public final static Integer SO_MESSAGE_PUSH_TYPE_85= 85;
    public final static Integer SO_MESSAGE_PUSH_TYPE_90= 90;
    public final static Integer SO_MESSAGE_PUSH_TYPE_95= 95;

    /**
     * 0：下订单时直接取消，商品配置库存立即释放；1：有效取消（所有订单生成并已经下传仓库）2：取消时仓库未下传订单隔天释放，取消订单生成前释放其他
     */
    public final static int ORDER_CANCEL_TYPE_0 = 0;
    /**
     * Unlike the push types, the cancel types are primitive int, so they compare with == and
     * cannot be null.
     */
    public final static int ORDER_CANCEL_TYPE_1 = 1;
    public final static int ORDER_CANCEL_TYPE_2 = 2;


}
