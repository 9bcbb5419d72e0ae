/*
 * Each code string is identical to its constant's name(), so valueOf(code) returns the same
 * constant. The public code field is read directly, as there is no getter.
 */
package com.calvatro.oms.backend.common.enums;

/** order node codes of the message centre */
public enum OmsMsgCenterEnum {
    ORDER_PAYMENT_SMS("ORDER_PAYMENT_SMS"),
    USER_CANCEL("USER_CANCEL"),
    MERCHANT_CANCEL("MERCHANT_CANCEL"),
    PACKAGE("PACKAGE"),
    PACKAGE_SPLIT("PACKAGE_SPLIT"),
    SIGN("SIGN"),
    RX_THIRD_AUDIT_REJECT("RX_THIRD_AUDIT_REJECT"),
    RETURN_3_AUDIT_PASS("RETURN_3_AUDIT_PASS"),
    AUDIT_REJECT("AUDIT_REJECT"),
    RETURN_4041("RETURN_4041"),
    RETURN_COMPLETE("RETURN_COMPLETE");

    public final String code;

    OmsMsgCenterEnum(String code) {
        this.code = code;
    }
}
