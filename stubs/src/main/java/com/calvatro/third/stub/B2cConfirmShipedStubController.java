// Stand-in for the warehouse ERP's B2C shipment confirm API: each confirmed package is a row in stub.b2c_confirm_shiped.
package com.calvatro.third.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.third.support.ThirdCallRecorder;

import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class B2cConfirmShipedStubController {

    private final ThirdCallRecorder recorder;

    public B2cConfirmShipedStubController(ThirdCallRecorder recorder) {
        this.recorder = recorder;
    }

    /**
     * Confirms the order's packages as shipped: code "0" with the number confirmed; "-1" when the body has no order
     * or package, a package lacks its express number, or an express number of the order was confirmed before.
     */
    @PostMapping("/stub/b2c/confirmShiped")
    public JSONObject confirmShiped(@RequestParam(required = false) String appKey, @RequestBody String body) {
        JSONObject req = JSON.parseObject(body);
        String orderCode = req.getString("orderCode");
        JSONArray packages = req.getJSONArray("packages");
        String error = null;
        if (!StringUtils.hasText(orderCode) || packages == null || packages.isEmpty()) {
            error = "orderCode and packages are required";
        } else {
            for (int i = 0; i < packages.size() && error == null; i++) {
                String nbr = packages.getJSONObject(i).getString("deliveryExpressNbr");
                if (!StringUtils.hasText(nbr)) {
                    error = "packages[" + i + "].deliveryExpressNbr is required";
                } else if (recorder.jdbc().queryForObject("SELECT COUNT(*) FROM b2c_confirm_shiped WHERE order_code = ? AND delivery_express_nbr = ?",
                        Integer.class, orderCode, nbr) > 0) {
                    error = "express " + nbr + " of order " + orderCode + " already confirmed";
                }
            }
        }
        JSONObject reply = new JSONObject();
        if (error == null) {
            for (int i = 0; i < packages.size(); i++) {
                JSONObject p = packages.getJSONObject(i);
                recorder.jdbc().update("INSERT INTO b2c_confirm_shiped (order_code, package_code, delivery_company_name, delivery_express_nbr, customer_code, app_key)"
                        + " VALUES (?, ?, ?, ?, ?, ?)", orderCode, p.getString("packageCode"), p.getString("deliveryCompanyName"),
                        p.getString("deliveryExpressNbr"), p.getString("customerCode"), appKey);
            }
            reply.put("code", "0");
            reply.put("message", "confirmed " + packages.size());
            reply.put("data", packages.size());
        } else {
            reply.put("code", "-1");
            reply.put("message", error);
        }
        recorder.record("CKERP", "b2c/confirmShiped", orderCode, req, reply);
        return reply;
    }
}
