/*
 * Names the ten processing strategies used by ExceptionTypeEnum. Each code string equals its
 * constant's name, so getCode and name() give the same text.
 */
package com.calvatro.oms.backend.order.enums.ewo;

public enum ProcessStrategyEnum {
    STRATEGY_FHYC_001("STRATEGY_FHYC_001"),
    STRATEGY_FHYC_002("STRATEGY_FHYC_002"),
    STRATEGY_LDYC_001("STRATEGY_LDYC_001"),
    STRATEGY_QSYC_001("STRATEGY_QSYC_001"),
    STRATEGY_QTYC_000("STRATEGY_QTYC_000"),
    STRATEGY_TSYC_000("STRATEGY_TSYC_000"),
    STRATEGY_TSYC_004("STRATEGY_TSYC_004"),
    STRATEGY_ZDYC_001("STRATEGY_ZDYC_001"),
    STRATEGY_ZDYC_002("STRATEGY_ZDYC_002"),
    STRATEGY_ZDYC_003("STRATEGY_ZDYC_003");

    private final String code;

    ProcessStrategyEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
