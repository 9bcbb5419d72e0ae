// Stand-in for the remote centre API type StoreQueryConditionListResponse (members its callers use).
package ody.soa.merchant.response;

import java.util.List;
import ody.soa.ouser.request.model.StoreQueryConditionDTO;

public class StoreQueryConditionListResponse {
    private List<StoreQueryConditionDTO> storeList;

    public List<StoreQueryConditionDTO> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<StoreQueryConditionDTO> storeList) {
        this.storeList = storeList;
    }
}
