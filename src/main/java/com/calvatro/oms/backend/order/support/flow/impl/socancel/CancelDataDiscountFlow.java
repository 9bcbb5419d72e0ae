/*
 * Marks an order for promotion rollback on cancellation by writing promotion = "Y" into the flow
 * context's ext_info map. The decision rests only on the payment status of the order held in the
 * context, and a paid order leaves ext_info unchanged.
 */
package com.calvatro.oms.backend.order.support.flow.impl.socancel;

import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.service.SoPromotionItemService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 未支付订单取消时标记需回退促销信息
 */
@Component
public class CancelDataDiscountFlow implements IFlowable {

    @Resource
    private SoPromotionItemService soPromotionItemService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        SoPO soPo  = ctx.getData(FlowDataEnum.so);
        // A null payment status counts as unpaid. Any status other than paid, unpaid included, marks
        // promotions for rollback.
        if (!Objects.equals(soPo.getOrderPaymentStatus(), SoConstant.PAYMENT_STATUS_PAYED)){
            Map<String,Object> extInfo = ctx.getMap("ext_info");
            // The flag is the string "Y", the same form the bargain step uses for its
            // bargain_order entry.
            extInfo.put("promotion","Y");
        }
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.CANCEL_DATA_DISCOUNT;
    }
}
