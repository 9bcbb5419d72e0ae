/*
 * Builds one virtual stock freeze line per order item and sends all lines in a single message
 * through OmsStockOperateMqService. Lines come from the child orders when there are any, or else
 * from the order itself. It reads "input" and "output" from the flow context, so an earlier step
 * must have put both there. The rollback mark goes into the output only after the send returns,
 * and a send failure is rethrown as a SYSTEM FlowException.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createso;

import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.CreateOrderOutput;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.service.OmsStockOperateMqService;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;
import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.Resource;

import ody.soa.product.request.model.StockStockVirtualFreezeDTO;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

/**
 * 创建SO冻结虚拟库存（校验库存之后）；冻结成功记回滚标记5，下单失败时由CREATE_SO_ROLLBACK_STOCK解冻
 */
@Component
public class CreateSoFreezeStockFlow implements IFlowable {

    @Resource
    private OmsStockOperateMqService omsStockOperateMqService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        CreateSoDTO input = ctx.get("input");
        CreateOrderOutput output = ctx.get("output");
        List<StockStockVirtualFreezeDTO> lines = Lists.newArrayList();
        // When child orders exist, the parent's own item list is not used; all lines come from the
        // children.
        if (CollectionUtils.isEmpty(input.getChildOrderList())) {
            addLines(input.getOrderItemList(), lines, input);
        } else {
            for (CreateSoDTO child : input.getChildOrderList()) {
                addLines(child.getOrderItemList(), lines, input);
            }
        }
        // With no items, nothing is frozen, no message is sent and no rollback mark is set.
        if (lines.isEmpty()) {
            return;
        }
        try {
            // The source is passed as a string literal of this class's full name, so moving or
            // renaming the class does not update it.
            omsStockOperateMqService.sendStockVirtualFreezeMqMsg(input.getOrderCode(), lines,
                    "com.calvatro.oms.backend.order.support.flow.impl.createso.CreateSoFreezeStockFlow");
        } catch (Exception e) {
            // Any send failure becomes a SYSTEM FlowException with code 160024 that keeps the
            // cause, and the rollback mark below is then not set.
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, e, "160024");
        }
        output.getRollBackMark().put(5, "冻结虚拟库存成功，如果下单失败，需要回滚");
    }

    /**
     * Both calls pass the top-level input as order, so lines built from child items still carry
     * the parent's order code.
     */
    private void addLines(List<CreateSoItemDTO> items, List<StockStockVirtualFreezeDTO> lines, CreateSoDTO order) throws Exception {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        for (CreateSoItemDTO item : items) {
            StockStockVirtualFreezeDTO line = new StockStockVirtualFreezeDTO();
            line.setItemId(item.getStoreMpId());
            line.setStockNum(item.getProductItemNum());
            // Each line gets its own message id from SEQUtil.getUUID, and the bill code is the
            // item id as text.
            line.setMessageId(SEQUtil.getUUID() + "");
            line.setBillCode(item.getId() + "");
            line.setOrderCode(order.getOrderCode());
            line.setThirdMerchantProductCode(item.getThirdMerchantProductCode());
            lines.add(line);
        }
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.CREATE_SO_FREEZE_STOCK;
    }
}
