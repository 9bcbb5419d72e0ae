/*
 * Holds order-level payment details keyed by order code: a distributor id, a health pay amount, a
 * medicare order code, two pay values and a product name, all behind direct accessors.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.math.BigDecimal;

public class SoInfoPO extends BasePO {

    private Long distributorId;
    /**
     * Only healthPayAmount is a BigDecimal, while ownPay and personPay are Strings. Adding either
     * to it needs parsing first, such as new BigDecimal("12.50"), which throws
     * NumberFormatException on non-numeric text.
     */
    private BigDecimal healthPayAmount;
    private String medicareOrderCode;
    private String orderCode;
    /**
     * Neither pay String is checked or normalised here, so null, empty or non-numeric text is
     * stored as given.
     */
    private String ownPay;
    private String personPay;
    private String prodName;

    public Long getDistributorId() {
        return distributorId;
    }

    public void setDistributorId(Long distributorId) {
        this.distributorId = distributorId;
    }

    public BigDecimal getHealthPayAmount() {
        return healthPayAmount;
    }

    public void setHealthPayAmount(BigDecimal healthPayAmount) {
        this.healthPayAmount = healthPayAmount;
    }

    public String getMedicareOrderCode() {
        return medicareOrderCode;
    }

    public void setMedicareOrderCode(String medicareOrderCode) {
        this.medicareOrderCode = medicareOrderCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOwnPay() {
        return ownPay;
    }

    public void setOwnPay(String ownPay) {
        this.ownPay = ownPay;
    }

    public String getPersonPay() {
        return personPay;
    }

    public void setPersonPay(String personPay) {
        this.personPay = personPay;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

}
