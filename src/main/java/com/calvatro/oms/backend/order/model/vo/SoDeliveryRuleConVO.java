/*
 * One condition of a delivery rule as plain data: a field name, an operator string and a variable
 * value, the owning rule id, the variable id and name, a merchant id, and a description and extra
 * text for the value. SoDeliveryRuleVO holds a list of these in conList. Nothing here parses the
 * operator or the value, so their meaning and format are fixed by whatever code evaluates the
 * condition.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class SoDeliveryRuleConVO extends BaseVO {
    private String fieldName;
    /**
     * The operator is kept as free text, and no enum or check limits which operators can be
     * stored.
     */
    private String operator;
    /**
     * The value is a String for every condition, so numeric comparisons need parsing by the
     * consumer.
     */
    private String variableValue;
    private Long variableId;
    /**
     * The condition refers to its rule by id only and holds no reference to a SoDeliveryRuleVO
     * object.
     */
    private Long ruleId;
    private String variableName;
    private Long merchantId;
    private String variableValueDesc;
    private String variableValueExt;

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

    public String getVariableValue() {
        return variableValue;
    }

    public void setVariableValue(String variableValue) {
        this.variableValue = variableValue;
    }

    public Long getVariableId() {
        return variableId;
    }

    public void setVariableId(Long variableId) {
        this.variableId = variableId;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getVariableValueDesc() {
        return variableValueDesc;
    }

    public void setVariableValueDesc(String variableValueDesc) {
        this.variableValueDesc = variableValueDesc;
    }

    public String getVariableValueExt() {
        return variableValueExt;
    }

    public void setVariableValueExt(String variableValueExt) {
        this.variableValueExt = variableValueExt;
    }
}
