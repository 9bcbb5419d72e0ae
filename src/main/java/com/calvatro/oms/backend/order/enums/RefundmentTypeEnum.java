/*
 * Refund types with integer codes 1 to 5, each optionally linked to the return type it refunds, so
 * a return type can be turned into a refund type.
 */
package com.calvatro.oms.backend.order.enums;

/** refundment.refundment_type; returnType = ReturnConstant.RETURN_TYPE_* it refunds */
public enum RefundmentTypeEnum {
    /**
     * A null returnType means this constant is never found by getByReturnType.
     */
    CANCEL_ORDER(1, null),
    ONLY_RETURN_MONEY_UN_DELIVER(2, 1),
    RETURN_GOODS_RETURN_MONEY(3, 2),
    ONLY_RETURN_MONEY_DELEVER(4, 4),
    COMPENSATION(5, null);

    private final Integer code;
    private final Integer returnType;

    RefundmentTypeEnum(Integer code, Integer returnType) {
        this.code = code;
        this.returnType = returnType;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * Only constants with a non-null returnType can match: 1 gives ONLY_RETURN_MONEY_UN_DELIVER, 2
     * RETURN_GOODS_RETURN_MONEY and 4 ONLY_RETURN_MONEY_DELEVER. Both 3 and null give null.
     */
    public static RefundmentTypeEnum getByReturnType(Integer returnType) {
        for (RefundmentTypeEnum e : values()) {
            if (returnType != null && returnType.equals(e.returnType)) {
                return e;
            }
        }
        return null;
    }
}
