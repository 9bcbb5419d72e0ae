/*
 * Works out how much of each benefit granted on an order must be taken back by this return. It
 * loads the order's item-level grants, the earlier rollbacks for the same order, and the return
 * items from the context. For every grant whose order item is being returned, it builds a
 * SoGiveRollbackPO with a quantity and an amount. Results with a positive amount go into ext_info
 * as a JSON string under give_rollbacks. Nothing is written when the order has no item-level
 * grants or when no grant yields a positive amount.
 */
package com.calvatro.oms.backend.order.support.flow.impl.soreturn;

import com.alibaba.fastjson.JSON;
import com.calvatro.oms.backend.order.model.po.SoGivePO;
import com.calvatro.oms.backend.order.model.po.SoGiveRollbackPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.service.SoGiveRollbackService;
import com.calvatro.oms.backend.order.service.SoGiveService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @description  售后单权益
 */
@Component
public class ReturnDataGivePointFlow implements IFlowable {

    @Resource
    private SoGiveService soGiveService;

    @Resource
    private SoGiveRollbackService soGiveRollbackService;

    private final static Logger LOGGER = LoggerFactory.getLogger(ReturnDataGivePointFlow.class);

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        SoReturnPO soReturnPO = (SoReturnPO) ctx.getData(FlowDataEnum.soReturn);
        List<SoGivePO> gives = soGiveService.listPO(new Q().eq("orderCode", soReturnPO.getOrderCode())
                .notNvl("soItemId"));
        if (CollectionUtils.isEmpty(gives)) {
            return;
        }
        List<SoReturnItemPO> soReturnItems = (List<SoReturnItemPO>) ctx.getData(FlowDataEnum.soReturnItem);
        Map<String, Object> extInfo = ctx.getMap("ext_info");
        // Earlier rollbacks are grouped by grant type and order item id, the same key used to
        // match them to a grant below, so each grant sees only its own history.
        Map<Pair<String, Long>, List<SoGiveRollbackPO>> historyRollbacks = soGiveRollbackService.listPO(new Q().eq("orderCode", soReturnPO.getOrderCode())
                .notNvl("soItemId")).stream().collect(Collectors.groupingBy(gr -> Pair.of(gr.getGiveType(), gr.getSoItemId())));
        // Only return items with a positive quantity count here; if two of them share a soItemId,
        // Collectors.toMap throws IllegalStateException.
        Map<Long, BigDecimal> rollbackItemNums = soReturnItems.stream().filter(sri -> sri.getReturnProductItemNum() != null && sri.getReturnProductItemNum().compareTo(BigDecimal.ZERO) > 0)
                .collect(Collectors.toMap(SoReturnItemPO::getSoItemId, SoReturnItemPO::getReturnProductItemNum));
        List<SoGiveRollbackPO> rollbacks = gives.stream().map(g -> {
                    BigDecimal rollbackItemNum = rollbackItemNums.get(g.getSoItemId());
                    if (rollbackItemNum == null) {
                        return null;
                    }
                    SoGiveRollbackPO gr = new SoGiveRollbackPO();
                    gr.setOrderCode(g.getOrderCode());
                    gr.setSoItemId(g.getSoItemId());
                    gr.setGiveType(g.getGiveType());
                    gr.setReturnCode(soReturnPO.getReturnCode());
                    gr.setRollbackItemNum(rollbackItemNum);
                    List<SoGiveRollbackPO> history = historyRollbacks.getOrDefault(Pair.of(g.getGiveType(), g.getSoItemId()), Collections.emptyList());
                    // When this return plus all earlier ones reach the granted item count, the
                    // rollback takes whatever grant amount is still left, so rounding leftovers
                    // are recovered on the last return; otherwise the amount is prorated.
                    if (g.getProductItemNum().compareTo(rollbackItemNum.add(history.stream().map(SoGiveRollbackPO::getRollbackItemNum).reduce(BigDecimal.ZERO, BigDecimal::add))) <= 0) {
                        gr.setRollbackAmount(g.getGiveAmount().subtract(history.stream().map(SoGiveRollbackPO::getRollbackAmount).reduce(BigDecimal.ZERO, BigDecimal::add)));
                    } else {
                        // The amount is prorated and rounded down to two places. A grant of 10.00
                        // over 3 items with 1 returned gives 10.00*1/3 = 3.33; a later return of
                        // the other 2 reaches the count and takes 10.00 - 3.33 = 6.67.
                        gr.setRollbackAmount(g.getGiveAmount().multiply(rollbackItemNum).divide(g.getProductItemNum(), 2, RoundingMode.FLOOR));
                    }
                    return gr;
                }).filter(Objects::nonNull)
                .filter(gr -> gr.getRollbackAmount().compareTo(BigDecimal.ZERO) > 0)
                .collect(Collectors.toList());
        if (!rollbacks.isEmpty()) {
            String json = JSON.toJSONString(rollbacks);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.info(String.format("放入售后时 订单权益回滚信息：%s", json));
            }
            extInfo.put("give_rollbacks", json);
        }
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.RETURN_DATA_GIVE_POINT;
    }
}
