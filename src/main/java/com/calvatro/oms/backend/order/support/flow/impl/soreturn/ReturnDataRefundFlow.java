/*
 * Prepares the refund part of a return and decides whether the return can be treated as already
 * complete. When the return has an actual return amount, that amount goes into ext_info as
 * return_amount, and the ids of its pending refund records on the channels not excluded are joined
 * into refundment_id. return_complete is set to Y in three cases: no such record exists; the
 * return's system source is in InitializedSoConstant.RETURN_APLLY_NON_RETURNMENT; or its store is
 * listed in the dictionary entry SO_RETURN_NOT_AUTO_AUDIT/storeIds and its refund method is
 * OFF_LINE_REFUND. A null actual return amount leaves ext_info untouched.
 */
package com.calvatro.oms.backend.order.support.flow.impl.soreturn;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;
import com.calvatro.oms.backend.common.enums.RefundMethodEnum;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.RefundmentVO;
import com.calvatro.oms.backend.order.service.RefundmentService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 售后支付信息flow
 */
@Component
public class ReturnDataRefundFlow implements IFlowable {

    protected Logger logger = LoggerFactory.getLogger(this.getClass());
    @Resource
    private RefundmentService refundmentService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        SoReturnPO soReturnPO = (SoReturnPO) ctx.getData(FlowDataEnum.soReturn);
        BigDecimal actualReturnAmount = soReturnPO.getActualReturnAmount();
        logger.info("开始售后准备退款数据{}", JSONObject.toJSONString(soReturnPO));
        // A zero amount still passes this check; only null skips the whole node.
        if (actualReturnAmount != null) {
            Map<String, Object> ext = ctx.getMap("ext_info");
            ext.put("return_amount", actualReturnAmount);
            //查询待退款记录，排除积分、内购卡、礼品卡及扩展支付渠道
            List<RefundmentVO> refundmentVOList = refundmentService.list(new Q("id")
                    .eq("orderCode", soReturnPO.getOrderCode())
                    .eq("returnCode", soReturnPO.getReturnCode())
                    .eq("refundmentStatus", ReturnConstant.REFUND_STATUS_1)
                    .notIn("channel", ImmutableList.of(SoConstant.ORDER_PAYMENT_GATEWAY_DSC_POINT, SoConstant.ORDER_PAYMENT_GATEWAY_DSC_ACCOUNT,
                                    SoConstant.ORDER_PAYMENT_GATEWAY_GIFT_CARD,
                                    SoConstant.ORDER_PAYMENT_GATEWAY_EXT_1, SoConstant.ORDER_PAYMENT_GATEWAY_EXT_2, SoConstant.ORDER_PAYMENT_GATEWAY_EXT_3,
                                    SoConstant.ORDER_PAYMENT_GATEWAY_EXT_4, SoConstant.ORDER_PAYMENT_GATEWAY_EXT_5)
                    ));
            String refundmentId = null;
            logger.info("查询退款数据为{}",JSONObject.toJSONString(refundmentVOList));
            if (CollectionUtils.isNotEmpty(refundmentVOList)) {
                // Ids are joined with commas, so records 12 and 15 give "12,15".
                refundmentId = refundmentVOList.stream().map(x -> String.valueOf(x.getId())).collect(Collectors.joining(","));
                ext.put("refundment_id", refundmentId);
            }
            // When no pending refund record exists outside the excluded channels, this step has
            // nothing to refund, so the return is marked complete at once.
            if (null == refundmentId) {
                ext.put("return_complete", "Y");
            } else {
                //三方渠道的售后单不需要生成退款单
                if (null != soReturnPO.getSysSource() && InitializedSoConstant.RETURN_APLLY_NON_RETURNMENT.contains(soReturnPO.getSysSource())) {
                    // return_complete is set while refundment_id stays in ext_info; the store
                    // check below still runs and may set the same value again.
                    ext.put("return_complete", "Y");
                    logger.info("三方渠道：{}，订单：{}，售后单：{}，财务有交易流水不需要生成退款单", soReturnPO.getSysSource(), soReturnPO.getOrderCode(), soReturnPO.getReturnCode());
                }
                String storeIds = OrderDictUtils.getCodeName("SO_RETURN_NOT_AUTO_AUDIT", "storeIds");
                // A blank dictionary value gives a null list, which turns the store check off;
                // store ids are compared as strings, so storeId 101 must appear as "101".
                List<String> storeList = StrUtil.isNotBlank(storeIds) ? Arrays.asList(StrUtil.split(storeIds, ",")) : null;
                //配置门店中退款方式为线下的售后单不做自动退款
                if (CollUtil.isNotEmpty(storeList) && storeList.contains(String.valueOf(soReturnPO.getStoreId())) && RefundMethodEnum.OFF_LINE_REFUND.getCode().equals(soReturnPO.getRefundMethod())) {
                    ext.put("return_complete", "Y");
                    logger.info("店铺：{}，订单：{}，售后单：{}的退款方式为线下，财务有交易流水不需要生成退款单", soReturnPO.getStoreId(), soReturnPO.getOrderCode(), soReturnPO.getReturnCode());
                }
            }
        }
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.RETURN_DATA_REFUND;
    }
}
