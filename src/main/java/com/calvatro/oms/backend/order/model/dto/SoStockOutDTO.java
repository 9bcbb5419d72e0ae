/*
 * Holds an id, an orderCode and an isAvailable integer for one stock-out record. All three are
 * null until set.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class SoStockOutDTO implements IEntity {
    /**
     * isAvailable takes any Integer, and nothing here limits it to particular values.
     */
    private Integer isAvailable;
    private String orderCode;
    private Long id;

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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
