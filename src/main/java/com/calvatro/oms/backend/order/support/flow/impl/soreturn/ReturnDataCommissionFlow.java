/*
 * Prepares commission rollback data for a return. It finds the return's refund record paid through
 * the ORDER_PAYMENT_GATEWAY_DSC_ACCOUNT channel, and when that record's original amount is
 * positive it writes the amount and a processDetail object into the context's ext_info map. If
 * there is no such record, or its amount is null, zero or negative, ext_info is left unchanged.
 */
package com.calvatro.oms.backend.order.support.flow.impl.soreturn;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.model.po.RefundmentPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.service.RefundmentService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReturnDataCommissionFlow implements IFlowable {

    @Autowired
    private RefundmentService refundmentService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        SoReturnPO soReturnPO = (SoReturnPO) ctx.getData(FlowDataEnum.soReturn);
        Map<String, Object> ext = ctx.getMap("ext_info");
        // Only id and originalAmount are selected, so the other fields of the returned record are
        // not filled; the record must match order code, return code and channel together.
        RefundmentPO refundmentPO = refundmentService.getPO(new Q("id", "originalAmount")
                .eq("orderCode", soReturnPO.getOrderCode())
                .eq("returnCode", soReturnPO.getReturnCode())
                .eq("channel", SoConstant.ORDER_PAYMENT_GATEWAY_DSC_ACCOUNT));
        if (refundmentPO != null && refundmentPO.getOriginalAmount() != null && refundmentPO.getOriginalAmount().compareTo(BigDecimal.ZERO) > 0) {
            JSONObject processDetail = new JSONObject();
            processDetail.put("orderCode", soReturnPO.getOrderCode());
            processDetail.put("returnCode", soReturnPO.getReturnCode());
            processDetail.put("pmPaidByAccount", refundmentPO.getOriginalAmount());
            processDetail.put("commissionOptionDesc", "售后，佣金回滚");
            processDetail.put("refundmentId", refundmentPO.getId());
            processDetail.put("returnId", soReturnPO.getId());
            // The same amount goes to payCommissionAccount and, as pmPaidByAccount, inside
            // processDetail; for an original amount of 20.00, both keys carry 20.00.
            ext.put("payCommissionAccount", refundmentPO.getOriginalAmount());
            ext.put("processDetail", processDetail);
        }
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.RETURN_COMMISSION_DATA;
    }
}
