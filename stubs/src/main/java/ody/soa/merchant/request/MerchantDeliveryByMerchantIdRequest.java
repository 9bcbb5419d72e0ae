// Stand-in for the remote centre API type MerchantDeliveryByMerchantIdRequest (members its callers use).
package ody.soa.merchant.request;

import ody.soa.util.IBaseModel;

public class MerchantDeliveryByMerchantIdRequest implements IBaseModel<MerchantDeliveryByMerchantIdRequest> {
    private Long orgId;

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }
}
