// Stand-in for the remote centre API type UserGetUserIdByThirdUserNoResponse (members its callers use).
package ody.soa.ouser.response;

public class UserGetUserIdByThirdUserNoResponse {
    private String thirdUserNo;
    private Long userId;

    public String getThirdUserNo() {
        return thirdUserNo;
    }

    public void setThirdUserNo(String thirdUserNo) {
        this.thirdUserNo = thirdUserNo;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
