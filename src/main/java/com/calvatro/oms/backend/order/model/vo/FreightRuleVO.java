/*
 * Carries eight nullable properties, including a list of FreightRuleConVO entries held by
 * reference. Accessors store and return values unchanged, with no checks.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.Date;
import java.util.List;

public class FreightRuleVO extends BaseVO {
    private String code;
    private String freightTemplateName;
    /**
     * setConList keeps the caller's list rather than a copy, so later edits to that list show up
     * here. A conList never set is null rather than empty.
     */
    private List<FreightRuleConVO> conList;
    /**
     * startDate and endDate are independent mutable Dates, and no code here checks their order.
     * Getters return the stored objects themselves.
     */
    private Date startDate;
    private Date endDate;
    private Integer isDisable;
    private String name;
    /**
     * This variableValue is separate from the variableValue on each FreightRuleConVO in conList,
     * and neither is copied to the other.
     */
    private String variableValue;

    public String getFreightTemplateName() {
        return freightTemplateName;
    }

    public void setFreightTemplateName(String freightTemplateName) {
        this.freightTemplateName = freightTemplateName;
    }

    public List<FreightRuleConVO> getConList() {
        return conList;
    }

    public void setConList(List<FreightRuleConVO> conList) {
        this.conList = conList;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Integer getIsDisable() {
        return isDisable;
    }

    public void setIsDisable(Integer isDisable) {
        this.isDisable = isDisable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVariableValue() {
        return variableValue;
    }

    public void setVariableValue(String variableValue) {
        this.variableValue = variableValue;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
