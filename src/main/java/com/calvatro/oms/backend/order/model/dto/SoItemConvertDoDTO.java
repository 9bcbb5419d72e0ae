/*
 * Carries one order line's warehouse, quantity, amount and status values as a mutable bean. Each
 * accessor only reads or writes its own field, with no validation or derivation between fields.
 * Unlike the sibling DTOs in this package, it extends BaseEntity instead of implementing IEntity,
 * so it also carries whatever that base class declares.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.support.base.model.BaseEntity;
import java.math.BigDecimal;

public class SoItemConvertDoDTO extends BaseEntity {
    /**
     * warehouseId, warehouseCode and warehouseName are set independently, and nothing here checks
     * that they name the same warehouse.
     */
    private Long warehouseId;
    private String warehouseCode;
    private String warehouseName;
    private String orderCode;
    /**
     * unDoNum, frozenVirtalStockNum and productItemNum are separate BigDecimal values that no
     * method here keeps in step. Compare them with compareTo, because equals also checks scale and
     * reports 2.0 and 2.00 as different.
     */
    private BigDecimal unDoNum;
    private BigDecimal frozenVirtalStockNum;
    private BigDecimal productItemNum;
    private Long storeMpId;
    private String thirdMerchantProductCode;
    private BigDecimal productItemAmount;
    /**
     * lineNum and itemStatus are boxed and start as null. Unboxing them in arithmetic, or
     * comparing them with == against an int literal, throws NullPointerException until a setter
     * has run.
     */
    private Integer lineNum;
    private Integer itemStatus;

    public Long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public BigDecimal getUnDoNum() {
        return unDoNum;
    }

    public void setUnDoNum(BigDecimal unDoNum) {
        this.unDoNum = unDoNum;
    }

    public BigDecimal getFrozenVirtalStockNum() {
        return frozenVirtalStockNum;
    }

    public void setFrozenVirtalStockNum(BigDecimal frozenVirtalStockNum) {
        this.frozenVirtalStockNum = frozenVirtalStockNum;
    }

    public BigDecimal getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(BigDecimal productItemNum) {
        this.productItemNum = productItemNum;
    }

    public Long getStoreMpId() {
        return storeMpId;
    }

    public void setStoreMpId(Long storeMpId) {
        this.storeMpId = storeMpId;
    }

    public String getThirdMerchantProductCode() {
        return thirdMerchantProductCode;
    }

    public void setThirdMerchantProductCode(String thirdMerchantProductCode) {
        this.thirdMerchantProductCode = thirdMerchantProductCode;
    }

    public BigDecimal getProductItemAmount() {
        return productItemAmount;
    }

    public void setProductItemAmount(BigDecimal productItemAmount) {
        this.productItemAmount = productItemAmount;
    }

    public Integer getLineNum() {
        return lineNum;
    }

    public void setLineNum(Integer lineNum) {
        this.lineNum = lineNum;
    }

    public Integer getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(Integer itemStatus) {
        this.itemStatus = itemStatus;
    }
}
