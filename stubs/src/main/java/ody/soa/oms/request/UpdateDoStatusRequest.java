// Stand-in for the remote centre API type UpdateDoStatusRequest (members its callers use).
package ody.soa.oms.request;

import ody.soa.util.IBaseModel;

public class UpdateDoStatusRequest implements IBaseModel<UpdateDoStatusRequest> {
    private String shipmentNo;
    private Integer status;
    private Long storeId;

    public String getShipmentNo() {
        return shipmentNo;
    }

    public void setShipmentNo(String shipmentNo) {
        this.shipmentNo = shipmentNo;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }
}
