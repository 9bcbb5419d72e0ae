/*
 * Work-order bill types with codes 1 to 5, plus 9 for entries not shown. They serve as the first
 * key in ExceptionDetailEnum.
 */
package com.calvatro.oms.backend.order.enums.ewo;

/** exception_work_order.bill_type */
public enum BillTypeEnum {
    THIRD_TRANS_ORDER(1), // 三方转单
    THIRD_TRANS_RETURN(2), // 三方售后转单
    ORDER_PUSH_ERP_MDT(3), // 订单推送ERP/门店通
    DELIVER_GOODS(4), // 发货
    SIGN_FOR_SOMETHING(5), // 签收
    DONOT_SHOW(9); // 不展示

    private final Integer code;

    BillTypeEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * getByCode(9) gives DONOT_SHOW, while 6, 0 or null give null, since no constant holds them.
     */
    public static BillTypeEnum getByCode(Integer code) {
        for (BillTypeEnum e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
