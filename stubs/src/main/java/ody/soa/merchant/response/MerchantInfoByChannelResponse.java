// Stand-in for the remote centre API type MerchantInfoByChannelResponse (members its callers use).
package ody.soa.merchant.response;

public class MerchantInfoByChannelResponse {
    private Integer erpSwitchStatus;

    public Integer getErpSwitchStatus() {
        return erpSwitchStatus;
    }

    public void setErpSwitchStatus(Integer erpSwitchStatus) {
        this.erpSwitchStatus = erpSwitchStatus;
    }
}
