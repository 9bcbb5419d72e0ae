// Stand-in for the remote centre API type PromotionGetPromotionDetailsRequest (members its callers use).
package ody.soa.promotion.request;

import ody.soa.SoaSdkRequest;
import ody.soa.promotion.PromotionService;
import ody.soa.promotion.response.PromotionGetPromotionDetailsResponse;
import ody.soa.util.IBaseModel;

public class PromotionGetPromotionDetailsRequest implements SoaSdkRequest<PromotionService, PromotionGetPromotionDetailsResponse>, IBaseModel<PromotionGetPromotionDetailsRequest> {
    private Long promotionId;

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    @Override
    public String getClientMethod() {
        return "getPromotionDetails";
    }
}
