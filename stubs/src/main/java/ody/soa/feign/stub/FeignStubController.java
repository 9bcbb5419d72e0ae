// Stand-in for the other teams' HTTP services behind the Feign clients (health, insurance, prescription centre, net hospital, mall, transaction, auth): calls recorded, answers from stub tables.
package ody.soa.feign.stub;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import ody.soa.product.stub.StubDb;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/stub/feign")
public class FeignStubController {

    private static final String[] KEYS = {"orderCode", "orderNo", "orderNumber", "prescriptionOnlineCode", "aliUserId", "skuIds", "prescriptionCode", "id"};

    private final StubDb db;

    public FeignStubController(StubDb db) {
        this.db = db;
    }

    /** Every service path lands here: /stub/feign/{service}/{path}. */
    @RequestMapping("/{service}/**")
    public Object call(HttpServletRequest request, @RequestBody(required = false) String body, @RequestParam Map<String, String> params) {
        String service = request.getRequestURI().substring(request.getContextPath().length() + "/stub/feign/".length()).split("/", 2)[0];
        String path = request.getRequestURI().substring(request.getContextPath().length() + ("/stub/feign/" + service).length());
        JSONObject in = body == null || body.trim().isEmpty() ? new JSONObject() : JSON.parseObject(body);
        params.forEach(in::putIfAbsent);
        String key = null;
        for (String k : KEYS) {
            if (in.get(k) != null) {
                key = in.getString(k);
                break;
            }
        }
        db.update("INSERT INTO stub_feign_call (service, path, biz_key, body) VALUES (?, ?, ?, ?)", service, path, key, in.toJSONString());
        if (path.startsWith("/prescriptionCenter/")) {
            return prescription(path, in, key);
        }
        if (path.equals("/ddapi/external/queryDiseaseBySpuIds")) {
            return diseases(in.getString("skuIds"));
        }
        if (path.startsWith("/transaction/ody/")) {
            // a push accepted: its status also in data, where PushPayStatusFlow reads it
            return result("200", "200");
        }
        if (path.equals("/health/prescription/online/callback/prescriptionOrder")) {
            db.update("UPDATE stub_prescription SET status = ?, update_time = NOW() WHERE order_code = ?", in.getString("orderStatus"), key);
            return result("200", null);
        }
        if (path.equals("/health/prescription/online/infoByCodeMedical")) {
            String stored = db.value(String.class, "SELECT body FROM stub_prescription WHERE prescription_code = ? ORDER BY id DESC", key);
            return stored == null ? result("404", null) : result("200", JSON.parse(stored));
        }
        String data = db.value(String.class, "SELECT data FROM stub_feign_data WHERE service = ? AND path = ? AND (biz_key = ? OR biz_key IS NULL) ORDER BY biz_key IS NULL, id",
                service, path, key);
        return result("200", data == null ? null : JSON.parse(data));
    }

    /** save / update keep the prescription per order; getOne answers the stored one. */
    private Object prescription(String path, JSONObject in, String key) {
        if (path.endsWith("/savePrescription")) {
            db.update("INSERT INTO stub_prescription (order_code, prescription_code, status, body) VALUES (?, ?, ?, ?)",
                    key, in.getString("prescriptionCode"), in.getString("status"), in.toJSONString());
            if (in.getString("prescriptionNo") != null) {
                // An uploaded image gets the centre's claim number (its prescription number) and an image address.
                JSONObject saved = new JSONObject();
                saved.put("jztClaimNo", in.getString("prescriptionNo"));
                saved.put("prescriptionImageUrl", "https://cfzx.example/prescription/" + in.getString("prescriptionNo"));
                return result("200", saved);
            }
        } else if (path.endsWith("/updatePrescription")) {
            db.update("UPDATE stub_prescription SET body = ?, status = COALESCE(?, status), update_time = NOW() WHERE order_code = ?", in.toJSONString(), in.getString("status"), key);
        } else {
            String stored = db.value(String.class, "SELECT body FROM stub_prescription WHERE order_code = ? ORDER BY id DESC", key);
            return stored == null ? result("404", null) : result("200", JSON.parse(stored));
        }
        return result("200", null);
    }

    private Object diseases(String skuIds) {
        List<Object> ids = skuIds == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(java.util.Arrays.asList(skuIds.split(",")));
        Map<String, Object> out = new HashMap<>();
        out.put("code", 200);
        out.put("message", "ok");
        out.put("data", db.rows("SELECT DISTINCT disease_id AS diseaseId, disease_name AS diseaseName FROM stub_disease WHERE spu_id IN " + StubDb.in(ids), ids));
        return out;
    }

    /** One body readable as ReturnResult, ObjectResult and Result: code, message/msg, success, data. */
    private static Map<String, Object> result(String code, Object data) {
        Map<String, Object> out = new HashMap<>();
        out.put("code", code);
        out.put("success", "200".equals(code) || "0".equals(code) ? "true" : "false");
        out.put("message", "ok");
        out.put("msg", "ok");
        out.put("data", data);
        return out;
    }
}
