// Stand-in for the remote centre API type UserRegisterMobileRegisterResponse (members its callers use).
package ody.soa.ouser.response;

public class UserRegisterMobileRegisterResponse {
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
