/*
 * Links an order code to a rebate type, rebate code and rebate user id through plain accessors,
 * with every field null until set and no checks on input.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class SoRebateDTO implements IEntity {
    /**
     * An Integer, so reading it into an int while still unset throws NullPointerException.
     */
    private Integer rebateType;
    private String rebateCode;
    private Long rebateUserId;
    private String orderCode;

    public Integer getRebateType() {
        return rebateType;
    }

    public void setRebateType(Integer rebateType) {
        this.rebateType = rebateType;
    }

    public String getRebateCode() {
        return rebateCode;
    }

    public void setRebateCode(String rebateCode) {
        this.rebateCode = rebateCode;
    }

    public Long getRebateUserId() {
        return rebateUserId;
    }

    public void setRebateUserId(Long rebateUserId) {
        this.rebateUserId = rebateUserId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
