// Stand-in for the remote centre API type MdtNotifyPickupResponse (members its callers use).
package ody.soa.oms.response;

public class MdtNotifyPickupResponse {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
