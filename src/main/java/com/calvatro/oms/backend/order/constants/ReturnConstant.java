package com.calvatro.oms.backend.order.constants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ReturnConstant {
    // so_return.return_status
    public static final Integer RETURN_STATUS_TO_AUDIT = 4000;
    public static final Integer RETURN_STATUS_TO_AUDIT_APPEAL = 4001;
    public static final Integer RETURN_STATUS_AUDIT_PASS = 4010;
    public static final Integer RETURN_STATUS_AUDIT_REJECT = 4020;
    public static final Integer RETURN_STATUS_TO_CHECK = 4030;
    public static final Integer RETURN_STATUS_CHECK_PASS = 4040;
    public static final Integer RETURN_STATUS_CHECK_REJECT = 4041;
    public static final Integer RETURN_STATUS_COMPLETED = 4099;
    public static final Integer RETURN_STATUS_CLOSED = 9000;

    // so_return.type: RO refund only (not delivered), RR return and refund, RE exchange, RD refund only (delivered)
    public static final Integer RETURN_TYPE_RO = 1;
    public static final Integer RETURN_TYPE_RR = 2;
    public static final Integer RETURN_TYPE_RE = 3;
    public static final Integer RETURN_TYPE_RD = 4;

    /**
     * REFUND_STATUS_2 has the same value, 2, as SoConstant.REFUND_STATUS_2.
     */
    public static final Integer REFUND_STATUS_1 = 1;
    public static final Integer REFUND_STATUS_2 = 2;
    public static final Integer IS_APPEAL_1 = 1;
    public static final Integer IS_PICK_UP_0 = 0;
    public static final Integer IS_PICK_UP_1 = 1;
    public static final Integer SEND_BACK_STATUS_0 = 0;
    public static final Integer SEND_BACK_STATUS_1 = 1;
    public static final Integer GOODS_RETURN_TYPE_0 = 0;
    public static final Integer SO_RETURN_PIC_3 = 3;
    public static final Integer SO_RETURN_PIC_4 = 4;
    /** refund account type when the pay channel has no entry in CHANNEL_MAP */
    public static final Integer THIRDPARTY_CHANNEL = 3;
    /** refund channel -> refund account type */
    public static final Map<String, Integer> CHANNEL_MAP;
    /** return type -> service type of the platform (1 refund only, 2 return and refund, 3 exchange) */
    public static final Map<Integer, Integer> POP_SERVICE_MAPPING;

    static {
        // Runs after the RETURN_TYPE fields are assigned, which the keys below need. Keys are
        // case-sensitive: "account" gives 1, "point" gives 2, "Account" gives null.
        Map<String, Integer> channel = new HashMap<>();
        channel.put("account", 1);
        channel.put("point", 2);
        CHANNEL_MAP = Collections.unmodifiableMap(channel);
        Map<Integer, Integer> service = new HashMap<>();
        // RO and RD both map to 1 because both are refund only. RR maps to 2 and RE to 3. The map
        // is unmodifiable, so put on it throws UnsupportedOperationException.
        service.put(RETURN_TYPE_RO, 1);
        service.put(RETURN_TYPE_RD, 1);
        service.put(RETURN_TYPE_RR, 2);
        service.put(RETURN_TYPE_RE, 3);
        POP_SERVICE_MAPPING = Collections.unmodifiableMap(service);
    }
}
