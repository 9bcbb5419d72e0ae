/*
 * Describes a tag rule by code, name, remark, a tagType, an enable flag, a validity window and its
 * list of SoTagRuleConVO conditions, all stored by direct field access.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.Date;
import java.util.List;

public class SoTagRuleVO extends BaseVO {
    private String code;
    private String name;
    private String remark;
    /**
     * getConList returns the same list instance that setConList received, so edits through either
     * reference show in both places. The field is null until it is set.
     */
    private List<SoTagRuleConVO> conList;
    private Integer isDisable;
    /**
     * startDate and endDate are mutable Date objects held by reference, and nothing checks their
     * order or that either is set.
     */
    private Date startDate;
    private Date endDate;
    private Integer tagType;

    public List<SoTagRuleConVO> getConList() {
        return conList;
    }

    public void setConList(List<SoTagRuleConVO> conList) {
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

    public Integer getTagType() {
        return tagType;
    }

    public void setTagType(Integer tagType) {
        this.tagType = tagType;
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
