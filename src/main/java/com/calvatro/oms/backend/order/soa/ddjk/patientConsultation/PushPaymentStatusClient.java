/*
 * Feign client that posts a PushPaymentStatusVO to the DDJK transaction service's
 * pushPaymentStatus path and reads an ObjectResult with String data. Without the
 * ddjk-service-transaction URL property, it targets a stub under this server's own port.
 */
package com.calvatro.oms.backend.order.soa.ddjk.patientConsultation;

import com.calvatro.oms.backend.order.model.vo.PushPaymentStatusVO;
import com.calvatro.oms.backend.order.soa.ddjk.query.ObjectResult;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "ddjk-service-transaction", contextId = "patientPushPaymentStatusClient", url = "${remote.feign.ddjk-service-transaction:http://localhost:${server.port:8080}/stub/feign/ddjk-service-transaction}")
public interface PushPaymentStatusClient {

    @PostMapping("/transaction/ody/pushPaymentStatus")
    ObjectResult<String> pushPaymentStatus(@RequestBody PushPaymentStatusVO pushPaymentStatusVO);
}
