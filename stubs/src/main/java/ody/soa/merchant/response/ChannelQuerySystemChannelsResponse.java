// Stand-in for the remote centre API type ChannelQuerySystemChannelsResponse (members its callers use).
package ody.soa.merchant.response;

import java.util.List;

public class ChannelQuerySystemChannelsResponse {
    private List<SystemChannelDTO> channels;

    public List<SystemChannelDTO> getChannels() {
        return channels;
    }

    public void setChannels(List<SystemChannelDTO> channels) {
        this.channels = channels;
    }

    public static class SystemChannelDTO {
        private String channelCode;
        private String channelMode;
        private String channelName;

        public String getChannelCode() {
            return channelCode;
        }

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }

        public String getChannelMode() {
            return channelMode;
        }

        public void setChannelMode(String channelMode) {
            this.channelMode = channelMode;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }
    }
}
