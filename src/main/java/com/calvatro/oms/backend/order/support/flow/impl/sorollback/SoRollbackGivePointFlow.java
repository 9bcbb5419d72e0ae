/*
 * Reverses points given with an order. It parses the "give_rollbacks" JSON from ext_info and keeps
 * point-type entries whose amounts, floored to whole points, are positive. One MQ message deducts
 * their total from the user, with per-item details. The kept entries are then saved as rollback
 * records, and the order's orderGivePoints is lowered by the same total, both in memory and in the
 * database. The message is sent before either database write.
 */
package com.calvatro.oms.backend.order.support.flow.impl.sorollback;

import com.alibaba.fastjson.JSON;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.producer.Producer;
import com.calvatro.oms.backend.order.model.po.SoGiveRollbackPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.service.SoGiveRollbackService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.soa.facade.dto.user.AccountDetailInputDTO;
import com.calvatro.oms.backend.order.soa.facade.dto.user.FlowDetailDTO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.model.BaseEntity;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 回滚赠送积分
 */
@Component
public class SoRollbackGivePointFlow implements IFlowable {
    /**
     * 日志
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SoRollbackGivePointFlow.class);

    @Resource
    private SoGiveRollbackService soGiveRollbackService;
    @Resource
    private SoService soService;
    @Resource(name = "orderSubtractPointProducer")
    private Producer orderSubtractPointProducer;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        Map<String, Object> extInfo = ctx.getMap("ext_info");

        Object json = extInfo.get("give_rollbacks");
        // No rollback data means no points to reverse.
        if (json == null) {
            return;
        }

        // Amounts are floored before the filters, so 0.9 becomes 0 and is dropped, while 12.7
        // becomes 12. These mutated objects are the ones saved later.
        List<SoGiveRollbackPO> rollbacks = JSON.parseArray(String.valueOf(json), SoGiveRollbackPO.class).stream()
                .map(gr -> {
                    gr.setRollbackAmount(gr.getRollbackAmount().setScale(0, RoundingMode.FLOOR));
                    return gr;
                })
                .filter(gr -> "point".equals(gr.getGiveType()))
                .filter(gr -> gr.getRollbackAmount().compareTo(BigDecimal.ZERO) > 0)
                .collect(Collectors.toList());

        if (rollbacks.isEmpty()) {
            return;
        }

        // The total of the kept entries; for example, 12 and 5 give 17. The message and the order
        // update both use this total.
        BigDecimal rollbackAmount = rollbacks.stream()
                .map(SoGiveRollbackPO::getRollbackAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
        SoPO so = ctx.getData(FlowDataEnum.so);
        FlowDetailDTO dto = new FlowDetailDTO();
        // The flow code serves as the message id.
        dto.setMessageId(ctx.getFlowCode());
        dto.setOrderNo(so.getOrderCode());
        dto.setUserId(so.getUserId());
        dto.setCompanyId(so.getCompanyId());
        // intValue is exact here because every amount was already floored to a whole number.
        dto.setAmount(rollbackAmount.intValue());
        dto.setAmountTransTime(new Date());
        dto.setSysSource(so.getSysSource());
        List<SoItemPO> soItems = ctx.getData(FlowDataEnum.soItemNonClosed);
        // Only non-closed items are indexed. Collectors.toMap throws IllegalStateException if two
        // items share an id.
        Map<Long, SoItemPO> soItemMap = soItems.stream()
                .collect(Collectors.toMap(BaseEntity::getId, Function.identity()));
        // An entry whose item is not among the non-closed items is left out of the detail list.
        // Its amount still counts in the total.
        List<AccountDetailInputDTO> accountDetailInputDTOs = rollbacks.stream().map(gr -> {
            SoItemPO soItem = soItemMap.get(gr.getSoItemId());
            if (soItem == null) {
                return null;
            }
            AccountDetailInputDTO o = new AccountDetailInputDTO();
            o.setOrderNo(soItem.getOrderCode());
            o.setProductId(soItem.getMpId());
            o.setProductCount(soItem.getProductItemNum());
            return o;
        }).filter(Objects::nonNull).collect(Collectors.toList());
        dto.setListDetail(accountDetailInputDTOs);
        // The message is guarded by debug level but written at info level.
        if (SoRollbackGivePointFlow.LOGGER.isDebugEnabled()) {
            SoRollbackGivePointFlow.LOGGER
                    .info(String.format("发送退还积分MQ消息开始：%s", JSON.toJSONString(dto)));
        }
        // The message goes out before the database writes. If a write fails afterwards, the
        // deduction message has already been sent.
        orderSubtractPointProducer.sendMessage(dto, ProtocolType.JSON);
        soGiveRollbackService.batchAddWithTx(rollbacks);
        // The in-memory order is updated as well, so later steps sharing this context see the
        // reduced value. A null orderGivePoints would throw here.
        so.setOrderGivePoints(so.getOrderGivePoints().subtract(rollbackAmount));
        soService.updateFieldsByParamWithTx(new UF()
                .update("orderGivePoints", so.getOrderGivePoints())
                .eq("orderCode", so.getOrderCode()));
    }

    @Override
    public FlowNode getNode() {
        // Ties this implementation to the SO_ROLLBACK_GIVE_POINT flow node.
        return FlowNode.SO_ROLLBACK_GIVE_POINT;
    }
}
