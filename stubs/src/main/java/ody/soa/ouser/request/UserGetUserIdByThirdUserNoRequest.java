// Stand-in for the remote centre API type UserGetUserIdByThirdUserNoRequest (members its callers use).
package ody.soa.ouser.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.ouser.UserService;
import ody.soa.ouser.response.UserGetUserIdByThirdUserNoResponse;
import ody.soa.util.IBaseModel;

public class UserGetUserIdByThirdUserNoRequest implements SoaSdkRequest<UserService, List<UserGetUserIdByThirdUserNoResponse>>, IBaseModel<UserGetUserIdByThirdUserNoRequest> {
    private List<Integer> channelIdList;
    private List<String> thirdUserNo;

    public List<Integer> getChannelIdList() {
        return channelIdList;
    }

    public void setChannelIdList(List<Integer> channelIdList) {
        this.channelIdList = channelIdList;
    }

    public List<String> getThirdUserNo() {
        return thirdUserNo;
    }

    public void setThirdUserNo(List<String> thirdUserNo) {
        this.thirdUserNo = thirdUserNo;
    }

    @Override
    public String getClientMethod() {
        return "getUserIdByThirdUserNo";
    }
}
