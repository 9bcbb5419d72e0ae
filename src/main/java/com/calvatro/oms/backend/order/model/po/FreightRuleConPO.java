/*
 * Holds a field name, an operator text, a value with its description and two Long ids, ruleId and
 * variableId; it extends BasePO and its accessors only store and return what they are given.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class FreightRuleConPO extends BasePO {

    private String fieldName;
    /**
     * Stored as free text; nothing here limits it to a known set of operators or checks it against
     * variableValue.
     */
    private String operator;
    private Long ruleId;
    private Long variableId;
    private String variableValue;
    private String variableValueDesc;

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

    /**
     * ruleId and variableId are Long, so both read as null until set.
     */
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

    public String getVariableValueDesc() {
        return variableValueDesc;
    }

    public void setVariableValueDesc(String variableValueDesc) {
        this.variableValueDesc = variableValueDesc;
    }

}
