/*
 * Maps return reason texts to string reason codes "1" to "5", with "99" as the fallback.
 */
package com.calvatro.oms.backend.order.enums;

public enum ReasonEnum {
    NO_REASON("七天无理由", "1"),
    QUALITY("质量问题", "2"),
    WRONG_GOODS("发错货", "3"),
    DAMAGED("商品破损", "4"),
    NOT_RECEIVED("未收到货", "5"),
    OTHER("其他", "99");

    private final String reason;
    private final String code;

    ReasonEnum(String reason, String code) {
        this.reason = reason;
        this.code = code;
    }

    /** return reason code of a third-platform reason text; unknown texts are "other" */
    public static String getCode(String reason) {
        // Matching is exact text equality, e.g. "发错货" gives "3", and a null or unlisted reason
        // falls through to the "99" of OTHER.
        for (ReasonEnum e : values()) {
            if (e.reason.equals(reason)) {
                return e.code;
            }
        }
        return OTHER.code;
    }
}
