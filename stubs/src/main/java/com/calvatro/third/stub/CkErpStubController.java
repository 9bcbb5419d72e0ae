// Stand-in for the CK warehouse ERP HTTP API (/stub/ckerp/erp/v1/...): pushed orders are rows in stub.ckerp_order, each call a row in stub.third_call.
package com.calvatro.third.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.third.support.ThirdCallRecorder;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/stub/ckerp/erp/v1")
public class CkErpStubController {

    private final ThirdCallRecorder recorder;

    public CkErpStubController(ThirdCallRecorder recorder) {
        this.recorder = recorder;
    }

    /** Stores each pushed order; answers status 1 (accepted) with one line per order, status 0 for a line without order code. */
    @PostMapping("/order/push")
    public JSONObject push(@RequestBody String body) {
        JSONArray orders = JSON.parseArray(body);
        JSONArray data = new JSONArray();
        for (int i = 0; i < orders.size(); i++) {
            JSONObject order = orders.getJSONObject(i);
            String code = order.getString("orderCode");
            JSONObject line = new JSONObject();
            line.put("orderCode", code);
            if (code == null) {
                line.put("status", 0);
                line.put("msg", "订单号(orderCode)不能为空");
            } else {
                recorder.jdbc().update("INSERT INTO ckerp_order (order_code, body) VALUES (?, ?) ON DUPLICATE KEY UPDATE body = VALUES(body)",
                        code, order.toJSONString());
                line.put("status", 1);
                line.put("msg", "ok");
            }
            data.add(line);
        }
        JSONObject reply = reply(1, data);
        recorder.record("CKERP", "order/push", orders.isEmpty() ? null : orders.getJSONObject(0).getString("orderCode"), orders, reply);
        return reply;
    }

    /** Status 0 with one line per known order: isDy 1 once the warehouse has shipped it. */
    @PostMapping("/order/addrUpdCheck")
    public JSONObject addrUpdCheck(@RequestBody String body) {
        JSONObject req = JSON.parseObject(body);
        JSONArray data = new JSONArray();
        for (Object code : req.getJSONArray("orderCodes")) {
            for (Map<String, Object> row : recorder.jdbc().queryForList("SELECT order_code, is_dy FROM ckerp_order WHERE order_code = ?", code)) {
                JSONObject line = new JSONObject();
                line.put("orderCode", row.get("order_code"));
                line.put("isDy", row.get("is_dy"));
                data.add(line);
            }
        }
        JSONObject reply = reply(0, data);
        recorder.record("CKERP", "order/addrUpdCheck", String.valueOf(req.getJSONArray("orderCodes")), req, reply);
        return reply;
    }

    /** Stores the new address of an order not yet shipped (resultCode "1"); a shipped or unknown order gets resultCode "0". */
    @PostMapping("/order/updateAddress")
    public JSONObject updateAddress(@RequestBody String body) {
        JSONObject req = JSON.parseObject(body);
        int updated = recorder.jdbc().update("UPDATE ckerp_order SET address = ? WHERE order_code = ? AND is_dy = 0", body, req.getString("orderCode"));
        JSONObject data = new JSONObject();
        data.put("resultCode", updated > 0 ? "1" : "0");
        data.put("resultMsg", updated > 0 ? "ok" : "订单不存在或已发货");
        JSONObject reply = reply(0, data);
        recorder.record("CKERP", "order/updateAddress", req.getString("orderCode"), req, reply);
        return reply;
    }

    /** Delivery orders created or cancelled: code 0 with the number of entries received. */
    @PostMapping({"/delivery/batchCreate", "/delivery/cancel"})
    public JSONObject delivery(@RequestBody String body, HttpServletRequest request) {
        Object req = JSON.parse(body);
        JSONObject reply = new JSONObject();
        reply.put("code", 0);
        reply.put("msg", "ok");
        reply.put("data", req instanceof List ? ((List<?>) req).size() : 1);
        String uri = request.getRequestURI();
        recorder.record("CKERP", uri.substring(uri.indexOf("/delivery/") + 1), null, req, reply);
        return reply;
    }

    private static JSONObject reply(int status, Object data) {
        JSONObject reply = new JSONObject();
        reply.put("status", status);
        reply.put("msg", "ok");
        reply.put("data", data);
        return reply;
    }
}
