// Stand-in for the remote centre API type StoreQueryConditionListRequest (members its callers use).
package ody.soa.merchant.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.StoreService;
import ody.soa.merchant.response.StoreQueryConditionListResponse;
import ody.soa.util.IBaseModel;

public class StoreQueryConditionListRequest implements SoaSdkRequest<StoreService, StoreQueryConditionListResponse>, IBaseModel<StoreQueryConditionListRequest> {
    private List<Long> storeIds;

    public List<Long> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Long> storeIds) {
        this.storeIds = storeIds;
    }

    @Override
    public String getClientMethod() {
        return "queryConditionList";
    }
}
