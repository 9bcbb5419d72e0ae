/*
 * Mutable BasePO subclass with three nullable strings, fieldName, name and operator, each set and
 * read directly.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class VariablePO extends BasePO {

    private String fieldName;
    private String name;
    /**
     * operator is held as plain text, and nothing here checks it against any set of allowed
     * values.
     */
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

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
