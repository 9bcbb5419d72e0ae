/*
 * Describes one payment-flow record of an order as a mutable bean: amounts, channel, payment
 * numbers, time and type. Getters return the stored values and setters replace them, with no
 * checks. Subclasses such as the refund bean add fields on top of this set.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;
import java.util.Date;

public class SoOrderpayFllowVO extends BaseVO {
    private String paymentNo;
    private Integer paymentChannel;
    /**
     * The three amounts are not tied together here. For example, originalAmount 100.00,
     * promotionAmount 20.00 and amount 80.00 are stored as given, and nothing checks that 100.00 -
     * 20.00 = 80.00.
     */
    private BigDecimal originalAmount;
    /**
     * Compare BigDecimal amounts with compareTo. Under equals, 80.0 and 80.00 differ because their
     * scales differ.
     */
    private BigDecimal amount;
    private BigDecimal promotionAmount;
    /**
     * A boxed Long. Compare it with equals, because == on values above 127 may see two different
     * objects.
     */
    private Long accountId;
    private String currencyCode;
    private String orderCode;
    /**
     * fllowType and type are separate Integer fields, and neither is derived from the other. Both
     * may be null.
     */
    private Integer fllowType;
    private String outPaymentNo;
    /**
     * payTime is stored by reference. The getter returns the same Date object the setter received.
     */
    private Date payTime;
    private String remark;
    private Integer type;

    public String getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        this.paymentNo = paymentNo;
    }

    public Integer getPaymentChannel() {
        return paymentChannel;
    }

    public void setPaymentChannel(Integer paymentChannel) {
        this.paymentChannel = paymentChannel;
    }

    public BigDecimal getOriginalAmount() {
        return originalAmount;
    }

    public void setOriginalAmount(BigDecimal originalAmount) {
        this.originalAmount = originalAmount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getPromotionAmount() {
        return promotionAmount;
    }

    public void setPromotionAmount(BigDecimal promotionAmount) {
        this.promotionAmount = promotionAmount;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getFllowType() {
        return fllowType;
    }

    public void setFllowType(Integer fllowType) {
        this.fllowType = fllowType;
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
