/*
 * Holds item-level values for rule matching, namely brand, category and product ids plus the
 * merchant id, as mutable fields with direct accessors.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class SoDeliveryRuleSoItemDTO implements IEntity {
    /**
     * Brand, category and product ids are Strings, the same type as variableValue in
     * SoDeliveryRuleConDTO. merchantId stays a Long.
     */
    private String brandId;
    private String categoryId;
    private String mpId;
    private Long merchantId;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getMpId() {
        return mpId;
    }

    public void setMpId(String mpId) {
        this.mpId = mpId;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }
}
