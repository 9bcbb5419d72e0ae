/*
 * Records a check with its status and time, the order code and reference id, and the rule's code,
 * name, node and type. The rule details are held as plain String and Integer values rather than as
 * a TimeoutAlertRuleVO. As a result, later edits to a rule object do not change a stored run.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.Date;

public class TimeoutAlertRunVO extends BaseVO {
    private Integer checkStatus;
    /**
     * A mutable Date kept by reference: changing the object passed to setCheckTime afterwards
     * changes what getCheckTime returns.
     */
    private Date checkTime;
    private String orderCode;
    private String refId;
    private String ruleCode;
    private String ruleName;
    private String ruleNode;
    private Integer ruleType;

    public Integer getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(Integer checkStatus) {
        this.checkStatus = checkStatus;
    }

    public Date getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(Date checkTime) {
        this.checkTime = checkTime;
    }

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

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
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
}
