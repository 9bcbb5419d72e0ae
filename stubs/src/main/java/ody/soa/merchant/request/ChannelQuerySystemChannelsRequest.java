// Stand-in for the remote centre API type ChannelQuerySystemChannelsRequest (members its callers use).
package ody.soa.merchant.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.ChannelService;
import ody.soa.merchant.response.ChannelQuerySystemChannelsResponse;
import ody.soa.util.IBaseModel;

public class ChannelQuerySystemChannelsRequest implements SoaSdkRequest<ChannelService, ChannelQuerySystemChannelsResponse>, IBaseModel<ChannelQuerySystemChannelsRequest> {
    private List<String> channelCodes;

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    @Override
    public String getClientMethod() {
        return "querySystemChannels";
    }
}
