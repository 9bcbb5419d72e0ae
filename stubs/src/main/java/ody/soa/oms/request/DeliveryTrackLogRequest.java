// Stand-in for the remote centre API type DeliveryTrackLogRequest (members its callers use).
package ody.soa.oms.request;

import ody.soa.util.IBaseModel;

public class DeliveryTrackLogRequest implements IBaseModel<DeliveryTrackLogRequest> {
    private String expressCompanyCode;
    private Integer sortType;
    private String waybillNumber;

    public String getExpressCompanyCode() {
        return expressCompanyCode;
    }

    public void setExpressCompanyCode(String expressCompanyCode) {
        this.expressCompanyCode = expressCompanyCode;
    }

    public Integer getSortType() {
        return sortType;
    }

    public void setSortType(Integer sortType) {
        this.sortType = sortType;
    }

    public String getWaybillNumber() {
        return waybillNumber;
    }

    public void setWaybillNumber(String waybillNumber) {
        this.waybillNumber = waybillNumber;
    }
}
