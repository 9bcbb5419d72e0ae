// Stand-in for the JZT API type DeliveryMappingDTO (members its callers use).
package com.jzt.jk.center.odts.model.dto.platform;

public class DeliveryMappingDTO {
    private String deliveryCompanyName;
    private String deliveryCompanyNo;

    public String getDeliveryCompanyName() {
        return deliveryCompanyName;
    }

    public void setDeliveryCompanyName(String deliveryCompanyName) {
        this.deliveryCompanyName = deliveryCompanyName;
    }

    public String getDeliveryCompanyNo() {
        return deliveryCompanyNo;
    }

    public void setDeliveryCompanyNo(String deliveryCompanyNo) {
        this.deliveryCompanyNo = deliveryCompanyNo;
    }
}
