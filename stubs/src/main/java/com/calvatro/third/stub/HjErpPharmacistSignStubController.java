// Stand-in for the HJ ERP pharmacist e-signing API: sign flows are rows in stub.hjerp_pharmacist_sign, queried by their flow id.
package com.calvatro.third.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.third.support.ThirdCallRecorder;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/stub/hjerp/hujing-erp-apis/erp/v1/pharmacist/sign")
public class HjErpPharmacistSignStubController {

    private final ThirdCallRecorder recorder;

    public HjErpPharmacistSignStubController(ThirdCallRecorder recorder) {
        this.recorder = recorder;
    }

    /** Opens a sign flow (status SIGNING) and answers its id and the QR link the pharmacist scans. */
    @PostMapping("/qr/url/create")
    public JSONObject create(@RequestBody String body) {
        JSONObject req = JSON.parseObject(body);
        String flowId = UUID.randomUUID().toString().replace("-", "");
        recorder.jdbc().update("INSERT INTO hjerp_pharmacist_sign (sign_flow_id, pharmacist_code, name, id_card_no, request_id, sign_status)"
                + " VALUES (?, ?, ?, ?, ?, 'SIGNING')", flowId, req.getString("pharmacistCode"), req.getString("name"),
                req.getString("idCardNo"), req.getString("requestId"));
        JSONObject data = new JSONObject();
        data.put("sign_flow_id", flowId);
        data.put("qr_url", "https://sign.hjerp.example/qr/" + flowId);
        JSONObject reply = ok(data);
        recorder.record("HJERP", "pharmacist/sign/qr/url/create", req.getString("pharmacistCode"), req, reply);
        return reply;
    }

    /** Answers the stored state of the sign flow; an unknown flow is a failure. */
    @PostMapping("/query")
    public JSONObject query(@RequestBody String body) {
        JSONObject req = JSON.parseObject(body);
        List<Map<String, Object>> rows = recorder.jdbc().queryForList(
                "SELECT sign_status, sign_name_file_id, sign_pdf_file_id, sign_pdf_url FROM hjerp_pharmacist_sign WHERE sign_flow_id = ?",
                req.getString("signFlowId"));
        JSONObject reply;
        if (rows.isEmpty()) {
            reply = new JSONObject();
            reply.put("code", -1);
            reply.put("success", false);
            reply.put("message", "sign flow not found");
        } else {
            Map<String, Object> row = rows.get(0);
            JSONObject data = new JSONObject();
            data.put("signStatus", row.get("sign_status"));
            data.put("signNameFileId", row.get("sign_name_file_id"));
            data.put("signPdfFileId", row.get("sign_pdf_file_id"));
            data.put("signPdfUrl", row.get("sign_pdf_url"));
            reply = ok(data);
        }
        recorder.record("HJERP", "pharmacist/sign/query", req.getString("signFlowId"), req, reply);
        return reply;
    }

    private static JSONObject ok(JSONObject data) {
        JSONObject reply = new JSONObject();
        reply.put("code", 200);
        reply.put("success", true);
        reply.put("data", data);
        return reply;
    }
}
