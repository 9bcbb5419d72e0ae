/*
 * Describes one goods line passed for commission handling: item ID, code, sequence number, name,
 * type, sale and final sale prices, commission amount, type and level, the entity and its parent,
 * and a list of promotions. Every accessor simply stores or returns a field, with no derived
 * values. There is no toString, so logging shows Object's default form.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.finance;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class OrderGoodsInDTO implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized forms compatible while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = -7832312582225630650L;

    /**
     * 商品行id
     */
    private Long goodsItemId;

    /**
     * 商品Code
     */
    private String goodsCode;

    /**
     * 商品序号
     */
    private Integer goodsNo;

    /**
     * 商品名称
     */
    private String goodsName;

    /**
     * 商品类型
     */
    private Integer goodsType;


    /**
     * 商品售价
     */
    private BigDecimal goodsSalePrice;

    /**
     * 商品佣金金额
     */
    private BigDecimal goodsCommissionAmount;

    /**
     * 实体ID
     */
    private Long entityId;

    /**
     * 佣金类型
     */
    private Integer commissionType;
    /**
     * 佣金归属层级
     */
    private Integer commissionLevel;

    /**
     * 实体名称
     */
    private String entityName;

    /**
     * 商品实际售卖价格
     */
    private BigDecimal goodsFinalSalePrice;

    /**
     * 父层级实体id
     */
    private Long parentEntityId;
    /**
     * 商品促销信息
     */
    private List<OrderGoodsPromotionDTO> orderGoodsPromotionDTOs;

    public Integer getCommissionType() {
        return commissionType;
    }

    public void setCommissionType(Integer commissionType) {
        this.commissionType = commissionType;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    /**
     * goodsFinalSalePrice is stored next to goodsSalePrice but is never derived from it or from
     * the promotion list; whoever builds the DTO sets both.
     */
    public BigDecimal getGoodsFinalSalePrice() {
        return goodsFinalSalePrice;
    }

    public void setGoodsFinalSalePrice(BigDecimal goodsFinalSalePrice) {
        this.goodsFinalSalePrice = goodsFinalSalePrice;
    }

    /**
     * parentEntityId and entityId are independent Longs, and the class leaves the relation between
     * them to callers.
     */
    public Long getParentEntityId() {
        return parentEntityId;
    }

    public void setParentEntityId(Long parentEntityId) {
        this.parentEntityId = parentEntityId;
    }

    /**
     * The promotion list has no initializer, so this returns null until the setter is called;
     * after that it returns the same list the caller passed in.
     */
    public List<OrderGoodsPromotionDTO> getOrderGoodsPromotionDTOs() {
        return orderGoodsPromotionDTOs;
    }

    public void setOrderGoodsPromotionDTOs(List<OrderGoodsPromotionDTO> orderGoodsPromotionDTOs) {
        this.orderGoodsPromotionDTOs = orderGoodsPromotionDTOs;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public Long getGoodsItemId() {
        return goodsItemId;
    }

    public void setGoodsItemId(Long goodsItemId) {
        this.goodsItemId = goodsItemId;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public Integer getGoodsNo() {
        return goodsNo;
    }

    public void setGoodsNo(Integer goodsNo) {
        this.goodsNo = goodsNo;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public Integer getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(Integer goodsType) {
        this.goodsType = goodsType;
    }

    public BigDecimal getGoodsSalePrice() {
        return goodsSalePrice;
    }

    public void setGoodsSalePrice(BigDecimal goodsSalePrice) {
        this.goodsSalePrice = goodsSalePrice;
    }

    /**
     * goodsCommissionAmount is a BigDecimal; compare amounts with compareTo, because equals also
     * compares scale.
     */
    public BigDecimal getGoodsCommissionAmount() {
        return goodsCommissionAmount;
    }

    public void setGoodsCommissionAmount(BigDecimal goodsCommissionAmount) {
        this.goodsCommissionAmount = goodsCommissionAmount;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    /**
     * commissionLevel and commissionType are boxed Integers whose code values are not defined in
     * this class, so null simply means unset.
     */
    public Integer getCommissionLevel() {
        return commissionLevel;
    }

    public void setCommissionLevel(Integer commissionLevel) {
        this.commissionLevel = commissionLevel;
    }
}
