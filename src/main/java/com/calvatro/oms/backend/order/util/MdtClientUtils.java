/*
 * Spring component that posts JSON payloads to paths under a configurable base URL and returns the
 * parsed JSON response. The three public calls differ only in path and payload.
 * modifyOrderDelivery builds its payload from the order, the delivery status DTO and the ship
 * address. All three go through post, which serialises the map with fastjson and sends it via
 * HttpUtil. post logs request and response, and returns null instead of throwing on IO failure or
 * an empty response.
 */
package com.calvatro.oms.backend.order.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.order.model.dto.jzt.MDTDeliveryStatusDTO;
import com.calvatro.oms.backend.order.model.po.SoPO;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/** Calls of the store terminal system (MDT) over HTTP; base URL setting mdt.base-url. */
@Component
public class MdtClientUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(MdtClientUtils.class);

    /**
     * The default points at a stub path on the local server port, which is 8080 when server.port
     * is unset.
     */
    @Value("${mdt.base-url:http://localhost:${server.port:8080}/stub/mdt}")
    private String baseUrl;

    public JSONObject updateOrderStatus(Map<String, Object> params) {
        return post("/order/updateStatus", params);
    }

    public JSONObject updateDeliveryStatus(Map<String, Object> params) {
        return post("/order/updateDeliveryStatus", params);
    }

    /** Tells MDT that the platform's delivery became the store's own delivery (address shipAddr). */
    public JSONObject modifyOrderDelivery(SoPO so, MDTDeliveryStatusDTO dto, String shipAddr) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderCode", so.getOrderCode());
        params.put("outOrderCode", so.getOutOrderCode());
        params.put("sysSource", so.getSysSource());
        params.put("storeId", so.getStoreId());
        // JSON.toJSON turns the DTO into a JSON structure, so it nests as an object in the payload
        // rather than as a quoted string.
        params.put("deliveryStatus", JSON.toJSON(dto));
        params.put("shipAddr", shipAddr);
        return post("/order/modifyDelivery", params);
    }

    private JSONObject post(String path, Map<String, Object> params) {
        try {
            String body = HttpUtil.post(baseUrl + path, JSON.toJSONString(params), null);
            LOGGER.info("MDT {} request:{} response:{}", path, JSON.toJSONString(params), body);
            // A body that is not a JSON object makes parseObject throw, and that exception is not
            // caught here.
            return body == null ? null : JSON.parseObject(body);
        } catch (IOException e) {
            LOGGER.error("MDT {} request:{} failed", path, JSON.toJSONString(params), e);
            return null;
        }
    }
}
