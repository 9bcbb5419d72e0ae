// Stand-in for the remote centre API type ShippingAddressGetDefaultUserAddressByUserIdResponse (members its callers use).
package ody.soa.ouser.response;

public class ShippingAddressGetDefaultUserAddressByUserIdResponse {
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
