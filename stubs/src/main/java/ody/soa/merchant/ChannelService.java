// Stand-in for the remote centre API type ChannelService (members its callers use).
package ody.soa.merchant;

import java.util.Map;
import ody.soa.merchant.request.ChannelQueryChannelRequest;
import ody.soa.merchant.request.ChannelQuerySystemChannelsRequest;
import ody.soa.merchant.response.ChannelQueryChannelResponse;
import ody.soa.merchant.response.ChannelQuerySystemChannelsResponse;

public interface ChannelService {
    Map<String, ChannelQueryChannelResponse> queryChannel(ChannelQueryChannelRequest request);
    ChannelQuerySystemChannelsResponse querySystemChannels(ChannelQuerySystemChannelsRequest request);
}
