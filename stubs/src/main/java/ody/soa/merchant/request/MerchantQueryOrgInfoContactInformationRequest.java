// Stand-in for the remote centre API type MerchantQueryOrgInfoContactInformationRequest (members its callers use).
package ody.soa.merchant.request;

import java.util.List;
import ody.soa.util.IBaseModel;

public class MerchantQueryOrgInfoContactInformationRequest implements IBaseModel<MerchantQueryOrgInfoContactInformationRequest> {
    private List<Long> orgIds;

    public List<Long> getOrgIds() {
        return orgIds;
    }

    public void setOrgIds(List<Long> orgIds) {
        this.orgIds = orgIds;
    }
}
