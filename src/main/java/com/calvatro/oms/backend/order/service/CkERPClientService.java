package com.calvatro.oms.backend.order.service;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.order.support.flow.data.InvokeContextDTO;

import java.util.List;
import java.util.Map;

/**
 * HTTP client of the warehouse ERP (CK ERP); every call answers the ERP's JSON reply (status 1 = success),
 * or null when the ERP cannot be reached.
 */
public interface CkERPClientService {

    /**
     * Unlike the overload that takes a context, this call leaves no invocation record.
     */
    JSONObject orderPush(List<Map<String, Object>> orderList);

    /**
     * As orderPush, recording the call (api, url, input, output) in the context.
     */
    JSONObject orderPush(List<Map<String, Object>> orderList, InvokeContextDTO context);

    /**
     * Whether the ERP still allows the address of these orders to change.
     */
    JSONObject addrUpdCheck(List<String> orderCodes);

    /**
     * The address map is sent to the ERP; the reply follows the status 1 rule stated above.
     */
    JSONObject updateOrderAddress(Map<String, Object> address);

    /**
     * POSTs the JSON body to the ERP path (e.g. /erp/v1/delivery/cancel).
     */
    JSONObject pushJsonRequest(String path, String json);
}
