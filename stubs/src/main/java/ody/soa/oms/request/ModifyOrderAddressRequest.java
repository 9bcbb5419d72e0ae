// Stand-in for the remote centre API type ModifyOrderAddressRequest (members its callers use).
package ody.soa.oms.request;

import ody.soa.util.IBaseModel;

public class ModifyOrderAddressRequest implements IBaseModel<ModifyOrderAddressRequest> {
    private String addressDetail;
    private String area;
    private String city;
    private String encodeReceiverTelephone;
    private String encodeShipAddr;
    private String encodeShipMobile;
    private String encodeShipName;
    private String oaid;
    private String province;
    private String shipMobile;
    private String shipName;
    private String street;
    private Integer type;

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEncodeReceiverTelephone() {
        return encodeReceiverTelephone;
    }

    public void setEncodeReceiverTelephone(String encodeReceiverTelephone) {
        this.encodeReceiverTelephone = encodeReceiverTelephone;
    }

    public String getEncodeShipAddr() {
        return encodeShipAddr;
    }

    public void setEncodeShipAddr(String encodeShipAddr) {
        this.encodeShipAddr = encodeShipAddr;
    }

    public String getEncodeShipMobile() {
        return encodeShipMobile;
    }

    public void setEncodeShipMobile(String encodeShipMobile) {
        this.encodeShipMobile = encodeShipMobile;
    }

    public String getEncodeShipName() {
        return encodeShipName;
    }

    public void setEncodeShipName(String encodeShipName) {
        this.encodeShipName = encodeShipName;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getShipMobile() {
        return shipMobile;
    }

    public void setShipMobile(String shipMobile) {
        this.shipMobile = shipMobile;
    }

    public String getShipName() {
        return shipName;
    }

    public void setShipName(String shipName) {
        this.shipName = shipName;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
