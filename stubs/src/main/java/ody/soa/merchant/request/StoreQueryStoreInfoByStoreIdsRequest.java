// Stand-in for the remote centre API type StoreQueryStoreInfoByStoreIdsRequest (members its callers use).
package ody.soa.merchant.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.StoreService;
import ody.soa.merchant.response.StoreQueryStoreInfoByStoreIdsResponse;
import ody.soa.util.IBaseModel;

public class StoreQueryStoreInfoByStoreIdsRequest implements SoaSdkRequest<StoreService, List<StoreQueryStoreInfoByStoreIdsResponse>>, IBaseModel<StoreQueryStoreInfoByStoreIdsRequest> {
    private List<Long> storeIds;

    public List<Long> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Long> storeIds) {
        this.storeIds = storeIds;
    }

    @Override
    public String getClientMethod() {
        return "queryStoreInfoByStoreIds";
    }
}
