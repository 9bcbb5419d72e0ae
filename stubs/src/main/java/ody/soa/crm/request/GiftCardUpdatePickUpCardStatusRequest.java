// Stand-in for the remote centre API type GiftCardUpdatePickUpCardStatusRequest (members its callers use).
package ody.soa.crm.request;

import ody.soa.SoaSdkRequest;
import ody.soa.crm.MemberService;
import ody.soa.util.IBaseModel;

public class GiftCardUpdatePickUpCardStatusRequest implements SoaSdkRequest<MemberService, Boolean>, IBaseModel<GiftCardUpdatePickUpCardStatusRequest> {
    private String cardCode;
    private Integer status;

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @Override
    public String getClientMethod() {
        return "updatePickUpCardStatus";
    }
}
