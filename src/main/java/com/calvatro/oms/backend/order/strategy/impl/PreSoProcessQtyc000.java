/*
 * Defines no processing of its own and relies wholly on AbstractPreSoProcess. afterPropertiesSet
 * only registers this bean in the strategy factory under STRATEGY_QTYC_000, so lookups by that key
 * reach the inherited behaviour.
 */
package com.calvatro.oms.backend.order.strategy.impl;

import com.calvatro.oms.backend.order.enums.ewo.ProcessStrategyEnum;
import com.calvatro.oms.backend.order.strategy.AbstractPreSoProcess;
import com.calvatro.oms.backend.order.strategy.ExceptionWorkOrderProcessStrategyFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PreSoProcessQtyc000 extends AbstractPreSoProcess {
    private static final Logger log = LoggerFactory.getLogger(PreSoProcessQtyc000.class);

    public void afterPropertiesSet() throws Exception {
        ExceptionWorkOrderProcessStrategyFactory.register(ProcessStrategyEnum.STRATEGY_QTYC_000, this);
    }
}
