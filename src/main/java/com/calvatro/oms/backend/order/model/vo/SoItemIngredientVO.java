/*
 * Holds one component entry of an order item, tied to an order by orderCode and to an item by
 * soItemId, with product, price, unit and warehouse or store references. All fields are boxed or
 * reference types set by plain setters, so each may be null and none is derived from another.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;

public class SoItemIngredientVO extends BaseVO {
    private String orderCode;
    private Long soItemId;
    /**
     * A BigDecimal quantity, so fractional amounts are allowed. Compare it with compareTo, because
     * equals is scale-sensitive and treats 2.0 and 2.00 as different.
     */
    private BigDecimal productItemNum;
    /**
     * mpId and storeMpId are separate Long ids; setting one leaves the other unchanged.
     */
    private Long mpId;
    private Integer warehouseType;
    private Long storeMpId;
    /**
     * A Long id whose accessors are spelt getVirtalWarehouseId and setVirtalWarehouseId, and
     * reflective mappings depend on that exact name.
     */
    private Long virtalWarehouseId;
    private Integer type;
    /**
     * Free-form text stored as given; nothing here parses it.
     */
    private String extInfo;
    private String productCname;
    /**
     * The class holds no line total. Multiplying this price by productItemNum, say 12.50 by 2 to
     * get 25.00, is up to the caller.
     */
    private BigDecimal productPriceSale;
    /**
     * productUnit and productUnitCode are independent strings, and neither is looked up from the
     * other.
     */
    private String productUnit;
    private String productUnitCode;
    private Long storeId;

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

    public BigDecimal getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(BigDecimal productItemNum) {
        this.productItemNum = productItemNum;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public Integer getWarehouseType() {
        return warehouseType;
    }

    public void setWarehouseType(Integer warehouseType) {
        this.warehouseType = warehouseType;
    }

    public Long getStoreMpId() {
        return storeMpId;
    }

    public void setStoreMpId(Long storeMpId) {
        this.storeMpId = storeMpId;
    }

    public Long getVirtalWarehouseId() {
        return virtalWarehouseId;
    }

    public void setVirtalWarehouseId(Long virtalWarehouseId) {
        this.virtalWarehouseId = virtalWarehouseId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getProductCname() {
        return productCname;
    }

    public void setProductCname(String productCname) {
        this.productCname = productCname;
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

    public String getProductUnitCode() {
        return productUnitCode;
    }

    public void setProductUnitCode(String productUnitCode) {
        this.productUnitCode = productUnitCode;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }
}
