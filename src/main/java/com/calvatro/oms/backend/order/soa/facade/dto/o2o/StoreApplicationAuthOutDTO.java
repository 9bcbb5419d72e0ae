/*
 * Holds one authorisation record as plain fields with getters and setters and no logic. These are
 * the app key, secret and access token, channel and environment codes, and internal store,
 * merchant and company ids as Longs. It also holds the third-party store id, code and name and the
 * merchant id as Strings, an API URL, and the authorisation id. toString is not overridden, so
 * printing the object shows only its class name and hash code.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.o2o;

import java.io.Serializable;

public class StoreApplicationAuthOutDTO implements Serializable {

    /**
     * Equals the value in StoreApplicationAuthInDTO; each class is checked only against its own
     * serialVersionUID.
     */
    private static final long serialVersionUID = 6653780137428080517L;

    /**
     * 渠道平台
     */
    private String appKey;

    /**
     * 秘钥
     */
    private String appSecret;

    /**
     * 令牌
     */
    private String accessToken;

    /**
     * 渠道编码
     */
    private String isvChannelCode;

    /**
     * 环境标识
     */
    private String isvEnvCode;
    /**
     * 平台store id
     */
    private Long isvStoreId;

    /**
     * 平台商家 id
     */
    private Long isvMerchantId;

    /**
     * 渠道仓库id
     */
    private String thirdStoreId;

    private String thirdStoreCode;

    private String thirdStoreName;

    /**
     * 公司主体id
     */
    private Long isvCompanyId;

    /**
     * 第三方商家id
     */
    private String thirdMerchantId;

    /**
     *  第三方地址链接api列表
     */
    private String apiUrl;

    /**
     * 店铺授权id
     */
    private Long applicationAuthId;

    /**
     * String here, though StoreApplicationAuthInDTO holds thirdMerchantId as a Long. For example
     * Long.valueOf("12") converts to 12L, while a non-numeric value throws NumberFormatException.
     */
    public String getThirdMerchantId() {
        return thirdMerchantId;
    }

    public void setThirdMerchantId(String thirdMerchantId) {
        this.thirdMerchantId = thirdMerchantId;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    /**
     * A single Long, whereas StoreApplicationAuthInDTO carries these ids as a List of Strings.
     */
    public Long getApplicationAuthId() {
        return applicationAuthId;
    }

    public void setApplicationAuthId(Long applicationAuthId) {
        this.applicationAuthId = applicationAuthId;
    }

    /**
     * Property name "appKey", which property-name-based mapping will not pair with
     * StoreApplicationAuthInDTO's "appkey".
     */
    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getIsvChannelCode() {
        return isvChannelCode;
    }

    public void setIsvChannelCode(String isvChannelCode) {
        this.isvChannelCode = isvChannelCode;
    }

    public String getIsvEnvCode() {
        return isvEnvCode;
    }

    public void setIsvEnvCode(String isvEnvCode) {
        this.isvEnvCode = isvEnvCode;
    }

    /**
     * Long, the same element type as StoreApplicationAuthInDTO.isvStoreIds, so a record can be
     * checked against that list with contains without conversion.
     */
    public Long getIsvStoreId() {
        return isvStoreId;
    }

    public void setIsvStoreId(Long isvStoreId) {
        this.isvStoreId = isvStoreId;
    }

    /**
     * String, the same element type as StoreApplicationAuthInDTO.thirdStoreIds, so it can be
     * matched against that list directly.
     */
    public String getThirdStoreId() {
        return thirdStoreId;
    }

    public void setThirdStoreId(String thirdStoreId) {
        this.thirdStoreId = thirdStoreId;
    }

    public String getThirdStoreCode() {
        return thirdStoreCode;
    }

    public void setThirdStoreCode(String thirdStoreCode) {
        this.thirdStoreCode = thirdStoreCode;
    }

    public String getThirdStoreName() {
        return thirdStoreName;
    }

    public void setThirdStoreName(String thirdStoreName) {
        this.thirdStoreName = thirdStoreName;
    }

    public void setIsvMerchantId(Long isvMerchantId) {
        this.isvMerchantId = isvMerchantId;
    }

    public Long getIsvMerchantId() {
        return isvMerchantId;
    }

    public void setIsvCompanyId(Long isvCompanyId) {
        this.isvCompanyId = isvCompanyId;
    }

    public Long getIsvCompanyId() {
        return isvCompanyId;
    }
}
