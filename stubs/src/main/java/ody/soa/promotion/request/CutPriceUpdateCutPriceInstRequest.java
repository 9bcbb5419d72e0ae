// Stand-in for the remote centre API type CutPriceUpdateCutPriceInstRequest (members its callers use).
package ody.soa.promotion.request;

import ody.soa.SoaSdkRequest;
import ody.soa.promotion.PromotionService;
import ody.soa.util.IBaseModel;

public class CutPriceUpdateCutPriceInstRequest implements SoaSdkRequest<PromotionService, Integer>, IBaseModel<CutPriceUpdateCutPriceInstRequest> {

    @Override
    public String getClientMethod() {
        return "updateCutPriceInst";
    }
}
