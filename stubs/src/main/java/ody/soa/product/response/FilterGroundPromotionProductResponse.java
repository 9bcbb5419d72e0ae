// Stand-in for the remote centre API type FilterGroundPromotionProductResponse (members its callers use).
package ody.soa.product.response;

import java.util.List;

public class FilterGroundPromotionProductResponse {
    private List<Long> storeMpIds;

    public List<Long> getStoreMpIds() {
        return storeMpIds;
    }

    public void setStoreMpIds(List<Long> storeMpIds) {
        this.storeMpIds = storeMpIds;
    }
}
