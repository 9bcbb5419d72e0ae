/*
 * Feign client that posts a QueryRefundAmountVO to the DDJK mall and returns a ReturnResult. That
 * result's data is an untyped Object, so callers must cast or convert whatever the mall sends.
 */
package com.calvatro.oms.backend.order.soa.ddjk.patientConsultation;

import com.calvatro.oms.backend.order.model.vo.QueryRefundAmountVO;
import com.calvatro.oms.backend.order.soa.model.dto.ReturnResult;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "ddjk-mall", contextId = "patientQueryRefundAmountClient", url = "${remote.feign.ddjk-mall:http://localhost:${server.port:8080}/stub/feign/ddjk-mall}")
public interface QueryRefundAmountClient {

    @PostMapping("/mall/ody/queryRefundAmount")
    ReturnResult queryRefundAmount(@RequestBody QueryRefundAmountVO queryRefundAmountVO);
}
