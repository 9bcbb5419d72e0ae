/*
 * Declares client calls to an external order service: token retrieval, order push with an
 * invocation context, order status update, and full or partial refund pushes.
 */
package com.calvatro.oms.backend.order.service;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.order.model.dto.mdt.MdtReturnOrderReqDTO;
import com.calvatro.oms.backend.order.support.flow.data.InvokeContextDTO;

import java.util.Map;

public interface MdtClientService {

    public String getToken() throws Exception;

    /**
     * The DTO-based refund pushes declare no checked exception, unlike the map-based overload
     * below.
     */
    public JSONObject refundPush(MdtReturnOrderReqDTO orderReqDTO);

    public JSONObject refundPush(Map<String, Object> orderMap) throws Exception;

    public JSONObject partRefundPush(MdtReturnOrderReqDTO orderReqDTO);

    public JSONObject orderPush(Map<String, Object> orderMap, InvokeContextDTO invokeContextDTO) throws Exception;

    public JSONObject updateOrderStatu(Map<String, Object> orderMap) throws Exception;
}
