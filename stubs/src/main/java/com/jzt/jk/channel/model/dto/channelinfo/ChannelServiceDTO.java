// Stand-in for the JZT API type ChannelServiceDTO (members its callers use).
package com.jzt.jk.channel.model.dto.channelinfo;

public class ChannelServiceDTO {
    private String channelServiceCode;
    private String serviceType;

    public String getChannelServiceCode() {
        return channelServiceCode;
    }

    public void setChannelServiceCode(String channelServiceCode) {
        this.channelServiceCode = channelServiceCode;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}
