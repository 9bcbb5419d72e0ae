// Stand-in for the remote centre API type QureyStoresByStoreCodeRequest (members its callers use).
package ody.soa.merchant.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.StoreService;
import ody.soa.merchant.response.QueryStoresByStoreCodeResponse;
import ody.soa.util.IBaseModel;

public class QureyStoresByStoreCodeRequest implements SoaSdkRequest<StoreService, List<QueryStoresByStoreCodeResponse>>, IBaseModel<QureyStoresByStoreCodeRequest> {
    private List<String> orgCode;

    public List<String> getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(List<String> orgCode) {
        this.orgCode = orgCode;
    }

    @Override
    public String getClientMethod() {
        return "queryStoresByStoreCode";
    }
}
