/*
 * Carries one distribution-mode record as a mutable bean with five boxed or String fields, each
 * read and written only through its plain getter and setter, with no validation or derived values.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class DistributionModeItemDTO implements IEntity {
    private Long id;
    private String distributionMode;
    /**
     * An Integer rather than a boolean, so null and any int value are accepted; callers decide
     * which values count as available.
     */
    private Integer isAvailable;
    private String language;
    private String shippingCode;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getShippingCode() {
        return shippingCode;
    }

    public void setShippingCode(String shippingCode) {
        this.shippingCode = shippingCode;
    }
}
