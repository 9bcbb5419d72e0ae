// Stand-in for the message centre's writer: each requested channel's message (in-site message, app push) is recorded in stub.third_call.
package com.calvatro.third.sms.service.writer.message;

import com.calvatro.third.sms.service.constants.ChannelCodeEnum;
import com.calvatro.third.sms.service.model.request.SendAssignChannelRequest;
import com.calvatro.third.sms.service.model.response.SendAssignChannelResponse;
import com.calvatro.third.support.ThirdCallRecorder;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.List;

@Service
public class MessageWriteService {

    private final ThirdCallRecorder recorder;

    public MessageWriteService(ThirdCallRecorder recorder) {
        this.recorder = recorder;
    }

    public SendAssignChannelResponse sendAssignChannel(SendAssignChannelRequest request) {
        List<Integer> sent = new ArrayList<>();
        if (request.getChannelCodes() != null) {
            for (Integer channel : request.getChannelCodes()) {
                if (ChannelCodeEnum.INNER.getCode().equals(channel) && request.getSendSiteInnerRequest() != null) {
                    recorder.record("MESSAGE_CENTER", "INNER", request.getSendSiteInnerRequest().getUserId(), request.getSendSiteInnerRequest(), null);
                    sent.add(channel);
                } else if (ChannelCodeEnum.APP_PUSH.getCode().equals(channel) && request.getSendAppPushRequest() != null) {
                    recorder.record("MESSAGE_CENTER", "APP_PUSH", request.getSendAppPushRequest().getClientUserId(), request.getSendAppPushRequest(), null);
                    sent.add(channel);
                }
            }
        }
        SendAssignChannelResponse response = new SendAssignChannelResponse();
        response.setSentChannelCodes(sent);
        return response;
    }
}
