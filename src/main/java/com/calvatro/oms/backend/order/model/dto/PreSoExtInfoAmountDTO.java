/*
 * Groups the amounts in one order's extended information: order, goods, freight and pay amounts;
 * reductions and coupons split among merchants, platform and mjk platform; medicare values;
 * pharmacy freight and commission; and an insurance claims amount. The fields are independent and
 * none is computed from another, so any sum across them is worked out by callers. Every accessor
 * stores or returns the value as given, and unset fields stay null.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.math.BigDecimal;

public class PreSoExtInfoAmountDTO implements IEntity {
    /**
     * medicarePoolAmount is a BigDecimal, but the personal and own medicare amounts below are
     * Strings. Adding the three needs parsing first, for example new BigDecimal("12.50"), which
     * throws NumberFormatException on non-numeric text.
     */
    private BigDecimal medicarePoolAmount;
    private String medicarePersonalAmount;
    private String medicareOwnAmount;
    /**
     * An order code string kept next to the amounts; it is not itself an amount.
     */
    private String medicareOrderCode;
    private BigDecimal orderAmount;
    private BigDecimal freightAmount;
    /**
     * Freight reductions are held in three separate fields, one each for merchants, platform and
     * mjk platform. Any total across them, such as 2.00 + 3.00 + 0.00 = 5.00, has to be computed
     * outside this class.
     */
    private BigDecimal merchantsFreightReducedAmount;
    private BigDecimal platformFreightReducedAmount;
    private BigDecimal mjkPlatformFreightReducedAmount;
    /**
     * Goods reductions and coupons are likewise split by party. Merchants have a reduced amount
     * and a coupon amount, platform has a reduced amount and a share coupon amount, and mjk
     * platform has a reduced amount and a coupon amount.
     */
    private BigDecimal merchantsGoodsReducedAmount;
    private BigDecimal merchantsGoodsCouponAmount;
    private BigDecimal platformGoodsReducedAmount;
    private BigDecimal platformShareCouponAmount;
    private BigDecimal mjkPlatformGoodsReducedAmount;
    private BigDecimal mjkPlatformGoodsCouponAmount;
    /**
     * payAmount, goodsAmount and orderAmount are stored separately. They are not checked against
     * each other or against the reductions above.
     */
    private BigDecimal payAmount;
    private BigDecimal goodsAmount;
    /**
     * The pharmacy freight and commission amounts follow; like the rest, they accept null and
     * negative values without checks.
     */
    private BigDecimal pharmacyFreight;
    private BigDecimal pharmacyCommission;
    /**
     * If this field is left null and passed to add on another BigDecimal, that call throws
     * NullPointerException.
     */
    private BigDecimal insuranceClaimsAmount;

    public BigDecimal getMedicarePoolAmount() {
        return medicarePoolAmount;
    }

    public void setMedicarePoolAmount(BigDecimal medicarePoolAmount) {
        this.medicarePoolAmount = medicarePoolAmount;
    }

    public String getMedicarePersonalAmount() {
        return medicarePersonalAmount;
    }

    public void setMedicarePersonalAmount(String medicarePersonalAmount) {
        this.medicarePersonalAmount = medicarePersonalAmount;
    }

    public String getMedicareOwnAmount() {
        return medicareOwnAmount;
    }

    public void setMedicareOwnAmount(String medicareOwnAmount) {
        this.medicareOwnAmount = medicareOwnAmount;
    }

    public String getMedicareOrderCode() {
        return medicareOrderCode;
    }

    public void setMedicareOrderCode(String medicareOrderCode) {
        this.medicareOrderCode = medicareOrderCode;
    }

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    public BigDecimal getFreightAmount() {
        return freightAmount;
    }

    public void setFreightAmount(BigDecimal freightAmount) {
        this.freightAmount = freightAmount;
    }

    public BigDecimal getMerchantsFreightReducedAmount() {
        return merchantsFreightReducedAmount;
    }

    public void setMerchantsFreightReducedAmount(BigDecimal merchantsFreightReducedAmount) {
        this.merchantsFreightReducedAmount = merchantsFreightReducedAmount;
    }

    public BigDecimal getPlatformFreightReducedAmount() {
        return platformFreightReducedAmount;
    }

    public void setPlatformFreightReducedAmount(BigDecimal platformFreightReducedAmount) {
        this.platformFreightReducedAmount = platformFreightReducedAmount;
    }

    public BigDecimal getMjkPlatformFreightReducedAmount() {
        return mjkPlatformFreightReducedAmount;
    }

    public void setMjkPlatformFreightReducedAmount(BigDecimal mjkPlatformFreightReducedAmount) {
        this.mjkPlatformFreightReducedAmount = mjkPlatformFreightReducedAmount;
    }

    public BigDecimal getMerchantsGoodsReducedAmount() {
        return merchantsGoodsReducedAmount;
    }

    public void setMerchantsGoodsReducedAmount(BigDecimal merchantsGoodsReducedAmount) {
        this.merchantsGoodsReducedAmount = merchantsGoodsReducedAmount;
    }

    public BigDecimal getMerchantsGoodsCouponAmount() {
        return merchantsGoodsCouponAmount;
    }

    public void setMerchantsGoodsCouponAmount(BigDecimal merchantsGoodsCouponAmount) {
        this.merchantsGoodsCouponAmount = merchantsGoodsCouponAmount;
    }

    public BigDecimal getPlatformGoodsReducedAmount() {
        return platformGoodsReducedAmount;
    }

    public void setPlatformGoodsReducedAmount(BigDecimal platformGoodsReducedAmount) {
        this.platformGoodsReducedAmount = platformGoodsReducedAmount;
    }

    public BigDecimal getPlatformShareCouponAmount() {
        return platformShareCouponAmount;
    }

    public void setPlatformShareCouponAmount(BigDecimal platformShareCouponAmount) {
        this.platformShareCouponAmount = platformShareCouponAmount;
    }

    public BigDecimal getMjkPlatformGoodsReducedAmount() {
        return mjkPlatformGoodsReducedAmount;
    }

    public void setMjkPlatformGoodsReducedAmount(BigDecimal mjkPlatformGoodsReducedAmount) {
        this.mjkPlatformGoodsReducedAmount = mjkPlatformGoodsReducedAmount;
    }

    public BigDecimal getMjkPlatformGoodsCouponAmount() {
        return mjkPlatformGoodsCouponAmount;
    }

    public void setMjkPlatformGoodsCouponAmount(BigDecimal mjkPlatformGoodsCouponAmount) {
        this.mjkPlatformGoodsCouponAmount = mjkPlatformGoodsCouponAmount;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public BigDecimal getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(BigDecimal goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public BigDecimal getPharmacyFreight() {
        return pharmacyFreight;
    }

    public void setPharmacyFreight(BigDecimal pharmacyFreight) {
        this.pharmacyFreight = pharmacyFreight;
    }

    public BigDecimal getPharmacyCommission() {
        return pharmacyCommission;
    }

    public void setPharmacyCommission(BigDecimal pharmacyCommission) {
        this.pharmacyCommission = pharmacyCommission;
    }

    public BigDecimal getInsuranceClaimsAmount() {
        return insuranceClaimsAmount;
    }

    public void setInsuranceClaimsAmount(BigDecimal insuranceClaimsAmount) {
        this.insuranceClaimsAmount = insuranceClaimsAmount;
    }
}
