/*
 * Handles the strategy key STRATEGY_FHYC_002 for bill type 2 work orders. doProcess is not
 * supported and always throws a business exception. unDoProcess logs the request and uses the base
 * class flow to mark the work order NEED_NOT_DONE and set the package's sync flag to IGNORE.
 * afterPropertiesSet registers the instance with the strategy factory.
 */
package com.calvatro.oms.backend.order.strategy.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.order.enums.ewo.ProcessStrategyEnum;
import com.calvatro.oms.backend.order.model.dto.ExceptionWorkOrderProcessDTO;
import com.calvatro.oms.backend.order.strategy.ExceptionWorkOrderProcessStrategyFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ExceptionDeliveryProcessFhyc002 extends AbstractExceptionDeliveryProcess {

    private static final Logger log = LoggerFactory.getLogger(ExceptionDeliveryProcessFhyc002.class);

    @Override
    public void doProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        // Thrown before any lock or database access, so calling doProcess changes nothing.
        throw OdyExceptionFactory.businessException("232006", "该异常工单暂不支持此操作");
    }

    @Override
    public void unDoProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        log.info("发货异常002无需处理入参：{}", JSONObject.toJSONString(processDTO));
        // All validation, locking and updates happen in the inherited implementation.
        super.unDoProcess(processDTO);
    }

    public void afterPropertiesSet() throws Exception {
        // Registers under STRATEGY_FHYC_002 so the factory can route to this instance.
        ExceptionWorkOrderProcessStrategyFactory.register(ProcessStrategyEnum.STRATEGY_FHYC_002, this);
    }

    private void checkParam(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        if (processDTO.getBillId() == null) {
            throw OdyExceptionFactory.businessException("120078", "billId");
        }
        if (StrUtil.isNotBlank(processDTO.getRemark()) && StrUtil.length(processDTO.getRemark()) > 1000) {
            throw OdyExceptionFactory.businessException("232006", "remark：参数长度过长");
        }
    }
}
