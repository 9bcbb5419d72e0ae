/*
 * Finds the return order whose outReturnCode equals the pre-return's outRefundId and updates its
 * return address within a transaction. A missing return order raises a VALIDATE FlowException with
 * code 070167. Any failure in the update is rethrown as a SYSTEM FlowException with code 232006,
 * carrying the full stack trace as its detail.
 */
package com.calvatro.oms.backend.order.support.flow.impl.presoreturn;

import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.po.PreSoReturnPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import javax.annotation.Resource;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 更新售后单的退货地址
 */
@Component
public class ReturnDataAutoWarehouseFlow implements IFlowable {

    @Autowired
    private SoReturnMapper soReturnMapper;

    @Resource
    private SoReturnService soReturnService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        // The pre-return must already be in the context under the preSoReturn key, since its
        // refund id drives the lookup.
        PreSoReturnPO preSoReturnPO = (PreSoReturnPO) ctx.getData(FlowDataEnum.preSoReturn);
        SoReturnPO returnPO = soReturnMapper.get(new Q().eq("outReturnCode", preSoReturnPO.getOutRefundId()));
        if (returnPO == null) {
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE,"070167");
        }
        try {
            soReturnService.updateReturnAddressWithTx(returnPO);
        } catch (Exception e) {
            // Wrapping keeps the error type and code uniform for the flow and keeps the full stack
            // trace as detail text.
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "232006", ExceptionUtils.getFullStackTrace(e));
        }
    }

    @Override
    public FlowNode getNode() {
        // Binds this step to the RETURN_DATA_AUTO_WAREHOUSE node.
        return FlowNode.RETURN_DATA_AUTO_WAREHOUSE;
    }

}
