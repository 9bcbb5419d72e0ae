// Stand-in for the remote centre API type MerchantProductListStoreMerchantProductWithCacheRequest (members its callers use).
package ody.soa.product.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.product.MerchantProductReadService;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;
import ody.soa.util.IBaseModel;

public class MerchantProductListStoreMerchantProductWithCacheRequest implements SoaSdkRequest<MerchantProductReadService, List<MerchantProductListStoreMerchantProductWithCacheResponse>>, IBaseModel<MerchantProductListStoreMerchantProductWithCacheRequest> {
    private List<String> codes;
    private List<Long> itemIds;
    private List<Long> storeIds;

    public List<String> getCodes() {
        return codes;
    }

    public void setCodes(List<String> codes) {
        this.codes = codes;
    }

    public List<Long> getItemIds() {
        return itemIds;
    }

    public void setItemIds(List<Long> itemIds) {
        this.itemIds = itemIds;
    }

    public List<Long> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Long> storeIds) {
        this.storeIds = storeIds;
    }

    @Override
    public String getClientMethod() {
        return "listStoreMerchantProductWithCache";
    }
}
