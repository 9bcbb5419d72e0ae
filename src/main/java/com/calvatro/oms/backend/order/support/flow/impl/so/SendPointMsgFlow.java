/*
 * Handles an order that has just been paid. With a paid order in the context, it notifies the
 * state machine of the PAIED status, publishes a message for the order's live-stream items, and
 * sets isServiceOrderChannel to yes in the context when the order's sysSource is a configured
 * service-order channel. A null or unpaid order is logged and raised as a FlowException with the
 * VALIDATE error type.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.producer.Producer;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.input.mq.LiveOrderMqDTO;
import com.calvatro.oms.backend.order.model.dto.input.mq.LiveOrderMqItemDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.service.StateMachineService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class SendPointMsgFlow implements IFlowable {
    private static final Logger LOGGER = LogUtils.getLogger(SendPointMsgFlow.class);

    @Resource
    private StateMachineService stateMachineService;

    /**
     * Bound by the bean name liveOrderProducer; only sendLiveOrderMq uses it.
     */
    @Resource(name = "liveOrderProducer")
    private Producer liveOrderProducer;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        SoPO so = ctx.getData(FlowDataEnum.so);
        LOGGER.info("SendPointMsgFlow 开始：请求ctx为：{}", JSON.toJSONString(ctx));

        // A null order fails this test and goes to the else branch, so it throws instead of
        // returning.
        if (so != null && SoConstant.PAYMENT_STATUS_PAYED.equals(so.getOrderPaymentStatus())) {
            LOGGER.info("SendPointMsgFlow 发生支付MQ消息", JSON.toJSONString(ctx));
            // The notification carries a one-element list with the order code, the PAIED operate
            // value and a map that sets orderStatus to the PAIED code.
            stateMachineService.orderStatusNotify(ImmutableList.of(so.getOrderCode()), OrderStatus.PAIED.operate, ImmutableMap.of("orderStatus", OrderStatus.PAIED.code));
            // Runs after the status notification; if sending throws, the exception leaves onFlow
            // and the channel mark below is never set.
            sendLiveOrderMq(so, ctx);
            // 服务订单渠道打标
            if (CollectionUtil.isNotEmpty(InitializedSoConstant.SERIVCE_ORDER_CHANNEL)
                    && InitializedSoConstant.SERIVCE_ORDER_CHANNEL.contains(so.getSysSource())) {
                // Set only when the configured channel list is non-empty and contains the order's
                // sysSource; otherwise the key stays unset.
                ctx.set("isServiceOrderChannel", "yes");
            }
        } else {
            LOGGER.error(String.format("订单未支付时误入 SEND_POINT_MSG 流程：%s", JSON.toJSONString(so)));
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070190");
        }
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.SEND_POINT_MSG;
    }

    /**
     * 发送直播订单MQ消息（仅包含直播商品行）
     */
    protected void sendLiveOrderMq(SoPO so, FlowContext ctx) throws Exception {
        // 这里 只有支付成功才能发
        List<SoItemPO> soItems = ctx.getData(FlowDataEnum.soItem);
        // The item list must be in the context under FlowDataEnum.soItem; a null list would fail
        // when it is streamed.
        List<LiveOrderMqItemDTO> liveOrderMqItems = Lists.newArrayList();
        liveOrderMqItems.addAll(convertToLiveOrderMqItems(soItems));
        // If no item has a live id, no message is sent.
        if (liveOrderMqItems.isEmpty()) {
            return;
        }
        LiveOrderMqDTO mq = new LiveOrderMqDTO();
        mq.setOrderCode(so.getOrderCode());
        mq.setItems(liveOrderMqItems);
        liveOrderProducer.sendMessage(mq, ProtocolType.JSON);
    }

    /**
     * 将带直播ID的商品行转换为直播订单MQ商品行
     */
    private List<LiveOrderMqItemDTO> convertToLiveOrderMqItems(List<SoItemPO> soItems) {
        // Keeps only items with a non-null liveId and copies their properties into
        // LiveOrderMqItemDTO, e.g. three items of which one has a liveId give a one-item message.
        return soItems.stream().filter(item -> item.getLiveId() != null).map(item -> BeanUtils.copyProperties(item, LiveOrderMqItemDTO.class)).collect(Collectors.toList());
    }
}
