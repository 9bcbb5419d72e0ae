// Stand-in for the remote centre API type PromotionGetPromotionDetailsResponse (members its callers use).
package ody.soa.promotion.response;

public class PromotionGetPromotionDetailsResponse {
    private Integer canReturnPremoney;

    public Integer getCanReturnPremoney() {
        return canReturnPremoney;
    }

    public void setCanReturnPremoney(Integer canReturnPremoney) {
        this.canReturnPremoney = canReturnPremoney;
    }
}
