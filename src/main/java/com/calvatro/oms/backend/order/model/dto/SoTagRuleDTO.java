/*
 * Carries a tag rule with its conditions: id, code, name, remark, a start and end date, isDisable,
 * an integer tagType, and a list of SoTagRuleConDTO conditions beside deleteIds. Unlike
 * SoSplitRuleDTO, it has no priority or splitDimension. Lists and dates are stored by reference,
 * not copied.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.util.Date;
import java.util.List;

public class SoTagRuleDTO implements IEntity {
    private String name;
    private String remark;
    private List<SoTagRuleConDTO> conList;
    private String code;
    private Long id;
    /**
     * deleteIds is not reconciled with conList, so an id may appear in both.
     */
    private List<Long> deleteIds;
    /**
     * Both dates are mutable java.util.Date values kept by reference. Nothing here orders
     * startDate before endDate or rejects a null date.
     */
    private Date endDate;
    private Integer isDisable;
    private Date startDate;
    /**
     * tagType is an unconstrained Integer. Any value, including null, is stored as given.
     */
    private Integer tagType;

    public List<SoTagRuleConDTO> getConList() {
        return conList;
    }

    public void setConList(List<SoTagRuleConDTO> conList) {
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

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Integer getTagType() {
        return tagType;
    }

    public void setTagType(Integer tagType) {
        this.tagType = tagType;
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
