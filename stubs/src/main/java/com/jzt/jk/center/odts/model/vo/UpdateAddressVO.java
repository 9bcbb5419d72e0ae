// Stand-in for the JZT API type UpdateAddressVO (members its callers use).
package com.jzt.jk.center.odts.model.vo;

public class UpdateAddressVO {
    private String encodeReceiverAddress;
    private String encodeReceiverName;
    private String encodeReceiverPhone;
    private String receiverAddressMask;
    private String receiverNameMask;
    private String receiverPhoneMask;

    public String getEncodeReceiverAddress() {
        return encodeReceiverAddress;
    }

    public void setEncodeReceiverAddress(String encodeReceiverAddress) {
        this.encodeReceiverAddress = encodeReceiverAddress;
    }

    public String getEncodeReceiverName() {
        return encodeReceiverName;
    }

    public void setEncodeReceiverName(String encodeReceiverName) {
        this.encodeReceiverName = encodeReceiverName;
    }

    public String getEncodeReceiverPhone() {
        return encodeReceiverPhone;
    }

    public void setEncodeReceiverPhone(String encodeReceiverPhone) {
        this.encodeReceiverPhone = encodeReceiverPhone;
    }

    public String getReceiverAddressMask() {
        return receiverAddressMask;
    }

    public void setReceiverAddressMask(String receiverAddressMask) {
        this.receiverAddressMask = receiverAddressMask;
    }

    public String getReceiverNameMask() {
        return receiverNameMask;
    }

    public void setReceiverNameMask(String receiverNameMask) {
        this.receiverNameMask = receiverNameMask;
    }

    public String getReceiverPhoneMask() {
        return receiverPhoneMask;
    }

    public void setReceiverPhoneMask(String receiverPhoneMask) {
        this.receiverPhoneMask = receiverPhoneMask;
    }
}
