/*
 * Loads the single channel return whose outRefundId equals the "outRefundId" entry of the flow
 * data.
 */
package com.calvatro.oms.backend.order.support.flow.data;

import com.calvatro.oms.backend.order.mapper.PreSoReturnMapper;
import com.calvatro.oms.backend.order.model.po.PreSoReturnPO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowDataType;
import com.calvatro.util.flow.data.IFlowData;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * The channel return of the flow (flow code = outRefundId).
 */
@Component
public class PreSoReturnFlowData implements IFlowData<PreSoReturnPO> {

    @Resource
    private PreSoReturnMapper mapper;

    @Override
    public PreSoReturnPO getData(FlowContext ctx) {
        // The key is read from the flow data, not from the flow code. PreSoItemReturnFlowData
        // reads the same key, so both resolve to the same refund.
        return mapper.get(new Q().eq("outRefundId", ctx.get("outRefundId")));
    }

    @Override
    public IFlowDataType getType() {
        return FlowDataEnum.preSoReturn;
    }
}
