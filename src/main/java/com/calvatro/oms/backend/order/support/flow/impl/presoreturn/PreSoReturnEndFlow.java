/*
 * Ends pre-return processing. It marks the record from the flow context as handled, stamps the
 * handle time, clears its error remark and saves the record.
 */
package com.calvatro.oms.backend.order.support.flow.impl.presoreturn;

import com.calvatro.oms.backend.order.model.po.PreSoReturnPO;
import com.calvatro.oms.backend.order.service.PreSoReturnService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 预售后单处理结束：标记为已处理并清空错误信息。
 */
@Component
public class PreSoReturnEndFlow implements IFlowable {


    @Resource
    private PreSoReturnService preSoReturnService;

    @Override
    public void onFlow(FlowContext ctx, String expression) throws Exception {
        // There is no null check here, so the record must already be in the context when this node
        // runs.
        PreSoReturnPO preSoReturnPO =  (PreSoReturnPO)ctx.getData(FlowDataEnum.preSoReturn);
        // Setting the remark to an empty string clears any error text the record already carried.
        preSoReturnPO.setErrorRemark("");
        preSoReturnPO.setIsHandled(1);
        preSoReturnPO.setHandleTime(new Date());
        // The update saves the remark, flag and time together in one call.
        preSoReturnService.updateWithTx(preSoReturnPO);
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.PRE_SO_RETURN_END;
    }
}
