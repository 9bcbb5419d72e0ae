package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.util.HttpHelper;
import com.calvatro.oms.backend.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Real-time track query at Kuaidi100 (query.do, signed with the customer key).
 */
@Service
public class QueryKuaidi100Service {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Value("${api.kd100.url:}")
    private String kd100Url;

    @Value("${api.kd100.customer:}")
    private String kd100Customer;

    @Value("${api.kd100.key:}")
    private String kd100Key;

    /**
     * The raw JSON reply for the waybill, or null when the call fails. phone is the sender's or receiver's mobile
     * (some carriers need it); sortType 1 asks for the newest node first.
     */
    public String actualQueryKuaidi100(String phone, String companyCode, String waybillNumber, Integer sortType) {
        // An ordered JSONObject is needed because the sign is computed over this exact text; the
        // key order must match the body that is sent.
        JSONObject param = new JSONObject(true);
        param.put("com", companyCode);
        param.put("num", waybillNumber);
        if (phone != null) {
            param.put("phone", phone);
        }
        // Any sortType other than 1, including null, gives ascending order.
        param.put("order", Integer.valueOf(1).equals(sortType) ? "desc" : "asc");
        String body = param.toJSONString();
        Map<String, String> params = new HashMap<>();
        params.put("customer", kd100Customer);
        params.put("param", body);
        // The sign is the upper-case MD5 of the param text, then the key, then the customer, in
        // that order.
        params.put("sign", MD5.md5(body + kd100Key + kd100Customer).toUpperCase());
        try {
            return HttpHelper.postForm(kd100Url + "/query.do", params, null);
        } catch (Exception e) {
            logger.error("快递100查询失败，运单号：{}", waybillNumber, e);
            return null;
        }
    }
}
