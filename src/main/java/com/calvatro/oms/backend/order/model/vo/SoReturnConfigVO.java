/*
 * Holds a return setting per channel code as a mutable bean of one string and three boxed
 * integers, each exposed through a plain getter and setter with no range checks.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class SoReturnConfigVO extends BaseVO {
    private String channelCode;
    /**
     * Boxed Integer, not boolean, so it may be null; testing it against an int unboxes it and
     * fails with NullPointerException when unset.
     */
    private Integer isDefault;
    /**
     * No range is enforced, so zero or negative day counts are stored as given.
     */
    private Integer returnDays;
    private Integer returnType;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Integer getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }

    public Integer getReturnDays() {
        return returnDays;
    }

    public void setReturnDays(Integer returnDays) {
        this.returnDays = returnDays;
    }

    public Integer getReturnType() {
        return returnType;
    }

    public void setReturnType(Integer returnType) {
        this.returnType = returnType;
    }
}
