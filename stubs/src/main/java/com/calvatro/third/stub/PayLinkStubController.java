// Stand-in for the payment short-link service (POST {payLink.domainName}api/register): answers a short URL made from the original one and records the call in stub.third_call.
package com.calvatro.third.stub;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.third.support.ThirdCallRecorder;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class PayLinkStubController {

    private final ThirdCallRecorder recorder;

    public PayLinkStubController(ThirdCallRecorder recorder) {
        this.recorder = recorder;
    }

    @PostMapping("/stub/paylink/api/register")
    public JSONObject register(@RequestHeader("app_id") String appId, @RequestBody JSONObject request) {
        JSONObject reply = new JSONObject();
        reply.put("shortUrl", request.getString("domainName") + "s/" + Integer.toHexString(request.getString("originalUrl").hashCode()));
        recorder.record("PAYLINK", "register", appId, request, reply);
        return reply;
    }
}
