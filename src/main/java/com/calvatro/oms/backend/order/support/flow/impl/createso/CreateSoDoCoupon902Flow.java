/*
 * Flow step for node CREATE_SO_DO_COUPON_902 that logs start and end markers and reads the "input"
 * entry as a CreateSoDTO, leaving the context unchanged.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createso;

import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.order.support.flow.impl.createsosuccess.CreateSoDoCouponFlow;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class CreateSoDoCoupon902Flow implements IFlowable {

    private static final Logger logger = LogUtils.getLogger(CreateSoDoCoupon902Flow.class);

    @Resource
    private CreateSoDoCouponFlow createSoDoCouponFlow;

    public void onFlow(FlowContext ctx, String nodeCode) throws Exception {
        logger.info("CreateSoDoCoupon902Flow start...");
        // The cast still runs, so an input of another type makes this step throw a
        // ClassCastException before the end marker is logged.
        CreateSoDTO input = (CreateSoDTO) ctx.get("input");

        logger.info("CreateSoDoCoupon902Flow end...");
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.CREATE_SO_DO_COUPON_902;
    }
}
