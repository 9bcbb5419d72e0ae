/*
 * Carries input values as plain fields with getters and setters and no logic. These are a channel
 * code and app key, a company id and third-party merchant id, an API URL, four id lists for
 * merchants, stores, third-party stores and application authorisations, and a page number with a
 * page size.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.o2o;

import java.io.Serializable;
import java.util.List;

public class StoreApplicationAuthInDTO implements Serializable {

    /**
     * Equals the value in StoreApplicationAuthOutDTO. Java checks a serialVersionUID only against
     * its own class, so the shared number links the two classes in no way.
     */
    private static final long serialVersionUID = 6653780137428080517L;

    /**
     * 渠道编码
     */
    private String channelCode;
    /**
     * 应用id
     */
    private String appkey;
    /**
     * ISV公司主体 ID
     */
    private Long isvCompanyId;

    /**
     * 第三方服务商下，商家id
     */
    private Long thirdMerchantId;
    /**
     *  第三方地址链接api列表
     */
    private String apiUrl;

    /**
     * 商家切面id
     */
    private List<Long> isvMerchantIds;
    /**
     * 店铺切面id
     */
    private List<Long> isvStoreIds;
    /**
     * 店铺第三方id
     */
    private List<String> thirdStoreIds;
    /**
     * Application authorisation ids are Strings here, while
     * StoreApplicationAuthOutDTO.applicationAuthId is a Long. Matching one against the other needs
     * a conversion, for example Long.valueOf("12") gives 12L and a non-numeric string throws
     * NumberFormatException.
     */
    private List<String> applicationAuthIds;
    /**
     * 页码
     */
    private int currentPage;
    /**
     * 单页最大
     */
    private int itemsPerPage;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Long getIsvCompanyId() {
        return isvCompanyId;
    }

    public void setIsvCompanyId(Long isvCompanyId) {
        this.isvCompanyId = isvCompanyId;
    }

    /**
     * Long here, but StoreApplicationAuthOutDTO stores thirdMerchantId as a String, so copying
     * between the two needs a conversion.
     */
    public Long getThirdMerchantId() {
        return thirdMerchantId;
    }

    public void setThirdMerchantId(Long thirdMerchantId) {
        this.thirdMerchantId = thirdMerchantId;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public List<Long> getIsvMerchantIds() {
        return isvMerchantIds;
    }

    public void setIsvMerchantIds(List<Long> isvMerchantIds) {
        this.isvMerchantIds = isvMerchantIds;
    }

    public List<Long> getIsvStoreIds() {
        return isvStoreIds;
    }

    public void setIsvStoreIds(List<Long> isvStoreIds) {
        this.isvStoreIds = isvStoreIds;
    }

    public List<String> getThirdStoreIds() {
        return thirdStoreIds;
    }

    public void setThirdStoreIds(List<String> thirdStoreIds) {
        this.thirdStoreIds = thirdStoreIds;
    }

    public List<String> getApplicationAuthIds() {
        return applicationAuthIds;
    }

    public void setApplicationAuthIds(List<String> applicationAuthIds) {
        this.applicationAuthIds = applicationAuthIds;
    }

    /**
     * currentPage and itemsPerPage are primitive ints, so they read 0 when never set, unlike the
     * boxed id fields, which read null.
     */
    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(int itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    /**
     * Spelled appkey with a lower-case k, so its JavaBeans property name is "appkey". The same
     * value in StoreApplicationAuthOutDTO is property "appKey", and property-name-based mapping
     * will not pair them.
     */
    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }
}
