// Stand-in for the remote centre API type StoreQueryOrderReturnSettingRequest (members its callers use).
package ody.soa.merchant.request;

import ody.soa.SoaSdkRequest;
import ody.soa.merchant.StoreService;
import ody.soa.merchant.response.StoreQueryOrderReturnSettingResponse;
import ody.soa.util.IBaseModel;

public class StoreQueryOrderReturnSettingRequest implements SoaSdkRequest<StoreService, StoreQueryOrderReturnSettingResponse>, IBaseModel<StoreQueryOrderReturnSettingRequest> {
    private Long orgId;

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    @Override
    public String getClientMethod() {
        return "queryOrderReturnSetting";
    }
}
