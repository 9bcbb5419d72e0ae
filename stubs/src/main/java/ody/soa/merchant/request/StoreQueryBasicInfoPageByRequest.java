// Stand-in for the remote centre API type StoreQueryBasicInfoPageByRequest (members its callers use).
package ody.soa.merchant.request;

import ody.soa.util.IBaseModel;

public class StoreQueryBasicInfoPageByRequest implements IBaseModel<StoreQueryBasicInfoPageByRequest> {
    private Long storeId;

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }
}
