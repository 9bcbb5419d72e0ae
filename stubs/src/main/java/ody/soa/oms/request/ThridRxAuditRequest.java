// Stand-in for the remote centre API type ThridRxAuditRequest (members its callers use).
package ody.soa.oms.request;

import ody.soa.util.IBaseModel;

public class ThridRxAuditRequest implements IBaseModel<ThridRxAuditRequest> {
    private String orderCode;
    private Integer pharmacistCheck;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getPharmacistCheck() {
        return pharmacistCheck;
    }

    public void setPharmacistCheck(Integer pharmacistCheck) {
        this.pharmacistCheck = pharmacistCheck;
    }
}
