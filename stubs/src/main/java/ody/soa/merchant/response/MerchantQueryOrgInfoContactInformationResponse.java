// Stand-in for the remote centre API type MerchantQueryOrgInfoContactInformationResponse (members its callers use).
package ody.soa.merchant.response;

import java.util.Map;

public class MerchantQueryOrgInfoContactInformationResponse {
    private Map<Long, String> contactInformationByOrgId;

    public Map<Long, String> getContactInformationByOrgId() {
        return contactInformationByOrgId;
    }

    public void setContactInformationByOrgId(Map<Long, String> contactInformationByOrgId) {
        this.contactInformationByOrgId = contactInformationByOrgId;
    }
}
