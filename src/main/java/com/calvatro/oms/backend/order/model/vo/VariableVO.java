/*
 * Holds a name, a field name and an operator as three Strings. These match the variableName,
 * fieldName and operator text that TimeoutAlertRuleConVO carries, but this class has no id or
 * value.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class VariableVO extends BaseVO {
    private String name;
    private String fieldName;
    private String operator;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
