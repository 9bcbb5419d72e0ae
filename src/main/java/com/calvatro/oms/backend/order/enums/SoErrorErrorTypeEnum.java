package com.calvatro.oms.backend.order.enums;

/** so_error.error_type */
public enum SoErrorErrorTypeEnum {
    VALIDATE(1), // 校验异常
    STOCK(2), // 库存异常
    SYSTEM(3), // 系统异常
    OTHER(4), // 其他异常
    DDJK(5), // 问诊异常
    BENSI(6), // 本斯异常
    DO_WITHOUT(7); // 无订单数据

    /**
     * Stored codes run 1 to 7. Keep existing numbers when adding types so stored rows keep their
     * meaning.
     */
    private final Integer code;

    SoErrorErrorTypeEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
