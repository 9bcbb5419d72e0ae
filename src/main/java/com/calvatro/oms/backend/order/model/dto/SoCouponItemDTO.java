/*
 * Records one coupon's share on one order line: item, coupon and theme ids, amounts, platform and
 * seller proportions, summed shares, order codes, count, quantity, status and user id. It refers
 * to a coupon header through soCouponId. Every field is a nullable wrapper or reference type with
 * no validation, so arithmetic on any amount must handle null first.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.math.BigDecimal;

public class SoCouponItemDTO implements IEntity {
    /**
     * soItemId and soCouponId are separate identifiers; nothing here verifies that they point at
     * existing records or match the order codes.
     */
    private Long soItemId;
    private Long couponId;
    /**
     * BigDecimal.multiply adds the operands' scales: 10.00 times 0.30 gives 3.0000, which equals
     * 3.00 under compareTo but not under equals.
     */
    private BigDecimal couponAmount;
    private Integer themeType;
    private Long couponThemeId;
    /**
     * As in SoCouponDTO, the two proportions are unchecked and not related by any code, so each
     * item may carry values that differ from its header's.
     */
    private BigDecimal platformShareProportion;
    private BigDecimal sellerShareProportion;
    /**
     * actualShareAmount, the two sum fields and thridShareAmount are stored independently. No
     * method here derives one from another, so each keeps whatever value a caller last set.
     */
    private BigDecimal actualShareAmount;
    private BigDecimal sumPlatformShareAmount;
    private BigDecimal sumSellerShareAmount;
    private String orderCode;
    private String parentOrderCode;
    private Integer couponNum;
    private String couponCode;
    /**
     * The quantity is a BigDecimal rather than an integer type, so fractional values are accepted.
     */
    private BigDecimal productItemNum;
    private Long soCouponId;
    /**
     * status is a Long here, unlike the Integer status codes in the other beans; unboxing a null
     * status throws NullPointerException.
     */
    private Long status;
    private BigDecimal thridShareAmount;
    private Long userId;

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

    public Long getCouponId() {
        return couponId;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public BigDecimal getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(BigDecimal couponAmount) {
        this.couponAmount = couponAmount;
    }

    public Integer getThemeType() {
        return themeType;
    }

    public void setThemeType(Integer themeType) {
        this.themeType = themeType;
    }

    public Long getCouponThemeId() {
        return couponThemeId;
    }

    public void setCouponThemeId(Long couponThemeId) {
        this.couponThemeId = couponThemeId;
    }

    public BigDecimal getPlatformShareProportion() {
        return platformShareProportion;
    }

    public void setPlatformShareProportion(BigDecimal platformShareProportion) {
        this.platformShareProportion = platformShareProportion;
    }

    public BigDecimal getSellerShareProportion() {
        return sellerShareProportion;
    }

    public void setSellerShareProportion(BigDecimal sellerShareProportion) {
        this.sellerShareProportion = sellerShareProportion;
    }

    public BigDecimal getActualShareAmount() {
        return actualShareAmount;
    }

    public void setActualShareAmount(BigDecimal actualShareAmount) {
        this.actualShareAmount = actualShareAmount;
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

    public Integer getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(Integer couponNum) {
        this.couponNum = couponNum;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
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

    public Long getStatus() {
        return status;
    }

    public void setStatus(Long status) {
        this.status = status;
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
