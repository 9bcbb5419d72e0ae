/*
 * Holds one invoice configuration entry for a merchant: a code, allowed hours, forbidden days,
 * application channels and a disable flag, plus the merchant's id and name, as mutable fields with
 * direct accessors.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class SoInvoiceConfigDTO implements IEntity {
    private Long id;
    /**
     * allowHours, appChannels and forbiddenDays are each a single String. Any list or range inside
     * them is encoded by the caller, and this class does not parse them.
     */
    private String allowHours;
    private String appChannels;
    private String code;
    private String forbiddenDays;
    /**
     * An Integer flag, so it may be null or any number. No values are defined here.
     */
    private Integer isDisable;
    private Long merchantId;
    private String merchantName;

    public String getAllowHours() {
        return allowHours;
    }

    public void setAllowHours(String allowHours) {
        this.allowHours = allowHours;
    }

    public String getAppChannels() {
        return appChannels;
    }

    public void setAppChannels(String appChannels) {
        this.appChannels = appChannels;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getForbiddenDays() {
        return forbiddenDays;
    }

    public void setForbiddenDays(String forbiddenDays) {
        this.forbiddenDays = forbiddenDays;
    }

    public Integer getIsDisable() {
        return isDisable;
    }

    public void setIsDisable(Integer isDisable) {
        this.isDisable = isDisable;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
