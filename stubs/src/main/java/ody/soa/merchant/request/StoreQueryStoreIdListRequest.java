// Stand-in for the remote centre API type StoreQueryStoreIdListRequest (members its callers use).
package ody.soa.merchant.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.StoreService;
import ody.soa.merchant.response.StoreQueryStoreIdListResponse;
import ody.soa.util.IBaseModel;

public class StoreQueryStoreIdListRequest implements SoaSdkRequest<StoreService, List<StoreQueryStoreIdListResponse>>, IBaseModel<StoreQueryStoreIdListRequest> {
    private List<String> merchantIdList;
    private List<String> storeIdList;
    private List<String> sysSourceList;

    public List<String> getMerchantIdList() {
        return merchantIdList;
    }

    public void setMerchantIdList(List<String> merchantIdList) {
        this.merchantIdList = merchantIdList;
    }

    public List<String> getStoreIdList() {
        return storeIdList;
    }

    public void setStoreIdList(List<String> storeIdList) {
        this.storeIdList = storeIdList;
    }

    public List<String> getSysSourceList() {
        return sysSourceList;
    }

    public void setSysSourceList(List<String> sysSourceList) {
        this.sysSourceList = sysSourceList;
    }

    @Override
    public String getClientMethod() {
        return "queryStoreIdList";
    }
}
