/*
 * Deducts the points a buyer uses toward a goods order during order creation. onFlow checks the
 * main order's shared point count. If it is above zero, it calls requestObj, which sends a points
 * deduction to the user account service, and sets rollback mark 3 on the output when that returns
 * true. A BusinessException from the call is recorded on the output and rethrown as a
 * FlowException with code 070140.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createso;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.BusinessException;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.PointActionTypeEnum;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.CreateOrderOutput;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;

import ody.soa.SoaSdk;
import ody.soa.ouser.request.UserAccountProcessUserAccountRequest;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * 下商品订单的积分支付流程
 */
@Component

public class CreateSoIntegralPaymentFlow implements IFlowable {

    private Logger logger = LogUtils.getLogger(this.getClass());

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        CreateSoDTO input = ctx.get("input");
        CreateOrderOutput output = ctx.get("output");
        // The point amount comes only from the main order's share; child orders are not looked at
        // here.
        Long userId = input.getUserId();
        CreateSoDTO userOrder = input;
        try {
            //积分
            if (userOrder.getSoShareAmountDTO() != null
                    && userOrder.getSoShareAmountDTO().getPmUsedPoints() != null
                    && new BigDecimal(userOrder.getSoShareAmountDTO().getPmUsedPoints().longValue()).compareTo(BigDecimal.ZERO) > 0) {
                // This is reached only for a positive point count; e.g. 150 used points pass,
                // while 0 or null skip the step with no mark set.
                logger.info("使用分摊积分等信息SoShareAmountDTO: " + JSON.toJSONString(userOrder.getSoShareAmountDTO()));
                if (userOrder.getSoShareAmountDTO() != null && userOrder.getSoShareAmountDTO().getPmUsedPoints() != null) {
                    logger.info("开始处理积分支付==========");
                    // 请求积分信息
                    Boolean isRollBack = requestObj(userOrder, userId);
                    logger.info("积分支付处理结果：" + isRollBack);
                    if (isRollBack) {
                        output.getRollBackMark().put(3, "调用积分成功，如果下单失败，需要回滚");
                    } else {
                        output.recordException("ODY-1001-61-007", "调用积分服务失败，账户积分余额不足");
                    }
                }
            }
        } catch (BusinessException e) {
            output.recordException("ODY-1001-61-007", e.getMessage());
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, e, "070140");
        }
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.CREATE_SO_INTEGRAL_PAYMENT;
    }

    /**
     * 积分支付过程
     *
     * @param userOrder
     * @param userId
     */
    private Boolean requestObj(CreateSoDTO userOrder, Long userId) throws BusinessException {
        // Points default to the ordinary use type, and orders from the points source are sent as
        // the exchange type instead.
        PointActionTypeEnum pointType = PointActionTypeEnum.POINTS_RULE_NEW_RULE_TYPE_POINTS_CAN_USE;
        if (SoConstant.ORDER_SOURCE_POINT.equals(userOrder.getOrderSource())) {
            pointType = PointActionTypeEnum.POINTS_RULE_NEW_RULE_TYPE_POINTS_EXCHANGE;//积分兑换内单
        }
        UserAccountProcessUserAccountRequest param = new UserAccountProcessUserAccountRequest();
        // The order code is the unique identifier, so every call for one order carries the same
        // identifier.
        param.setUniqueIdentification(userOrder.getOrderCode());
        // The amount is the whole used-point count as a BigDecimal; e.g. 150 points become 150.
        param.setAmount(new BigDecimal(userOrder.getSoShareAmountDTO().getPmUsedPoints().longValue()));
        param.setEntityId(userId);
        param.setProcessType(pointType.getType());
        JSONObject processDetail = new JSONObject();
        processDetail.put("orderCode", userOrder.getOrderCode());
        // The detail carries the order code, and the system source as the channel code.
        processDetail.put("channelCode", userOrder.getSysSource());
        param.setProcessDetail(processDetail);
        //调用扣减积分服务
        SoaSdk.invoke(new UserAccountProcessUserAccountRequest().copyFrom(param));
        // The service's result is not read; true is returned once invoke returns without throwing.
        return true;
    }

}
