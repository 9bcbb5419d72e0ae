/*
 * Gives the detail text for a work order, chosen by the combination of bill type, exception type
 * and exception node. It links BillTypeEnum, ExceptionTypeEnum and ExceptionNodeEnum into one
 * table.
 */
package com.calvatro.oms.backend.order.enums.ewo;

import com.calvatro.oms.backend.order.enums.ExceptionNodeEnum;

/** detail text of a work order by bill type, exception type and node */
public enum ExceptionDetailEnum {
    DELIVER_NOTIFY_POP_FAIL(BillTypeEnum.DELIVER_GOODS, ExceptionTypeEnum.FHYC_200001, ExceptionNodeEnum.DELIVERY_NOTIFY_POP, "发货信息通知POP失败"),
    SIGN_ZT_TO_POP_FAIL(BillTypeEnum.SIGN_FOR_SOMETHING, ExceptionTypeEnum.QSYC_001, ExceptionNodeEnum.ZT_TO_POP, "签收信息中台推送POP失败"),
    /**
     * The two sign entries share bill type and exception type and differ only by node, so the node
     * alone decides which text applies.
     */
    SIGN_POP_TO_THIRD_FAIL(BillTypeEnum.SIGN_FOR_SOMETHING, ExceptionTypeEnum.QSYC_001, ExceptionNodeEnum.POP_TO_THIRD, "签收信息POP推送三方平台失败");

    private final BillTypeEnum billType;
    private final ExceptionTypeEnum exceptionType;
    private final ExceptionNodeEnum exceptionNode;
    private final String desc;

    ExceptionDetailEnum(BillTypeEnum billType, ExceptionTypeEnum exceptionType, ExceptionNodeEnum exceptionNode, String desc) {
        this.billType = billType;
        this.exceptionType = exceptionType;
        this.exceptionNode = exceptionNode;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * All three keys must match; enums are compared with ==. (SIGN_FOR_SOMETHING, QSYC_001,
     * POP_TO_THIRD) gives SIGN_POP_TO_THIRD_FAIL. Any unlisted combination, or a null key, gives
     * null.
     */
    public static ExceptionDetailEnum getByCode(BillTypeEnum billType, ExceptionTypeEnum exceptionType, ExceptionNodeEnum exceptionNode) {
        for (ExceptionDetailEnum e : values()) {
            if (e.billType == billType && e.exceptionType == exceptionType && e.exceptionNode == exceptionNode) {
                return e;
            }
        }
        return null;
    }
}
