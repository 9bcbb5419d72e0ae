/*
 * Holds amounts tied to one soItemId and orderCode as a mutable bean: a Long soItemId, a String
 * orderCode, a Long pmUsedPoints and thirty-one BigDecimal amounts, five of them extField slots.
 * Accessors store and return each value unchanged, no amount here is computed from another, and
 * every field declared here starts null.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;

public class SoShareAmountVO extends BaseVO {
    /**
     * Compare soItemId with equals: two separately boxed Longs of 5000 are different objects, so
     * == on them gives false.
     */
    private Long soItemId;
    /**
     * amountShareCoupon and amountSharePromotion are stored apart from the platform, seller and
     * third variants below; setting one leaves the rest unchanged.
     */
    private BigDecimal amountShareCoupon;
    private BigDecimal amountSharePromotion;
    private BigDecimal orderReferralAmount;
    /**
     * pmUsedPoints is a Long count rather than a BigDecimal, so combining it with pmUsedMoney
     * needs an explicit conversion such as BigDecimal.valueOf(120L), which gives 120.
     */
    private Long pmUsedPoints;
    private BigDecimal pmUsedMoney;
    private BigDecimal platformAmountShareCoupon;
    private BigDecimal sellerAmountShareCoupon;
    /**
     * mktCostSeller, mktCostPlatform and mktCost are three independent fields; nothing here adds
     * the first two into the third.
     */
    private BigDecimal mktCostSeller;
    private BigDecimal mktCostPlatform;
    /**
     * thridShareAmount is a separate field from thirdShareAmountCoupon, thirdShareAmountPromotion
     * and thirdPrivilegeShareAmount; its getter and setter use the same spelling, so code naming
     * the property must write it exactly that way.
     */
    private BigDecimal thridShareAmount;
    /**
     * platformPromotionDiscountAmount, sellerPromotionDiscountAmount and
     * thirdPromotionDiscountAmount are three independent values; a caller that needs their total
     * must add them, e.g. 1.00 + 2.00 + 0.50 = 3.50.
     */
    private BigDecimal platformPromotionDiscountAmount;
    private BigDecimal sellerPromotionDiscountAmount;
    private BigDecimal thirdShareAmountCoupon;
    private BigDecimal thirdPromotionDiscountAmount;
    private BigDecimal thirdShareAmountPromotion;
    private BigDecimal platformReducedAmount;
    private BigDecimal sellerReducedAmount;
    /**
     * amount is not derived from the shares or reductions. When summing any of these fields across
     * items, a null operand makes BigDecimal.add throw NullPointerException, and the sum keeps the
     * larger scale, so 3.10 plus 0.5 gives 3.60.
     */
    private BigDecimal amount;
    /**
     * pmPaidByAccount, pmGiftCardAmount and pmUsedMoney are separate values, and no total of them
     * is kept here.
     */
    private BigDecimal pmPaidByAccount;
    private BigDecimal pmGiftCardAmount;
    /**
     * extField1 to extField5 are general BigDecimal slots whose meaning this class does not fix;
     * each is read and written on its own.
     */
    private BigDecimal extField1;
    private BigDecimal extField2;
    private BigDecimal extField3;
    private BigDecimal extField4;
    private BigDecimal extField5;
    /**
     * orderCode is the only String field here, so it is compared with equals.
     */
    private String orderCode;
    private BigDecimal mktCost;
    /**
     * The platform, seller and third freight reductions, and platformGoodsReducedAmount, are
     * separate from platformReducedAmount and sellerReducedAmount; none is computed from another
     * here.
     */
    private BigDecimal platformFreightReducedAmount;
    /**
     * amountShareDeliveryFee is stored apart from the freight reduction fields and changes none of
     * them.
     */
    private BigDecimal amountShareDeliveryFee;
    private BigDecimal platformGoodsReducedAmount;
    private BigDecimal sellerFreightReducedAmount;
    private BigDecimal thirdFreightReducedAmount;
    private BigDecimal thirdPrivilegeShareAmount;

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

    /**
     * Comparing amounts with equals also compares scale: new BigDecimal("5.0").equals(new
     * BigDecimal("5.00")) is false, while compareTo gives 0, so use compareTo or signum for zero
     * checks.
     */
    public BigDecimal getAmountShareCoupon() {
        return amountShareCoupon;
    }

    public void setAmountShareCoupon(BigDecimal amountShareCoupon) {
        this.amountShareCoupon = amountShareCoupon;
    }

    public BigDecimal getAmountSharePromotion() {
        return amountSharePromotion;
    }

    public void setAmountSharePromotion(BigDecimal amountSharePromotion) {
        this.amountSharePromotion = amountSharePromotion;
    }

    public BigDecimal getOrderReferralAmount() {
        return orderReferralAmount;
    }

    public void setOrderReferralAmount(BigDecimal orderReferralAmount) {
        this.orderReferralAmount = orderReferralAmount;
    }

    /**
     * Unboxing an unset pmUsedPoints, as in long p = getPmUsedPoints(), throws
     * NullPointerException.
     */
    public Long getPmUsedPoints() {
        return pmUsedPoints;
    }

    public void setPmUsedPoints(Long pmUsedPoints) {
        this.pmUsedPoints = pmUsedPoints;
    }

    public BigDecimal getPmUsedMoney() {
        return pmUsedMoney;
    }

    public void setPmUsedMoney(BigDecimal pmUsedMoney) {
        this.pmUsedMoney = pmUsedMoney;
    }

    public BigDecimal getPlatformAmountShareCoupon() {
        return platformAmountShareCoupon;
    }

    public void setPlatformAmountShareCoupon(BigDecimal platformAmountShareCoupon) {
        this.platformAmountShareCoupon = platformAmountShareCoupon;
    }

    public BigDecimal getSellerAmountShareCoupon() {
        return sellerAmountShareCoupon;
    }

    public void setSellerAmountShareCoupon(BigDecimal sellerAmountShareCoupon) {
        this.sellerAmountShareCoupon = sellerAmountShareCoupon;
    }

    public BigDecimal getMktCostSeller() {
        return mktCostSeller;
    }

    public void setMktCostSeller(BigDecimal mktCostSeller) {
        this.mktCostSeller = mktCostSeller;
    }

    public BigDecimal getMktCostPlatform() {
        return mktCostPlatform;
    }

    public void setMktCostPlatform(BigDecimal mktCostPlatform) {
        this.mktCostPlatform = mktCostPlatform;
    }

    public BigDecimal getThridShareAmount() {
        return thridShareAmount;
    }

    public void setThridShareAmount(BigDecimal thridShareAmount) {
        this.thridShareAmount = thridShareAmount;
    }

    public BigDecimal getPlatformPromotionDiscountAmount() {
        return platformPromotionDiscountAmount;
    }

    public void setPlatformPromotionDiscountAmount(BigDecimal platformPromotionDiscountAmount) {
        this.platformPromotionDiscountAmount = platformPromotionDiscountAmount;
    }

    public BigDecimal getSellerPromotionDiscountAmount() {
        return sellerPromotionDiscountAmount;
    }

    public void setSellerPromotionDiscountAmount(BigDecimal sellerPromotionDiscountAmount) {
        this.sellerPromotionDiscountAmount = sellerPromotionDiscountAmount;
    }

    public BigDecimal getThirdShareAmountCoupon() {
        return thirdShareAmountCoupon;
    }

    public void setThirdShareAmountCoupon(BigDecimal thirdShareAmountCoupon) {
        this.thirdShareAmountCoupon = thirdShareAmountCoupon;
    }

    public BigDecimal getThirdPromotionDiscountAmount() {
        return thirdPromotionDiscountAmount;
    }

    public void setThirdPromotionDiscountAmount(BigDecimal thirdPromotionDiscountAmount) {
        this.thirdPromotionDiscountAmount = thirdPromotionDiscountAmount;
    }

    public BigDecimal getThirdShareAmountPromotion() {
        return thirdShareAmountPromotion;
    }

    public void setThirdShareAmountPromotion(BigDecimal thirdShareAmountPromotion) {
        this.thirdShareAmountPromotion = thirdShareAmountPromotion;
    }

    public BigDecimal getPlatformReducedAmount() {
        return platformReducedAmount;
    }

    public void setPlatformReducedAmount(BigDecimal platformReducedAmount) {
        this.platformReducedAmount = platformReducedAmount;
    }

    public BigDecimal getSellerReducedAmount() {
        return sellerReducedAmount;
    }

    public void setSellerReducedAmount(BigDecimal sellerReducedAmount) {
        this.sellerReducedAmount = sellerReducedAmount;
    }

    /**
     * Returns the stored reference; BigDecimal is immutable, so a caller cannot change this field
     * through it and must use setAmount.
     */
    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getPmPaidByAccount() {
        return pmPaidByAccount;
    }

    public void setPmPaidByAccount(BigDecimal pmPaidByAccount) {
        this.pmPaidByAccount = pmPaidByAccount;
    }

    public BigDecimal getPmGiftCardAmount() {
        return pmGiftCardAmount;
    }

    public void setPmGiftCardAmount(BigDecimal pmGiftCardAmount) {
        this.pmGiftCardAmount = pmGiftCardAmount;
    }

    /**
     * The extField getters return null until the matching setter runs, even when other amounts are
     * set.
     */
    public BigDecimal getExtField1() {
        return extField1;
    }

    public void setExtField1(BigDecimal extField1) {
        this.extField1 = extField1;
    }

    public BigDecimal getExtField2() {
        return extField2;
    }

    public void setExtField2(BigDecimal extField2) {
        this.extField2 = extField2;
    }

    public BigDecimal getExtField3() {
        return extField3;
    }

    public void setExtField3(BigDecimal extField3) {
        this.extField3 = extField3;
    }

    public BigDecimal getExtField4() {
        return extField4;
    }

    public void setExtField4(BigDecimal extField4) {
        this.extField4 = extField4;
    }

    public BigDecimal getExtField5() {
        return extField5;
    }

    public void setExtField5(BigDecimal extField5) {
        this.extField5 = extField5;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public BigDecimal getMktCost() {
        return mktCost;
    }

    public void setMktCost(BigDecimal mktCost) {
        this.mktCost = mktCost;
    }

    public BigDecimal getPlatformFreightReducedAmount() {
        return platformFreightReducedAmount;
    }

    public void setPlatformFreightReducedAmount(BigDecimal platformFreightReducedAmount) {
        this.platformFreightReducedAmount = platformFreightReducedAmount;
    }

    public BigDecimal getAmountShareDeliveryFee() {
        return amountShareDeliveryFee;
    }

    public void setAmountShareDeliveryFee(BigDecimal amountShareDeliveryFee) {
        this.amountShareDeliveryFee = amountShareDeliveryFee;
    }

    public BigDecimal getPlatformGoodsReducedAmount() {
        return platformGoodsReducedAmount;
    }

    public void setPlatformGoodsReducedAmount(BigDecimal platformGoodsReducedAmount) {
        this.platformGoodsReducedAmount = platformGoodsReducedAmount;
    }

    public BigDecimal getSellerFreightReducedAmount() {
        return sellerFreightReducedAmount;
    }

    public void setSellerFreightReducedAmount(BigDecimal sellerFreightReducedAmount) {
        this.sellerFreightReducedAmount = sellerFreightReducedAmount;
    }

    public BigDecimal getThirdFreightReducedAmount() {
        return thirdFreightReducedAmount;
    }

    public void setThirdFreightReducedAmount(BigDecimal thirdFreightReducedAmount) {
        this.thirdFreightReducedAmount = thirdFreightReducedAmount;
    }

    /**
     * thirdPrivilegeShareAmount, the last field, is likewise stored and returned unchanged, with
     * no link to thridShareAmount.
     */
    public BigDecimal getThirdPrivilegeShareAmount() {
        return thirdPrivilegeShareAmount;
    }

    public void setThirdPrivilegeShareAmount(BigDecimal thirdPrivilegeShareAmount) {
        this.thirdPrivilegeShareAmount = thirdPrivilegeShareAmount;
    }
}
