// Stand-in for the remote centre API type UserRegisterMobileRegisterRequest (members its callers use).
package ody.soa.ouser.request;

import ody.soa.SoaSdkRequest;
import ody.soa.ouser.UserService;
import ody.soa.ouser.response.UserRegisterMobileRegisterResponse;
import ody.soa.util.IBaseModel;

public class UserRegisterMobileRegisterRequest implements SoaSdkRequest<UserService, UserRegisterMobileRegisterResponse>, IBaseModel<UserRegisterMobileRegisterRequest> {
    private String channelCode;
    private String mobile;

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
        return "mobileRegister";
    }
}
