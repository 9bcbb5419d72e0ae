/*
 * Fallback for the prescription Feign client that never calls out and answers every query with a
 * failure Result reporting a circuit-broken request.
 */
package com.calvatro.oms.backend.order.soa.jhjk.impl;

import com.calvatro.oms.backend.order.soa.cfzx.dto.Result;
import com.calvatro.oms.backend.order.soa.jhjk.JHPrescriptionService;
import com.calvatro.oms.backend.order.soa.model.dto.JHQueryPrescriptionRequest;
import com.calvatro.oms.backend.order.soa.model.dto.JHQueryPrescriptionResponse;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("jhPrescriptionService2")
public class JHPrescriptionServiceImpl implements JHPrescriptionService {

    @Override
    public Result<List<JHQueryPrescriptionResponse>> selectThirdInquiryPrescriptionByOrderNo(JHQueryPrescriptionRequest request) {
        // The request is ignored, so callers must check the Result for failure rather than expect
        // an empty list.
        return Result.failure("selectThirdInquiryPrescriptionByOrderNo 请求失败，被熔断！");
    }

}
