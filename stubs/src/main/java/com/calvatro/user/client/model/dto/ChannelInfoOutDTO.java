// Stand-in for the user centre client's authorised-channel DTO.
package com.calvatro.user.client.model.dto;

public class ChannelInfoOutDTO implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String channelCode;
    private String channelMode;

    public String getChannelMode() {
        return channelMode;
    }

    public void setChannelMode(String channelMode) {
        this.channelMode = channelMode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
}
