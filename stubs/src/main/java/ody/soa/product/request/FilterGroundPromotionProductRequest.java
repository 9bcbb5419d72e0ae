// Stand-in for the remote centre API type FilterGroundPromotionProductRequest (members its callers use).
package ody.soa.product.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.product.ProductService;
import ody.soa.product.response.FilterGroundPromotionProductResponse;
import ody.soa.util.IBaseModel;

public class FilterGroundPromotionProductRequest implements SoaSdkRequest<ProductService, FilterGroundPromotionProductResponse>, IBaseModel<FilterGroundPromotionProductRequest> {
    private List<Long> storeMpIds;
    private FilterGroundPromotionProductResponse value;

    public List<Long> getStoreMpIds() {
        return storeMpIds;
    }

    public void setStoreMpIds(List<Long> storeMpIds) {
        this.storeMpIds = storeMpIds;
    }

    public FilterGroundPromotionProductResponse getValue() {
        return value;
    }

    public void setValue(FilterGroundPromotionProductResponse value) {
        this.value = value;
    }

    @Override
    public String getClientMethod() {
        return "filterGroundPromotionProduct";
    }
}
