/*
 * Address-modification statuses, each pairing a numeric code with a display text. Declaration
 * order does not follow the codes: IGNORE is declared last with code 2, so its ordinal is 5, and
 * CONFIRM has ordinal 2 but code 3. Compare code, never ordinal().
 */
package com.calvatro.oms.backend.common.enums;

/** so_address_modify_record.address_status (IGNORE agrees with OrderDict.IGNORE) */
public enum ModifyAddressTypeEnum {
    UNKNOW(0, "未知"),
    APPLY(1, "申请修改"),
    CONFIRM(3, "修改成功"),
    DELIVERED(4, "订单已发货,修改失败"),
    LOCKFAIL(5, "订单锁定失败,修改失败"),
    IGNORE(2, "忽略");

    public final Integer code;
    public final String desc;

    ModifyAddressTypeEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
