/*
 * Serializable bean describing one stock unfreeze: which stock record and warehouse, how much to
 * release, a message id, and the bill type, bill code and sub-bill code that identify the source
 * document, plus a business type. Fields are read and written through plain accessors. toString
 * renders the values for logs.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.stock;

import java.io.Serializable;
import java.math.BigDecimal;

public class StockUnFreezeDTO implements Serializable {

    /**
     * Fixed serialization version. Instances serialized with a different value fail to
     * deserialize.
     */
    private static final long serialVersionUID = -7252089393170535167L;

    /**
     * 库存ID
     */
    private Long merchantProductId;

    /**
     * 库存组织
     */
    private Long warehouseId;

    /**
     * 解冻数量
     */
    private BigDecimal stockNum;

    /**
     * MessageId
     */
    private Long messageId;

    /**
     * 单据类型
     */
    private String billType;

    /**
     * 单据Code
     */
    private String billCode;

    /**
     * 二级子单据编号
     */
    private String subBillCode;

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

    /**
     * The quantity is a BigDecimal, so compare it with compareTo rather than equals, because
     * equals treats 3 and 3.0 as different.
     */
    public BigDecimal getStockNum() {
        return stockNum;
    }

    public void setStockNum(BigDecimal stockNum) {
        this.stockNum = stockNum;
    }

    /**
     * messageId is a Long here, whereas StockRealityStockInVO holds its message id as a String.
     * Moving a value between them needs an explicit parse or toString.
     */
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

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, while Long and BigDecimal values print bare.
        return "StockUnFreezeDTO{" +
                "merchantProductId=" + merchantProductId +
                ", warehouseId=" + warehouseId +
                ", stockNum=" + stockNum +
                ", messageId=" + messageId +
                ", billType='" + billType + '\'' +
                ", billCode='" + billCode + '\'' +
                ", subBillCode='" + subBillCode + '\'' +
                '}';
    }
}
