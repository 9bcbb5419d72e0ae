/*
 * Holds a picture record as a mutable bean: an Integer isAvailable flag, an order code, a picUrl
 * string, a Long returnId and an Integer type, each set and read unchanged through plain accessors
 * with no checks.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class SoReturnPicVO extends BaseVO {
    private Integer isAvailable;
    private String orderCode;
    private String picUrl;
    private Long returnId;
    private Integer type;

    /**
     * Returns the wrapper, so unboxing an unset value, as in int a = getIsAvailable(), throws
     * NullPointerException.
     */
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

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public Long getReturnId() {
        return returnId;
    }

    public void setReturnId(Long returnId) {
        this.returnId = returnId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
