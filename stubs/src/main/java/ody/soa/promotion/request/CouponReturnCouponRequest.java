// Stand-in for the remote centre API type CouponReturnCouponRequest (members its callers use).
package ody.soa.promotion.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.promotion.CouponBackWrite;
import ody.soa.util.IBaseModel;

public class CouponReturnCouponRequest implements SoaSdkRequest<CouponBackWrite, Boolean>, IBaseModel<CouponReturnCouponRequest> {
    private List<String> couponCodeList;
    private List<Long> couponIdList;
    private Long memberId;
    private String orderCode;

    public List<String> getCouponCodeList() {
        return couponCodeList;
    }

    public void setCouponCodeList(List<String> couponCodeList) {
        this.couponCodeList = couponCodeList;
    }

    public List<Long> getCouponIdList() {
        return couponIdList;
    }

    public void setCouponIdList(List<Long> couponIdList) {
        this.couponIdList = couponIdList;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    @Override
    public String getClientMethod() {
        return "returnCoupon";
    }
}
