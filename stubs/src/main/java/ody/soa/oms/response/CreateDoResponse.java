// Stand-in for the remote centre API type CreateDoResponse (members its callers use).
package ody.soa.oms.response;

import java.util.List;
import ody.soa.oms.request.CreateDoRequest;

public class CreateDoResponse {
    private List<CreateDoResponse.CreateDoResponseDTO> failList;

    public List<CreateDoResponse.CreateDoResponseDTO> getFailList() {
        return failList;
    }

    public void setFailList(List<CreateDoResponse.CreateDoResponseDTO> failList) {
        this.failList = failList;
    }

    public static class CreateDoResponseDTO {
        private String msg;
        private String orderNo;
        private String shipmentNo;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getShipmentNo() {
            return shipmentNo;
        }

        public void setShipmentNo(String shipmentNo) {
            this.shipmentNo = shipmentNo;
        }

        public CreateDoResponseDTO() {
        }

        public CreateDoResponseDTO(CreateDoRequest.CreateDoDTO createDoDTO, String msg) {
            this.orderNo = createDoDTO.getOrderNo();
            this.shipmentNo = createDoDTO.getShipmentNo();
            this.msg = msg;
        }
    }
}
