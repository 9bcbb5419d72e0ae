// Stand-in for the remote centre API type QureyStoresByDepartmentIdRequest (members its callers use).
package ody.soa.merchant.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.StoreService;
import ody.soa.merchant.response.QueryStoresByDepartmentIdResponse;
import ody.soa.util.IBaseModel;
import ody.soa.util.PageResponse;

public class QureyStoresByDepartmentIdRequest implements SoaSdkRequest<StoreService, PageResponse<QueryStoresByDepartmentIdResponse>>, IBaseModel<QureyStoresByDepartmentIdRequest> {
    private List<Long> departmentIds;

    public List<Long> getDepartmentIds() {
        return departmentIds;
    }

    public void setDepartmentIds(List<Long> departmentIds) {
        this.departmentIds = departmentIds;
    }

    @Override
    public String getClientMethod() {
        return "queryStoresByDepartmentId";
    }
}
