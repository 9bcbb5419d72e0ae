/*
 * Mutable BasePO subclass with eight nullable fields: an orderCode, a refId, a rule code, node,
 * type and name, plus its own code and name. Each field is read and written only by its own getter
 * and setter.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class TimeoutAlertPO extends BasePO {

    private String orderCode;
    private String refId;
    /**
     * ruleCode and ruleName are separate from code and name, and setting one pair never changes
     * the other.
     */
    private String ruleCode;
    private String ruleNode;
    /**
     * ruleType is the only non-String field and stays null until set.
     */
    private Integer ruleType;
    private String ruleName;
    private String code;
    private String name;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getRuleCode() {
        return ruleCode;
    }

    public void setRuleCode(String ruleCode) {
        this.ruleCode = ruleCode;
    }

    public String getRuleNode() {
        return ruleNode;
    }

    public void setRuleNode(String ruleNode) {
        this.ruleNode = ruleNode;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
