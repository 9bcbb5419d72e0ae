// Stand-in for the remote centre API type QueryStoreSysSourceListResponse (members its callers use).
package ody.soa.merchant.response;

public class QueryStoreSysSourceListResponse {
    private Long storeId;
    private String storeName;
    private String sysSource;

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

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }
}
