/*
 * Mutable refund record extending BasePO holding order and refund codes, money amounts as
 * BigDecimal, several Integer code fields, a currency code String and a refund time. No amount is
 * derived from another, so amount, originalAmount and payCouponAmount must each be set by the
 * caller. refundmentTime is a mutable Date kept by reference. All boxed fields stay null until
 * their setters run.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.math.BigDecimal;
import java.util.Date;

public class RefundmentPO extends BasePO {

    /**
     * Boxed Long, null until set.
     */
    private Long accountId;
    /**
     * With originalAmount 100.00 and payCouponAmount 20.00, amount stays null rather than becoming
     * 80.00; compare these values with compareTo, since equals treats 80.0 and 80.00 as different.
     */
    private BigDecimal amount;
    /**
     * channel and paymentChannel are two separate Integer fields; setting one never sets the
     * other.
     */
    private Integer channel;
    /**
     * Plain String; turning it into java.util.Currency with Currency.getInstance(code) throws
     * IllegalArgumentException for an unknown code and NullPointerException for null.
     */
    private String currencyCode;
    private String equipCode;
    private String orderCode;
    private BigDecimal originalAmount;
    /**
     * parentOrderCode and orderCode are independent Strings, and nothing checks that they relate.
     */
    private String parentOrderCode;
    private BigDecimal payCouponAmount;
    private Integer paymentChannel;
    private String paymentNo;
    private String refundmentCode;
    /**
     * refundmentStatus and refundmentType are boxed Integers with no range checks.
     */
    private Integer refundmentStatus;
    /**
     * Stored by reference, so changes to the caller's Date show up here.
     */
    private Date refundmentTime;
    private Integer refundmentType;
    private String returnCode;
    /**
     * Opaque String stored as given.
     */
    private String voucher;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getEquipCode() {
        return equipCode;
    }

    public void setEquipCode(String equipCode) {
        this.equipCode = equipCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public BigDecimal getOriginalAmount() {
        return originalAmount;
    }

    public void setOriginalAmount(BigDecimal originalAmount) {
        this.originalAmount = originalAmount;
    }

    public String getParentOrderCode() {
        return parentOrderCode;
    }

    public void setParentOrderCode(String parentOrderCode) {
        this.parentOrderCode = parentOrderCode;
    }

    public BigDecimal getPayCouponAmount() {
        return payCouponAmount;
    }

    public void setPayCouponAmount(BigDecimal payCouponAmount) {
        this.payCouponAmount = payCouponAmount;
    }

    public Integer getPaymentChannel() {
        return paymentChannel;
    }

    public void setPaymentChannel(Integer paymentChannel) {
        this.paymentChannel = paymentChannel;
    }

    public String getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        this.paymentNo = paymentNo;
    }

    public String getRefundmentCode() {
        return refundmentCode;
    }

    public void setRefundmentCode(String refundmentCode) {
        this.refundmentCode = refundmentCode;
    }

    public Integer getRefundmentStatus() {
        return refundmentStatus;
    }

    public void setRefundmentStatus(Integer refundmentStatus) {
        this.refundmentStatus = refundmentStatus;
    }

    public Date getRefundmentTime() {
        return refundmentTime;
    }

    public void setRefundmentTime(Date refundmentTime) {
        this.refundmentTime = refundmentTime;
    }

    public Integer getRefundmentType() {
        return refundmentType;
    }

    public void setRefundmentType(Integer refundmentType) {
        this.refundmentType = refundmentType;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

}
