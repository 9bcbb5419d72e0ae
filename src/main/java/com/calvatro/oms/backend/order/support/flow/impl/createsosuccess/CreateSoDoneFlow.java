/*
 * Last node of order intake: it marks the current flow finished and then starts the flow that
 * matches the order type. For a single order, the type is reloaded from the order table and the
 * next flow runs under the context's flow code. For a split order, the child types are loaded in
 * one query, each child gets its own flow under its own order code, and each child's DTO is saved
 * as a create-param record.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createsosuccess;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.po.SoCreateParamPO;
import com.calvatro.oms.backend.order.service.SoCreateParamService;
import com.calvatro.oms.backend.order.service.SoTypeService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowManagerHolder;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.order.support.flow.SoFlow;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.FlowManager;
import com.calvatro.util.flow.IFlow;
import com.calvatro.util.flow.core.IFlowable;
import com.calvatro.util.value.ValueUtils;

import golog.annotation.LogOperation;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * 订单接收落单结束
 */
@Component
public class CreateSoDoneFlow implements IFlowable {

    Logger logger = LogUtils.getLogger(CreateSoDoneFlow.class);

    @Resource
    private FlowManager flowManager;
    @Resource
    private SoMapper soMapper;
    @Resource
    private SoCreateParamService soCreateParamService;

    @Resource
    private SoTypeService soTypeService;

    @Override
    @LogOperation("更改订单flowStatus")
    public void onFlow(FlowContext ctx, String data) throws Exception {
        logger.info("CreateSoDoneFlow start...");
        // 完成当前流程标识
        flowManager.finishFlow(ctx.getFlowCode(), ctx.getFlow());
        // 下发入参
        CreateSoDTO input = ctx.get("input");
        if (input == null) {
            input = ctx.getData(FlowDataEnum.soCreateParam);
        }

        // No child list means the order was not split; the order type is read fresh from the
        // stored order rather than trusted from the input.
        if (CollectionUtils.isEmpty(input.getChildOrderList())) {
            // 父单逻辑
            logger.info("isEmpty childOrderList");
            // 设置订单类型
            input.setOrderType(soMapper.getForInteger(new Q("orderType").eq("orderCode", input.getOrderCode())));
            // The flow manager is chosen by the channel in sysSource.
            FlowManagerHolder.getByChannelCode(input.getSysSource()).startFlow(ctx.getFlowCode(), getFlow(input.getOrderType()));
        } else {
            // 拆单逻辑
            logger.info("isNotEmpty childOrderList");
            List<CreateSoDTO> children = input.getChildOrderList();
            // 子单列表
            Map<String, CreateSoDTO> childMap = children.stream().collect(Collectors.toMap(SoDTO::getOrderCode, Function.identity()));
            if (!childMap.isEmpty()) {
                // 获取订单类型
                List<Map<String, Object>> listMap = soMapper.listForMap(new Q("orderCode", "orderType").in("orderCode", childMap.keySet()).withSelectAsAlias());
                for (Map<String, Object> row : listMap) {
                    // A child with no matching row keeps the order type it arrived with.
                    CreateSoDTO so = childMap.get(row.get("orderCode"));
                    so.setOrderType(ValueUtils.convert(row.get("orderType"), Integer.class));
                }
            }
            for (CreateSoDTO child : children) {
                // Each child flow is keyed by the child's own order code but uses the parent's
                // channel to pick its flow manager.
                FlowManagerHolder.getByChannelCode(input.getSysSource()).startFlow(child.getOrderCode(), getFlow(child.getOrderType()));
                logger.info("soCreateParam start...");
                // 落单参数表（单表）
                SoCreateParamPO scp = new SoCreateParamPO();
                scp.setOrderCode(child.getOrderCode());
                scp.setInputParam(JSON.toJSONString(child));
                soCreateParamService.addWithTx(scp);
            }
        }
        logger.info("CreateSoDoneFlow end...");
    }


    @Override
    public FlowNode getNode() {
        return FlowNode.CREATE_SO_DONE;
    }

    /**
     * Maps the order type to a flow code through soTypeService and then to a flow through SoFlow;
     * Assert.notNull throws IllegalArgumentException when no flow matches.
     */
    private IFlow getFlow(Integer orderType) {
        logger.info("orderType:{}",orderType);
        IFlow flow = SoFlow.get(soTypeService.getOrderFlow(orderType.toString()));
        Assert.notNull(flow, "未知的订单类型: " + orderType);
        return flow;
    }
}
