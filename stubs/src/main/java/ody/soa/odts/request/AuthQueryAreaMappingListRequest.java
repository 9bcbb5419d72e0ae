// Stand-in for the remote centre API type AuthQueryAreaMappingListRequest (members its callers use).
package ody.soa.odts.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.odts.AuthService;
import ody.soa.odts.response.AuthQueryAreaMappingListResponse;
import ody.soa.util.IBaseModel;

public class AuthQueryAreaMappingListRequest implements SoaSdkRequest<AuthService, List<AuthQueryAreaMappingListResponse>>, IBaseModel<AuthQueryAreaMappingListRequest> {
    private String channelAreaName;
    private String channelCode;

    public String getChannelAreaName() {
        return channelAreaName;
    }

    public void setChannelAreaName(String channelAreaName) {
        this.channelAreaName = channelAreaName;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    @Override
    public String getClientMethod() {
        return "queryAreaMappingList";
    }
}
