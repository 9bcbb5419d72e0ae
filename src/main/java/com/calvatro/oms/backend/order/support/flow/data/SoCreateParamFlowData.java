/*
 * Rebuilds the order's CreateSoDTO from the JSON kept in so_create_param for the flow's
 * "orderCode".
 */
package com.calvatro.oms.backend.order.support.flow.data;

import com.alibaba.fastjson.JSON;
import com.calvatro.oms.backend.order.mapper.SoCreateParamMapper;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.po.SoCreateParamPO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowDataType;
import com.calvatro.util.flow.data.IFlowData;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * The creation input of the flow's order, as saved in so_create_param.
 */
@Component
public class SoCreateParamFlowData implements IFlowData<CreateSoDTO> {

    @Resource
    private SoCreateParamMapper mapper;

    @Override
    public CreateSoDTO getData(FlowContext ctx) {
        // Only rows with isDeleted 0 count. Ordering by id descending puts the highest-id row
        // first when an order has several saved inputs.
        SoCreateParamPO po = mapper.get(new Q().eq("orderCode", ctx.get("orderCode")).eq("isDeleted", 0).desc("id"));
        // Returns null when there is no row; otherwise the stored input text is parsed again with
        // fastjson on every call.
        return po == null ? null : JSON.parseObject(po.getInputParam(), CreateSoDTO.class);
    }

    @Override
    public IFlowDataType getType() {
        return FlowDataEnum.soCreateParam;
    }
}
