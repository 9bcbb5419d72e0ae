// Stand-in for the remote centre API type DiseaseRevokeProvideCouponRequest (members its callers use).
package ody.soa.promotion.request;

import ody.soa.SoaSdkRequest;
import ody.soa.promotion.CouponBackWrite;
import ody.soa.util.IBaseModel;

public class DiseaseRevokeProvideCouponRequest implements SoaSdkRequest<CouponBackWrite, String>, IBaseModel<DiseaseRevokeProvideCouponRequest> {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public String getClientMethod() {
        return "revokeProvideCoupon";
    }
}
