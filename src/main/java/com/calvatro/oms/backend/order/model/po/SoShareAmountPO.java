/*
 * Holds one set of shared amounts for an order item, keyed by orderCode and soItemId. The fields
 * cover coupon, promotion and delivery-fee shares, platform, seller and third-party reductions,
 * marketing costs, payment-method amounts, points and five extension amounts. Every accessor
 * passes values straight through with no arithmetic or validation. No total is computed or checked
 * against its parts here, so any sum relation must be kept by the code that fills the object.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.math.BigDecimal;

public class SoShareAmountPO extends BasePO {

    /**
     * amount is not computed from the share fields. For example, amountShareCoupon 2.00 and
     * amountSharePromotion 3.00 can sit beside any amount, because no getter subtracts or adds
     * them.
     */
    private BigDecimal amount;
    private BigDecimal amountShareCoupon;
    private BigDecimal amountShareDeliveryFee;
    private BigDecimal amountSharePromotion;
    /**
     * These extension amounts are BigDecimals, unlike the String extField1 of SoReturnPO; they are
     * nullable and carry no fixed scale.
     */
    private BigDecimal extField1;
    private BigDecimal extField2;
    private BigDecimal extField3;
    private BigDecimal extField4;
    private BigDecimal extField5;
    /**
     * mktCost is stored on its own, not summed from its parts. With mktCostPlatform 3.00 and
     * mktCostSeller 2.00, mktCost still holds whatever was set, which is not necessarily 5.00.
     */
    private BigDecimal mktCost;
    private BigDecimal mktCostPlatform;
    private BigDecimal mktCostSeller;
    private String orderCode;
    /**
     * The platform, seller and third-party fields are separate values with no cross-checks.
     * Summing them with BigDecimal.add throws NullPointerException if any field is still null.
     */
    private BigDecimal platformAmountShareCoupon;
    private BigDecimal platformFreightReducedAmount;
    private BigDecimal platformGoodsReducedAmount;
    private BigDecimal platformPromotionDiscountAmount;
    private BigDecimal pmGiftCardAmount;
    private BigDecimal pmPaidByAccount;
    private BigDecimal pmUsedMoney;
    /**
     * pmUsedPoints is a Long count, not a BigDecimal amount, so mixing it into money arithmetic
     * needs an explicit conversion.
     */
    private Long pmUsedPoints;
    private BigDecimal sellerAmountShareCoupon;
    private BigDecimal sellerFreightReducedAmount;
    private BigDecimal sellerPromotionDiscountAmount;
    /**
     * soItemId and orderCode are independent, and nothing checks that the item belongs to that
     * order.
     */
    private Long soItemId;
    private BigDecimal thirdFreightReducedAmount;
    private BigDecimal thirdPrivilegeShareAmount;
    private BigDecimal thirdShareAmountCoupon;
    private BigDecimal thirdShareAmountPromotion;
    /**
     * thridShareAmount is used as spelled and is a separate field from the thirdShareAmountCoupon
     * and thirdShareAmountPromotion values beside it; nothing sums those into it.
     */
    private BigDecimal thridShareAmount;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    /**
     * Compare share values with compareTo rather than equals, since equals treats 1.0 and 1.00 as
     * different.
     */
    public BigDecimal getAmountShareCoupon() {
        return amountShareCoupon;
    }

    public void setAmountShareCoupon(BigDecimal amountShareCoupon) {
        this.amountShareCoupon = amountShareCoupon;
    }

    public BigDecimal getAmountShareDeliveryFee() {
        return amountShareDeliveryFee;
    }

    public void setAmountShareDeliveryFee(BigDecimal amountShareDeliveryFee) {
        this.amountShareDeliveryFee = amountShareDeliveryFee;
    }

    public BigDecimal getAmountSharePromotion() {
        return amountSharePromotion;
    }

    public void setAmountSharePromotion(BigDecimal amountSharePromotion) {
        this.amountSharePromotion = amountSharePromotion;
    }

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

    public BigDecimal getMktCost() {
        return mktCost;
    }

    public void setMktCost(BigDecimal mktCost) {
        this.mktCost = mktCost;
    }

    public BigDecimal getMktCostPlatform() {
        return mktCostPlatform;
    }

    public void setMktCostPlatform(BigDecimal mktCostPlatform) {
        this.mktCostPlatform = mktCostPlatform;
    }

    public BigDecimal getMktCostSeller() {
        return mktCostSeller;
    }

    public void setMktCostSeller(BigDecimal mktCostSeller) {
        this.mktCostSeller = mktCostSeller;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public BigDecimal getPlatformAmountShareCoupon() {
        return platformAmountShareCoupon;
    }

    public void setPlatformAmountShareCoupon(BigDecimal platformAmountShareCoupon) {
        this.platformAmountShareCoupon = platformAmountShareCoupon;
    }

    public BigDecimal getPlatformFreightReducedAmount() {
        return platformFreightReducedAmount;
    }

    public void setPlatformFreightReducedAmount(BigDecimal platformFreightReducedAmount) {
        this.platformFreightReducedAmount = platformFreightReducedAmount;
    }

    public BigDecimal getPlatformGoodsReducedAmount() {
        return platformGoodsReducedAmount;
    }

    public void setPlatformGoodsReducedAmount(BigDecimal platformGoodsReducedAmount) {
        this.platformGoodsReducedAmount = platformGoodsReducedAmount;
    }

    public BigDecimal getPlatformPromotionDiscountAmount() {
        return platformPromotionDiscountAmount;
    }

    public void setPlatformPromotionDiscountAmount(BigDecimal platformPromotionDiscountAmount) {
        this.platformPromotionDiscountAmount = platformPromotionDiscountAmount;
    }

    public BigDecimal getPmGiftCardAmount() {
        return pmGiftCardAmount;
    }

    public void setPmGiftCardAmount(BigDecimal pmGiftCardAmount) {
        this.pmGiftCardAmount = pmGiftCardAmount;
    }

    public BigDecimal getPmPaidByAccount() {
        return pmPaidByAccount;
    }

    public void setPmPaidByAccount(BigDecimal pmPaidByAccount) {
        this.pmPaidByAccount = pmPaidByAccount;
    }

    public BigDecimal getPmUsedMoney() {
        return pmUsedMoney;
    }

    public void setPmUsedMoney(BigDecimal pmUsedMoney) {
        this.pmUsedMoney = pmUsedMoney;
    }

    /**
     * Returns the boxed Long, so unboxing it while unset throws NullPointerException.
     */
    public Long getPmUsedPoints() {
        return pmUsedPoints;
    }

    public void setPmUsedPoints(Long pmUsedPoints) {
        this.pmUsedPoints = pmUsedPoints;
    }

    public BigDecimal getSellerAmountShareCoupon() {
        return sellerAmountShareCoupon;
    }

    public void setSellerAmountShareCoupon(BigDecimal sellerAmountShareCoupon) {
        this.sellerAmountShareCoupon = sellerAmountShareCoupon;
    }

    public BigDecimal getSellerFreightReducedAmount() {
        return sellerFreightReducedAmount;
    }

    public void setSellerFreightReducedAmount(BigDecimal sellerFreightReducedAmount) {
        this.sellerFreightReducedAmount = sellerFreightReducedAmount;
    }

    public BigDecimal getSellerPromotionDiscountAmount() {
        return sellerPromotionDiscountAmount;
    }

    public void setSellerPromotionDiscountAmount(BigDecimal sellerPromotionDiscountAmount) {
        this.sellerPromotionDiscountAmount = sellerPromotionDiscountAmount;
    }

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

    public BigDecimal getThirdFreightReducedAmount() {
        return thirdFreightReducedAmount;
    }

    public void setThirdFreightReducedAmount(BigDecimal thirdFreightReducedAmount) {
        this.thirdFreightReducedAmount = thirdFreightReducedAmount;
    }

    public BigDecimal getThirdPrivilegeShareAmount() {
        return thirdPrivilegeShareAmount;
    }

    public void setThirdPrivilegeShareAmount(BigDecimal thirdPrivilegeShareAmount) {
        this.thirdPrivilegeShareAmount = thirdPrivilegeShareAmount;
    }

    public BigDecimal getThirdShareAmountCoupon() {
        return thirdShareAmountCoupon;
    }

    public void setThirdShareAmountCoupon(BigDecimal thirdShareAmountCoupon) {
        this.thirdShareAmountCoupon = thirdShareAmountCoupon;
    }

    public BigDecimal getThirdShareAmountPromotion() {
        return thirdShareAmountPromotion;
    }

    public void setThirdShareAmountPromotion(BigDecimal thirdShareAmountPromotion) {
        this.thirdShareAmountPromotion = thirdShareAmountPromotion;
    }

    public BigDecimal getThridShareAmount() {
        return thridShareAmount;
    }

    /**
     * Stores the value as given; the accessor names repeat the field's spelling, so a rename must
     * change all three.
     */
    public void setThridShareAmount(BigDecimal thridShareAmount) {
        this.thridShareAmount = thridShareAmount;
    }

}
