// Stand-in for the remote centre API type CreateDoRequest (members its callers use).
package ody.soa.oms.request;

import java.util.List;
import ody.soa.util.IBaseModel;

public class CreateDoRequest implements IBaseModel<CreateDoRequest> {
    private List<CreateDoDTO> doList;
    private Long storeId;

    public List<CreateDoDTO> getDoList() {
        return doList;
    }

    public void setDoList(List<CreateDoDTO> doList) {
        this.doList = doList;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public static class CreateDoDTO {
        private List<CreateDoItemDTO> itemList;
        private String orderNo;
        private String remark;
        private String shipmentNo;

        public List<CreateDoItemDTO> getItemList() {
            return itemList;
        }

        public void setItemList(List<CreateDoItemDTO> itemList) {
            this.itemList = itemList;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getShipmentNo() {
            return shipmentNo;
        }

        public void setShipmentNo(String shipmentNo) {
            this.shipmentNo = shipmentNo;
        }
    }

    public static class CreateDoItemDTO {
        private Integer num;
        private Long storeMpId;

        public Integer getNum() {
            return num;
        }

        public void setNum(Integer num) {
            this.num = num;
        }

        public Long getStoreMpId() {
            return storeMpId;
        }

        public void setStoreMpId(Long storeMpId) {
            this.storeMpId = storeMpId;
        }
    }
}
