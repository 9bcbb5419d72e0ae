/*
 * Holds one type-mapping rule as a plain mutable bean: each setter stores its argument unchanged
 * and each getter hands it back, so no field is validated, defaulted or copied, and every field
 * starts as null until set.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.oms.backend.order.model.po.SoTypeMappingRuleConPO;
import com.calvatro.project.base.IEntity;
import java.util.List;

public class SoTypeMappingRuleDTO implements IEntity {
    private String name;
    private String code;
    private Integer priority;
    private Integer orderType;
    private Integer isDisable;
    /**
     * Condition rows are kept as the persistence-layer type itself; the getter returns the same
     * list instance, so a caller that adds or removes entries changes this object's state.
     */
    private List<SoTypeMappingRuleConPO> conList;
    private Long id;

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

    public List<SoTypeMappingRuleConPO> getConList() {
        return conList;
    }

    public void setConList(List<SoTypeMappingRuleConPO> conList) {
        this.conList = conList;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
