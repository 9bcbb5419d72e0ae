/*
 * Carries an order merchant id, a source string and a date value through plain accessors.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class AutoConfirmRuleSoDTO implements IEntity {
    private Long orderMerchantId;
    private String sysSource;
    /**
     * The date is a Long rather than a Date, so callers must agree on its unit; this class does no
     * conversion.
     */
    private Long date;

    public Long getOrderMerchantId() {
        return orderMerchantId;
    }

    public void setOrderMerchantId(Long orderMerchantId) {
        this.orderMerchantId = orderMerchantId;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }
}
