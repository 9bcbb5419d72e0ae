/*
 * Records one payment flow for an order: account, amounts, currency, payment numbers, channel,
 * time and two type codes, each stored through a plain getter and setter. Nothing is computed, so
 * the amounts and codes are exactly what the caller set, and any field left unset is null.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.math.BigDecimal;
import java.util.Date;

public class SoOrderpayFllowPO extends BasePO {

    private Long accountId;
    /**
     * amount, originalAmount and promotionAmount are stored independently; no method derives one
     * from the others or checks that they add up.
     */
    private BigDecimal amount;
    /**
     * currencyCode is free text; the class does not check it against any currency list.
     */
    private String currencyCode;
    /**
     * fllowType and type are two separate Integer codes; both may be null and the class accepts
     * any integer for either.
     */
    private Integer fllowType;
    private String orderCode;
    private BigDecimal originalAmount;
    /**
     * paymentNo and outPaymentNo are independent Strings; neither is generated or matched here.
     */
    private String outPaymentNo;
    /**
     * The setter keeps the caller's Date object, so changes to it after setPayTime show through
     * getPayTime.
     */
    private Date payTime;
    private Integer paymentChannel;
    private String paymentNo;
    private BigDecimal promotionAmount;
    private String remark;
    private Integer type;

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

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public Integer getFllowType() {
        return fllowType;
    }

    public void setFllowType(Integer fllowType) {
        this.fllowType = fllowType;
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

    public String getOutPaymentNo() {
        return outPaymentNo;
    }

    public void setOutPaymentNo(String outPaymentNo) {
        this.outPaymentNo = outPaymentNo;
    }

    public Date getPayTime() {
        return payTime;
    }

    public void setPayTime(Date payTime) {
        this.payTime = payTime;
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

    public BigDecimal getPromotionAmount() {
        return promotionAmount;
    }

    public void setPromotionAmount(BigDecimal promotionAmount) {
        this.promotionAmount = promotionAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
