/*
 * Checks the order before later steps. It copies the order's company id into the session and
 * system context when the session has none, and clears the context's verified flag for a closed
 * order.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import org.springframework.stereotype.Component;

@Component
public class SoCheckFlow implements IFlowable {

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        SoPO po = (SoPO) ctx.getData(FlowDataEnum.so);
        // With no order, nothing is set and the flag stays as it was.
        if (null == po) {
            return;
        }
        // An existing session company id is kept, not overwritten.
        if (SessionHelper.getCompanyId() == null) {
            SessionHelper.setCompanyId(po.getCompanyId());
            SystemContext.setCompanyId(po.getCompanyId());
        }
        if (OrderStatus.CLOSED.code.equals(po.getOrderStatus())) {
            ctx.setVerified(false);
        }
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.SO_CHECK;
    }

}
