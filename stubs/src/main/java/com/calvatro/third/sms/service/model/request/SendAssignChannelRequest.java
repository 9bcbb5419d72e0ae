// Stand-in for the message centre's request to send over the named channels (in-site message, app push).
package com.calvatro.third.sms.service.model.request;

import java.util.List;

public class SendAssignChannelRequest {

    private List<Integer> channelCodes;
    private SendBatchInnerMsgRequest sendSiteInnerRequest;
    private SendAppPushRequest sendAppPushRequest;

    public List<Integer> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<Integer> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public SendBatchInnerMsgRequest getSendSiteInnerRequest() {
        return sendSiteInnerRequest;
    }

    public void setSendSiteInnerRequest(SendBatchInnerMsgRequest sendSiteInnerRequest) {
        this.sendSiteInnerRequest = sendSiteInnerRequest;
    }

    public SendAppPushRequest getSendAppPushRequest() {
        return sendAppPushRequest;
    }

    public void setSendAppPushRequest(SendAppPushRequest sendAppPushRequest) {
        this.sendAppPushRequest = sendAppPushRequest;
    }
}
