/*
 * Holds one coupon item row as a mutable bean extending BasePO. Each field has a plain getter and
 * setter without checks, so all fields start null. Amounts use BigDecimal and links to other rows
 * are bare Long ids, so the bean computes nothing: no method sums or splits the share amounts, and
 * callers keep any relation between them.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.math.BigDecimal;

public class SoCouponItemPO extends BasePO {

    /**
     * BigDecimal.equals compares scale as well as value, so new BigDecimal("1.0") is not equal to
     * new BigDecimal("1.00"). Use compareTo, which returns 0 for that pair, when checking amounts.
     */
    private BigDecimal actualShareAmount;
    private BigDecimal couponAmount;
    private String couponCode;
    private Long couponId;
    private String orderCode;
    /**
     * A count stored as BigDecimal rather than an integer type, so fractional values such as 1.5
     * are accepted unchanged.
     */
    private BigDecimal productItemNum;
    /**
     * soCouponId and soItemId are stored as plain ids; setting them loads nothing.
     */
    private Long soCouponId;
    private Long soItemId;
    /**
     * Boxed Long, unlike the Integer status fields in the other beans, so
     * Long.valueOf(1).equals(Integer.valueOf(1)) is false; compare it with long values.
     */
    private Long status;
    private BigDecimal sumPlatformShareAmount;
    private BigDecimal sumSellerShareAmount;
    private BigDecimal thridShareAmount;
    private Long userId;

    public BigDecimal getActualShareAmount() {
        return actualShareAmount;
    }

    public void setActualShareAmount(BigDecimal actualShareAmount) {
        this.actualShareAmount = actualShareAmount;
    }

    public BigDecimal getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(BigDecimal couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public Long getCouponId() {
        return couponId;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public BigDecimal getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(BigDecimal productItemNum) {
        this.productItemNum = productItemNum;
    }

    public Long getSoCouponId() {
        return soCouponId;
    }

    public void setSoCouponId(Long soCouponId) {
        this.soCouponId = soCouponId;
    }

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

    public Long getStatus() {
        return status;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public BigDecimal getSumPlatformShareAmount() {
        return sumPlatformShareAmount;
    }

    public void setSumPlatformShareAmount(BigDecimal sumPlatformShareAmount) {
        this.sumPlatformShareAmount = sumPlatformShareAmount;
    }

    public BigDecimal getSumSellerShareAmount() {
        return sumSellerShareAmount;
    }

    public void setSumSellerShareAmount(BigDecimal sumSellerShareAmount) {
        this.sumSellerShareAmount = sumSellerShareAmount;
    }

    public BigDecimal getThridShareAmount() {
        return thridShareAmount;
    }

    public void setThridShareAmount(BigDecimal thridShareAmount) {
        this.thridShareAmount = thridShareAmount;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
