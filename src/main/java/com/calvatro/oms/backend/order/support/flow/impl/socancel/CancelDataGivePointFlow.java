/*
 * Collects point and gift rollback data when an order is cancelled and adds it to the context's
 * ext_info map. The order comes from the flow context and is assumed to be non-null. It first
 * works out how many paid points remain unrefunded and stores that amount under "payPoint". It
 * then turns the order's item-level gift records into rollback records and stores them as a JSON
 * string under "give_rollbacks". The early return after the gift lookup only skips the gift step,
 * so any "payPoint" entry already added stays in ext_info.
 */
package com.calvatro.oms.backend.order.support.flow.impl.socancel;

import com.alibaba.fastjson.JSON;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.constants.SoOrderpayFllowDict;
import com.calvatro.oms.backend.order.model.po.RefundmentPO;
import com.calvatro.oms.backend.order.model.po.SoGivePO;
import com.calvatro.oms.backend.order.model.po.SoGiveRollbackPO;
import com.calvatro.oms.backend.order.model.po.SoOrderpayFllowPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.service.RefundmentService;
import com.calvatro.oms.backend.order.service.SoGiveService;
import com.calvatro.oms.backend.order.service.SoOrderpayFllowService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 取消赠送的积分
 */
@Component
public class CancelDataGivePointFlow implements IFlowable {

    @Autowired
    private RefundmentService refundmentService;
    @Autowired
    private SoOrderpayFllowService soOrderpayFllowService;

    @Resource
    private SoGiveService soGiveService;

    private static final Logger LOGGER = LoggerFactory.getLogger(CancelDataGivePointFlow.class);

    public void onFlow(FlowContext ctx, String data) throws Exception {
        SoPO soPo = (SoPO) ctx.getData(FlowDataEnum.so);
        // 取出扩展信息
        Map<String, Object> extInfo = ctx.getMap("ext_info");
        // 1.退积分：已支付积分减去已退积分
        SoOrderpayFllowPO pointPayFllow = soOrderpayFllowService.getPO(
                new Q("id", "amount")
                        .eq("orderCode", soPo.getOrderCode())
                        .eq("paymentChannel", SoConstant.ORDER_PAYMENT_GATEWAY_DSC_POINT)
                        .eq("type", SoOrderpayFllowDict.PAYMENT));
        // Only a point payment record with a positive amount leads to the refund calculation; a
        // missing record, a null amount or zero means no "payPoint" entry.
        if (pointPayFllow != null && pointPayFllow.getAmount() != null
                && pointPayFllow.getAmount().compareTo(BigDecimal.ZERO) > 0) {
            // Only point-channel refundments that carry a returnCode count as already refunded, so
            // refundments with no returnCode do not reduce the amount.
            List<RefundmentPO> refundmentList = refundmentService.listPO(new Q("id", "amount")
                    .eq("orderCode", soPo.getOrderCode())
                    .notNvl("returnCode")
                    .eq("channel", SoConstant.ORDER_PAYMENT_GATEWAY_DSC_POINT));
            // Refundments with a null amount are skipped. For example, 500 points paid with
            // refundments of 120 and 80 gives returnAmount 200 and cancelPoints 300.
            BigDecimal returnAmount = refundmentList.stream().map(RefundmentPO::getAmount).filter(Objects::nonNull)
                    .reduce(BigDecimal.ZERO, (sum, amount) -> sum.add(amount));
            BigDecimal cancelPoints = pointPayFllow.getAmount().subtract(returnAmount);
            // When refunds equal or exceed the paid points, the result is zero or negative and
            // nothing is stored.
            if (cancelPoints.compareTo(BigDecimal.ZERO) > 0) {
                // 可以退还的积分
                Map<String, Object> payPointMap = new HashMap<>();
                payPointMap.put("amount", cancelPoints);
                // The value is a nested map holding only "amount", not a bare number.
                extInfo.put("payPoint", payPointMap);
            }
        }
        // Only gift rows tied to an order item (non-null soItemId) are rolled back.
        List<SoGivePO> gives = soGiveService.listPO(new Q().eq("orderCode", soPo.getOrderCode()).notNvl("soItemId"));
        if (CollectionUtils.isEmpty(gives)) {
            return;
        }
        // Each rollback copies the order code, item id and gift type, and takes the item count and
        // amount straight from the gift record, so the whole gift is rolled back.
        List<SoGiveRollbackPO> rollbacks = gives.stream().map(g -> {
                    SoGiveRollbackPO gr = new SoGiveRollbackPO();
                    gr.setOrderCode(g.getOrderCode());
                    gr.setSoItemId(g.getSoItemId());
                    gr.setGiveType(g.getGiveType());
                    gr.setRollbackItemNum(g.getProductItemNum());
                    gr.setRollbackAmount(g.getGiveAmount());
                    return gr;
                }
        ).filter(Objects::nonNull).filter(gr -> gr.getRollbackAmount().compareTo(BigDecimal.ZERO) > 0).collect(Collectors.toList());
        // If every rollback amount is zero or negative, the list is empty and "give_rollbacks" is
        // not set.
        if (!rollbacks.isEmpty()) {
            String json = JSON.toJSONString(rollbacks);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.info(String.format("放入取消时 订单权益回滚信息：%s", json));
            }
            // The rollbacks are stored as a serialized JSON string, not as a list, so readers must
            // parse them.
            extInfo.put("give_rollbacks", json);
        }
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.CANCEL_DATA_GIVEPOINT;
    }
}
