/*
 * Holds order-level values that a delivery rule can be tested against: the receiver's province,
 * city and area codes, merchant and store ids, and the order amount. The fields are plain mutable
 * state with direct accessors and no checks.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.math.BigDecimal;

public class SoDeliveryRuleOrderDTO implements IEntity {
    /**
     * The three region codes are independent strings. Nothing here keeps area, city and province
     * consistent with one another.
     */
    private String goodReceiverAreaCode;
    private String goodReceiverCityCode;
    private String goodReceiverProvinceCode;
    private Long merchantId;
    private Long storeId;
    /**
     * BigDecimal keeps the amount exact. BigDecimal.equals treats 10.0 and 10.00 as different, so
     * compareTo is the right call when matching amounts.
     */
    private BigDecimal orderAmount;

    public String getGoodReceiverAreaCode() {
        return goodReceiverAreaCode;
    }

    public void setGoodReceiverAreaCode(String goodReceiverAreaCode) {
        this.goodReceiverAreaCode = goodReceiverAreaCode;
    }

    public String getGoodReceiverCityCode() {
        return goodReceiverCityCode;
    }

    public void setGoodReceiverCityCode(String goodReceiverCityCode) {
        this.goodReceiverCityCode = goodReceiverCityCode;
    }

    public String getGoodReceiverProvinceCode() {
        return goodReceiverProvinceCode;
    }

    public void setGoodReceiverProvinceCode(String goodReceiverProvinceCode) {
        this.goodReceiverProvinceCode = goodReceiverProvinceCode;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }
}
