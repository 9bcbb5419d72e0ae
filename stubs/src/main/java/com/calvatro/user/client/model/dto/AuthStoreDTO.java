// Stand-in for the user centre client's authorised-store DTO.
package com.calvatro.user.client.model.dto;

public class AuthStoreDTO implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Long storeId;
    private String storeName;
    private String storeCode;
    private Long merchantId;
    private String merchantName;
    private String channelCode;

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

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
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

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    private java.util.List<ChannelInfoOutDTO> channelInfoList;

    public java.util.List<ChannelInfoOutDTO> getChannelInfoList() {
        return channelInfoList;
    }

    public void setChannelInfoList(java.util.List<ChannelInfoOutDTO> channelInfoList) {
        this.channelInfoList = channelInfoList;
    }
}
