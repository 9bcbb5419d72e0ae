/*
 * Sends JSON POST requests to the warehouse ERP under a configurable base URL and returns each
 * reply parsed as a JSON object. Every public call goes through pushJsonRequest, which catches
 * transport and parse failures and returns null, so callers must treat null as no usable reply.
 * The orderPush overload that takes a context also records the API name, URL, request body and
 * response text on the caller's InvokeContextDTO.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.order.service.CkERPClientService;
import com.calvatro.oms.backend.order.support.flow.data.InvokeContextDTO;
import com.calvatro.oms.backend.order.util.HttpUtil;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class CkERPClientServiceImpl implements CkERPClientService {

    private static final Logger logger = LoggerFactory.getLogger(CkERPClientServiceImpl.class);

    /**
     * When api.ckerp.baseURL is unset, the URL is built from stub.base-url with /ckerp appended,
     * and that falls back to a localhost address.
     */
    @Value("${api.ckerp.baseURL:${stub.base-url:http://localhost:8080/stub}/ckerp}")
    private String baseUrl;

    @Override
    public JSONObject orderPush(List<Map<String, Object>> orderList) {
        return pushJsonRequest("/erp/v1/order/push", JSON.toJSONString(orderList));
    }

    @Override
    public JSONObject orderPush(List<Map<String, Object>> orderList, InvokeContextDTO context) {
        String body = JSON.toJSONString(orderList);
        // The context is filled before the call so the request is recorded even when the reply is
        // null; a null context throws NullPointerException here.
        context.setApiName("orderPush");
        context.setApiUrl(baseUrl + "/erp/v1/order/push");
        context.setInputParam(body);
        JSONObject result = pushJsonRequest("/erp/v1/order/push", body);
        // The output stays null when pushJsonRequest gave null after an empty reply or a failure.
        context.setOutputParam(result == null ? null : result.toJSONString());
        return result;
    }

    @Override
    public JSONObject addrUpdCheck(List<String> orderCodes) {
        JSONObject body = new JSONObject();
        body.put("orderCodes", orderCodes);
        return pushJsonRequest("/erp/v1/order/addrUpdCheck", body.toJSONString());
    }

    @Override
    public JSONObject updateOrderAddress(Map<String, Object> address) {
        return pushJsonRequest("/erp/v1/order/updateAddress", JSON.toJSONString(address));
    }

    @Override
    public JSONObject pushJsonRequest(String path, String json) {
        try {
            String reply = HttpUtil.post(baseUrl + path, json, null);
            logger.info("仓库ERP {} 返回：{}", path, reply);
            // A null or whitespace-only reply yields null without a parse attempt.
            return reply == null || reply.trim().isEmpty() ? null : JSON.parseObject(reply);
        } catch (Exception e) {
            logger.error("调用仓库ERP {} 失败", path, e);
            return null;
        }
    }
}
