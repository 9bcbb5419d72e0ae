/*
 * Carries promotion data for one order line: the promotion and rule ids, the line's soItemId and
 * mpId, the user id, order and parent order codes, counts and amounts, and a related mpId with its
 * own count. Every field is a boxed or reference type with a plain accessor, so null means not
 * set, and no value is checked or derived from another.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.math.BigDecimal;

public class SoPromotionItemDTO implements IEntity {
    /**
     * relationMpId and relationPromotionNum read as a pair, yet each has its own setter and the
     * class does not require both to be set together.
     */
    private Long relationMpId;
    private BigDecimal relationPromotionNum;
    private Long promotionId;
    private Long mpId;
    /**
     * Integer here, while relationPromotionNum is a BigDecimal; unboxing a null productItemNum
     * into an int throws NullPointerException.
     */
    private Integer productItemNum;
    /**
     * BigDecimal equals compares scale too, so 1.0 and 1.00 differ under equals but match under
     * compareTo; compare these amounts with compareTo.
     */
    private BigDecimal amountSharePromotion;
    private String orderCode;
    private String parentOrderCode;
    private BigDecimal productPriceSettle;
    /**
     * promotionType and type are two separate Integer codes; the class gives neither a range, and
     * setting one leaves the other as it was.
     */
    private Integer promotionType;
    private Long ruleId;
    private Long soItemId;
    private Integer type;
    private Long userId;

    public Long getRelationMpId() {
        return relationMpId;
    }

    public void setRelationMpId(Long relationMpId) {
        this.relationMpId = relationMpId;
    }

    public BigDecimal getRelationPromotionNum() {
        return relationPromotionNum;
    }

    public void setRelationPromotionNum(BigDecimal relationPromotionNum) {
        this.relationPromotionNum = relationPromotionNum;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Integer getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(Integer productItemNum) {
        this.productItemNum = productItemNum;
    }

    public BigDecimal getAmountSharePromotion() {
        return amountSharePromotion;
    }

    public void setAmountSharePromotion(BigDecimal amountSharePromotion) {
        this.amountSharePromotion = amountSharePromotion;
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

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
