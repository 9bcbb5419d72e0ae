/*
 * Supplies the order items that flow nodes read under the warehouseSoItem data type. It takes the
 * order code from the flow context and lists that order's items whose warehouse type equals
 * SoConstant.WAREHOUSE_TYPE_HAS_REAL, so items with any other warehouse type are left out.
 * onChange does nothing.
 */
package com.calvatro.oms.backend.order.support.flow.data;

import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.oms.backend.order.constants.SoConstant;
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

@Component
public class WarehouseSoItemFlowData implements IFlowData<List<SoItemPO>> {

    @Resource
    private SoItemMapper mapper;

    @Override
    public List<SoItemPO> getData(FlowContext ctx) {
        QueryParam q = new Q().eq("orderCode", ctx.get("orderCode"));
        // Both filters go onto the same Q, so the mapper receives one query that matches on order
        // code and warehouse type together.
        return mapper.list((AbstractQueryFilterParam) q.eq("warehouseType", SoConstant.WAREHOUSE_TYPE_HAS_REAL));

    }

    public void onChange(FlowContext ctx, List<String> list) {

    }

    @Override
    public IFlowDataType getType() {
        return FlowDataEnum.warehouseSoItem;
    }
}
