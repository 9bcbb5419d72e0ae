/*
 * Lists every order sharing one parentOrderCode. It takes that code from the "parentOrderCode"
 * flow data, or else from the flow's order loaded through the so data type.
 */
package com.calvatro.oms.backend.order.support.flow.data;

import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowDataType;
import com.calvatro.util.flow.data.IFlowData;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * The orders split from the same parent as the flow's order (run data "parentOrderCode", else the order's parent).
 */
@Component
public class SoParentFlowData implements IFlowData<List<SoPO>> {

    @Resource
    private SoMapper mapper;

    @Override
    public List<SoPO> getData(FlowContext ctx) {
        String parentOrderCode = ctx.get("parentOrderCode");
        if (parentOrderCode == null) {
            // Reached only without an explicit parentOrderCode. It loads the order through
            // SoFlowData, so that class's orderCode-then-return rule applies here too.
            SoPO so = ctx.getData(FlowDataEnum.so);
            parentOrderCode = so == null ? null : so.getParentOrderCode();
        }
        // The result includes the flow's own order, since it shares the parent code. An order with
        // no parent leaves the code null for this query.
        return mapper.list(new Q().eq("parentOrderCode", parentOrderCode));
    }

    @Override
    public IFlowDataType getType() {
        return FlowDataEnum.soParent;
    }
}
