// Stand-in for the remote centre API type MerchantGetOrgInfoByCodeRequest (members its callers use).
package ody.soa.merchant.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.MerchantService;
import ody.soa.merchant.response.MerchantGetOrgInfoByCodeResponse;
import ody.soa.util.IBaseModel;

public class MerchantGetOrgInfoByCodeRequest implements SoaSdkRequest<MerchantService, List<MerchantGetOrgInfoByCodeResponse>>, IBaseModel<MerchantGetOrgInfoByCodeRequest> {
    private List<String> orgCodes;

    public List<String> getOrgCodes() {
        return orgCodes;
    }

    public void setOrgCodes(List<String> orgCodes) {
        this.orgCodes = orgCodes;
    }

    @Override
    public String getClientMethod() {
        return "getOrgInfoByCode";
    }
}
