/*
 * Pairs an order code and a product code with batch numbers in a plain mutable bean whose
 * accessors only read or assign the three String fields.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class EpidemicDrugBatchNoDTO implements IEntity {
    private String orderCode;
    private String thirdMerchantProductCode;
    /**
     * A single String despite the plural name; nothing here splits or validates it.
     */
    private String batchNumbers;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getThirdMerchantProductCode() {
        return thirdMerchantProductCode;
    }

    public void setThirdMerchantProductCode(String thirdMerchantProductCode) {
        this.thirdMerchantProductCode = thirdMerchantProductCode;
    }

    public String getBatchNumbers() {
        return batchNumbers;
    }

    public void setBatchNumbers(String batchNumbers) {
        this.batchNumbers = batchNumbers;
    }
}
