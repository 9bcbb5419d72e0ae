// Stand-in for the remote centre API type ShippingAddressGetAddressByUserIdAreaIdBatchRequest (members its callers use).
package ody.soa.ouser.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.ouser.UserService;
import ody.soa.ouser.response.ShippingAddressGetAddressByUserIdAreaIdBatchResponse;
import ody.soa.util.IBaseModel;

public class ShippingAddressGetAddressByUserIdAreaIdBatchRequest implements SoaSdkRequest<UserService, List<ShippingAddressGetAddressByUserIdAreaIdBatchResponse>>, IBaseModel<ShippingAddressGetAddressByUserIdAreaIdBatchRequest> {
    private List<Long> areaIds;
    private Long userId;

    public List<Long> getAreaIds() {
        return areaIds;
    }

    public void setAreaIds(List<Long> areaIds) {
        this.areaIds = areaIds;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String getClientMethod() {
        return "getAddressByUserIdAreaIdBatch";
    }
}
