/*
 * Works out how much of a gift-card payment a cancellation gives back, and passes it on through
 * the context's "ext_info" map. The order's gift-card payment record is looked up first. Gift-card
 * refunds already made through after-sale returns are subtracted from its original amount. A
 * positive remainder is written both as a plain amount and inside a JSON payload. Separately, a
 * gift card code is passed on when every order line carries one.
 */
package com.calvatro.oms.backend.order.support.flow.impl.socancel;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.constants.SoOrderpayFllowDict;
import com.calvatro.oms.backend.order.model.po.RefundmentPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoOrderpayFllowPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.service.RefundmentService;
import com.calvatro.oms.backend.order.service.SoOrderpayFllowService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring registers this step as a bean, and getNode binds it to the CANCEL_GIFT_CARD_DATA node.
 */
@Component
public class CancelGiftCardDataFlow implements IFlowable {

    @Autowired
    private RefundmentService refundmentService;
    @Autowired
    private SoOrderpayFllowService soOrderpayFllowService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        // The order is used without a null check, so this step expects the order to be in the
        // context.
        SoPO soPo = (SoPO) ctx.getData(FlowDataEnum.so);
        List<SoItemPO> soItems = (List<SoItemPO>) ctx.getData(FlowDataEnum.soItem);
        Map<String, Object> extInfo = ctx.getMap("ext_info");

        // 释放礼品卡支付的金额
        SoOrderpayFllowPO accountPayFllow = soOrderpayFllowService.getPO(new Q("id", "amount", "originalAmount").
                eq("orderCode", soPo.getOrderCode()).
                eq("paymentChannel", SoConstant.ORDER_PAYMENT_GATEWAY_GIFT_CARD).
                eq("type", SoOrderpayFllowDict.PAYMENT));
        // A missing payment record, a null original amount, or one at or below zero skips the
        // refund part entirely.
        if (accountPayFllow != null && accountPayFllow.getOriginalAmount() != null && accountPayFllow.getOriginalAmount().compareTo(BigDecimal.ZERO) > 0) {
            // 查询本订单售后产生的礼品卡退款记录
            List<RefundmentPO> refundList = refundmentService.listPO(
                    new Q("id", "originalAmount").eq("orderCode", soPo.getOrderCode()).notNvl("returnCode").eq("channel", SoConstant.ORDER_PAYMENT_GATEWAY_GIFT_CARD));
            // 退款记录金额之和
            BigDecimal returnAmount = refundList.stream().map(RefundmentPO::getOriginalAmount)
                    .filter(Objects::nonNull).reduce(BigDecimal.ZERO, BigDecimal::add);

            // 本次取消返还金额=接受到的金额-已退款金额
            BigDecimal cancelAmount = accountPayFllow.getOriginalAmount().subtract(returnAmount);
            // Refund rows with a null amount are filtered out before summing. Example: 100 paid
            // with 30 already refunded leaves 70 to release. If refunds reach the payment, no key
            // is written.
            if (cancelAmount.compareTo(BigDecimal.ZERO) > 0) {
                // The payload holds the order code, the amount and a fixed description text.
                JSONObject giftCard = new JSONObject();
                giftCard.put("orderCode", soPo.getOrderCode());
                giftCard.put("pmGiftCardAmount", cancelAmount);
                giftCard.put("commissionOptionDesc", "订单取消，礼品卡回滚");
                // 释放礼品卡账户金额
                extInfo.put("payGiftCardAccount", cancelAmount);
                // 释放礼品卡
                extInfo.put("giftCard", giftCard);
            }
        }

        // 所有明细都有礼品卡卡号时，传入第一个卡号
        if (CollectionUtils.isNotEmpty(soItems) && soItems.stream().map(SoItemPO::getGiftCardCode).allMatch(StringUtils::isNotBlank)) {
            // Every line is known to have a non-blank code at this point, but only the first
            // line's code is passed on. A null or empty item list writes nothing.
            extInfo.put("giftCardCode", soItems.stream().map(SoItemPO::getGiftCardCode).findFirst().orElse(null));
        }
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.CANCEL_GIFT_CARD_DATA;
    }

}
