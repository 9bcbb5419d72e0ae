// Stand-in for the remote centre API type QueryMerchantsByDepartmentIdResponse (members its callers use).
package ody.soa.merchant.response;

public class QueryMerchantsByDepartmentIdResponse {
    private Long orgId;

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }
}
