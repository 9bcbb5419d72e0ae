/*
 * Declares a Feign client that posts an order-number query to the remote prescription service and
 * returns the prescription records wrapped in a Result. Each call passes through the signing
 * interceptor from the client's configuration class. If the call falls back, the fallback class
 * supplies the response.
 */
package com.calvatro.oms.backend.order.soa.jhjk;

import com.calvatro.oms.backend.order.soa.cfzx.dto.Result;
import com.calvatro.oms.backend.order.soa.jhjk.impl.JHPrescriptionServiceImpl;
import com.calvatro.oms.backend.order.soa.model.dto.JHQueryPrescriptionRequest;
import com.calvatro.oms.backend.order.soa.model.dto.JHQueryPrescriptionResponse;

import io.swagger.annotations.Api;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

/**
 * The base URL comes from the jhjk.url property, and the default in the expression applies when it
 * is unset.
 */
@Api(description = "云杉医药处方笺服务接口")
@FeignClient(
        value = "jhPrescriptionCenter"
        , url = "${jhjk.url:https://prescription-partner.example/}"
        , configuration = JHFeginConfiguration.class
        , fallback = JHPrescriptionServiceImpl.class
)
public interface JHPrescriptionService {

    /**
     * 根据订单编号查询处方信息
     */
    @PostMapping(value = "/api/thirdPrescription/selectThirdInquiryPrescriptionByOrderNo")
    Result<List<JHQueryPrescriptionResponse>> selectThirdInquiryPrescriptionByOrderNo(JHQueryPrescriptionRequest request);

}
