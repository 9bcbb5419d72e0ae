// Stand-in for the remote centre API type QueryStoresByStoreCodeResponse (members its callers use).
package ody.soa.merchant.response;

public class QueryStoresByStoreCodeResponse {
    private String channelCode;
    private String channelMode;
    private Integer ePrescriptionService;
    private Long merchantId;
    private String merchantName;
    private String storeCode;
    private Long storeId;
    private String storeName;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelMode() {
        return channelMode;
    }

    public void setChannelMode(String channelMode) {
        this.channelMode = channelMode;
    }

    public Integer getePrescriptionService() {
        return ePrescriptionService;
    }

    public void setePrescriptionService(Integer ePrescriptionService) {
        this.ePrescriptionService = ePrescriptionService;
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

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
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
