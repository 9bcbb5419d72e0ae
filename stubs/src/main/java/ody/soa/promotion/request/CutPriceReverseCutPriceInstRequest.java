// Stand-in for the remote centre API type CutPriceReverseCutPriceInstRequest (members its callers use).
package ody.soa.promotion.request;

import ody.soa.SoaSdkRequest;
import ody.soa.promotion.PromotionService;
import ody.soa.util.IBaseModel;

public class CutPriceReverseCutPriceInstRequest implements SoaSdkRequest<PromotionService, Integer>, IBaseModel<CutPriceReverseCutPriceInstRequest> {
    private Integer operationType;
    private String orderCode;

    public Integer getOperationType() {
        return operationType;
    }

    public void setOperationType(Integer operationType) {
        this.operationType = operationType;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    @Override
    public String getClientMethod() {
        return "reverseCutPriceInst";
    }
}
