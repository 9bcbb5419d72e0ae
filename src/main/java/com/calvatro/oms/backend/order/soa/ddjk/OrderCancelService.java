/*
 * Feign client for the DDJK mall. Two POSTs cancel orders from an OrderCancelParam JSON body, and
 * a third sends a cancel notice. When fallback support is enabled in configuration, Spring Cloud
 * OpenFeign routes failed calls to OrderCancelServiceFallBackImpl, so callers get a failed
 * ReturnResult instead of an exception.
 */
package com.calvatro.oms.backend.order.soa.ddjk;

import com.calvatro.oms.backend.order.soa.ddjk.query.OrderCancelParam;
import com.calvatro.oms.backend.order.soa.model.dto.ReturnResult;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * DDJK mall: cancels consultation orders and sends the "not received by a doctor" notice; code "200" is success.
 */
@FeignClient(name = "ddjk-mall", contextId = "orderCancelService", url = "${remote.feign.ddjk-mall:http://localhost:${server.port:8080}/stub/feign/ddjk-mall}",
        fallback = OrderCancelServiceFallBackImpl.class)
public interface OrderCancelService {

    @PostMapping("/mall/ody/cancelOrder")
    ReturnResult cancelOrder(@RequestBody OrderCancelParam param);

    @PostMapping("/mall/ody/cancelCyOrder")
    ReturnResult cancelCyOrder(@RequestBody OrderCancelParam param);

    /**
     * Unlike the two cancel calls, orderCode and type travel as request parameters, not in a JSON
     * body.
     */
    @PostMapping("/mall/ody/orderCancelNotice")
    ReturnResult orderCancelNotice(@RequestParam("orderCode") String orderCode, @RequestParam("type") int type);
}
