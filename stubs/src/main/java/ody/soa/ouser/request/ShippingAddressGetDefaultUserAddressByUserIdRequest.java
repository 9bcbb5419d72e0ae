// Stand-in for the remote centre API type ShippingAddressGetDefaultUserAddressByUserIdRequest (members its callers use).
package ody.soa.ouser.request;

import ody.soa.SoaSdkRequest;
import ody.soa.ouser.UserService;
import ody.soa.ouser.response.ShippingAddressGetDefaultUserAddressByUserIdResponse;
import ody.soa.util.IBaseModel;

public class ShippingAddressGetDefaultUserAddressByUserIdRequest implements SoaSdkRequest<UserService, ShippingAddressGetDefaultUserAddressByUserIdResponse>, IBaseModel<ShippingAddressGetDefaultUserAddressByUserIdRequest> {
    private Long userId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String getClientMethod() {
        return "getDefaultUserAddressByUserId";
    }
}
