/*
 * Describes a freight rule as a header (code, name, validity dates, disable flag, value) plus a
 * list of FreightRuleConDTO conditions and a list of ids to delete, so one object can carry new or
 * changed conditions and removals together. Getters return the stored lists and dates themselves,
 * so changes made through them alter this object.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.util.Date;
import java.util.List;

public class FreightRuleDTO implements IEntity {
    private List<FreightRuleConDTO> conList;
    private String code;
    private Long id;
    /**
     * deleteIds is null until set, so callers iterating it must handle null as well as an empty
     * list, and nothing ties it to conList.
     */
    private List<Long> deleteIds;
    /**
     * startDate and endDate are not checked against each other, so an end before the start is
     * accepted here.
     */
    private Date endDate;
    private Integer isDisable;
    private String name;
    private Date startDate;
    private String variableValue;

    public List<FreightRuleConDTO> getConList() {
        return conList;
    }

    public void setConList(List<FreightRuleConDTO> conList) {
        this.conList = conList;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<Long> getDeleteIds() {
        return deleteIds;
    }

    public void setDeleteIds(List<Long> deleteIds) {
        this.deleteIds = deleteIds;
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
}
