// Stand-in for the remote centre API type UserGetUserInfoListByUserAPIRequest (members its callers use).
package ody.soa.ouser.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.ouser.UserService;
import ody.soa.ouser.response.UserGetUserInfoListByUserAPIResponse;
import ody.soa.util.IBaseModel;

public class UserGetUserInfoListByUserAPIRequest implements SoaSdkRequest<UserService, List<UserGetUserInfoListByUserAPIResponse>>, IBaseModel<UserGetUserInfoListByUserAPIRequest> {
    private List<Long> ids;
    private List<String> mobiles;

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public List<String> getMobiles() {
        return mobiles;
    }

    public void setMobiles(List<String> mobiles) {
        this.mobiles = mobiles;
    }

    @Override
    public String getClientMethod() {
        return "getUserInfoListByUserAPI";
    }
}
