/*
 * Holds one condition row of a timeout alert rule: ruleId points at the owning rule, variableId,
 * fieldName and operator describe what is compared, and variableValue with variableValueDesc
 * carries the compared value and a description string.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class TimeoutAlertRuleConDTO implements IEntity {
    /**
     * TimeoutAlertRuleDTO also holds these rows in its conList, so this id and the containing rule
     * can disagree if each is set separately.
     */
    private Long ruleId;
    private Long variableId;
    /**
     * Kept as a String whatever the variable's type, so a numeric or date comparison has to parse
     * it first.
     */
    private String variableValue;
    private Long id;
    private String fieldName;
    private String operator;
    private String variableValueDesc;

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

    public String getVariableValue() {
        return variableValue;
    }

    public void setVariableValue(String variableValue) {
        this.variableValue = variableValue;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getVariableValueDesc() {
        return variableValueDesc;
    }

    public void setVariableValueDesc(String variableValueDesc) {
        this.variableValueDesc = variableValueDesc;
    }
}
