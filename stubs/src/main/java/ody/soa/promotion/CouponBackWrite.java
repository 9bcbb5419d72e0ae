// Stand-in for the remote centre API type CouponBackWrite (members its callers use).
package ody.soa.promotion;

import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import java.util.List;
import ody.soa.promotion.request.CouponGetCouponListByIdRequest;
import ody.soa.promotion.request.CouponReturnCouponRequest;
import ody.soa.promotion.request.CouponUsedCouponRequest;
import ody.soa.promotion.request.DiseaseAutoProvideCouponRequest;
import ody.soa.promotion.request.DiseaseRevokeProvideCouponRequest;
import ody.soa.promotion.request.MyCouponInvalidCouponWithOrderCodeRequest;
import ody.soa.promotion.response.CouponGetCouponListByIdRespone;
import ody.soa.promotion.response.CouponUsedCouponResponse;

public interface CouponBackWrite {
    List<CouponGetCouponListByIdRespone> getCouponListById(CouponGetCouponListByIdRequest request);
    Boolean returnCoupon(CouponReturnCouponRequest request);
    String autoProvideCoupon(DiseaseAutoProvideCouponRequest request);
    String revokeProvideCoupon(DiseaseRevokeProvideCouponRequest request);
    Boolean invalidCouponWithOrderCode(MyCouponInvalidCouponWithOrderCodeRequest request);
    OutputDTO<List<CouponUsedCouponResponse>> usedCoupon(InputDTO<CouponUsedCouponRequest> inputDTO);
}
