/*
 * Carries mutable values keyed by orderCode and soItemId, with product name, unit, count, sale
 * price, store and warehouse fields. Each accessor only reads or writes its own field, and nothing
 * is validated or derived between them.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.math.BigDecimal;

public class SoItemIngredientDTO implements IEntity {
    /**
     * productUnitCode and productUnit are two independent Strings; setting one does not fill or
     * check the other.
     */
    private String productUnitCode;
    private String extInfo;
    private Long mpId;
    private String orderCode;
    private String productCname;
    /**
     * productItemNum and productPriceSale are BigDecimal, and no total is computed from them here.
     * A caller needing a line total must multiply them itself, for example 2 × 3.50 = 7.00, and
     * must handle either being null.
     */
    private BigDecimal productItemNum;
    private BigDecimal productPriceSale;
    private String productUnit;
    private Long soItemId;
    private Long storeId;
    private Long storeMpId;
    /**
     * type and warehouseType are boxed Integers that stay null until set, so unboxing them before
     * a setter runs throws NullPointerException.
     */
    private Integer type;
    private Long virtalWarehouseId;
    private Integer warehouseType;

    public String getProductUnitCode() {
        return productUnitCode;
    }

    public void setProductUnitCode(String productUnitCode) {
        this.productUnitCode = productUnitCode;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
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

    public BigDecimal getProductPriceSale() {
        return productPriceSale;
    }

    public void setProductPriceSale(BigDecimal productPriceSale) {
        this.productPriceSale = productPriceSale;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Long getStoreMpId() {
        return storeMpId;
    }

    public void setStoreMpId(Long storeMpId) {
        this.storeMpId = storeMpId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getVirtalWarehouseId() {
        return virtalWarehouseId;
    }

    public void setVirtalWarehouseId(Long virtalWarehouseId) {
        this.virtalWarehouseId = virtalWarehouseId;
    }

    public Integer getWarehouseType() {
        return warehouseType;
    }

    public void setWarehouseType(Integer warehouseType) {
        this.warehouseType = warehouseType;
    }
}
