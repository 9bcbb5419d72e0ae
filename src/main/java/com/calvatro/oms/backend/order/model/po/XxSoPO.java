/*
 * Holds order-level data as a mutable bean: receiver contact and address parts, order and product
 * amounts, discount and freight shares, store details and sync markers. Each field has a plain
 * getter and setter and starts null, and nothing computes, validates or links the values. Many
 * amount fields share names with XxSoItemPO, but this class holds no items, so it neither sums
 * item values nor checks them against its own totals.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Inherits from BasePO, bringing along whatever that class declares in addition to these fields.
 */
public class XxSoPO extends BasePO {

    /**
     * The receiver address appears both as a combined goodReceiverAddress and as separate
     * province, city, area, street and exact parts. No code here builds one from the others or
     * keeps them consistent.
     */
    private String goodReceiverAddress;
    private String goodReceiverArea;
    private String goodReceiverCity;
    private String goodReceiverExactAddress;
    /**
     * Stored as plain text without a format check, so any characters, or an empty string, are kept
     * as given.
     */
    private String goodReceiverMobile;
    private String goodReceiverName;
    private String goodReceiverProvince;
    private String goodReceiverStreetName;
    /**
     * A plain string with no check; its accessors are getOperater and setOperater, matching the
     * field's spelling.
     */
    private String operater;
    /**
     * orderAmount is not derived from orderBeforeAmount minus the discounts. Each is set on its
     * own, so a caller that needs one to follow from the other must compute it.
     */
    private BigDecimal orderAmount;
    private BigDecimal orderBeforeAmount;
    private String orderCode;
    private BigDecimal orderPromotionDiscount;
    /**
     * originalDeliveryFee and the three freight-reduced amounts (platform, seller, third) are
     * separate values; nothing here subtracts the reductions from the fee.
     */
    private BigDecimal originalDeliveryFee;
    private String outOrderCode;
    private BigDecimal platformFreightReducedAmount;
    private BigDecimal platformGoodsReducedAmount;
    /**
     * A stored figure, not a sum over items, since this class holds no item list.
     */
    private BigDecimal productAmount;
    private String returnCode;
    private BigDecimal sellerAmountShareCoupon;
    private BigDecimal sellerFreightReducedAmount;
    private BigDecimal sellerPromotionDiscountAmount;
    /**
     * Boxed Long, null until set, so unboxing it while unset throws NullPointerException.
     */
    private Long storeId;
    private String storeName;
    /**
     * An Integer flag whose allowed values are not defined here; null, zero and any other number
     * are all accepted.
     */
    private Integer syncFlag;
    /**
     * java.util.Date is mutable, and the getter and setter pass the same object through. Changing
     * a Date obtained from getSyncTime, or one passed to setSyncTime, therefore also changes this
     * object's value.
     */
    private Date syncTime;
    private String sysSource;
    private BigDecimal thirdFreightReducedAmount;
    private BigDecimal thirdPrivilegeShareAmount;
    private BigDecimal thirdShareAmountCoupon;
    private BigDecimal thirdShareAmountPromotion;
    /**
     * type and xxdType, like syncFlag, are Integers with no range fixed here, and null is allowed.
     */
    private Integer type;
    private String xxdCode;
    private Integer xxdType;

    public String getGoodReceiverAddress() {
        return goodReceiverAddress;
    }

    public void setGoodReceiverAddress(String goodReceiverAddress) {
        this.goodReceiverAddress = goodReceiverAddress;
    }

    public String getGoodReceiverArea() {
        return goodReceiverArea;
    }

    public void setGoodReceiverArea(String goodReceiverArea) {
        this.goodReceiverArea = goodReceiverArea;
    }

    public String getGoodReceiverCity() {
        return goodReceiverCity;
    }

    public void setGoodReceiverCity(String goodReceiverCity) {
        this.goodReceiverCity = goodReceiverCity;
    }

    public String getGoodReceiverExactAddress() {
        return goodReceiverExactAddress;
    }

    public void setGoodReceiverExactAddress(String goodReceiverExactAddress) {
        this.goodReceiverExactAddress = goodReceiverExactAddress;
    }

    public String getGoodReceiverMobile() {
        return goodReceiverMobile;
    }

    public void setGoodReceiverMobile(String goodReceiverMobile) {
        this.goodReceiverMobile = goodReceiverMobile;
    }

    public String getGoodReceiverName() {
        return goodReceiverName;
    }

    public void setGoodReceiverName(String goodReceiverName) {
        this.goodReceiverName = goodReceiverName;
    }

    public String getGoodReceiverProvince() {
        return goodReceiverProvince;
    }

    public void setGoodReceiverProvince(String goodReceiverProvince) {
        this.goodReceiverProvince = goodReceiverProvince;
    }

    public String getGoodReceiverStreetName() {
        return goodReceiverStreetName;
    }

    public void setGoodReceiverStreetName(String goodReceiverStreetName) {
        this.goodReceiverStreetName = goodReceiverStreetName;
    }

    public String getOperater() {
        return operater;
    }

    public void setOperater(String operater) {
        this.operater = operater;
    }

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    public BigDecimal getOrderBeforeAmount() {
        return orderBeforeAmount;
    }

    public void setOrderBeforeAmount(BigDecimal orderBeforeAmount) {
        this.orderBeforeAmount = orderBeforeAmount;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public BigDecimal getOrderPromotionDiscount() {
        return orderPromotionDiscount;
    }

    public void setOrderPromotionDiscount(BigDecimal orderPromotionDiscount) {
        this.orderPromotionDiscount = orderPromotionDiscount;
    }

    public BigDecimal getOriginalDeliveryFee() {
        return originalDeliveryFee;
    }

    public void setOriginalDeliveryFee(BigDecimal originalDeliveryFee) {
        this.originalDeliveryFee = originalDeliveryFee;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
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

    public BigDecimal getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(BigDecimal productAmount) {
        this.productAmount = productAmount;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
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

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Integer getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(Integer syncFlag) {
        this.syncFlag = syncFlag;
    }

    public Date getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(Date syncTime) {
        this.syncTime = syncTime;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getXxdCode() {
        return xxdCode;
    }

    public void setXxdCode(String xxdCode) {
        this.xxdCode = xxdCode;
    }

    public Integer getXxdType() {
        return xxdType;
    }

    public void setXxdType(Integer xxdType) {
        this.xxdType = xxdType;
    }

}
