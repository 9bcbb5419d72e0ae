/*
 * Overrides no processing method, so its behaviour is entirely that of AbstractProcess.
 * afterPropertiesSet only registers this bean in the strategy factory under STRATEGY_QSYC_001, so
 * that key resolves to the inherited behaviour.
 */
package com.calvatro.oms.backend.order.strategy.impl;

import com.calvatro.oms.backend.order.enums.ewo.ProcessStrategyEnum;
import com.calvatro.oms.backend.order.strategy.AbstractProcess;
import com.calvatro.oms.backend.order.strategy.ExceptionWorkOrderProcessStrategyFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class DeliveryProcessQsyc001 extends AbstractProcess {
    private static final Logger      log          = LoggerFactory.getLogger(DeliveryProcessQsyc001.class);

    public void afterPropertiesSet() throws Exception {
        ExceptionWorkOrderProcessStrategyFactory.register(ProcessStrategyEnum.STRATEGY_QSYC_001, this);
    }
}
