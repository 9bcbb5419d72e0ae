/*
 * Plain bean, not Serializable, carrying one real-stock change: the stock record id, the
 * warehouse, the quantity, a message id, and a bill type and bill code. All are exposed through
 * getters and setters with no checks.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.stock;

import java.math.BigDecimal;

public class StockRealityStockInVO {

    /**
     * 库存ID
     */
    private Long merchantProductId;

    /**
     * 库存组织
     */
    private Long warehouseId;

    /**
     * 库存总量,销售退货调账的传负值
     */
    private BigDecimal stockNum;

    /**
     * mq 唯一标识
     */
    private String messageId;

    /**
     * 单据类型=SaleMessage
     */
    private String billType;

    /**
     * 单据ID=销售单号
     */
    private String billCode;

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

    /**
     * The sign carries the direction. For a sales-return adjustment of 5 units the caller sets -5,
     * and nothing here enforces the sign.
     */
    public BigDecimal getStockNum() {
        return stockNum;
    }

    public void setStockNum(BigDecimal stockNum) {
        this.stockNum = stockNum;
    }

    /**
     * messageId is a String here, while StockUnFreezeDTO holds it as a Long.
     */
    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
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

}
