/*
 * Mutable BasePO subclass with two nullable fields, an Integer flag and an order code string, each
 * set and read directly.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class SoStockOutPO extends BasePO {

    /**
     * isAvailable defaults to null, so unboxing it before it is set throws a NullPointerException.
     */
    private Integer isAvailable;
    private String orderCode;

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
