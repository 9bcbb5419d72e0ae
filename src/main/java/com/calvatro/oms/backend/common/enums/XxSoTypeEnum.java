/*
 * Three types with public Integer codes: AFTERSALE is 1, MODIFY_ADDRESS is 2 and ERP_SYNC is 3.
 */
package com.calvatro.oms.backend.common.enums;

public enum XxSoTypeEnum {
    AFTERSALE(1),
    MODIFY_ADDRESS(2),
    ERP_SYNC(3);

    public final Integer code;

    XxSoTypeEnum(Integer code) {
        this.code = code;
    }
}
