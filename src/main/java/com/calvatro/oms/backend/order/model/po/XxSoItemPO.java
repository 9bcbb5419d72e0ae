/*
 * Holds the data of one order line as a mutable bean: identifiers, product text, quantity, prices,
 * and a set of share, discount and cost amounts, each reached through a plain getter and setter.
 * No method derives, rounds or checks a value, so every amount is stored exactly as a caller
 * passes it, null included. Several field names repeat those on XxSoPO, but nothing here ties the
 * two classes together or keeps order totals equal to the sum of item amounts.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.math.BigDecimal;

/**
 * Inherits from BasePO, so whatever that class declares comes along with the fields below.
 */
public class XxSoItemPO extends BasePO {

    /**
     * Every BigDecimal field starts null and gets no scale or rounding here, so 1.5 and 1.50 stay
     * distinct for equals even though compareTo treats them as equal.
     */
    private BigDecimal actualShareAmount;
    /**
     * Identifier fields are plain strings with no format or length check, and an empty string is
     * accepted like any other.
     */
    private String channelSkuId;
    private String code;
    /**
     * Free-form text slots; the class gives them no structure, so any format inside them is up to
     * whoever writes them.
     */
    private String extField1;
    private String extInfo;
    /**
     * mktCost is not computed from mktCostPlatform and mktCostSeller; all three are set
     * independently, so a caller that needs them to add up must arrange that itself.
     */
    private BigDecimal mktCost;
    private BigDecimal mktCostPlatform;
    private BigDecimal mktCostSeller;
    private String outOrderCode;
    private BigDecimal platformGoodsReducedAmount;
    private String productCname;
    /**
     * This value is not derived from productItemNum and the prices. For example, num 2 and
     * productPriceSale 10 do not make it 20 unless a caller sets it that way.
     */
    private BigDecimal productItemAmount;
    /**
     * The quantity is a BigDecimal, so fractional or negative values such as 1.5 or -1 are
     * accepted without complaint.
     */
    private BigDecimal productItemNum;
    private BigDecimal productPriceOriginal;
    private BigDecimal productPriceSale;
    private BigDecimal sellerAmountShareCoupon;
    private BigDecimal sellerPromotionDiscountAmount;
    /**
     * Boxed Long ids start null, so unboxing one to long while it is unset throws
     * NullPointerException.
     */
    private Long soItemId;
    private Long storeMpId;
    /**
     * These sums are stored values, not totals worked out from the individual share fields below.
     */
    private BigDecimal sumPlatformShareAmount;
    private BigDecimal sumSellerShareAmount;
    private String thirdMerchantProductCode;
    private BigDecimal thirdPrivilegeShareAmount;
    private BigDecimal thirdShareAmountCoupon;
    private BigDecimal thirdShareAmountPromotion;
    /**
     * Kept separate from thirdShareAmountCoupon and thirdShareAmountPromotion; nothing here
     * relates its value to theirs.
     */
    private BigDecimal thridShareAmount;
    private String xxdCode;

    /**
     * Getters return the stored reference, and BigDecimal is immutable, so a caller cannot change
     * this object through the returned value.
     */
    public BigDecimal getActualShareAmount() {
        return actualShareAmount;
    }

    public void setActualShareAmount(BigDecimal actualShareAmount) {
        this.actualShareAmount = actualShareAmount;
    }

    public String getChannelSkuId() {
        return channelSkuId;
    }

    public void setChannelSkuId(String channelSkuId) {
        this.channelSkuId = channelSkuId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getExtField1() {
        return extField1;
    }

    public void setExtField1(String extField1) {
        this.extField1 = extField1;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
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

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public BigDecimal getPlatformGoodsReducedAmount() {
        return platformGoodsReducedAmount;
    }

    public void setPlatformGoodsReducedAmount(BigDecimal platformGoodsReducedAmount) {
        this.platformGoodsReducedAmount = platformGoodsReducedAmount;
    }

    public String getProductCname() {
        return productCname;
    }

    public void setProductCname(String productCname) {
        this.productCname = productCname;
    }

    public BigDecimal getProductItemAmount() {
        return productItemAmount;
    }

    public void setProductItemAmount(BigDecimal productItemAmount) {
        this.productItemAmount = productItemAmount;
    }

    public BigDecimal getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(BigDecimal productItemNum) {
        this.productItemNum = productItemNum;
    }

    public BigDecimal getProductPriceOriginal() {
        return productPriceOriginal;
    }

    public void setProductPriceOriginal(BigDecimal productPriceOriginal) {
        this.productPriceOriginal = productPriceOriginal;
    }

    public BigDecimal getProductPriceSale() {
        return productPriceSale;
    }

    public void setProductPriceSale(BigDecimal productPriceSale) {
        this.productPriceSale = productPriceSale;
    }

    public BigDecimal getSellerAmountShareCoupon() {
        return sellerAmountShareCoupon;
    }

    public void setSellerAmountShareCoupon(BigDecimal sellerAmountShareCoupon) {
        this.sellerAmountShareCoupon = sellerAmountShareCoupon;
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

    public Long getStoreMpId() {
        return storeMpId;
    }

    public void setStoreMpId(Long storeMpId) {
        this.storeMpId = storeMpId;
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

    public String getThirdMerchantProductCode() {
        return thirdMerchantProductCode;
    }

    public void setThirdMerchantProductCode(String thirdMerchantProductCode) {
        this.thirdMerchantProductCode = thirdMerchantProductCode;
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

    public void setThridShareAmount(BigDecimal thridShareAmount) {
        this.thridShareAmount = thridShareAmount;
    }

    public String getXxdCode() {
        return xxdCode;
    }

    public void setXxdCode(String xxdCode) {
        this.xxdCode = xxdCode;
    }

}
