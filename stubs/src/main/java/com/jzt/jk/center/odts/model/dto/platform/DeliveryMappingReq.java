// Stand-in for the JZT API type DeliveryMappingReq (members its callers use).
package com.jzt.jk.center.odts.model.dto.platform;

public class DeliveryMappingReq {
    private String channelCode;
    private String targetDeliveryCompanyNo;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getTargetDeliveryCompanyNo() {
        return targetDeliveryCompanyNo;
    }

    public void setTargetDeliveryCompanyNo(String targetDeliveryCompanyNo) {
        this.targetDeliveryCompanyNo = targetDeliveryCompanyNo;
    }
}
