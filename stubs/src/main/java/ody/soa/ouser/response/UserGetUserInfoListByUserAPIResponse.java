// Stand-in for the remote centre API type UserGetUserInfoListByUserAPIResponse (members its callers use).
package ody.soa.ouser.response;

public class UserGetUserInfoListByUserAPIResponse {
    private Long id;
    private String mobile;
    private String nickname;
    private String username;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
