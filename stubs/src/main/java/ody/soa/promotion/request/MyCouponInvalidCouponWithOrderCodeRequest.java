// Stand-in for the remote centre API type MyCouponInvalidCouponWithOrderCodeRequest (members its callers use).
package ody.soa.promotion.request;

import ody.soa.SoaSdkRequest;
import ody.soa.promotion.CouponBackWrite;
import ody.soa.util.IBaseModel;

public class MyCouponInvalidCouponWithOrderCodeRequest implements SoaSdkRequest<CouponBackWrite, Boolean>, IBaseModel<MyCouponInvalidCouponWithOrderCodeRequest> {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getClientMethod() {
        return "invalidCouponWithOrderCode";
    }
}
