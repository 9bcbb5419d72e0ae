/*
 * Carries one stock unfreeze request: which merchant product, in which warehouse, how much stock,
 * plus the message id, bill references and business type it belongs to. It is a plain serializable
 * bean whose fields all start null. They are read and written only through the paired getters and
 * setters, which perform no checks. There is no toString, so logging an instance shows only the
 * class name and hash.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.product;

import java.io.Serializable;
import java.math.BigDecimal;

public class StockUnFreezeDTO implements Serializable {
    /**
     * Fixed so that serialized instances stay readable across builds; changing it makes older
     * serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = -4300256859215860187L;


    private Long merchantProductId;

    private Long warehouseId;

    /**
     * BigDecimal, so fractional quantities pass through unrounded, and null is stored as given.
     */
    private BigDecimal stockNum;

 private Long messageId;

 private String billType;

 private String billCode;

 private String subBillCode;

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

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }
}
