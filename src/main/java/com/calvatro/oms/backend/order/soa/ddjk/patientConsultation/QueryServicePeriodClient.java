/*
 * Feign client that posts a QueryServicePeriodVO to the DDJK mall's queryServicePeriod path and
 * returns a ReturnResult. Its untyped data field leaves decoding to callers, and the base URL
 * falls back to a local stub.
 */
package com.calvatro.oms.backend.order.soa.ddjk.patientConsultation;

import com.calvatro.oms.backend.order.model.vo.QueryServicePeriodVO;
import com.calvatro.oms.backend.order.soa.model.dto.ReturnResult;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "ddjk-mall", contextId = "patientQueryServicePeriodClient", url = "${remote.feign.ddjk-mall:http://localhost:${server.port:8080}/stub/feign/ddjk-mall}")
public interface QueryServicePeriodClient {

    @PostMapping("/mall/ody/queryServicePeriod")
    ReturnResult queryServicePeriod(@RequestBody QueryServicePeriodVO queryServicePeriodVO);
}
