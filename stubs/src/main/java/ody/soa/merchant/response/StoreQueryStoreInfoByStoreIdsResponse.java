// Stand-in for the remote centre API type StoreQueryStoreInfoByStoreIdsResponse (members its callers use).
package ody.soa.merchant.response;

public class StoreQueryStoreInfoByStoreIdsResponse {
    private String notRxOrderFlag;
    private String rxOrderFlag;
    private Long storeId;
    private String storeName;

    public String getNotRxOrderFlag() {
        return notRxOrderFlag;
    }

    public void setNotRxOrderFlag(String notRxOrderFlag) {
        this.notRxOrderFlag = notRxOrderFlag;
    }

    public String getRxOrderFlag() {
        return rxOrderFlag;
    }

    public void setRxOrderFlag(String rxOrderFlag) {
        this.rxOrderFlag = rxOrderFlag;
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
