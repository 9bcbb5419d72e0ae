/*
 * Holds channel settings as public static fields that every class in the process reads directly,
 * with no accessor or lock in between. The final strings are compile-time constants. The lists,
 * maps and non-final string start empty and take their values only once the start-up dictionary
 * refresh has run, so a membership check made earlier finds no channel in any list. Each setting
 * field's name doubles as its dictionary code, which ties the Java name to a database row.
 */
package com.calvatro.oms.backend.order.constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Channel (sysSource) settings. The fixed channel codes are constants; every list, map and non-final
 * string is a setting filled at start from the dictionary table dict_code (category channel_code_bussiness,
 * code = field name, name = value: comma separated for lists, a JSON object for maps), see
 * MyCommandLineRunner.dictConfigRefreshDo.
 * Decoupling scenes: a channel in {@code <topic>_<scene>_ISASYNC_FLAG} gets the scene through MQ
 * (OmsDecouplingService), one in {@code <topic>_<scene>_ISNOTSEND_FLAG} is not sent (SoPackageServiceImpl.asyncCheck).
 */
public class InitializedSoConstant {

    /**
     * Fixed channel codes. Being static final String constants, they are inlined into the classes
     * that use them, so changing a value means rebuilding those classes, not only this one.
     */
    public static final String CHANNEL_CODE_0000240003 = "0000240003";
    public static final String CHANNEL_CODE_0000430007 = "0000430007";
    public static final String CHANNEL_CODE_0000950003 = "0000950003";
    public static final String CHANNEL_CODE_1002470003 = "1002470003";
    public static final String CHANNEL_CODE_110001 = "110001";
    public static final String CHANNEL_CODE_110003 = "110003";
    public static final String CHANNEL_CODE_110102 = "110102";
    public static final String CHANNEL_CODE_110103 = "110103";
    public static final String CHANNEL_CODE_210001 = "210001";
    public static final String CHANNEL_CODE_210003 = "210003";
    public static final String CHANNEL_CODE_210005 = "210005";
    public static final String CHANNEL_CODE_210008 = "210008";
    public static final String CHANNEL_CODE_210010 = "210010";
    public static final String CHANNEL_CODE_210011 = "210011";
    public static final String CHANNEL_CODE_210012 = "210012";
    public static final String CHANNEL_CODE_210014 = "210014";
    public static final String CHANNEL_CODE_210015 = "210015";
    public static final String CHANNEL_CODE_210017 = "210017";
    public static final String CHANNEL_CODE_210018 = "210018";
    public static final String CHANNEL_CODE_210020 = "210020";
    public static final String CHANNEL_CODE_210022 = "210022";
    public static final String CHANNEL_CODE_210023 = "210023";
    /**
     * Unlike the codes above this one is not final, so its value comes from the dictionary at
     * start rather than from this line.
     */
    public static String CHANNEL_CODE_PDD_DF = "";

    /**
     * Filled from a JSON object in the dictionary row of the same name; get returns null for any
     * key that row does not contain.
     */
    public static Map<String, String> ORDER_CHANNEL_MAP = new HashMap<>();
    /**
     * Same loading rule as ORDER_CHANNEL_MAP, from its own dictionary row.
     */
    public static Map<String, String> REASON_DETAIL_MAP = new HashMap<>();

    /**
     * Channel lists filled from comma separated dictionary values. For example, a row with code
     * ALL_O2O_CHANNELS and name 210001,210003 would leave that list holding those two codes.
     */
    public static List<String> ALL_DFB2C_CHANNELS = new ArrayList<>();
    public static List<String> ALL_O2O_CHANNELS = new ArrayList<>();
    /**
     * ANTS_CHANNELS and ANTS_CHANNELS_B2C are separate settings with separate dictionary rows, so
     * a channel in one is not implied to be in the other; the same holds for AUTOOVERJOB_CHANNELS
     * and its _B2C list.
     */
    public static List<String> ANTS_CHANNELS = new ArrayList<>();
    public static List<String> ANTS_CHANNELS_B2C = new ArrayList<>();
    public static List<String> AUTOOVERJOB_CHANNELS = new ArrayList<>();
    public static List<String> AUTOOVERJOB_CHANNELS_B2C = new ArrayList<>();
    public static List<String> BENSI_CHANNELS = new ArrayList<>();
    public static List<String> CF_NOT_PUSH_OSS_CHANNELS = new ArrayList<>();
    public static List<String> CREATE_DO_BY_THIRD_PLATFORM_CHANNEL = new ArrayList<>();
    public static List<String> DDJK_WENZHEN_ORDER_CHANNEL = new ArrayList<>();
    public static List<String> DELIVERY_PACKAGE_COVER_CHANNELS = new ArrayList<>();
    public static List<String> DELIVERY_PACKAGE_ITEM_CHANNELS = new ArrayList<>();
    public static List<String> FREIGHT_PRODUCT_AMOUNT_CHANNELS = new ArrayList<>();
    public static List<String> HYS_THIRD_SYSSOURCE = new ArrayList<>();
    public static List<String> IF_AUTO_CONFIRM_O2O_CHANNELS = new ArrayList<>();
    public static List<String> IF_RX_AWAIT_PRESCRIPTION_RAFT = new ArrayList<>();
    public static List<String> IS_INSURANCE_CHANNEL = new ArrayList<>();
    public static List<String> IS_SPLIT_PACKAGE_CHANNEL = new ArrayList<>();
    public static List<String> JZT_THIRD_B2C_CHANNELS = new ArrayList<>();
    public static List<String> JZT_THIRD_CHANNELS = new ArrayList<>();
    public static List<String> JZT_THIRD_CONFIRM_ORDER_CHANNELS = new ArrayList<>();
    public static List<String> JZT_THIRD_O2O_CHANNELS = new ArrayList<>();
    public static List<String> MAYI_CHANNELS = new ArrayList<>();
    public static List<String> MDT_B2C_CHANNELS = new ArrayList<>();
    public static List<String> MDT_B2C_TO_PACKAGE_ONE = new ArrayList<>();
    public static List<String> MDT_B2C_TO_THIRD_CHANNEL = new ArrayList<>();
    public static List<String> MT_ELM_B2C_CHANNELS = new ArrayList<>();
    public static List<String> MT_ELM_O2O_CHANNELS = new ArrayList<>();
    public static List<String> NEED_DELIVERY_RETURN_WAREHOUSE_CHANNELS = new ArrayList<>();
    public static List<String> NEED_RX_SIGN_CHANNELS = new ArrayList<>();
    public static List<String> NOT_SIGN_ORDER_CHANNELS = new ArrayList<>();
    public static List<String> NOT_UPDATE_AMOUNT = new ArrayList<>();
    public static List<String> O2O_DELIVERY_CHANGE_ORDER_STATUS_OFF = new ArrayList<>();
    public static List<String> O2O_ORDER_QUERY = new ArrayList<>();
    public static List<String> ORDER_BY_ODTS_O2O_CHANNELS = new ArrayList<>();
    public static List<String> ORDER_ERROR_CHANNELS = new ArrayList<>();
    public static List<String> OUT_BBC_CHANNELS = new ArrayList<>();
    public static List<String> OUT_CHANNELS = new ArrayList<>();
    public static List<String> OUT_NON_PAYMENT_CHANNELS = new ArrayList<>();
    public static List<String> OUT_SYSSOURCE = new ArrayList<>();
    public static List<String> POP_CHANNEL_CODE_B2C = new ArrayList<>();
    /**
     * Each of these prescription lists is its own dictionary row, and a channel may be listed in
     * several of them.
     */
    public static List<String> PRESCRIPTION_ALWAYS_CHECK_CHANNELS = new ArrayList<>();
    public static List<String> PRESCRIPTION_CHECK_FALSE_NOT_CLOSE_ORDER = new ArrayList<>();
    public static List<String> PRESCRIPTION_CHECK_FALSE_SEND_POP = new ArrayList<>();
    public static List<String> PRESCRIPTION_CHECK_TRUE_SEND_POP = new ArrayList<>();
    public static List<String> PUSH_CFZX_CHANNELS = new ArrayList<>();
    public static List<String> PUSH_ORDER_PICKING_STATUS = new ArrayList<>();
    public static List<String> RECEIVER_ENCODE_CHANNELS = new ArrayList<>();
    public static List<String> RECEIVER_MOBILE_NOT_TRUNCATION = new ArrayList<>();
    /**
     * Lists whose names pair up, such as RETURN_APLLY_NON_RETURNMENT with
     * THIRD_RETURN_APLLY_RETURNMENT or THIRD_RETURN_POP with THIRD_RETURN_NOT_POP, are still
     * independent rows; nothing here stops one channel from being in both halves of a pair.
     */
    public static List<String> RETURN_APLLY_NON_RETURNMENT = new ArrayList<>();
    public static List<String> RETURN_AUDIT_TOGETHER_CHANNELS = new ArrayList<>();
    public static List<String> RETURN_FEEDBACK_CHANNELS = new ArrayList<>();
    public static List<String> RETURN_NO_FEIGHT = new ArrayList<>();
    public static List<String> RETURN_O2O_MDT = new ArrayList<>();
    public static List<String> RETURN_PASS_NOT_CHANGE_ORDER_STATUS = new ArrayList<>();
    public static List<String> RETURN_PASS_SO_ORDER_STATUS = new ArrayList<>();
    public static List<String> RETURN_SKIP_ITEM_CHECK_CHANNELS = new ArrayList<>();
    public static List<String> RETURN_UNLOCK_ORDER = new ArrayList<>();
    /**
     * Field names, this one included, must match their dictionary codes letter for letter, so
     * renaming a field means renaming its dictionary row too.
     */
    public static List<String> SERIVCE_ORDER_CHANNEL = new ArrayList<>();
    public static List<String> SPECIAL_WENZHEN_CHANNEL = new ArrayList<>();
    public static List<String> THIRD_ADDR_CHANNELS = new ArrayList<>();
    public static List<String> THIRD_RETURN_APLLY_RETURNMENT = new ArrayList<>();
    public static List<String> THIRD_RETURN_NOT_POP = new ArrayList<>();
    public static List<String> THIRD_RETURN_POP = new ArrayList<>();
    public static List<String> TO_CONFIRM_CHANNELS = new ArrayList<>();
    public static List<String> TRIPARTITE_B2C_RETURN_TYPE = new ArrayList<>();
    public static List<String> ZHONGAN_CHANNELS = new ArrayList<>();
    public static List<String> ZT_BTN_DELIVERY_TO_POP_CHANNELS = new ArrayList<>();
    public static List<String> ZT_BTN_HIDE_CANCEL_ORDER_CHANNELS = new ArrayList<>();
    public static List<String> ZT_PRESCRIPTION_CHECK_NOT_SEND_POP = new ArrayList<>();

    /**
     * One list per topic and scene, named by the pattern in the class comment. The name itself is
     * the dictionary code: for example, a row OMQ_OMS_ORDER_SYNC_ISASYNC_FLAG with name 210001
     * would make channel 210001 get that scene through MQ.
     */
    public static List<String> OMQ_OMS_AFTERSALEORDER_STATUS_SYNC_ISASYNC_FLAG = new ArrayList<>();
    public static List<String> OMQ_OMS_AFTERSALEORDER_SYNC_ISASYNC_FLAG = new ArrayList<>();
    public static List<String> OMQ_OMS_CANCEL_DELIVERYORDER_SYNC_ISASYNC_FLAG = new ArrayList<>();
    public static List<String> OMQ_OMS_CONFIRM_ORDER_SYNC_ISASYNC_FLAG = new ArrayList<>();
    public static List<String> OMQ_OMS_LOGISTICSTATUS_SYNC_ISASYNC_FLAG = new ArrayList<>();
    public static List<String> OMQ_OMS_ORDER_CANCEL_SYNC_ISASYNC_FLAG = new ArrayList<>();
    public static List<String> OMQ_OMS_ORDER_COMPLETESTATUS_SYNC_ISASYNC_FLAG = new ArrayList<>();
    public static List<String> OMQ_OMS_ORDER_DELIVERY_SYNC_ISASYNC_FLAG = new ArrayList<>();
    public static List<String> OMQ_OMS_ORDER_INVOICE_SYNC_ISASYNC_FLAG = new ArrayList<>();
    public static List<String> OMQ_OMS_ORDER_PAYSTATUS_SYNC_ISASYNC_FLAG = new ArrayList<>();
    public static List<String> OMQ_OMS_ORDER_PICKINGSTATUS_SYNC_ISASYNC_FLAG = new ArrayList<>();
    public static List<String> OMQ_OMS_ORDER_STATUS_SYNC_ISASYNC_FLAG = new ArrayList<>();
    public static List<String> OMQ_OMS_ORDER_SYNC_ISASYNC_FLAG = new ArrayList<>();
    public static List<String> OMQ_OMS_REFUND_COMPLETESTATUS_SYNC_ISASYNC_FLAG = new ArrayList<>();
    public static List<String> OMQ_OMS_RX_ORDER_AUDITSTATUS_SYN_ISASYNC_FLAG = new ArrayList<>();
    /**
     * This is the only ISNOTSEND_FLAG list in the class. A channel listed here is not sent the
     * scene this name stands for, while the ISASYNC lists above only move a scene to MQ.
     */
    public static List<String> OMQ_OMS_ORDER_DELIVERY_SYNC_ISNOTSEND_FLAG = new ArrayList<>();
}
