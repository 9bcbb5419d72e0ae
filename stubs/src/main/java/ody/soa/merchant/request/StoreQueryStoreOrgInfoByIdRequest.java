// Stand-in for the remote centre API type StoreQueryStoreOrgInfoByIdRequest (members its callers use).
package ody.soa.merchant.request;

import ody.soa.SoaSdkRequest;
import ody.soa.merchant.StoreService;
import ody.soa.merchant.response.StoreQueryStoreOrgInfoByIdResponse;
import ody.soa.util.IBaseModel;

public class StoreQueryStoreOrgInfoByIdRequest implements SoaSdkRequest<StoreService, StoreQueryStoreOrgInfoByIdResponse>, IBaseModel<StoreQueryStoreOrgInfoByIdRequest> {
    private Long companyId;
    private Long storeId;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    @Override
    public String getClientMethod() {
        return "queryStoreOrgInfoById";
    }
}
