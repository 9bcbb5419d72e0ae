// Stand-in for the remote centre API type JudgePromotionIsExistRequest (members its callers use).
package ody.soa.promotion.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.promotion.PromotionService;
import ody.soa.promotion.response.JudgePromotionIsExistResponse;
import ody.soa.util.IBaseModel;

public class JudgePromotionIsExistRequest implements SoaSdkRequest<PromotionService, JudgePromotionIsExistResponse>, IBaseModel<JudgePromotionIsExistRequest> {
    private List<Long> promotionId;

    public List<Long> getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(List<Long> promotionId) {
        this.promotionId = promotionId;
    }

    @Override
    public String getClientMethod() {
        return "judgePromotionIsExist";
    }
}
