/*
 * Holds one express delivery setting for a merchant: the delivery company's id and name, an
 * isAvailable flag, a phone string and a type code, each a plain field with no checks.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class MerchantExpressConfigVO extends BaseVO {
    /**
     * The delivery company id is a String, unlike merchantId, which is a Long. Code matching the
     * two must not mix them up.
     */
    private String deliveryCompanyId;
    private String deliveryCompanyName;
    /**
     * isAvailable and type are nullable Integers. No allowed values are enforced here.
     */
    private Integer isAvailable;
    private Long merchantId;
    /**
     * Stored as given, with no format check.
     */
    private String phone;
    private Integer type;

    public String getDeliveryCompanyId() {
        return deliveryCompanyId;
    }

    public void setDeliveryCompanyId(String deliveryCompanyId) {
        this.deliveryCompanyId = deliveryCompanyId;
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

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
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
