/*
 * Carries a presell order code, a BigDecimal amount and a Date through plain getters and setters;
 * each field stays null until its setter runs, and setters store the argument unchecked.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.math.BigDecimal;
import java.util.Date;

public class SoPresellDTO implements IEntity {
    private String presellOrderCode;
    private BigDecimal presellDownPrice;
    /**
     * The Date getter returns this same object, so mutating it changes the DTO.
     */
    private Date offsetPaymentDate;

    public String getPresellOrderCode() {
        return presellOrderCode;
    }

    public void setPresellOrderCode(String presellOrderCode) {
        this.presellOrderCode = presellOrderCode;
    }

    public BigDecimal getPresellDownPrice() {
        return presellDownPrice;
    }

    public void setPresellDownPrice(BigDecimal presellDownPrice) {
        this.presellDownPrice = presellDownPrice;
    }

    public Date getOffsetPaymentDate() {
        return offsetPaymentDate;
    }

    public void setOffsetPaymentDate(Date offsetPaymentDate) {
        this.offsetPaymentDate = offsetPaymentDate;
    }
}
