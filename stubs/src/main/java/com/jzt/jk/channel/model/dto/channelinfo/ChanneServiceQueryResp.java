// Stand-in for the JZT API type ChanneServiceQueryResp (members its callers use).
package com.jzt.jk.channel.model.dto.channelinfo;

import java.util.List;

public class ChanneServiceQueryResp {
    private List<ChannelServiceDTO> list;

    public List<ChannelServiceDTO> getList() {
        return list;
    }

    public void setList(List<ChannelServiceDTO> list) {
        this.list = list;
    }
}
