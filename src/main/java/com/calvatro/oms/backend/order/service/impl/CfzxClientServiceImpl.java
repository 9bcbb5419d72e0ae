/*
 * Sends an order's prescription through CfzxFeginService and logs the request and the returned
 * Result against the order code.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.oms.backend.order.model.vo.PrescriptionCenter;
import com.calvatro.oms.backend.order.service.CfzxClientService;
import com.calvatro.oms.backend.order.soa.cfzx.CfzxFeginService;
import com.calvatro.oms.backend.order.soa.cfzx.dto.Result;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Service;

@Service
public class CfzxClientServiceImpl implements CfzxClientService {

    private final static Logger logger = LoggerFactory.getLogger(CfzxClientServiceImpl.class);


    @Resource
    private CfzxFeginService cfzxFeginService;

    /**
     * Spring Retry makes up to three attempts when the call throws, waiting 1 second and then 2
     * seconds between them; a returned failure Result is not retried.
     */
    @Override
    @Retryable(maxAttempts = 3, backoff = @Backoff(value = 1000, multiplier = 2))
    public Result savePrescription(String orderCode, PrescriptionCenter prescriptionCenter) {
        logger.info("订单：{},上传处方单信息入参：{}", orderCode, JSON.toJSONString(prescriptionCenter));
        Result result = cfzxFeginService.savePrescription(prescriptionCenter);
        logger.info("订单：{},上传处方单信息出参：{}", orderCode, result);
        return result;
    }
}
