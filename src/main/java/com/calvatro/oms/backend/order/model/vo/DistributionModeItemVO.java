/*
 * Extends DistributionModeItemsVO. Besides its own shipping code, distribution mode, isAvailable
 * flag and language, it carries the inherited shipPingName through getShipPingName and
 * setShipPingName.
 */
package com.calvatro.oms.backend.order.model.vo;


public class DistributionModeItemVO extends DistributionModeItemsVO {
    private String shippingCode;
    private String distributionMode;
    private Integer isAvailable;
    /**
     * Stored as a plain String; nothing here checks or normalizes its format.
     */
    private String language;

    public String getShippingCode() {
        return shippingCode;
    }

    public void setShippingCode(String shippingCode) {
        this.shippingCode = shippingCode;
    }

    public String getDistributionMode() {
        return distributionMode;
    }

    public void setDistributionMode(String distributionMode) {
        this.distributionMode = distributionMode;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
