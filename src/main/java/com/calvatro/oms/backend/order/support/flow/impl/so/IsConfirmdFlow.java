/*
 * Flow node for IS_CONFIRMD whose onFlow does nothing, so reaching it neither reads nor changes
 * the order, nor picks a branch on the flow context.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 等待接单
 */
@Component
public class IsConfirmdFlow implements IFlowable {

    @Resource
    private SoService soService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        // 此节点不做处理
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.IS_CONFIRMD;
    }
}
