/*
 * Acts as the flow node registered under FlowNode.IS_PAYSTATUS_PAYED. When the flow framework runs
 * it, onFlow logs a start line and an end line and does nothing else.
 */
package com.calvatro.oms.backend.order.support.flow.impl.soJkSync;

import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class IsPaystatusPayedFlow implements IFlowable {
    private static final Logger logger = LogUtils.getLogger(IsPaystatusPayedFlow.class);

    /**
     * Reads neither the context nor param, changes no shared state and throws nothing of its own.
     */
    public void onFlow(FlowContext ctx, String param) throws Exception {
        logger.info("IsPaystatusPayedFlow start...");
        logger.info("IsPaystatusPayedFlow end...");
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.IS_PAYSTATUS_PAYED;
    }
}
