/*
 * Carries promotion data for one order line as a mutable bean, identified by order code, parent
 * order code, promotion id, rule id and line id. Each private field has a plain getter and setter
 * with no validation or derived values, so callers set and read every value directly and unset
 * fields stay null.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;

public class SoPromotionItemVO extends BaseVO {
    private String orderCode;
    private Long promotionId;
    private BigDecimal productItemNum;
    /**
     * The total share and the platform and seller shares are independent fields, and setting one
     * never adjusts the others; if a caller wants total equal to platform plus seller, for example
     * 10.00 = 6.00 + 4.00, it must compute and set all three itself.
     */
    private BigDecimal amountSharePromotion;
    private BigDecimal platformSharePromotion;
    private BigDecimal sellerSharePromotion;
    private String promotionName;
    /**
     * Two separate integer codes exist here, this one and promotionType; they are stored and read
     * independently, and neither is derived from the other.
     */
    private Integer type;
    private Long soItemId;
    /**
     * Boxed Integer like the other codes, so it may be null; unboxing an unset value into an int
     * throws NullPointerException.
     */
    private Integer buyType;
    private String productCname;
    private String productCode;
    private String productUnit;
    private Long mpId;
    /**
     * Stored alongside orderCode with no check that the two are related or differ; either may be
     * null.
     */
    private String parentOrderCode;
    /**
     * BigDecimal with no fixed scale; equals depends on scale, so use compareTo to test two
     * amounts for equal value.
     */
    private BigDecimal productPriceSettle;
    private Integer promotionType;
    private Long ruleId;
    /**
     * Held per row exactly as given; the class neither looks it up nor checks it against the
     * order.
     */
    private Long userId;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public BigDecimal getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(BigDecimal productItemNum) {
        this.productItemNum = productItemNum;
    }

    public BigDecimal getAmountSharePromotion() {
        return amountSharePromotion;
    }

    public void setAmountSharePromotion(BigDecimal amountSharePromotion) {
        this.amountSharePromotion = amountSharePromotion;
    }

    public BigDecimal getPlatformSharePromotion() {
        return platformSharePromotion;
    }

    public void setPlatformSharePromotion(BigDecimal platformSharePromotion) {
        this.platformSharePromotion = platformSharePromotion;
    }

    public BigDecimal getSellerSharePromotion() {
        return sellerSharePromotion;
    }

    public void setSellerSharePromotion(BigDecimal sellerSharePromotion) {
        this.sellerSharePromotion = sellerSharePromotion;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

    public Integer getBuyType() {
        return buyType;
    }

    public void setBuyType(Integer buyType) {
        this.buyType = buyType;
    }

    public String getProductCname() {
        return productCname;
    }

    public void setProductCname(String productCname) {
        this.productCname = productCname;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public String getParentOrderCode() {
        return parentOrderCode;
    }

    public void setParentOrderCode(String parentOrderCode) {
        this.parentOrderCode = parentOrderCode;
    }

    public BigDecimal getProductPriceSettle() {
        return productPriceSettle;
    }

    public void setProductPriceSettle(BigDecimal productPriceSettle) {
        this.productPriceSettle = productPriceSettle;
    }

    public Integer getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(Integer promotionType) {
        this.promotionType = promotionType;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
