// Stand-in for the remote centre API type ReferralCodeReturnReferralCodeRequest (members its callers use).
package ody.soa.promotion.request;

import java.math.BigDecimal;
import ody.soa.SoaSdkRequest;
import ody.soa.promotion.PromotionService;
import ody.soa.util.IBaseModel;

public class ReferralCodeReturnReferralCodeRequest implements SoaSdkRequest<PromotionService, Boolean>, IBaseModel<ReferralCodeReturnReferralCodeRequest> {
    private String channelCode;
    private BigDecimal orderAmount;
    private String orderCode;
    private String referralCode;
    private Long userId;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String getClientMethod() {
        return "returnReferralCode";
    }
}
