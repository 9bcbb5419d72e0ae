// Stand-in for the remote centre API type MdtNotifyPickupRequest (members its callers use).
package ody.soa.oms.request;

import ody.soa.util.IBaseModel;

public class MdtNotifyPickupRequest implements IBaseModel<MdtNotifyPickupRequest> {
    private String orderCode;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
