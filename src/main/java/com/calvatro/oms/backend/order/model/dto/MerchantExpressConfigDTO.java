/*
 * Holds one merchant's configuration for a delivery company: the company id and name, a phone
 * string, a type code and an availability flag, as plain properties without behaviour.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class MerchantExpressConfigDTO implements IEntity {
    private Long id;
    /**
     * deliveryCompanyId is a String here, while ExpressMapConfigDTO stores a field of the same
     * name as a Long, so values passed between the two need conversion.
     */
    private String deliveryCompanyId;
    private Long merchantId;
    private String deliveryCompanyName;
    /**
     * isAvailable and type are boxed Integers, null until set and not range-checked.
     */
    private Integer isAvailable;
    private String phone;
    private Integer type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeliveryCompanyId() {
        return deliveryCompanyId;
    }

    public void setDeliveryCompanyId(String deliveryCompanyId) {
        this.deliveryCompanyId = deliveryCompanyId;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getDeliveryCompanyName() {
        return deliveryCompanyName;
    }

    public void setDeliveryCompanyName(String deliveryCompanyName) {
        this.deliveryCompanyName = deliveryCompanyName;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
