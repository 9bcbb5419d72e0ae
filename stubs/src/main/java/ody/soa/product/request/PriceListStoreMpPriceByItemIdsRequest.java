// Stand-in for the remote centre API type PriceListStoreMpPriceByItemIdsRequest (members its callers use).
package ody.soa.product.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.product.MerchantProductReadService;
import ody.soa.product.response.PriceListStoreMpPriceByItemIdsResponse;
import ody.soa.util.IBaseModel;

public class PriceListStoreMpPriceByItemIdsRequest implements SoaSdkRequest<MerchantProductReadService, List<PriceListStoreMpPriceByItemIdsResponse>>, IBaseModel<PriceListStoreMpPriceByItemIdsRequest> {
    private List<Long> itemIds;

    public List<Long> getItemIds() {
        return itemIds;
    }

    public void setItemIds(List<Long> itemIds) {
        this.itemIds = itemIds;
    }

    @Override
    public String getClientMethod() {
        return "listStoreMpPriceByItemIds";
    }
}
