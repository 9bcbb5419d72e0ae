// Stand-in for the remote centre API type QueryDeliveryTrackLogRequest (members its callers use).
package ody.soa.oms.request;

import ody.soa.util.IBaseModel;

public class QueryDeliveryTrackLogRequest implements IBaseModel<QueryDeliveryTrackLogRequest> {
    private String billCode;
    private String expressCompanyCode;
    private String waybillNumber;

    public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public String getExpressCompanyCode() {
        return expressCompanyCode;
    }

    public void setExpressCompanyCode(String expressCompanyCode) {
        this.expressCompanyCode = expressCompanyCode;
    }

    public String getWaybillNumber() {
        return waybillNumber;
    }

    public void setWaybillNumber(String waybillNumber) {
        this.waybillNumber = waybillNumber;
    }
}
