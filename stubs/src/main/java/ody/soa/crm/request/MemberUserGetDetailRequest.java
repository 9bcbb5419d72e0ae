// Stand-in for the remote centre API type MemberUserGetDetailRequest (members its callers use).
package ody.soa.crm.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.crm.MemberService;
import ody.soa.crm.response.MemberUserGetDetailResponse;
import ody.soa.util.IBaseModel;

public class MemberUserGetDetailRequest implements SoaSdkRequest<MemberService, List<MemberUserGetDetailResponse>>, IBaseModel<MemberUserGetDetailRequest> {
    private String channelCode;
    private Integer labeType;
    private Long userId;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Integer getLabeType() {
        return labeType;
    }

    public void setLabeType(Integer labeType) {
        this.labeType = labeType;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String getClientMethod() {
        return "getMemberUserDetail";
    }
}
