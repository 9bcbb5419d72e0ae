/*
 * Loads the channel pre-order's items by first resolving preSo through the flow context, then
 * querying items by that pre-order's own order code.
 */
package com.calvatro.oms.backend.order.support.flow.data;

import com.calvatro.oms.backend.order.mapper.PreSoItemMapper;
import com.calvatro.oms.backend.order.model.po.PreSoItemPO;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowDataType;
import com.calvatro.util.flow.data.IFlowData;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Items of the flow's channel pre-order.
 */
@Component
public class PreSoItemFlowData implements IFlowData<List<PreSoItemPO>> {

    @Resource
    private PreSoItemMapper mapper;

    @Override
    public List<PreSoItemPO> getData(FlowContext ctx) {
        // Resolves through the preSo data type, so a pre-order found only by its external code
        // still yields its items, because the query below uses its stored orderCode.
        PreSoPO preSo = ctx.getData(FlowDataEnum.preSo);
        // Returns null, not an empty list, when no pre-order is found.
        return preSo == null ? null : mapper.list(new Q().eq("orderCode", preSo.getOrderCode()));
    }

    @Override
    public IFlowDataType getType() {
        return FlowDataEnum.preSoItem;
    }
}
