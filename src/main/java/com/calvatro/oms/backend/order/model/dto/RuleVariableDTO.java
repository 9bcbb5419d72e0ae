/*
 * Links a rule type string to a variable id under its own record id, with plain accessors and no
 * checks.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class RuleVariableDTO implements IEntity {
    private Long id;
    /**
     * ruleType is free text; any string, including null, is stored as given.
     */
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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
