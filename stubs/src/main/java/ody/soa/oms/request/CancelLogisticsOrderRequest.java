// Stand-in for the remote centre API type CancelLogisticsOrderRequest (members its callers use).
package ody.soa.oms.request;

import ody.soa.util.IBaseModel;

public class CancelLogisticsOrderRequest implements IBaseModel<CancelLogisticsOrderRequest> {
    private String cancelReason;
    private String orderCode;

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
