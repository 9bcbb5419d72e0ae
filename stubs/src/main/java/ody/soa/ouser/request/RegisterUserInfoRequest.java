// Stand-in for the remote centre API type RegisterUserInfoRequest (members its callers use).
package ody.soa.ouser.request;

import ody.soa.SoaSdkRequest;
import ody.soa.ouser.UserService;
import ody.soa.ouser.response.RegisterUserInfoResponse;
import ody.soa.util.IBaseModel;

public class RegisterUserInfoRequest implements SoaSdkRequest<UserService, RegisterUserInfoResponse>, IBaseModel<RegisterUserInfoRequest> {
    private Boolean boolChannel;
    private String channelCode;
    private String mobile;

    public Boolean getBoolChannel() {
        return boolChannel;
    }

    public void setBoolChannel(Boolean boolChannel) {
        this.boolChannel = boolChannel;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String getClientMethod() {
        return "registerUserInfo";
    }
}
