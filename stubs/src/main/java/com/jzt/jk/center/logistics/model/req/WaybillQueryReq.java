// Stand-in for the JZT API type WaybillQueryReq (members its callers use).
package com.jzt.jk.center.logistics.model.req;

public class WaybillQueryReq {
    private String expressCompCode;
    private String senderMobile;
    private String waybillCode;

    public String getExpressCompCode() {
        return expressCompCode;
    }

    public void setExpressCompCode(String expressCompCode) {
        this.expressCompCode = expressCompCode;
    }

    public String getSenderMobile() {
        return senderMobile;
    }

    public void setSenderMobile(String senderMobile) {
        this.senderMobile = senderMobile;
    }

    public String getWaybillCode() {
        return waybillCode;
    }

    public void setWaybillCode(String waybillCode) {
        this.waybillCode = waybillCode;
    }
}
