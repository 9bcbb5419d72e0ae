// Stand-in for the remote centre API type PreOrderReturnRequest (members its callers use).
package ody.soa.oms.request;

import java.util.List;
import ody.soa.util.IBaseModel;

public class PreOrderReturnRequest implements IBaseModel<PreOrderReturnRequest> {
    private Long outOid;
    private Long outRefundId;
    private List<PreOrderReturnItem> returnItemList;
    private String sysSource;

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

    public List<PreOrderReturnItem> getReturnItemList() {
        return returnItemList;
    }

    public void setReturnItemList(List<PreOrderReturnItem> returnItemList) {
        this.returnItemList = returnItemList;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public static class PreOrderReturnItem {
    }
}
