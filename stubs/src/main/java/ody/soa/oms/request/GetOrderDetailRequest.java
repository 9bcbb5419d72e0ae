// Stand-in for the remote centre API type GetOrderDetailRequest (members its callers use).
package ody.soa.oms.request;

import ody.soa.util.IBaseModel;

public class GetOrderDetailRequest implements IBaseModel<GetOrderDetailRequest> {
    private String fields;
    private String orderNumber;

    public String getFields() {
        return fields;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
