/*
 * Lists the channel return items whose outRefundId equals the "outRefundId" flow data entry.
 */
package com.calvatro.oms.backend.order.support.flow.data;

import com.calvatro.oms.backend.order.mapper.PreSoReturnItemMapper;
import com.calvatro.oms.backend.order.model.po.PreSoReturnItemPO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowDataType;
import com.calvatro.util.flow.data.IFlowData;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Items of the channel return of the flow.
 */
@Component
public class PreSoItemReturnFlowData implements IFlowData<List<PreSoReturnItemPO>> {

    @Resource
    private PreSoReturnItemMapper mapper;

    @Override
    public List<PreSoReturnItemPO> getData(FlowContext ctx) {
        // Queries directly by the flow data value instead of going through the preSoReturn data
        // type, so items are found even when no PreSoReturnPO row matches.
        return mapper.list(new Q().eq("outRefundId", ctx.get("outRefundId")));
    }

    @Override
    public IFlowDataType getType() {
        return FlowDataEnum.preSoItemReturn;
    }
}
