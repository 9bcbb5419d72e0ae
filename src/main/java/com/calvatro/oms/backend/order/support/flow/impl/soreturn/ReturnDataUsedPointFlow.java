/*
 * Builds the point refund data for a return step in the flow. It reads the return and its order
 * from the flow context and looks up one refund that matches the order code, the return code, the
 * point payment channel and refund status 1, then logs what it found. When that refund has a
 * positive amount, it puts a "payPoint" map into the shared "ext_info" map. When no refund
 * matches, or the amount is null, zero or negative, the context is left unchanged, so the missing
 * key shows that no point refund applies.
 */
package com.calvatro.oms.backend.order.support.flow.impl.soreturn;

import com.alibaba.fastjson.JSON;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.model.po.RefundmentPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.service.RefundmentService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description 退单积分支付数据流转
 */
@Component
public class ReturnDataUsedPointFlow implements IFlowable {

    @Autowired
    private RefundmentService refundmentService;

    private static final Logger LOGGER = LoggerFactory.getLogger(ReturnDataUsedPointFlow.class);

    @Override
    public void onFlow(FlowContext context, String s) throws Exception {
        SoReturnPO soReturnPO = (SoReturnPO) context.getData(FlowDataEnum.soReturn);
        SoPO soPO = (SoPO) context.getData(FlowDataEnum.so);
        // Results go to the next steps by putting them into this shared map, not through a return
        // value. The put further down assumes the context holds this map.
        Map<String, Object> extInfo = context.getMap("ext_info");

        // 填充积分支付的退款单数据，只有支付（成功）且支付方式为积分的退款单才需要去支付账户退款
        QueryParam queryFilterParam = new Q("id", "amount").eq("orderCode", soPO.getOrderCode());
        // All four conditions must match. The return code keeps refunds that belong to other
        // returns on the same order out of the result.
        queryFilterParam.eq("channel", SoConstant.ORDER_PAYMENT_GATEWAY_DSC_POINT);
        queryFilterParam.eq("refundmentStatus", SoConstant.REFUNDMENT_STATUS_1);
        queryFilterParam.eq("returnCode", soReturnPO.getReturnCode());
        // Only id and amount are requested, and only those two fields are read below.
        RefundmentPO refundmentPO = refundmentService.getPO(queryFilterParam);
        LOGGER.info("订单：{}，积分支付退款单发现：{}",soPO.getOrderCode(), JSON.toJSONString(refundmentPO));
        if (refundmentPO != null) {
            BigDecimal amount = refundmentPO.getAmount();
            // Example: an amount of 0 or -5 writes nothing, while 12.50 produces the map with
            // amount 12.50.
            if (amount != null && amount.compareTo(BigDecimal.ZERO) > 0) {
                Map<String, Object> payPointMap = new HashMap<>();
                payPointMap.put("refundmentId", refundmentPO.getId());
                payPointMap.put("returnId", soReturnPO.getId());
                payPointMap.put("returnCode", soReturnPO.getReturnCode());
                payPointMap.put("amount", amount);
                // The map carries both the refund id and the return id and code, so the account
                // refund can be tied back to both records.
                extInfo.put("payPoint", payPointMap);
            }
        }
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.RETURN_DATA_USED_POINT;
    }
}
