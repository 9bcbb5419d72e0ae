/*
 * Carries four nullable String properties through plain getters and setters, and nothing is
 * trimmed, parsed or validated.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class EpidemicDrugUseInfoItemVO extends BaseVO {
    /**
     * batchNumber and batchNumbers are two independent Strings. No member of this class splits
     * batchNumbers or keeps it consistent with batchNumber, so callers set each one themselves.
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
