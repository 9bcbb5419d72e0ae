/*
 * Mutable BasePO subclass pairing a String ruleType with a Long variableId; setters store values
 * as given, so both start null and nothing checks the ruleType text.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class RuleVariablePO extends BasePO {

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

}
