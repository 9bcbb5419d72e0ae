// Stand-in for the remote centre API type StoreIdConvertThirdStoreIdRequest (members its callers use).
package ody.soa.odts.request;

import ody.soa.SoaSdkRequest;
import ody.soa.odts.AuthService;
import ody.soa.odts.response.StoreIdConvertThirdStoreIdResponse;
import ody.soa.util.IBaseModel;

public class StoreIdConvertThirdStoreIdRequest implements SoaSdkRequest<AuthService, StoreIdConvertThirdStoreIdResponse>, IBaseModel<StoreIdConvertThirdStoreIdRequest> {
    private Long storeId;

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    @Override
    public String getClientMethod() {
        return "storeIdConvertThirdStoreId";
    }
}
