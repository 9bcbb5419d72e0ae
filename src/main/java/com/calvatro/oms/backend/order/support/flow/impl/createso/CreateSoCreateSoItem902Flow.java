/*
 * Flow step for node CREATE_SO_CREATE_SO_ITEM_902 that hands the whole context and node code to
 * CreateSoCreateSoItemFlow, logging start and end markers around the call.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createso;

import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class CreateSoCreateSoItem902Flow implements IFlowable {
    private static final Logger logger = LogUtils.getLogger(CreateSoCreateSoItem902Flow.class);

    @Resource
    private CreateSoCreateSoItemFlow createSoCreateSoItemFlow;

    public void onFlow(FlowContext ctx, String nodeCode) throws Exception {
        logger.info("CreateSoCreateSoItem902Flow start...");
        CreateSoDTO input = (CreateSoDTO) ctx.get("input");

        // Exceptions from the delegate propagate unwrapped, and the end marker is skipped when it
        // throws. An input that is not a CreateSoDTO fails the cast first with a
        // ClassCastException.
        createSoCreateSoItemFlow.onFlow(ctx, nodeCode);

        logger.info("CreateSoCreateSoItem902Flow end...");
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.CREATE_SO_CREATE_SO_ITEM_902;
    }
}
