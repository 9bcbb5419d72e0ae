/*
 * Ends the order flow by logging the context and the order, then passing the order code to
 * OrderManager.checkToCkerp; with no order in the context it logs and returns.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import com.alibaba.fastjson.JSON;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.FlowManager;
import com.calvatro.util.flow.core.IFlowable;

import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class SoDoneFlow implements IFlowable {
    private static final Logger log = LoggerFactory.getLogger(SoDoneFlow.class);

    @Resource
    private FlowManager flowManager;

    @Resource
    OrderManager orderManager;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        // Log lines use the runtime class name, which differs from SoDoneFlow if a subclass runs
        // this.
        String className = this.getClass().getName();
        log.info(className + " onFlow start...，ctx：{}", JSON.toJSONString(ctx));
        SoPO po = ctx.getData(FlowDataEnum.so);
        // A missing order is logged as an empty string instead of being serialized.
        log.info(className + " onFlow 订单数据信息：{}", Objects.isNull(po) ? "" : JSON.toJSONString(po));
        if (null == po) {
            log.info("null == so");
            return;
        }
        // Only the order code is passed on; no other field of the order is used here.
        this.orderManager.checkToCkerp(po.getOrderCode());
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.SO_DONE;
    }
}
