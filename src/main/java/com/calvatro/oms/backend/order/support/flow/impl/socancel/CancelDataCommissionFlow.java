/*
 * Works out how much of an order's account-balance payment still has to go back on cancellation
 * and records it in the flow context's ext_info. It reads the order's account-channel payment
 * record and subtracts what account-channel refundments with a return code have already returned.
 * If anything is left, it stores the remainder together with a processDetail JSON that describes
 * the commission rollback. Nothing is written when there was no account payment or when the
 * refunds already cover it.
 */
package com.calvatro.oms.backend.order.support.flow.impl.socancel;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.constants.SoOrderpayFllowDict;
import com.calvatro.oms.backend.order.model.po.RefundmentPO;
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

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 没有退款单并且余额支付需退给余额账户的金额 退钱
 */
@Component
public class CancelDataCommissionFlow implements IFlowable {

    @Autowired
    private RefundmentService refundmentService;
    @Autowired
    private SoOrderpayFllowService soOrderpayFllowService;


    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        SoPO soPo = ctx.getData(FlowDataEnum.so);
        Map<String, Object> extInfo = ctx.getMap("ext_info");


        //退佣金
        SoOrderpayFllowPO accountPayFllow = soOrderpayFllowService.getPO(new Q("id", "amount", "originalAmount")
                .eq("orderCode", soPo.getOrderCode())
                .eq("paymentChannel", SoConstant.ORDER_PAYMENT_GATEWAY_DSC_ACCOUNT)
                .eq("type", SoOrderpayFllowDict.PAYMENT)
        );

        // Only a positive originalAmount goes on. A missing payment record, a null amount or a
        // zero payment ends the step with nothing written.
        if (accountPayFllow != null && accountPayFllow.getOriginalAmount() != null && accountPayFllow.getOriginalAmount().compareTo(BigDecimal.ZERO) > 0) {
            // Account-channel refundments that carry a return code count as money already
            // returned; notNvl is applied to returnCode.
            List<RefundmentPO> refundmentList = refundmentService.listPO(new Q("id", "originalAmount")
                    .eq("orderCode", soPo.getOrderCode())
                    .notNvl("returnCode")
                    .eq("channel", SoConstant.ORDER_PAYMENT_GATEWAY_DSC_ACCOUNT));
            // Null refund amounts are dropped before summing from zero, so an empty refund list
            // gives a returned amount of zero.
            BigDecimal returnAmount = refundmentList.stream().map(RefundmentPO::getOriginalAmount).filter(Objects::nonNull).reduce(BigDecimal.ZERO, (a, b) -> a.add(b));
            // Example: 100.00 paid by account, with refunds of 30.00 and 20.00, gives a cancel
            // amount of 50.00. Refunds totalling 100.00 or more give zero or less, and nothing is
            // written.
            BigDecimal cancelAmount = accountPayFllow.getOriginalAmount().subtract(returnAmount);
            if (cancelAmount.compareTo(BigDecimal.ZERO) > 0) {
                JSONObject processDetail = new JSONObject();
                processDetail.put("orderCode", soPo.getOrderCode());
                processDetail.put("pmPaidByAccount", cancelAmount);
                processDetail.put("commissionOptionDesc", "订单取消，佣金回滚");
                // The same amount goes into ext_info twice: once as payCommissionAccount and once
                // inside processDetail as pmPaidByAccount.
                extInfo.put("payCommissionAccount", cancelAmount);
                extInfo.put("processDetail", processDetail);
            }
        }
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.CANCEL_DATA_COMMISSION;
    }
}
