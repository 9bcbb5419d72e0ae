/*
 * Moves an order and all its items to DELIVERED status, unless the order is already delivered,
 * signed, completed or closed. It re-reads the order by code with those four statuses excluded, so
 * a missing or already finished order is logged and left unchanged instead of failing the flow.
 * Otherwise the order status is set first through OrderStatusService, and then the item status of
 * every item with that order code. Any exception is logged and rethrown to the flow.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import com.google.common.collect.ImmutableList;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class DeliverOrderFlow implements IFlowable {

    private static final Logger logger = LogUtils.getLogger(DeliverOrderFlow.class);
    @Resource
    private SoService soService;
    @Resource
    private SoItemService soItemService;

    @Resource
    private SoMapper soMapper;


    @Resource
    private OrderStatusService orderStatusService;

    @Override
    public void onFlow(FlowContext ctx, String flow) throws Exception {
        logger.info("DeliverOrderFlow start...");
        SoPO so = (SoPO) ctx.getData(FlowDataEnum.so);
        try {
            // Reads a fresh row instead of trusting the context copy, so the status check uses the
            // stored state; a null result covers both an unknown order code and an order already
            // in a final status.
            SoPO soPO = soService.getPO(new Q().eq("orderCode", so.getOrderCode())
                    .notIn("orderStatus", ImmutableList.of(OrderStatus.DELIVERED.code, OrderStatus.SIGNED.code,
                            OrderStatus.COMPLETED.code, OrderStatus.CLOSED.code)));
            if (Objects.isNull(soPO)) {
                logger.info("【修改团队疾病订单状态失败】订单状态不合法,订单号{}", so.getOrderCode());
            } else {
                Map<String, Object> updates = new HashMap<>();
                updates.put("orderStatus", OrderStatus.DELIVERED.getCode());
                // The order is addressed by a one-element code list, and the first argument is
                // passed as null.
                orderStatusService.updateByCodeListWithTx(null, ImmutableList.of(so.getOrderCode()), updates);
                // Items are updated by order code, not by the item list in context, so every item
                // of the order gets the new status.
                soItemService.updateFieldsByParamWithTx(new UF("itemStatus", OrderStatus.DELIVERED.getCode())
                        .eq("orderCode", so.getOrderCode()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("【修改团队疾病订单状态失败】订单号{},异常{}", so.getOrderCode(), e);
            // Rethrowing the original exception lets the flow engine see the failure after it has
            // been logged.
            throw e;
        }
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.DELIVER_ORDER;
    }

}
