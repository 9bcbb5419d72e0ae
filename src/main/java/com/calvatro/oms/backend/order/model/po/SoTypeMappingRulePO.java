/*
 * Mutable BasePO subclass holding a name, a code and three Integer values, all nullable and
 * assigned without checks.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class SoTypeMappingRulePO extends BasePO {

    private String name;
    private String code;
    /**
     * priority, orderType and isDisable are Integer wrappers with no range enforced, and unboxing
     * any of them while null throws a NullPointerException.
     */
    private Integer priority;
    private Integer orderType;
    private Integer isDisable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public Integer getIsDisable() {
        return isDisable;
    }

    public void setIsDisable(Integer isDisable) {
        this.isDisable = isDisable;
    }

}
