/*
 * Carries the inputs for creating a refund against an order as a mutable bean: fifteen private
 * fields, each with a getter that returns the stored value and a setter that overwrites it, with
 * no validation, defaulting or derived values. Every field is a reference type and starts as null,
 * so a caller reads back only what it or an earlier step set. The class extends Object directly
 * and IEntity is an interface, so equals and hashCode stay identity-based, and two instances with
 * equal amounts are still unequal.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.math.BigDecimal;

public class CreateRefundmentDTO implements IEntity {
    private String channelCode;
    private String parentOrderCode;
    private String orderCode;
    /**
     * The money fields are BigDecimal, whose equals also compares scale: 10.0 and 10.00 are
     * unequal under equals but compareTo returns 0, so compare amounts with compareTo.
     */
    private BigDecimal amount;
    private BigDecimal accountAmount;
    private BigDecimal giftCardAmount;
    /**
     * orderSource and refundmentType are boxed Integer codes; a value left unset is null and
     * throws NullPointerException when unboxed into an int or used in a switch.
     */
    private Integer orderSource;
    private BigDecimal pointsUsedMoney;
    /**
     * No length or meaning per index is fixed here. The setter keeps the caller's array itself, so
     * later writes to that array, or to the one getExtFields returns, change this object.
     */
    private BigDecimal[] extFields;
    private String returnCode;
    private BigDecimal orderUsedPoints;
    private Integer refundmentType;
    private String equipCode;
    private BigDecimal payCouponAmount;
    private BigDecimal freight;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getParentOrderCode() {
        return parentOrderCode;
    }

    public void setParentOrderCode(String parentOrderCode) {
        this.parentOrderCode = parentOrderCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getAccountAmount() {
        return accountAmount;
    }

    public void setAccountAmount(BigDecimal accountAmount) {
        this.accountAmount = accountAmount;
    }

    public BigDecimal getGiftCardAmount() {
        return giftCardAmount;
    }

    public void setGiftCardAmount(BigDecimal giftCardAmount) {
        this.giftCardAmount = giftCardAmount;
    }

    public Integer getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(Integer orderSource) {
        this.orderSource = orderSource;
    }

    public BigDecimal getPointsUsedMoney() {
        return pointsUsedMoney;
    }

    public void setPointsUsedMoney(BigDecimal pointsUsedMoney) {
        this.pointsUsedMoney = pointsUsedMoney;
    }

    public BigDecimal[] getExtFields() {
        return extFields;
    }

    public void setExtFields(BigDecimal[] extFields) {
        this.extFields = extFields;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public BigDecimal getOrderUsedPoints() {
        return orderUsedPoints;
    }

    public void setOrderUsedPoints(BigDecimal orderUsedPoints) {
        this.orderUsedPoints = orderUsedPoints;
    }

    public Integer getRefundmentType() {
        return refundmentType;
    }

    public void setRefundmentType(Integer refundmentType) {
        this.refundmentType = refundmentType;
    }

    public String getEquipCode() {
        return equipCode;
    }

    public void setEquipCode(String equipCode) {
        this.equipCode = equipCode;
    }

    public BigDecimal getPayCouponAmount() {
        return payCouponAmount;
    }

    public void setPayCouponAmount(BigDecimal payCouponAmount) {
        this.payCouponAmount = payCouponAmount;
    }

    public BigDecimal getFreight() {
        return freight;
    }

    public void setFreight(BigDecimal freight) {
        this.freight = freight;
    }
}
