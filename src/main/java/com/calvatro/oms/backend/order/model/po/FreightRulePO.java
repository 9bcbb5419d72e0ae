/*
 * Holds a named, coded entry with a start and end Date, a disable flag and a value text; it
 * extends BasePO and exposes plain accessors.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.util.Date;

public class FreightRulePO extends BasePO {
    private String code;

    /**
     * The Date is stored and returned by reference, so changing a returned Date changes this
     * object; nothing here orders startDate before endDate.
     */
    private Date endDate;
    /**
     * Integer, so null is possible besides any number.
     */
    private Integer isDisable;
    private String name;
    private Date startDate;
    private String variableValue;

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

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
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
