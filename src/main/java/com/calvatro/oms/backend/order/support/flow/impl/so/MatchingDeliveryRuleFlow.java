/*
 * Flow step bound to the MATCHING_DELIVERY_RULE node. Its onFlow returns at once without reading
 * or changing the context and without calling any of its next methods. getNode declares FlowNode
 * rather than IFlowNode as its return type.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import com.calvatro.oms.backend.order.mapper.DoMapper;
import com.calvatro.oms.backend.order.service.DoService;
import com.calvatro.oms.backend.order.service.SoDeliveryRuleService;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class MatchingDeliveryRuleFlow implements IFlowable {
    @Resource
    private DoMapper doMapper;
    @Resource
    private DoService doService;
    @Resource
    private SoDeliveryRuleService soDeliveryRuleService;

    public void onFlow(FlowContext ctx, String data) throws Exception {
        // 该节点不做处理
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.MATCHING_DELIVERY_RULE;
    }

}
