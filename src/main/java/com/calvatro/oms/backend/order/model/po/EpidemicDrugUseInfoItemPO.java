/*
 * Holds per-product rows for an order: each row ties an orderCode and a thirdMerchantProductCode
 * to batch information, which is kept in two string fields.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class EpidemicDrugUseInfoItemPO extends BasePO {

    /**
     * batchNumber and batchNumbers are separate strings, and neither is parsed from or derived
     * from the other here, so code reading batch data has to decide which one was filled.
     */
    private String batchNumber;
    private String batchNumbers;
    private String orderCode;
    private String thirdMerchantProductCode;

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getBatchNumbers() {
        return batchNumbers;
    }

    public void setBatchNumbers(String batchNumbers) {
        this.batchNumbers = batchNumbers;
    }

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

}
