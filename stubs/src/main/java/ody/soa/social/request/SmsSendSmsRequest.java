// Stand-in for the remote centre API type SmsSendSmsRequest (members its callers use).
package ody.soa.social.request;

import java.util.Map;
import ody.soa.SoaSdkRequest;
import ody.soa.social.SmsService;
import ody.soa.util.IBaseModel;

public class SmsSendSmsRequest implements SoaSdkRequest<SmsService, Boolean>, IBaseModel<SmsSendSmsRequest> {
    private String mobile;
    private String nodeCode;
    private Map<String, String> param;
    private Long userId;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public Map<String, String> getParam() {
        return param;
    }

    public void setParam(Map<String, String> param) {
        this.param = param;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String getClientMethod() {
        return "sendSms";
    }
}
