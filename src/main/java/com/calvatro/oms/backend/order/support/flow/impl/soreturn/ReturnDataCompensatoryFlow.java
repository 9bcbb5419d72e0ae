/*
 * Copies the return's compensatory amount into the context's ext_info map under
 * compensatory_amount, but only when that amount is positive; a null, zero or negative amount
 * leaves ext_info untouched.
 */
package com.calvatro.oms.backend.order.support.flow.impl.soreturn;

import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * @description 售后单-补偿金
 */
@Component
public class ReturnDataCompensatoryFlow implements IFlowable {

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        SoReturnPO soReturnPO = (SoReturnPO) ctx.getData(FlowDataEnum.soReturn);
        BigDecimal compensatoryAmount = soReturnPO.getCompensatoryAmount();
        if (compensatoryAmount != null && compensatoryAmount.compareTo(BigDecimal.ZERO) > 0)  {
            // ext_info is fetched only inside the branch, so the context map is not touched when
            // there is no amount.
            Map<String, Object> ext = ctx.getMap("ext_info");
            ext.put("compensatory_amount", compensatoryAmount);
        }
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.RETURN_DATA_COMPENSATORY;
    }
}
