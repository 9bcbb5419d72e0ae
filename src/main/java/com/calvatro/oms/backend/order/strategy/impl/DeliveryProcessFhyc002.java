/*
 * Registers a delivery-exception strategy whose processing step always refuses: doProcess throws
 * business error 232006 without reading or changing anything. Registering it still lets the
 * factory resolve STRATEGY_FHYC_002 to this rejection. Any other operation comes from
 * AbstractDeliveryProcess.
 */
package com.calvatro.oms.backend.order.strategy.impl;

import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.order.enums.ewo.ProcessStrategyEnum;
import com.calvatro.oms.backend.order.model.dto.ExceptionWorkOrderProcessDTO;
import com.calvatro.oms.backend.order.strategy.AbstractDeliveryProcess;
import com.calvatro.oms.backend.order.strategy.ExceptionWorkOrderProcessStrategyFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class DeliveryProcessFhyc002 extends AbstractDeliveryProcess {
    private static final Logger      log          = LoggerFactory.getLogger(DeliveryProcessFhyc002.class);

    /**
     * 暂不支持
     * @param processDTO
     * @throws OdyBusinessException
     */
    @Override
    public void doProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        // No validation or lock comes before this, so every call fails the same way whatever the
        // DTO contains.
        throw OdyExceptionFactory.businessException("232006", "该异常工单暂不支持此操作");

    }


    public void afterPropertiesSet() throws Exception {
        ExceptionWorkOrderProcessStrategyFactory.register(ProcessStrategyEnum.STRATEGY_FHYC_002, this);
    }
}
