// Stand-in for the remote centre API type CouponGetCouponListByIdRequest (members its callers use).
package ody.soa.promotion.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.promotion.CouponBackWrite;
import ody.soa.promotion.response.CouponGetCouponListByIdRespone;
import ody.soa.util.IBaseModel;

public class CouponGetCouponListByIdRequest implements SoaSdkRequest<CouponBackWrite, List<CouponGetCouponListByIdRespone>>, IBaseModel<CouponGetCouponListByIdRequest> {
    private List<Long> ids;

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    @Override
    public String getClientMethod() {
        return "getCouponListById";
    }
}
