/*
 * Holds one picture record tied to a return, with its returnId, its orderCode, the picUrl text and
 * two integer codes. Every field is a boxed type or a String, so a new instance has all of them
 * null.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class SoReturnPicDTO implements IEntity {
    private Long returnId;
    private String picUrl;
    private Integer type;
    /**
     * isAvailable and type are plain Integers with no accepted range here. Any value, including
     * null, is stored as given.
     */
    private Integer isAvailable;
    private String orderCode;

    public Long getReturnId() {
        return returnId;
    }

    public void setReturnId(Long returnId) {
        this.returnId = returnId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
