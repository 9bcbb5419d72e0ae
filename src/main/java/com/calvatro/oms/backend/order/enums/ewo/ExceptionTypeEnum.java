/*
 * Exception type codes for work orders, each with a name and the process strategy that handles it.
 * Several codes share one strategy. getByCode turns a stored code string into the constant, from
 * which the strategy is read via getProcessStrategyEnum.
 */
package com.calvatro.oms.backend.order.enums.ewo;

/** exception_work_order.exception_type_code and the strategy that processes it */
public enum ExceptionTypeEnum {
    /**
     * All four delivery exceptions down to FHYC_10008 share STRATEGY_FHYC_001, while the notify
     * failure below uses STRATEGY_FHYC_002.
     */
    FHYC_100000("FHYC_100000", "发货异常", ProcessStrategyEnum.STRATEGY_FHYC_001),
    FHYC_100003("FHYC_100003", "发货单号异常", ProcessStrategyEnum.STRATEGY_FHYC_001),
    FHYC_100005("FHYC_100005", "发货商品异常", ProcessStrategyEnum.STRATEGY_FHYC_001),
    FHYC_10008("FHYC_10008", "发货重复", ProcessStrategyEnum.STRATEGY_FHYC_001),
    FHYC_200001("FHYC_200001", "发货通知三方平台失败", ProcessStrategyEnum.STRATEGY_FHYC_002),
    QSYC_001("QSYC_001", "签收通知三方平台失败", ProcessStrategyEnum.STRATEGY_QSYC_001),
    QTYC_000("QTYC_000", "其他异常", ProcessStrategyEnum.STRATEGY_QTYC_000),
    /**
     * Every SHZDYC code maps to STRATEGY_LDYC_001, whose name does not follow the SHZDYC prefix.
     */
    SHZDYC_001("SHZDYC_001", "售后单已存在", ProcessStrategyEnum.STRATEGY_LDYC_001),
    SHZDYC_002("SHZDYC_002", "售后匹配商品数据为空", ProcessStrategyEnum.STRATEGY_LDYC_001),
    SHZDYC_003("SHZDYC_003", "查询pre_so/so数据为空", ProcessStrategyEnum.STRATEGY_LDYC_001),
    SHZDYC_004("SHZDYC_004", "整单售后查询soItem数据为空", ProcessStrategyEnum.STRATEGY_LDYC_001),
    SHZDYC_005("SHZDYC_005", "售后转单异常", ProcessStrategyEnum.STRATEGY_LDYC_001),
    /**
     * Every TSYC code except TSYC_004 maps to STRATEGY_TSYC_000; TSYC_004 alone uses
     * STRATEGY_TSYC_004.
     */
    TSYC_000("TSYC_000", "推送异常", ProcessStrategyEnum.STRATEGY_TSYC_000),
    TSYC_001("TSYC_001", "推送ERP库存不足", ProcessStrategyEnum.STRATEGY_TSYC_000),
    TSYC_002("TSYC_002", "推送ERP商品不存在", ProcessStrategyEnum.STRATEGY_TSYC_000),
    TSYC_003("TSYC_003", "推送ERP超时", ProcessStrategyEnum.STRATEGY_TSYC_000),
    TSYC_004("TSYC_004", "推送ERP业务校验失败", ProcessStrategyEnum.STRATEGY_TSYC_004),
    TSYC_005("TSYC_005", "相似地址风控订单", ProcessStrategyEnum.STRATEGY_TSYC_000),
    /**
     * Each ZDYC code has its own strategy, with matching suffixes 001 to 003.
     */
    ZDYC_001("ZDYC_001", "转单商品匹配失败", ProcessStrategyEnum.STRATEGY_ZDYC_001),
    ZDYC_002("ZDYC_002", "转单店铺匹配失败", ProcessStrategyEnum.STRATEGY_ZDYC_002),
    ZDYC_003("ZDYC_003", "转单数据校验失败", ProcessStrategyEnum.STRATEGY_ZDYC_003);

    private final String code;
    private final String name;
    private final ProcessStrategyEnum processStrategyEnum;

    ExceptionTypeEnum(String code, String name, ProcessStrategyEnum processStrategyEnum) {
        this.code = code;
        this.name = name;
        this.processStrategyEnum = processStrategyEnum;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public ProcessStrategyEnum getProcessStrategyEnum() {
        return processStrategyEnum;
    }

    /**
     * Exact, case-sensitive match on the code string, which equals the constant's name. "QSYC_001"
     * gives QSYC_001 with STRATEGY_QSYC_001; an unknown or null code gives null.
     */
    public static ExceptionTypeEnum getByCode(String code) {
        for (ExceptionTypeEnum e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
