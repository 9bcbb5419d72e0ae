/*
 * Describes one stock-freeze line: which merchant product and how much of it, the warehouse and
 * virtual warehouse to take it from, the bill and sub-bill it belongs to, a message ID, a business
 * type and a store-stock deduction flag. Each field is set on its own, and the class itself
 * requires none of them. messageId is a Long here, while StockOutDTO carries a String messageId,
 * so moving a value between the two needs a conversion.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.product;

import java.io.Serializable;
import java.math.BigDecimal;

public class StockFreezeDTO implements Serializable {

    /**
     * serialVersionUID is fixed at 1L. Any value works as long as sender and receiver agree, but
     * changing it breaks reading of older serialized instances.
     */
    private static final long serialVersionUID = 1L;

    private Long merchantProductId;
    /**
     * 扣减仓
     */
    private Long warehouseId;
    /**
     * 库存数量
     */
    private BigDecimal stockNum;
    /**
     * 消息Id
     */
    private Long messageId;
    /**
     * 单据类型
     */
    private String billType;
    /**
     * 单据编码
     */
    private String billCode;
    /**
     * 子单据编码
     */
    private String subBillCode;
    /**
     * 是否扣减门店库存
     */
    private Integer isDeductionStoreStock;

    private Long itemId;

    private Long virtualWarehouseId;
    /**
     * 业务类型
     */
    private String businessType;

    public Long getMerchantProductId() {
        return merchantProductId;
    }

    public void setMerchantProductId(Long merchantProductId) {
        this.merchantProductId = merchantProductId;
    }

    public Long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public BigDecimal getStockNum() {
        return stockNum;
    }

    /**
     * stockNum is a BigDecimal, so a fractional amount such as 0.5 passes through unchanged. No
     * sign or zero check is made here.
     */
    public void setStockNum(BigDecimal stockNum) {
        this.stockNum = stockNum;
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public String getSubBillCode() {
        return subBillCode;
    }

    public void setSubBillCode(String subBillCode) {
        this.subBillCode = subBillCode;
    }

    /**
     * isDeductionStoreStock is an Integer flag, not a boolean, so null is a third state. Unboxing
     * a null into int throws NullPointerException.
     */
    public Integer getIsDeductionStoreStock() {
        return isDeductionStoreStock;
    }

    public void setIsDeductionStoreStock(Integer isDeductionStoreStock) {
        this.isDeductionStoreStock = isDeductionStoreStock;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public Long getVirtualWarehouseId() {
        return virtualWarehouseId;
    }

    public void setVirtualWarehouseId(Long virtualWarehouseId) {
        this.virtualWarehouseId = virtualWarehouseId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }
}
