// Stand-in for the remote centre API type ShippingAddressGetAddressByUserIdAreaIdBatchResponse (members its callers use).
package ody.soa.ouser.response;

public class ShippingAddressGetAddressByUserIdAreaIdBatchResponse {
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
