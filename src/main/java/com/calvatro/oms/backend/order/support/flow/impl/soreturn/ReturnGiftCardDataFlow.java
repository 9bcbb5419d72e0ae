/*
 * Prepares the gift card data for a return in the shared "ext_info" map. It looks up the gift card
 * channel refund for the return's order code and return code. When that refund's original amount
 * is positive, it stores the amount under "payGiftCardAccount" and stores a JSON object of order,
 * return and refund identifiers under "giftCard". Separately, when every order item in the context
 * has a non-blank gift card code, the first item's code is stored under "giftCardCode".
 */
package com.calvatro.oms.backend.order.support.flow.impl.soreturn;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.model.po.RefundmentPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.service.RefundmentService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReturnGiftCardDataFlow implements IFlowable {

    @Autowired
    private RefundmentService refundmentService;

    @Override
    public void onFlow(FlowContext context, String s) throws Exception {
        SoReturnPO soReturnPO = (SoReturnPO) context.getData(FlowDataEnum.soReturn);
        // The cast is unchecked, so a wrongly typed entry would only fail when its elements are
        // read by the stream below.
        List<SoItemPO> soItems = (List<SoItemPO>) context.getData(FlowDataEnum.soItem);
        Map<String, Object> extInfo = context.getMap("ext_info");

        //填充礼品卡支付渠道的退款单数据
        RefundmentPO refund = refundmentService.getPO(new Q("id", "originalAmount").eq("orderCode", soReturnPO.getOrderCode())
                .eq("returnCode", soReturnPO.getReturnCode()).eq("channel", SoConstant.ORDER_PAYMENT_GATEWAY_GIFT_CARD));
        // Example: an originalAmount of 50 puts 50 under payGiftCardAccount and inside giftCard. A
        // null or 0 amount writes neither key.
        if (refund != null && refund.getOriginalAmount() != null && refund.getOriginalAmount().compareTo(BigDecimal.ZERO) > 0) {
            JSONObject giftCard = new JSONObject();
            giftCard.put("orderCode", soReturnPO.getOrderCode());
            giftCard.put("returnCode", soReturnPO.getReturnCode());
            giftCard.put("pmGiftCardAmount", refund.getOriginalAmount());
            giftCard.put("commissionOptionDesc", "订单售后，礼品卡回滚");
            giftCard.put("refundmentId", refund.getId());
            giftCard.put("returnId", soReturnPO.getId());
            extInfo.put("payGiftCardAccount", refund.getOriginalAmount());
            extInfo.put("giftCard", giftCard);
        }
        if (CollectionUtils.isNotEmpty(soItems)){
            // allMatch requires a non-blank code on every item, so a single item without a code
            // leaves giftCardCode unset. The list was already checked to be non-empty, so
            // findFirst always returns a non-blank code at this point.
            if(soItems.stream()
                    .map(SoItemPO::getGiftCardCode)
                    .allMatch(StringUtils::isNotBlank)) {
                String giftCardCode = soItems.stream().map(SoItemPO::getGiftCardCode).findFirst().orElse(null);
                extInfo.put("giftCardCode", giftCardCode);
            }
        }
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.RETURN_GIFT_CARD_DATA;
    }
}
