/*
 * Decides which order code's coupons are handed back when a paid order is cancelled and writes it
 * into ext_info under "coupon". A standalone order, one whose parent code is "0", names itself. A
 * child of a combined order names the parent only when every sibling in the context's soParent
 * list is closed; one open sibling, or an empty list, leaves ext_info unchanged. Unpaid orders are
 * skipped entirely.
 */
package com.calvatro.oms.backend.order.support.flow.impl.socancel;

import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

/**
 * 已支付订单优惠券回退（包含合单）
 */
@Component
public class CancelDataCouponGiveFlow implements IFlowable {


    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        SoPO soPo = ctx.getData(FlowDataEnum.so);
        Integer orderPaymentStatus = soPo.getOrderPaymentStatus();
        // A null payment status counts as not paid, and intValue() compares numbers rather than
        // Integer references.
        if (orderPaymentStatus != null && orderPaymentStatus.intValue() == SoConstant.PAYMENT_STATUS_PAYED.intValue()) {
            String parentOrderCode = soPo.getParentOrderCode();
            // A null parent code also enters this branch, since only the exact string "0" marks an
            // order as standalone.
            if (!"0".equals(parentOrderCode)) {
                ctx.setRunData("parentOrderCode", soPo.getParentOrderCode());
                List<SoPO> list = ctx.getData(FlowDataEnum.soParent);
                if (CollectionUtils.isNotEmpty(list)) {
                    for (SoPO soPO : list) {
                        Integer orderStatus = soPO.getOrderStatus();
                        // Each sibling must have a non-null status. The first sibling that is not
                        // closed ends the step with nothing recorded.
                        if (!orderStatus.equals(OrderStatus.CLOSED.getCode())) {
                            return;
                        }
                    }
                    Map<String, Object> extInfo = ctx.getMap("ext_info");
                    extInfo.put("coupon", soPo.getParentOrderCode());
                }
            } else {
                Map<String, Object> extInfo = ctx.getMap("ext_info");
                extInfo.put("coupon", soPo.getOrderCode());
            }
        }
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.CANCEL_DATA_COUPON_GIVE;
    }
}
