/*
 * Supplies the fallback responses for the prescription-center Feign client. Each method ignores
 * its argument, logs an error and returns Result.failure with a message naming the method. A
 * failed or tripped call therefore reaches the caller as a failure Result rather than an
 * exception.
 */
package com.calvatro.oms.backend.order.soa.cfzx.impl;

import com.calvatro.oms.backend.order.model.vo.PrescriptionCenter;
import com.calvatro.oms.backend.order.soa.cfzx.CfzxFeginService;
import com.calvatro.oms.backend.order.soa.cfzx.dto.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("cfzxFeginService2")
public class CfzxFeginServiceImpl implements CfzxFeginService {

    private static final Logger logger = LoggerFactory.getLogger(CfzxFeginServiceImpl.class);

    @Override
    public Result  savePrescription(PrescriptionCenter prescriptionCenter) {
        logger.error("上传处方单到处方中心失败");
        return Result.failure("savePrescription 请求失败，被熔断！");
    }

    @Override
    public Result  updatePrescription(PrescriptionCenter prescriptionCenter) {
        logger.error("上传处方单到处方中心更新失败");
        return Result.failure("updatePrescription 请求失败，被熔断！");
    }

    @Override
    public Result  getOnePrescriptionInfo(PrescriptionCenter prescriptionCenter) {
        logger.error("查询处方信息失败");
        return Result.failure("getOnePrescriptionInfo 请求失败，被熔断！");
    }
}
