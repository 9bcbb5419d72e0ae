/*
 * Holds one promotion-item row with order and parent order codes, item, product, promotion, rule
 * and user ids, type codes, a quantity and two amounts, as a mutable BasePO subclass whose getters
 * and setters only store and return values.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.math.BigDecimal;

public class SoPromotionItemPO extends BasePO {

    /**
     * amountSharePromotion and productPriceSettle are BigDecimal and are not derived from each
     * other or from productItemNum here; whoever fills the bean sets each one.
     */
    private BigDecimal amountSharePromotion;
    private Long mpId;
    private String orderCode;
    private String parentOrderCode;
    /**
     * productItemNum is an Integer here, so quantities are whole numbers and an unset value is
     * null; unboxing it into an int, as when passing it to BigDecimal.valueOf, throws
     * NullPointerException when it is null.
     */
    private Integer productItemNum;
    private BigDecimal productPriceSettle;
    private Long promotionId;
    /**
     * promotionType and type are two separate Integer codes; setting one does not change the
     * other.
     */
    private Integer promotionType;
    private Long ruleId;
    private Long soItemId;
    private Integer type;
    private Long userId;

    public BigDecimal getAmountSharePromotion() {
        return amountSharePromotion;
    }

    public void setAmountSharePromotion(BigDecimal amountSharePromotion) {
        this.amountSharePromotion = amountSharePromotion;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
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

    public Integer getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(Integer productItemNum) {
        this.productItemNum = productItemNum;
    }

    public BigDecimal getProductPriceSettle() {
        return productPriceSettle;
    }

    public void setProductPriceSettle(BigDecimal productPriceSettle) {
        this.productPriceSettle = productPriceSettle;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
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
