/*
 * Static registry that maps ProcessStrategyEnum codes to strategy instances in a
 * ConcurrentHashMap; register stores a strategy and get looks one up by the enum's code.
 */
package com.calvatro.oms.backend.order.strategy;

import com.calvatro.oms.backend.order.enums.ewo.ProcessStrategyEnum;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description 异常工单处理策略注册工厂
 */
public class ExceptionWorkOrderProcessStrategyFactory {

    private static final Map<String, ExceptionWorkOrderProcessStrategy> EXCEPTION_WORK_ORDER_PROCESS_STRATEGY_REGISTER = new ConcurrentHashMap<>();

    public static void register(ProcessStrategyEnum processStrategyEnum, ExceptionWorkOrderProcessStrategy strategy) {
        if (processStrategyEnum == null) {
            // A null enum is silently ignored; registering a second strategy for the same code
            // replaces the first one.
            return;
        }
        EXCEPTION_WORK_ORDER_PROCESS_STRATEGY_REGISTER.put(processStrategyEnum.getCode(), strategy);
    }

    public static ExceptionWorkOrderProcessStrategy get(ProcessStrategyEnum processStrategyEnum) {
        return EXCEPTION_WORK_ORDER_PROCESS_STRATEGY_REGISTER.get(processStrategyEnum.getCode());
    }
}
