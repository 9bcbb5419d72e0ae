/*
 * Mutable BasePO subclass with three strings and two Integer fields, each exposed by a plain
 * getter and setter.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class SoTypePO extends BasePO {

    private String code;
    /**
     * flow is kept as one string exactly as set; this class does no parsing or checking of it.
     */
    private String flow;
    private String name;
    /**
     * doRule and isAvailable are Integer wrappers that stay null until set.
     */
    private Integer doRule;
    private Integer isAvailable;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getDoRule() {
        return doRule;
    }

    public void setDoRule(Integer doRule) {
        this.doRule = doRule;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }
}
