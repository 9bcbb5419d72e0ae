/*
 * Lists the items of the flow's return, found through the soReturn data type and matched by the
 * return's database id rather than its code.
 */
package com.calvatro.oms.backend.order.support.flow.data;

import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowDataType;
import com.calvatro.util.flow.data.IFlowData;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Items of the flow's return.
 */
@Component
public class SoReturnItemFlowData implements IFlowData<List<SoReturnItemPO>> {

    @Resource
    private SoReturnItemMapper mapper;

    @Override
    public List<SoReturnItemPO> getData(FlowContext ctx) {
        SoReturnPO soReturn = ctx.getData(FlowDataEnum.soReturn);
        // Returns null, not an empty list, when the flow has no return, for example when
        // "returnCode" is absent.
        return soReturn == null ? null : mapper.list(new Q().eq("returnId", soReturn.getId()));
    }

    @Override
    public IFlowDataType getType() {
        return FlowDataEnum.soReturnItem;
    }
}
