// Stand-in for the remote centre API type PatchGrouponCancelPatchGrouponDetailRequest (members its callers use).
package ody.soa.promotion.request;

import ody.soa.SoaSdkRequest;
import ody.soa.promotion.PromotionService;
import ody.soa.util.IBaseModel;

public class PatchGrouponCancelPatchGrouponDetailRequest implements SoaSdkRequest<PromotionService, Boolean>, IBaseModel<PatchGrouponCancelPatchGrouponDetailRequest> {
    private String orderCode;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    @Override
    public String getClientMethod() {
        return "cancelPatchGrouponDetail";
    }
}
