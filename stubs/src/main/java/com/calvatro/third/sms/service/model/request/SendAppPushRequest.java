// Stand-in for the message centre's app push request.
package com.calvatro.third.sms.service.model.request;

import java.util.Map;

public class SendAppPushRequest {

    private String msgTitle;
    private String msgContent;
    private String clientUserId;
    private String nodeCode;
    private Map<String, Object> extras;
    private String registerIds;

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getClientUserId() {
        return clientUserId;
    }

    public void setClientUserId(String clientUserId) {
        this.clientUserId = clientUserId;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public String getRegisterIds() {
        return registerIds;
    }

    public void setRegisterIds(String registerIds) {
        this.registerIds = registerIds;
    }
}
