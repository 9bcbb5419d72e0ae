// Stand-in for the message centre's reply: the channels that were sent.
package com.calvatro.third.sms.service.model.response;

import java.util.List;

public class SendAssignChannelResponse {

    private List<Integer> sentChannelCodes;

    public List<Integer> getSentChannelCodes() {
        return sentChannelCodes;
    }

    public void setSentChannelCodes(List<Integer> sentChannelCodes) {
        this.sentChannelCodes = sentChannelCodes;
    }
}
