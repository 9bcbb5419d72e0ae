/*
 * Carries a split rule with its conditions: id, code and name, a priority, a start and end date,
 * an isDisable flag, splitDimension text, a list of SoSplitRuleConDTO conditions and a list of
 * deleteIds. The setters store lists and dates by reference without copying, so the caller and
 * this object share them.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.util.Date;
import java.util.List;

public class SoSplitRuleDTO implements IEntity {
    /**
     * conList may be null or empty. The ruleId inside each condition is not checked against this
     * rule's id, so the two can disagree.
     */
    private List<SoSplitRuleConDTO> conList;
    private Long id;
    /**
     * deleteIds is kept apart from conList and is not reconciled with it, so the same id can
     * appear in both.
     */
    private List<Long> deleteIds;
    private Integer priority;
    private String name;
    private String code;
    /**
     * java.util.Date is mutable and stored by reference, so changing the caller's Date after
     * setEndDate also changes this rule's end date. Nothing checks that startDate comes before
     * endDate.
     */
    private Date endDate;
    private Integer isDisable;
    private String remark;
    private String splitDimension;
    private Date startDate;

    public List<SoSplitRuleConDTO> getConList() {
        return conList;
    }

    public void setConList(List<SoSplitRuleConDTO> conList) {
        this.conList = conList;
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

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSplitDimension() {
        return splitDimension;
    }

    public void setSplitDimension(String splitDimension) {
        this.splitDimension = splitDimension;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
}
