/*
 * Describes one stock-out line: the product, the warehouse, the quantity, a message ID, the bill
 * and sub-bill codes, the business type and the item ID. It also carries two BomAndUnitInVO
 * values, one for sub-items and one for the add-on group, as the field comments name them. It
 * shares most of its fields with StockFreezeDTO but keeps messageId as a String. Apart from the
 * accessors, toString is its only method.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.product;

import java.io.Serializable;
import java.math.BigDecimal;

public class StockOutDTO implements Serializable {


    /**
     * The fixed serialVersionUID must be the same on both sides of a serialized exchange. Changing
     * it makes older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 3145284394709731393L;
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
    private String messageId;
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
     * 业务类型
     */
    private String businessType;
    /**
     * itemId
     */
    private Long itemId;

    /**
     * 子项
     */
    private BomAndUnitInVO bomStockInVO;

    /**
     * 加料组
     */
    private BomAndUnitInVO chargingStockInVO;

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

    public void setStockNum(BigDecimal stockNum) {
        this.stockNum = stockNum;
    }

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

    public String getSubBillCode() {
        return subBillCode;
    }

    public void setSubBillCode(String subBillCode) {
        this.subBillCode = subBillCode;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    /**
     * bomStockInVO and chargingStockInVO hold the same type. Only the slot a value is placed in
     * tells sub-item data from add-on data.
     */
    public BomAndUnitInVO getBomStockInVO() {
        return bomStockInVO;
    }

    public void setBomStockInVO(BomAndUnitInVO bomStockInVO) {
        this.bomStockInVO = bomStockInVO;
    }

    public BomAndUnitInVO getChargingStockInVO() {
        return chargingStockInVO;
    }

    public void setChargingStockInVO(BomAndUnitInVO chargingStockInVO) {
        this.chargingStockInVO = chargingStockInVO;
    }

    /**
     * The text covers the fields from merchantProductId through businessType. itemId, bomStockInVO
     * and chargingStockInVO are left out, so a logged instance shows no nested stock data. String
     * values are quoted and a null prints as null, for example messageId='null'.
     */
    @Override
    public String toString() {
        return "StockOutDTO{" +
                "merchantProductId=" + merchantProductId +
                ", warehouseId=" + warehouseId +
                ", stockNum=" + stockNum +
                ", messageId='" + messageId + '\'' +
                ", billType='" + billType + '\'' +
                ", billCode='" + billCode + '\'' +
                ", subBillCode='" + subBillCode + '\'' +
                ", businessType='" + businessType + '\'' +
                '}';
    }
}
