// Stand-in for the remote centre API type QureyMerchantsByDepartmentIdRequest (members its callers use).
package ody.soa.merchant.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.MerchantService;
import ody.soa.merchant.response.QueryMerchantsByDepartmentIdResponse;
import ody.soa.util.IBaseModel;
import ody.soa.util.PageResponse;

public class QureyMerchantsByDepartmentIdRequest implements SoaSdkRequest<MerchantService, PageResponse<QueryMerchantsByDepartmentIdResponse>>, IBaseModel<QureyMerchantsByDepartmentIdRequest> {
    private List<Long> departmentIds;

    public List<Long> getDepartmentIds() {
        return departmentIds;
    }

    public void setDepartmentIds(List<Long> departmentIds) {
        this.departmentIds = departmentIds;
    }

    @Override
    public String getClientMethod() {
        return "queryMerchantsByDepartmentId";
    }
}
