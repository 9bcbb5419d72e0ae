/*
 * Holds one promotion detail row keyed by order code and soItemId, with create and update times,
 * amount fields and a promotion reference, each reached through a plain getter and setter. Every
 * field is a reference type, so null marks a value never set, and setters store their argument
 * without any check. Nothing in the class derives one field from another.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.math.BigDecimal;
import java.util.Date;

/**
 * No equals or hashCode override appears, so two instances with equal ids are still distinct keys
 * in a HashMap or HashSet.
 */
public class SoPromotionDetailDTO implements IEntity {
    private Long id;
    private String orderCode;
    private Long soItemId;
    /**
     * Integer rather than boolean, so besides null any number can be stored; unboxing a null here
     * into an int throws NullPointerException.
     */
    private Integer isDeleted;
    private Long companyId;
    private Date createTime;
    /**
     * createTime and createTimeDb, like updateTime and updateTimeDb, are kept apart; setting one
     * never changes its twin.
     */
    private Date createTimeDb;
    private Date updateTime;
    private Date updateTimeDb;
    private Integer buyType;
    private String code;
    /**
     * mktCost is a BigDecimal while mktCostPlatform and mktCostSeller are Strings, and no sum or
     * split between them is computed here.
     */
    private BigDecimal mktCost;
    private String mktCostPlatform;
    private String mktCostSeller;
    private String productCname;
    /**
     * BigDecimal here but Integer in SoPromotionItemDTO, so copying across needs a conversion:
     * intValueExact gives 2 for 2, but throws ArithmeticException for 2.5.
     */
    private BigDecimal productItemNum;
    private Long promotionId;
    private String promotionMsg;
    private Long storeMpId;
    private String unit;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    /**
     * Date getters hand back the stored object itself, so a caller that changes it also changes
     * this DTO.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getCreateTimeDb() {
        return createTimeDb;
    }

    public void setCreateTimeDb(Date createTimeDb) {
        this.createTimeDb = createTimeDb;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getUpdateTimeDb() {
        return updateTimeDb;
    }

    public void setUpdateTimeDb(Date updateTimeDb) {
        this.updateTimeDb = updateTimeDb;
    }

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
