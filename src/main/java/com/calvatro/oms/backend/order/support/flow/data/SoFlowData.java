/*
 * Loads the flow's order by the code that orderCode resolves. SoItemFlowData and
 * SoItemNonClosedFlowData use the same helper, so all three look at the same order.
 */
package com.calvatro.oms.backend.order.support.flow.data;

import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowDataType;
import com.calvatro.util.flow.data.IFlowData;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * The flow's order.
 */
@Component
public class SoFlowData implements IFlowData<SoPO> {

    @Resource
    private SoMapper mapper;

    @Override
    public SoPO getData(FlowContext ctx) {
        return mapper.get(new Q().eq("orderCode", orderCode(ctx)));
    }

    /** The flow's order: "orderCode" in the flow data, else the order of the flow's return. */
    static String orderCode(FlowContext ctx) {
        // An explicit "orderCode" wins. The return is consulted only when it is absent, and that
        // lookup goes through SoReturnFlowData and so needs "returnCode".
        String orderCode = ctx.get("orderCode");
        if (orderCode == null) {
            SoReturnPO soReturn = ctx.getData(FlowDataEnum.soReturn);
            // With neither an orderCode nor a return found, null is returned and callers query
            // with a null order code.
            orderCode = soReturn == null ? null : soReturn.getOrderCode();
        }
        return orderCode;
    }

    @Override
    public IFlowDataType getType() {
        return FlowDataEnum.so;
    }
}
