// Stand-in for the message centre's HTTP side (SMS send and event push): checks the sign of SMS requests and records each call in stub.third_call.
package com.calvatro.third.sms.service;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.third.sms.service.configure.properties.MessageCenterUrlProperties;
import com.calvatro.third.sms.service.model.response.PushEventResponse;
import com.calvatro.third.sms.service.model.response.SendSmsResponse;
import com.calvatro.third.sms.service.utils.Md5Utils;
import com.calvatro.third.support.ThirdCallRecorder;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/stub/message-center")
public class MessageCenterStubController {

    private final ThirdCallRecorder recorder;
    private final MessageCenterUrlProperties properties;

    public MessageCenterStubController(ThirdCallRecorder recorder, MessageCenterUrlProperties properties) {
        this.recorder = recorder;
        this.properties = properties;
    }

    @PostMapping("/sms/send")
    public SendSmsResponse sendSms(@RequestBody JSONObject request) {
        SendSmsResponse response = new SendSmsResponse();
        Long timestamp = request.getLong("timestamp");
        boolean signed = timestamp != null && Md5Utils.encrypt(Long.valueOf(properties.getAppId()), properties.getAppSecret(), timestamp)
                .equals(request.getString("sign"));
        response.setStatus(signed ? 200 : 401);
        response.setMessage(signed ? "sent" : "bad sign");
        recorder.record("SMS", "sendSms", request.getString("mobile"), request, response);
        return response;
    }

    @PostMapping("/event/push")
    public PushEventResponse pushEvent(@RequestBody JSONObject request) {
        PushEventResponse response = new PushEventResponse();
        response.setStatus(200);
        response.setMessage("accepted");
        recorder.record("SMS", "eventPush", null, request, response);
        return response;
    }
}
