// Stand-in for the remote centre API type UserLoginRequest (members its callers use).
package ody.soa.ouser.request;

import java.util.Map;
import ody.soa.SoaSdkRequest;
import ody.soa.ouser.UserService;
import ody.soa.util.IBaseModel;

public class UserLoginRequest implements SoaSdkRequest<UserService, Map<String, Object>>, IBaseModel<UserLoginRequest> {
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
        return "login";
    }
}
