/*
 * Adds no processing logic of its own, so every operation is inherited from AbstractPreSoProcess.
 * afterPropertiesSet only registers this bean in the strategy factory under STRATEGY_LDYC_001, so
 * that key resolves to the inherited behaviour.
 */
package com.calvatro.oms.backend.order.strategy.impl;

import com.calvatro.oms.backend.order.enums.ewo.ProcessStrategyEnum;
import com.calvatro.oms.backend.order.strategy.AbstractPreSoProcess;
import com.calvatro.oms.backend.order.strategy.ExceptionWorkOrderProcessStrategyFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PreSoProcessLdyc001 extends AbstractPreSoProcess {

    private static final Logger      log          = LoggerFactory.getLogger(PreSoProcessLdyc001.class);

    public void afterPropertiesSet() throws Exception {
        ExceptionWorkOrderProcessStrategyFactory.register(ProcessStrategyEnum.STRATEGY_LDYC_001, this);
    }
}
