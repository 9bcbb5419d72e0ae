/*
 * Holds one refund record's amounts, order references, status codes and timestamps as a plain
 * mutable bean. Every field is a wrapper or reference type, so an unset field reads as null rather
 * than zero. Setters accept any value without range or consistency checks.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.math.BigDecimal;
import java.util.Date;

public class RefundmentDTO implements IEntity {
    private Long id;
    /**
     * Compare amounts with compareTo, because BigDecimal.equals also checks scale: new
     * BigDecimal("1.0").equals(new BigDecimal("1.00")) is false, while compareTo returns 0.
     */
    private BigDecimal amount;
    /**
     * No relation between amount and originalAmount is enforced here; setting one never recomputes
     * the other.
     */
    private BigDecimal originalAmount;
    /**
     * Date is mutable and stored by reference, so a caller that later changes the Date it passed
     * in, or the one returned by getApplyTime, also changes this object.
     */
    private Date applyTime;
    private String orderCode;
    /**
     * orderCode and parentOrderCode are independent strings; nothing checks that the parent code
     * is set or that it differs from the order code.
     */
    private String parentOrderCode;
    /**
     * Status and type are raw Integer codes that the bean does not restrict to any set of values.
     * An unset code is null, so unboxing it into an int throws NullPointerException.
     */
    private Integer refundmentStatus;
    private Integer refundmentType;
    private String returnCode;
    /**
     * channel and paymentChannel are separate fields with separate setters; writing one leaves the
     * other unchanged.
     */
    private Integer channel;
    private String paymentNo;
    private Long accountId;
    private String refundmentCode;
    private String equipCode;
    private String currencyCode;
    private BigDecimal payCouponAmount;
    private BigDecimal freight;
    private Integer paymentChannel;
    /**
     * Like applyTime, this Date is held by reference, and nothing checks its order relative to
     * applyTime.
     */
    private Date refundmentTime;
    private String voucher;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getOriginalAmount() {
        return originalAmount;
    }

    public void setOriginalAmount(BigDecimal originalAmount) {
        this.originalAmount = originalAmount;
    }

    public Date getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(Date applyTime) {
        this.applyTime = applyTime;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getParentOrderCode() {
        return parentOrderCode;
    }

    public void setParentOrderCode(String parentOrderCode) {
        this.parentOrderCode = parentOrderCode;
    }

    public Integer getRefundmentStatus() {
        return refundmentStatus;
    }

    public void setRefundmentStatus(Integer refundmentStatus) {
        this.refundmentStatus = refundmentStatus;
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

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public String getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        this.paymentNo = paymentNo;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getRefundmentCode() {
        return refundmentCode;
    }

    public void setRefundmentCode(String refundmentCode) {
        this.refundmentCode = refundmentCode;
    }

    public String getEquipCode() {
        return equipCode;
    }

    public void setEquipCode(String equipCode) {
        this.equipCode = equipCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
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

    public Integer getPaymentChannel() {
        return paymentChannel;
    }

    public void setPaymentChannel(Integer paymentChannel) {
        this.paymentChannel = paymentChannel;
    }

    public Date getRefundmentTime() {
        return refundmentTime;
    }

    public void setRefundmentTime(Date refundmentTime) {
        this.refundmentTime = refundmentTime;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
