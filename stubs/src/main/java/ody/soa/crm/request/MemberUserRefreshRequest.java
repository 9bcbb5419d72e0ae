// Stand-in for the remote centre API type MemberUserRefreshRequest (members its callers use).
package ody.soa.crm.request;

import ody.soa.SoaSdkRequest;
import ody.soa.crm.MemberService;
import ody.soa.crm.response.MemberUserRefreshResponse;
import ody.soa.util.IBaseModel;

public class MemberUserRefreshRequest implements SoaSdkRequest<MemberService, MemberUserRefreshResponse>, IBaseModel<MemberUserRefreshRequest> {
    private String channelCode;
    private Long userId;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String getClientMethod() {
        return "refreshMemberUser";
    }
}
