/*
 * Acts as the fallback for the partner prescription lookup. It ignores the request, logs nothing
 * and returns Result.failure naming the method, so callers see a failed Result instead of an
 * exception.
 */
package com.calvatro.oms.backend.order.soa.cfzx.jhjk.impl;

import com.calvatro.oms.backend.order.soa.cfzx.dto.Result;
import com.calvatro.oms.backend.order.soa.cfzx.jhjk.JHPrescriptionService;
import com.calvatro.oms.backend.order.soa.model.dto.JHQueryPrescriptionRequest;
import com.calvatro.oms.backend.order.soa.model.dto.JHQueryPrescriptionResponse;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("jhPrescriptionService2")
public class JHPrescriptionServiceImpl implements JHPrescriptionService {

    @Override
    public Result<List<JHQueryPrescriptionResponse>> selectThirdInquiryPrescriptionByOrderNo(JHQueryPrescriptionRequest request) {
        return Result.failure("selectThirdInquiryPrescriptionByOrderNo 请求失败，被熔断！");
    }
}
