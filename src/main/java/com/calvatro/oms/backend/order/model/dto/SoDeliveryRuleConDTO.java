/*
 * Holds one condition of a rule as plain mutable state: the parent rule and merchant ids, the
 * condition's own id, a field name, an operator and a variable value with its description and
 * extension text. Each accessor reads or writes its field directly, with no validation, default or
 * conversion. Each field stays null until it is set, and any string, including an empty one, is
 * kept exactly as given.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class SoDeliveryRuleConDTO implements IEntity {
    /**
     * Points back to the parent rule by id. SoDeliveryRuleDTO holds these objects in its conList,
     * and nothing here checks that this id matches that rule's id.
     */
    private Long ruleId;
    private Long merchantId;
    private Long id;
    private String fieldName;
    /**
     * Free-form string with no fixed set of allowed values. How it relates fieldName to
     * variableValue is decided by whatever reads this object, not here.
     */
    private String operator;
    private Long variableId;
    private String variableValue;
    private String variableValueDesc;
    private String variableValueExt;

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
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

    public String getVariableValueExt() {
        return variableValueExt;
    }

    public void setVariableValueExt(String variableValueExt) {
        this.variableValueExt = variableValueExt;
    }
}
