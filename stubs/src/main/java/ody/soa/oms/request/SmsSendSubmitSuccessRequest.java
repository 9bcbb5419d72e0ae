// Stand-in for the remote centre API type SmsSendSubmitSuccessRequest (members its callers use).
package ody.soa.oms.request;

import ody.soa.util.IBaseModel;

public class SmsSendSubmitSuccessRequest implements IBaseModel<SmsSendSubmitSuccessRequest> {
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
