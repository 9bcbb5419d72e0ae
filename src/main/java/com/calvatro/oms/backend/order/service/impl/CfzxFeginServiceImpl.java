/*
 * Both calls return without contacting any service: each logs an error and returns a failure
 * Result whose message reports the request as failed and circuit-broken.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.model.vo.PrescriptionCenter;
import com.calvatro.oms.backend.order.service.CfzxFeginService;
import com.calvatro.oms.backend.order.service.dto.cfzx.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CfzxFeginServiceImpl implements CfzxFeginService {

    private final static Logger logger = LoggerFactory.getLogger(CfzxFeginServiceImpl.class);

    /**
     * Callers get a failure Result here rather than an exception, so they must inspect the result
     * to see the failure.
     */
    @Override
    public Result savePrescription(PrescriptionCenter prescriptionCenter) {
        logger.error("上传处方单到处方中心失败");
        return Result.failure("savePrescription 请求失败，被熔断！");
    }

    @Override
    public Result updatePrescription(PrescriptionCenter prescriptionCenter) {
        logger.error("上传处方单到处方中心更新失败");
        return Result.failure("updatePrescription 请求失败，被熔断！");
    }
}
