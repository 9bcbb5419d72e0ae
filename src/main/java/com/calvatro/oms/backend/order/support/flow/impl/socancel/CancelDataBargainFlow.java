/*
 * Flags a cancelled bargain order. When the order in the flow context came from the cut-down
 * source, ext_info gets bargain_order set to "Y"; any other source, or a missing one, leaves
 * ext_info untouched.
 */
package com.calvatro.oms.backend.order.support.flow.impl.socancel;

import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 砍价订单
 */
@Component
public class CancelDataBargainFlow implements IFlowable {

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        SoPO soPo  = ctx.getData(FlowDataEnum.so);

        Integer orderSource = soPo.getOrderSource();
        // The source is null-checked first to avoid unboxing null, and intValue() on both sides
        // compares numbers rather than Integer identities.
        if (orderSource != null && SoConstant.ORDER_SOURCE_CUT_DOWN.intValue() == orderSource.intValue()){
            Map<String,Object> extInfo = ctx.getMap("ext_info");
            extInfo.put("bargain_order","Y");
        }
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.CANCEL_DATA_BARGAIN;
    }
}
