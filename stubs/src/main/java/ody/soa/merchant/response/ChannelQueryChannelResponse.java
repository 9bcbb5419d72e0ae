// Stand-in for the remote centre API type ChannelQueryChannelResponse (members its callers use).
package ody.soa.merchant.response;

public class ChannelQueryChannelResponse {
    private String channelName;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
