/*
 * Lists every item of the flow's order, closed ones included, using the order code resolved by
 * SoFlowData.orderCode. It therefore follows the same "orderCode"-then-return rule as the order
 * itself.
 */
package com.calvatro.oms.backend.order.support.flow.data;

import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowDataType;
import com.calvatro.util.flow.data.IFlowData;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * All items of the flow's order.
 */
@Component
public class SoItemFlowData implements IFlowData<List<SoItemPO>> {

    @Resource
    private SoItemMapper mapper;

    @Override
    public List<SoItemPO> getData(FlowContext ctx) {
        return mapper.list(new Q().eq("orderCode", SoFlowData.orderCode(ctx)));
    }

    @Override
    public IFlowDataType getType() {
        return FlowDataEnum.soItem;
    }
}
