package com.calvatro.oms.backend.log;

/** kinds of rule objects whose changes are logged */
public enum ActionTypeEnum {
    /**
     * LogHelper writes the constant name into the log line, so renaming a constant changes
     * existing log text. The _CON kinds are logged as sub-objects of their rule.
     */
    AUTO_CONFIRM_RULE, // 自动确认规则
    FREIGHT_RULE, // 运费规则
    FREIGHT_RULE_CON, // 运费规则条件
    MAPPING_WAREHOUSE_RULE, // 寻源仓规则
    MAPPING_WAREHOUSE_RULE_CON, // 寻源仓规则条件
    SO_APPROVE_RULE, // 审单规则
    SO_APPROVE_RULE_CON, // 审单规则条件
    SO_ORDER_SPLIT_RULE, // 拆单规则
    SO_TAG_RULE, // 打标规则
    SO_TAG_RULE_CON, // 打标规则条件
    TIMEOUT_ALERT_RULE, // 超时预警规则
    TIMEOUT_ALERT_RULE_CON; // 超时预警规则条件
}
