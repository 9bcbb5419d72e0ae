// Stand-in for the remote centre API type GiftCardAccountUseGiftCardAccountInOrderRequest (members its callers use).
package ody.soa.ouser.request;

import java.math.BigDecimal;
import ody.soa.SoaSdkRequest;
import ody.soa.ouser.UserService;
import ody.soa.util.IBaseModel;

public class GiftCardAccountUseGiftCardAccountInOrderRequest implements SoaSdkRequest<UserService, Boolean>, IBaseModel<GiftCardAccountUseGiftCardAccountInOrderRequest> {
    private BigDecimal amount;
    private Object changeDetail;
    private String uniqueIdentification;
    private Long userId;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Object getChangeDetail() {
        return changeDetail;
    }

    public void setChangeDetail(Object changeDetail) {
        this.changeDetail = changeDetail;
    }

    public String getUniqueIdentification() {
        return uniqueIdentification;
    }

    public void setUniqueIdentification(String uniqueIdentification) {
        this.uniqueIdentification = uniqueIdentification;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String getClientMethod() {
        return "useGiftCardAccountInOrder";
    }
}
