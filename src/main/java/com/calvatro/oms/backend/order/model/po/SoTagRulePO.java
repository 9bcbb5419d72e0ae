/*
 * Mutable BasePO subclass holding seven nullable fields: three strings, a Date window and two
 * Integer values, each exposed by a plain getter and setter.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.util.Date;

public class SoTagRulePO extends BasePO {
    private String code;
    private String name;
    private String remark;

    /**
     * endDate and startDate hold the Date objects passed in, and the getters return those same
     * objects, so mutating a returned Date changes this bean.
     */
    private Date endDate;
    /**
     * isDisable and tagType are Integer wrappers that stay null until set, and nothing here limits
     * their values.
     */
    private Integer isDisable;
    private Date startDate;
    private Integer tagType;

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
