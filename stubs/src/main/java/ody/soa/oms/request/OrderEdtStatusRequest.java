// Stand-in for the remote centre API type OrderEdtStatusRequest (members its callers use).
package ody.soa.oms.request;

import ody.soa.util.IBaseModel;

public class OrderEdtStatusRequest implements IBaseModel<OrderEdtStatusRequest> {
    private String orderCode;
    private String refId;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }
}
