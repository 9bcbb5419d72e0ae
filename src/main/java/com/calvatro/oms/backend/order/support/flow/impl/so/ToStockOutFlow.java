/*
 * Flow node for TO_STOCK_OUT that does no work of its own. It only takes the yes branch on the
 * context, so whatever follows that branch runs next.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoStockOutService;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class ToStockOutFlow implements IFlowable {

    private Logger logger = LogUtils.getLogger(ToStockOutFlow.class);

    @Resource
    private SoItemService soItemService;

    @Resource
    private SoStockOutService soStockOutService;

    @Override
    public void onFlow(FlowContext ctx, String s) throws Exception {
        // Called on every pass, and the data argument is not read.
        ctx.nextYes();
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.TO_STOCK_OUT;
    }
}
