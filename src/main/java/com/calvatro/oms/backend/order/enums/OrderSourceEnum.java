package com.calvatro.oms.backend.order.enums;

/** so.order_source (0 and 2 agree with SoConstant.ORDER_SOURCE_*) */
public enum OrderSourceEnum {
    NORMAL(0), // 普通订单
    POINT(2), // 积分订单
    /**
     * Codes have gaps (1, 3 to 100 and 105 are unused), so never derive them from ordinal().
     */
    DDJK_WENZHEN(101), // 问诊订单
    DDJK_CYWENZHEN(102), // 常用药问诊订单
    DDJK_DIRECTIONAL_WENZHEN(103), // 定向问诊订单
    DDJK_DISEASE_TEAM(104), // 慢病团队订单
    ELEC_PRESCRIPTION(106); // 电子处方订单

    private final Integer code;

    OrderSourceEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
