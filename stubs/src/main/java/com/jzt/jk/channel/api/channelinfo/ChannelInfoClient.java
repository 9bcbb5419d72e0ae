// Stand-in for the JZT API type ChannelInfoClient (members its callers use).
package com.jzt.jk.channel.api.channelinfo;

import com.jzt.jk.channel.model.dto.channelinfo.ChanneServiceQueryResp;
import com.jzt.jk.channel.model.dto.channelinfo.ChannelInfoApiQueryReq;

public interface ChannelInfoClient {
    ChanneServiceQueryResp queryChannelServiceInfoByPost(ChannelInfoApiQueryReq req);
}
