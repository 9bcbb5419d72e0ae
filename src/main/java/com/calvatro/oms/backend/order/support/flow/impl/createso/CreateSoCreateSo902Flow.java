/*
 * Flow step for node CREATE_SO_CREATE_SO_902 that creates the sales order from the CreateSoDTO
 * stored under "input" and fills the CreateOrderOutput stored under "output". The helper does the
 * creation, and afterwards it maps order status, payment status and payment type to a web status.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createso;

import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.CreateOrderOutput;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class CreateSoCreateSo902Flow implements IFlowable {

    private static final Logger logger = LogUtils.getLogger(CreateSoCreateSo902Flow.class);

    @Resource
    private CreateSoCreateSoHelper createSoCreateSoHelper;

    public void onFlow(FlowContext ctx, String flowName) throws Exception {
        CreateSoDTO userOrder = (CreateSoDTO)ctx.get("input");
        CreateOrderOutput output = (CreateOrderOutput)ctx.get("output");

        // The casts above sit outside the try, so a wrong type in the context escapes as a
        // ClassCastException, while a null output fails inside the try and is wrapped.
        try {
            createSoCreateSoHelper.createSo(userOrder);

            // The order code and statuses are read from the input after createSo returns, so
            // whatever createSo sets on that DTO is what the caller sees.
            output.setOrderCode(userOrder.getOrderCode());
            output.setOrderStatus(userOrder.getOrderStatus());
            output.setOrderPaymentStatus(userOrder.getOrderPaymentStatus());
            int status = createSoCreateSoHelper.getOrderWebStatusByOrderStatusAndPaymentStatus(userOrder.getOrderStatus(), userOrder.getOrderPaymentStatus(), userOrder.getOrderPaymentType());
            output.setOrderWebStatus(status);
        } catch (Exception e) {
            logger.error("InsertOrderHandle.handle error:", e);
            // Any failure is rethrown as a SYSTEM FlowException with code 070108, with the
            // original exception kept as its cause.
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, e, "070108");
        }

    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.CREATE_SO_CREATE_SO_902;
    }
}
