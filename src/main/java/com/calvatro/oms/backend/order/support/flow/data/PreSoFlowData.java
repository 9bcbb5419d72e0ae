package com.calvatro.oms.backend.order.support.flow.data;

import com.calvatro.oms.backend.order.mapper.PreSoMapper;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowDataType;
import com.calvatro.util.flow.data.IFlowData;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * The channel pre-order of the flow: by order code, else by the external order code the flow may run under.
 */
@Component
public class PreSoFlowData implements IFlowData<PreSoPO> {

    @Resource
    private PreSoMapper mapper;

    @Override
    public PreSoPO getData(FlowContext ctx) {
        // Tries orderCode from the flow data first. If that finds no row, it falls back to the
        // flow code as outOrderCode. Returns null if both lookups miss.
        PreSoPO po = mapper.get(new Q().eq("orderCode", ctx.get("orderCode")));
        return po != null ? po : mapper.get(new Q().eq("outOrderCode", ctx.getFlowCode()));
    }

    @Override
    public IFlowDataType getType() {
        return FlowDataEnum.preSo;
    }
}
