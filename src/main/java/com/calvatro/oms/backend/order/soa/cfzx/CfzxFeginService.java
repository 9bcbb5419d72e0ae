/*
 * Declares a Feign client for the prescriptionCenter service that saves, updates and queries
 * prescriptions. Each call is a POST carrying a PrescriptionCenter and returning a Result. When a
 * call fails, Spring Cloud routes it to CfzxFeginServiceImpl, whose methods log and return failure
 * Results instead of throwing. Callers must therefore inspect the Result rather than rely on
 * exceptions.
 */
package com.calvatro.oms.backend.order.soa.cfzx;

import com.calvatro.oms.backend.order.model.vo.PrescriptionCenter;
import com.calvatro.oms.backend.order.soa.cfzx.dto.Result;
import com.calvatro.oms.backend.order.soa.cfzx.impl.CfzxFeginServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

@Api(description = "处方中心处方服务接口")
@FeignClient(value = "prescriptionCenter",fallback = CfzxFeginServiceImpl.class)
public interface CfzxFeginService {

    /***
     * 上传处方信息
     *
     * @param prescriptionCenter 处方信息
     * @return Result 调用结果
     */
    @ApiOperation(value = "上传处方单信息", notes = "上传处方单信息")
    @PostMapping("/prescriptionCenter/savePrescription")
    Result savePrescription(PrescriptionCenter prescriptionCenter);

    /***
     * 更新处方信息
     *
     * @param prescriptionCenter 处方信息
     * @return Result 调用结果
     */
    @ApiOperation(value = "更新处方单信息", notes = "更新处方单信息")
    @PostMapping("/prescriptionCenter/updatePrescription")
    Result updatePrescription(PrescriptionCenter prescriptionCenter);


    /***
     * 查询处方信息
     *
     * @param prescriptionCenter 处方信息
     * @return Result 调用结果
     */
    @ApiOperation(value = "查询处方信息", notes = "查询处方信息")
    @PostMapping("/prescriptionCenter/open-api/getOnePrescriptionInfo")
    Result getOnePrescriptionInfo(PrescriptionCenter prescriptionCenter);
}
