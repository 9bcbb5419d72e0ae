// Stand-in for the JZT API type ChannelInfoApiQueryReq (members its callers use).
package com.jzt.jk.channel.model.dto.channelinfo;

import java.util.List;

public class ChannelInfoApiQueryReq {
    private List<String> channelServiceCodes;
    private Integer page;
    private Integer pageSize;

    public List<String> getChannelServiceCodes() {
        return channelServiceCodes;
    }

    public void setChannelServiceCodes(List<String> channelServiceCodes) {
        this.channelServiceCodes = channelServiceCodes;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
