/*
 * Checks an order for transfer and sends the flow down its yes branch. onFlow logs the order's
 * expected delivery date, marks the next step as yes, and then, when the order exists, asks the
 * order manager to check it by order code.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import com.alibaba.fastjson.JSON;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CanDoFlow implements IFlowable {
	private static final Logger log = LoggerFactory.getLogger(CanDoFlow.class);

    private static final Logger LOGGER = LoggerFactory.getLogger(CanDoFlow.class);
    @Resource
    OrderManager orderManager;

	@Override
	public void onFlow(FlowContext ctx, String data) throws Exception {
        SoPO so = ctx.getData(FlowDataEnum.so);
        LOGGER.info(String.format("订单(%s) 开始测试是否转交货单，预计发货日期：%s", ctx.getFlowCode(), so == null ? null : so.getExpectDeliverDate()));
        // nextYes runs before the null check, so a missing order still takes the yes branch and
        // only skips the manager call.
        ctx.nextYes();
        String className = this.getClass().getName();
        log.info(className + " onFlow 订单数据信息：{}", Objects.isNull(so) ? "" : JSON.toJSONString(so));
        // When no order is in the context, the manager call is skipped and the method just
        // returns.
        if (null == so) {
            log.info("null == so");
            return;
        }
        orderManager.checkToCkerp(so.getOrderCode());
	}

	@Override
	public FlowNode getNode() {
		return FlowNode.CAN_DO;
	}
	
}
