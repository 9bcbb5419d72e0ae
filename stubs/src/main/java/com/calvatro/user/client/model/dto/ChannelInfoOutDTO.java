// Stand-in for the user centre client's authorised-channel DTO.
package com.calvatro.user.client.model.dto;

public class ChannelInfoOutDTO implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String channelCode;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
}
