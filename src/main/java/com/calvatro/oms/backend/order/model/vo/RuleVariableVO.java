/*
 * Mutable bean pairing a rule type string with a Long variable id. Nothing is checked or
 * defaulted, so both stay null until their setters run.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class RuleVariableVO extends BaseVO {
    private String ruleType;
    private Long variableId;

    public String getRuleType() {
        return ruleType;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public Long getVariableId() {
        return variableId;
    }

    public void setVariableId(Long variableId) {
        this.variableId = variableId;
    }
}
