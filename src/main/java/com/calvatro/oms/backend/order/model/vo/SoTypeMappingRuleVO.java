/*
 * Describes a rule that maps to an order type through its priority, target orderType, name, code,
 * enable flag and condition list, all read and written directly.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import com.calvatro.oms.backend.order.model.po.SoTypeMappingRuleConPO;

import java.util.List;

public class SoTypeMappingRuleVO extends BaseVO {
    private Integer priority;
    private Integer orderType;
    private String name;
    private String code;
    private Integer isDisable;
    /**
     * Unlike the split and tag rule VOs, this condition list holds SoTypeMappingRuleConPO objects
     * from the po package, so this view shares that class with the persistence model. The list is
     * kept by reference and is null until set.
     */
    private List<SoTypeMappingRuleConPO> conList;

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

    public Integer getIsDisable() {
        return isDisable;
    }

    public void setIsDisable(Integer isDisable) {
        this.isDisable = isDisable;
    }

    public List<SoTypeMappingRuleConPO> getConList() {
        return conList;
    }

    public void setConList(List<SoTypeMappingRuleConPO> conList) {
        this.conList = conList;
    }
}
