/*
 * Pairs an order code with an Integer partner id; both start null and the accessors only read or
 * write them, with no check on either value.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class SoPartnerInfoDTO implements IEntity {
    private Integer partnerId;
    private String orderCode;

    public Integer getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(Integer partnerId) {
        this.partnerId = partnerId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
