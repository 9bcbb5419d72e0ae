/*
 * Declares the Feign client for a partner prescription service. Its single POST looks up
 * prescriptions for a batch of order numbers and returns them as a list inside a Result. The base
 * URL comes from the jhjk.url property. JHFeginConfiguration adds the signing headers, and
 * JHPrescriptionServiceImpl supplies a failure Result when the call fails.
 */
package com.calvatro.oms.backend.order.soa.cfzx.jhjk;

import com.calvatro.oms.backend.order.soa.cfzx.dto.Result;
import com.calvatro.oms.backend.order.soa.cfzx.jhjk.impl.JHPrescriptionServiceImpl;
import com.calvatro.oms.backend.order.soa.model.dto.JHQueryPrescriptionRequest;
import com.calvatro.oms.backend.order.soa.model.dto.JHQueryPrescriptionResponse;

import io.swagger.annotations.Api;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

@Api(description = "云杉医药处方笺服务接口")
@FeignClient(value = "jhPrescriptionCenter", url = "${jhjk.url:https://www.rx-partner.example}",configuration = JHFeginConfiguration.class,fallback = JHPrescriptionServiceImpl.class)
public interface JHPrescriptionService {

    /***
     * 按订单号批量查询处方
     *
     * @param request 查询参数
     * @return Result 处方列表
     */
    @PostMapping("/api/thirdPrescription/selectThirdInquiryPrescriptionByOrderNos")
    Result<List<JHQueryPrescriptionResponse>> selectThirdInquiryPrescriptionByOrderNo(JHQueryPrescriptionRequest request);
}
