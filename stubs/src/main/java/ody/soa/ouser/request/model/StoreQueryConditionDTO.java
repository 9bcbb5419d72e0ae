// Stand-in for the remote centre API type StoreQueryConditionDTO (members its callers use).
package ody.soa.ouser.request.model;

public class StoreQueryConditionDTO {
    private String storeCode;
    private Long storeId;
    private String storeName;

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
