/*
 * Mutable BasePO subclass with two Long ids and two strings, each read and written only through
 * its own getter and setter.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class SoTypeMappingRuleConPO extends BasePO {

    /**
     * ruleId and variableId are null until set, and the operator and variableValue strings are
     * stored without any parsing or check.
     */
    private Long ruleId;
    private Long variableId;
    private String operator;
    private String variableValue;

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public Long getVariableId() {
        return variableId;
    }

    public void setVariableId(Long variableId) {
        this.variableId = variableId;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getVariableValue() {
        return variableValue;
    }

    public void setVariableValue(String variableValue) {
        this.variableValue = variableValue;
    }

}
