// Stand-in for the remote centre API type PreOrderReturnQueryDetailRequest (members its callers use).
package ody.soa.oms.request;

import ody.soa.util.IBaseModel;

public class PreOrderReturnQueryDetailRequest implements IBaseModel<PreOrderReturnQueryDetailRequest> {
    private Boolean needDetails;
    private Long outOid;
    private Long outRefundId;
    private String sysSource;

    public Boolean getNeedDetails() {
        return needDetails;
    }

    public void setNeedDetails(Boolean needDetails) {
        this.needDetails = needDetails;
    }

    public Long getOutOid() {
        return outOid;
    }

    public void setOutOid(Long outOid) {
        this.outOid = outOid;
    }

    public Long getOutRefundId() {
        return outRefundId;
    }

    public void setOutRefundId(Long outRefundId) {
        this.outRefundId = outRefundId;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }
}
