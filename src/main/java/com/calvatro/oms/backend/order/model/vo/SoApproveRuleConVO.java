/*
 * Describes one condition of an approval rule: the variable, by variableId, variableName and
 * fieldName, plus an operator and the value to compare against, along with the owning ruleId and
 * merchantId. SoApproveRuleVO keeps these conditions in its conList.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class SoApproveRuleConVO extends BaseVO {
    private Long variableId;
    private String variableName;
    private String fieldName;
    private Long ruleId;
    /**
     * operator and variableValue are both plain strings; this class neither parses the value nor
     * applies the operator.
     */
    private String operator;
    private String variableValue;
    private Long merchantId;
    /**
     * variableValueDesc is stored separately from variableValue and is not derived from it.
     */
    private String variableValueDesc;

    public Long getVariableId() {
        return variableId;
    }

    public void setVariableId(Long variableId) {
        this.variableId = variableId;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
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
}
