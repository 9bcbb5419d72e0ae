/*
 * Loads the return whose returnCode equals the "returnCode" flow data entry.
 */
package com.calvatro.oms.backend.order.support.flow.data;

import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowDataType;
import com.calvatro.util.flow.data.IFlowData;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * The return of a return flow (flow data "returnCode"); null in other flows, e.g. a whole-order cancel.
 */
@Component
public class SoReturnFlowData implements IFlowData<SoReturnPO> {

    @Resource
    private SoReturnMapper mapper;

    @Override
    public SoReturnPO getData(FlowContext ctx) {
        String returnCode = ctx.get("returnCode");
        // Without "returnCode", no query is run and null is returned. This null is what lets
        // SoFlowData and SoReturnItemFlowData treat the flow as having no return.
        return returnCode == null ? null : mapper.get(new Q().eq("returnCode", returnCode));
    }

    @Override
    public IFlowDataType getType() {
        return FlowDataEnum.soReturn;
    }
}
