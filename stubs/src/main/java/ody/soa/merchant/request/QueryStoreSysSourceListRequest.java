// Stand-in for the remote centre API type QueryStoreSysSourceListRequest (members its callers use).
package ody.soa.merchant.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.StoreService;
import ody.soa.merchant.response.QueryStoreSysSourceListResponse;
import ody.soa.util.IBaseModel;

public class QueryStoreSysSourceListRequest implements SoaSdkRequest<StoreService, List<QueryStoreSysSourceListResponse>>, IBaseModel<QueryStoreSysSourceListRequest> {
    private String businessState;
    private List<Long> storeId;

    public String getBusinessState() {
        return businessState;
    }

    public void setBusinessState(String businessState) {
        this.businessState = businessState;
    }

    public List<Long> getStoreId() {
        return storeId;
    }

    public void setStoreId(List<Long> storeId) {
        this.storeId = storeId;
    }

    @Override
    public String getClientMethod() {
        return "queryStoreSysSourceList";
    }
}
