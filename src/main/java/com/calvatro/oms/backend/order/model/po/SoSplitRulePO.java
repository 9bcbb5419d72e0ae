/*
 * Mutable persistence-model bean extending BasePO that holds eight nullable fields, including a
 * date window and an integer priority, all stored and returned as given.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.util.Date;

public class SoSplitRulePO extends BasePO {

    private String code;
    /**
     * endDate and startDate keep the Date reference passed in, and the getters hand back that same
     * object, so changing a returned Date alters this bean's state.
     */
    private Date endDate;
    /**
     * isDisable and priority are Integer wrappers that default to null; no range is enforced on
     * priority, and no order is checked between startDate and endDate.
     */
    private Integer isDisable;
    private String name;
    private Integer priority;
    private String remark;
    private String splitDimension;
    private Date startDate;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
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
