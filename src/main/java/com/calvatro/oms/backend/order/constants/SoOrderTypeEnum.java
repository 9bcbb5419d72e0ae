/*
 * Wraps order type codes 101 to 107 as constants. Each constant's status equals the number in its
 * name, so SO_ORDER_TYPE_103.getStatus() is 103.
 */
package com.calvatro.oms.backend.order.constants;

/** so.order_type */
public enum SoOrderTypeEnum {
    SO_ORDER_TYPE_101(101), SO_ORDER_TYPE_102(102), SO_ORDER_TYPE_103(103), SO_ORDER_TYPE_104(104),
    SO_ORDER_TYPE_105(105), SO_ORDER_TYPE_106(106), SO_ORDER_TYPE_107(107);

    private final Integer status;

    SoOrderTypeEnum(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }
}
