// Stand-in for the remote centre API type RefundAddressQueryResponse (members its callers use).
package ody.soa.odts.response;

import java.util.List;

public class RefundAddressQueryResponse {
    private List<AddressDTO> refundAddressList;

    public List<AddressDTO> getRefundAddressList() {
        return refundAddressList;
    }

    public void setRefundAddressList(List<AddressDTO> refundAddressList) {
        this.refundAddressList = refundAddressList;
    }

    public static class AddressDTO {
        private String refundPhone;

        public String getRefundPhone() {
            return refundPhone;
        }

        public void setRefundPhone(String refundPhone) {
            this.refundPhone = refundPhone;
        }
    }
}
