// Stand-in for the remote centre API type StoreQueryReturnWarehouseByStoreIdsRequest (members its callers use).
package ody.soa.merchant.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.StoreService;
import ody.soa.merchant.response.StoreReturnWarehouseCacheResponse;
import ody.soa.util.IBaseModel;

public class StoreQueryReturnWarehouseByStoreIdsRequest implements SoaSdkRequest<StoreService, List<StoreReturnWarehouseCacheResponse>>, IBaseModel<StoreQueryReturnWarehouseByStoreIdsRequest> {
    private Long storeId;
    private List<String> warehouseCodes;

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public List<String> getWarehouseCodes() {
        return warehouseCodes;
    }

    public void setWarehouseCodes(List<String> warehouseCodes) {
        this.warehouseCodes = warehouseCodes;
    }

    @Override
    public String getClientMethod() {
        return "queryReturnWarehouseByStoreIds";
    }

    public StoreQueryReturnWarehouseByStoreIdsRequest() {
    }

    public StoreQueryReturnWarehouseByStoreIdsRequest(Long storeId, List<String> warehouseCodes) {
        this.storeId = storeId;
        this.warehouseCodes = warehouseCodes;
    }
}
