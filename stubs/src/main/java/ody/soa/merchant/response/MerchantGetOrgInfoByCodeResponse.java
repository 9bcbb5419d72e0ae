// Stand-in for the remote centre API type MerchantGetOrgInfoByCodeResponse (members its callers use).
package ody.soa.merchant.response;

public class MerchantGetOrgInfoByCodeResponse {
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
