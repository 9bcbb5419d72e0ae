/*
 * Mutable BasePO subclass with nine nullable fields: extInfo text, merchant and store ids and
 * names, an orderCode, a refId, a ruleType and a stateCurrent value. Each field is stored and
 * returned as given by its own setter and getter.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class TimeoutAlertTrackPO extends BasePO {

    /**
     * extInfo is one string held as set, and this class does not parse or limit it.
     */
    private String extInfo;
    /**
     * merchantId and storeId are boxed Long values, ruleType and stateCurrent are Integer
     * wrappers, and all four are null until set.
     */
    private Long merchantId;
    private String merchantName;
    private String orderCode;
    private String refId;
    private Integer ruleType;
    private Integer stateCurrent;
    private Long storeId;
    private String storeName;

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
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

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public Integer getStateCurrent() {
        return stateCurrent;
    }

    public void setStateCurrent(Integer stateCurrent) {
        this.stateCurrent = stateCurrent;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

}
