/*
 * Holds one promotion detail row tied to an order code and an order item id, as a mutable bean
 * extending BasePO with plain get and set pairs and no computation. The cost and quantity are
 * BigDecimal, while the two mktCost split fields are Strings, so any arithmetic across them needs
 * parsing outside this class.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.math.BigDecimal;

public class SoPromotionDetailPO extends BasePO {

    private Integer buyType;
    private String code;
    /**
     * mktCost keeps its exact decimal scale; nothing here relates it to mktCostPlatform or
     * mktCostSeller or checks that they add up.
     */
    private BigDecimal mktCost;
    /**
     * Held as a String rather than a BigDecimal, so a value such as "1.50" is stored as text and
     * any format is accepted.
     */
    private String mktCostPlatform;
    private String mktCostSeller;
    private String orderCode;
    private String productCname;
    /**
     * productItemNum is a BigDecimal here, which allows fractional quantities, while
     * SoPromotionItemPO holds the same-named property as an Integer; copying between them by name
     * needs a conversion.
     */
    private BigDecimal productItemNum;
    private Long promotionId;
    private String promotionMsg;
    private Long soItemId;
    private Long storeMpId;
    private String unit;

    public Integer getBuyType() {
        return buyType;
    }

    public void setBuyType(Integer buyType) {
        this.buyType = buyType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public BigDecimal getMktCost() {
        return mktCost;
    }

    public void setMktCost(BigDecimal mktCost) {
        this.mktCost = mktCost;
    }

    public String getMktCostPlatform() {
        return mktCostPlatform;
    }

    public void setMktCostPlatform(String mktCostPlatform) {
        this.mktCostPlatform = mktCostPlatform;
    }

    public String getMktCostSeller() {
        return mktCostSeller;
    }

    public void setMktCostSeller(String mktCostSeller) {
        this.mktCostSeller = mktCostSeller;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getProductCname() {
        return productCname;
    }

    public void setProductCname(String productCname) {
        this.productCname = productCname;
    }

    public BigDecimal getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(BigDecimal productItemNum) {
        this.productItemNum = productItemNum;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public String getPromotionMsg() {
        return promotionMsg;
    }

    public void setPromotionMsg(String promotionMsg) {
        this.promotionMsg = promotionMsg;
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

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

}
