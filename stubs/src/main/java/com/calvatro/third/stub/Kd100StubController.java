// Stand-in for the Kuaidi100 real-time tracking query (POST {api.kd100.url}/query.do, signed form): answers the traces of the company and waybill from stub.kd100_track and records each call in stub.third_call.
package com.calvatro.third.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.third.support.ThirdCallRecorder;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class Kd100StubController {

    private final ThirdCallRecorder recorder;

    @Value("${api.kd100.customer:}")
    private String customer;

    @Value("${api.kd100.key:}")
    private String key;

    public Kd100StubController(ThirdCallRecorder recorder) {
        this.recorder = recorder;
    }

    /** param = {"com","num","order"(asc/desc, default desc)}, sign = upper-case MD5 of param + key + customer. */
    @PostMapping("/stub/kd100/poll/query.do")
    public JSONObject query(@RequestParam Map<String, String> form) {
        String param = form.get("param");
        // Only com, num and order are read from param; show, phone and resultv2 are ignored, so
        // the reply is always built as a JSON object, whereas the Kuaidi100 service can also
        // answer XML, HTML or text when show asks for it.
        JSONObject req = param == null ? new JSONObject() : JSON.parseObject(param);
        JSONObject reply;
        if (param == null || !customer.equals(form.get("customer"))
                || !DigestUtils.md5Hex((param + key + customer).getBytes(StandardCharsets.UTF_8)).toUpperCase().equals(form.get("sign"))) {
            reply = failure("503", "验证签名失败");
        } else if (req.getString("com") == null || req.getString("num") == null) {
            reply = failure("400", "提交的数据不完整");
        } else {
            String order = "asc".equals(req.getString("order")) ? "ASC" : "DESC";
            List<Map<String, Object>> rows = recorder.jdbc().queryForList("SELECT DATE_FORMAT(track_time, '%Y-%m-%d %H:%i:%s') AS time, context, location, state"
                    + " FROM kd100_track WHERE com = ? AND num = ? ORDER BY track_time " + order + ", id " + order, req.getString("com"), req.getString("num"));
            if (rows.isEmpty()) {
                reply = failure("500", "查询无结果，请隔段时间再查");
            } else {
                Object state = rows.get("ASC".equals(order) ? rows.size() - 1 : 0).get("state");
                JSONObject ok = new JSONObject(true);
                ok.put("message", "ok");
                ok.put("nu", req.getString("num"));
                ok.put("ischeck", "3".equals(String.valueOf(state)) ? "1" : "0");
                ok.put("com", req.getString("com"));
                ok.put("status", "200");
                ok.put("state", String.valueOf(state));
                ok.put("data", rows.stream().map(r -> {
                    JSONObject node = new JSONObject(true);
                    node.put("time", r.get("time"));
                    node.put("ftime", r.get("time"));
                    node.put("context", r.get("context"));
                    node.put("location", r.get("location"));
                    return node;
                }).toArray());
                reply = ok;
            }
        }
        recorder.record("KD100", "query", req.getString("num"), form, reply);
        return reply;
    }

    private static JSONObject failure(String code, String message) {
        JSONObject reply = new JSONObject(true);
        reply.put("result", false);
        reply.put("returnCode", code);
        reply.put("message", message);
        return reply;
    }
}
