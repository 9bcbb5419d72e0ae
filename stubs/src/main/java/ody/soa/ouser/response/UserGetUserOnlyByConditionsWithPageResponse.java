// Stand-in for the remote centre API type UserGetUserOnlyByConditionsWithPageResponse (members its callers use).
package ody.soa.ouser.response;

public class UserGetUserOnlyByConditionsWithPageResponse {
    private String channelCode;
    private Long id;
    private String mobile;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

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
}
