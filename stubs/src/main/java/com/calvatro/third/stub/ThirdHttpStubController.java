// Stand-in for the outside systems the program calls by URL (POP platform gateway, MDT store system, HJ warehouse ERP): each call is a row in stub.third_call.
package com.calvatro.third.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.third.support.ThirdCallRecorder;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import javax.servlet.http.HttpServletRequest;
import java.util.Map;
import java.util.UUID;

@RestController
@RequestMapping("/stub")
public class ThirdHttpStubController {

    private final ThirdCallRecorder recorder;

    public ThirdHttpStubController(ThirdCallRecorder recorder) {
        this.recorder = recorder;
    }

    /** POP gateway: signed form posts; answers {code "0", status 0} (accepted). */
    @RequestMapping("/pop/**")
    public JSONObject pop(HttpServletRequest request, @RequestParam Map<String, String> form) {
        JSONObject reply = new JSONObject();
        reply.put("code", "0");
        reply.put("status", 0);
        reply.put("msg", "ok");
        String action = action(request, "/stub/pop/");
        if (action.startsWith("logistics/order-logistics-create")) {
            JSONObject rider = new JSONObject();
            rider.put("mtPeisongId", "RIDER-" + UUID.randomUUID());
            reply.put("data", rider);
        }
        String target = orderCode(form.get("body"));
        if (target == null && StringUtils.hasText(form.get("body")) && JSON.parse(form.get("body")) instanceof JSONObject) {
            target = JSON.parseObject(form.get("body")).getString("platformOrderId");
        }
        recorder.record("POP", action, target, form, reply);
        return reply;
    }

    /** MDT store system: /token gives an authorization, every other path accepts the JSON body. */
    @RequestMapping("/mdt/**")
    public JSONObject mdt(HttpServletRequest request, @RequestBody(required = false) String body) {
        String action = action(request, "/stub/mdt/");
        JSONObject reply = new JSONObject();
        if ("token".equals(action)) {
            JSONObject data = new JSONObject();
            data.put("authorization", "mdt-" + UUID.randomUUID());
            reply.put("data", data);
            return reply;
        }
        reply.put("success", true);
        reply.put("code", "0");
        reply.put("msg", "ok");
        recorder.record("MDT", action, orderCode(body), StringUtils.hasText(body) ? JSON.parse(body) : null, reply);
        return reply;
    }

    /** HJ warehouse ERP: one result line (status 1 = accepted) per order sent. */
    @RequestMapping("/hjerp/**")
    public JSONObject hjerp(HttpServletRequest request, @RequestBody(required = false) String body) {
        JSONArray data = new JSONArray();
        Object parsed = StringUtils.hasText(body) ? JSON.parse(body) : null;
        JSONArray orders = parsed instanceof JSONArray ? (JSONArray) parsed : new JSONArray();
        for (int i = 0; i < orders.size(); i++) {
            JSONObject line = new JSONObject();
            line.put("code", orders.getJSONObject(i).getString("orderCode"));
            line.put("status", 1);
            line.put("msg", "ok");
            data.add(line);
        }
        JSONObject reply = new JSONObject();
        reply.put("code", "0");
        reply.put("msg", "ok");
        reply.put("data", data);
        recorder.record("HJERP", action(request, "/stub/hjerp/"), orderCode(body), parsed, reply);
        return reply;
    }

    private static String action(HttpServletRequest request, String prefix) {
        String uri = request.getRequestURI();
        int at = uri.indexOf(prefix);
        return at < 0 ? uri : uri.substring(at + prefix.length());
    }

    private static String orderCode(String body) {
        if (!StringUtils.hasText(body)) {
            return null;
        }
        Object parsed = JSON.parse(body);
        if (parsed instanceof JSONArray && !((JSONArray) parsed).isEmpty()) {
            parsed = ((JSONArray) parsed).get(0);
        }
        return parsed instanceof JSONObject ? ((JSONObject) parsed).getString("orderCode") : null;
    }
}
