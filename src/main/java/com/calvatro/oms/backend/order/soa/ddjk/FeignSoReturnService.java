/*
 * Feign client whose single POST sends a ReturnParam JSON body and returns the raw response body
 * as a String. Without the remote.feign.ddjk-service-transaction property, requests go to a stub
 * path on this server's own port.
 */
package com.calvatro.oms.backend.order.soa.ddjk;

import com.calvatro.oms.backend.order.soa.ddjk.query.ReturnParam;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * DDJK transaction service: tells it an after-sale bill was refunded.
 */
@FeignClient(name = "ddjk-service-transaction", contextId = "feignSoReturnService", url = "${remote.feign.ddjk-service-transaction:http://localhost:${server.port:8080}/stub/feign/ddjk-service-transaction}")
public interface FeignSoReturnService {

    @PostMapping("/transaction/afterSale/refunded")
    String afterSaleRefunded(@RequestBody ReturnParam returnParam);
}
