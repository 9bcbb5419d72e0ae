/*
 * Describes one variable by id, name, fieldName and operator; the same fieldName and operator
 * fields reappear on TimeoutAlertRuleConDTO, whose rows refer to a variable through variableId.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class VariableDTO implements IEntity {
    private Long id;
    private String fieldName;
    private String name;
    private String operator;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
