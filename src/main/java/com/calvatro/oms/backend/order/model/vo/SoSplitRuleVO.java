/*
 * Describes a split rule: its code, name, remark, priority, split dimension, an enable flag, a
 * validity window from startDate to endDate, and its list of conditions. All accessors read and
 * write fields directly, so sorting rules by priority and checking the window are left to callers.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.Date;
import java.util.List;

public class SoSplitRuleVO extends BaseVO {
    /**
     * The getter returns the stored list itself, not a copy, so adding a SoSplitRuleConVO to it
     * changes this rule's conditions. The field is null until setConList is called.
     */
    private List<SoSplitRuleConVO> conList;
    private Integer isDisable;
    /**
     * Nothing checks that startDate comes before endDate or that either one is non-null.
     */
    private Date startDate;
    private Date endDate;
    private Integer priority;
    private String splitDimension;
    private String code;
    private String name;
    private String remark;

    public List<SoSplitRuleConVO> getConList() {
        return conList;
    }

    public void setConList(List<SoSplitRuleConVO> conList) {
        this.conList = conList;
    }

    public Integer getIsDisable() {
        return isDisable;
    }

    public void setIsDisable(Integer isDisable) {
        this.isDisable = isDisable;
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

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getSplitDimension() {
        return splitDimension;
    }

    public void setSplitDimension(String splitDimension) {
        this.splitDimension = splitDimension;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
