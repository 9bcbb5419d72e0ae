// Stand-in for the remote centre API type IsRestrictedAreaForMerchantRequest (members its callers use).
package ody.soa.merchant.request;

import ody.soa.SoaSdkRequest;
import ody.soa.merchant.MerchantService;
import ody.soa.util.IBaseModel;

public class IsRestrictedAreaForMerchantRequest implements SoaSdkRequest<MerchantService, Boolean>, IBaseModel<IsRestrictedAreaForMerchantRequest> {
    private Integer areaCode;
    private Long merchantId;

    public Integer getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(Integer areaCode) {
        this.areaCode = areaCode;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    @Override
    public String getClientMethod() {
        return "isRestrictedAreaForMerchant";
    }
}
