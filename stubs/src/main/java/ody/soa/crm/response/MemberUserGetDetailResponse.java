// Stand-in for the remote centre API type MemberUserGetDetailResponse (members its callers use).
package ody.soa.crm.response;

public class MemberUserGetDetailResponse {
    private Integer isRenewal;

    public Integer getIsRenewal() {
        return isRenewal;
    }

    public void setIsRenewal(Integer isRenewal) {
        this.isRenewal = isRenewal;
    }
}
