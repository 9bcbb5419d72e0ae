/*
 * Creates a cancel-order refundment for a leaf order and records the resulting refundment ids and
 * amount in ext_info. isCreateRefundment makes the decision. It returns true for every order
 * except a closed presell order paid only in part whose promotion is marked as not refunding the
 * deposit. The refund covers the order amount plus the delivery fee, with any "zhifubao" coupon
 * total passed along separately. After the refundment is created, a fresh query picks out the ones
 * without a return code outside the excluded channels, and their ids are stored.
 */
package com.calvatro.oms.backend.order.support.flow.impl.socancel;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ImmutableList;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.RefundmentTypeEnum;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.CreateRefundmentDTO;
import com.calvatro.oms.backend.order.model.po.SoCouponPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.RefundmentVO;
import com.calvatro.oms.backend.order.model.vo.SoPromotionItemVO;
import com.calvatro.oms.backend.order.service.RefundmentService;
import com.calvatro.oms.backend.order.service.SoCouponService;
import com.calvatro.oms.backend.order.service.SoPromotionItemService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.promotion.request.PromotionGetPromotionDetailsRequest;
import ody.soa.promotion.response.PromotionGetPromotionDetailsResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 取消时生成退款单
 */
@Component
public class CancelDataRefundFlow implements IFlowable {

    @Resource
    private RefundmentService refundmentService;
    @Resource
    private SoReturnService soReturnService;
    @Resource
    private SoPromotionItemService soPromotionItemService;
    @Resource
    private SoCouponService soCouponService;

    /**
     * This value is used as the promotionType filter when looking up the presell promotion line.
     */
    private final Integer PROMOTION_1022 = 1022;

    public void onFlow(FlowContext ctx, String data) throws Exception {
        SoPO soPo = (SoPO) ctx.getData(FlowDataEnum.so);
        // A missing order, or any order whose isLeaf is not 1, produces no refundment.
        if (soPo == null || soPo.getIsLeaf() != 1) {
            return;
        }
        // 判断是否需要生成退款单
        if(!isCreateRefundment(soPo)){
            return;
        }
        // The refund amount is orderAmount plus orderDeliveryFee; for example, 100 plus 10 gives
        // 110.
        CreateRefundmentDTO dto = new CreateRefundmentDTO();
        dto.setOrderCode(soPo.getOrderCode());
        dto.setRefundmentType(RefundmentTypeEnum.CANCEL_ORDER.getCode());
        // 设置退款金额
        dto.setAmount(soPo.getOrderAmount().add(soPo.getOrderDeliveryFee()));

        dto.setParentOrderCode(soPo.getParentOrderCode());
        dto.setChannelCode(soPo.getSysSource());
        // Coupon rows with couponCode "zhifubao" are summed into payCouponAmount; with none, the
        // value stays null rather than zero.
        List<SoCouponPO> soCouponPOList = soCouponService.listPO(new Q().eq("orderCode", soPo.getOrderCode()).eq("couponCode", "zhifubao").selectAll());
        BigDecimal payCouponAmount = CollectionUtils.isEmpty(soCouponPOList) ? null
                : soCouponPOList.stream().map(SoCouponPO::getCouponAmount).reduce(BigDecimal::add).get();
        dto.setPayCouponAmount(payCouponAmount);
        // 创建退款单
        refundmentService.createRefundmentWithTx(dto);
        // The lookup runs after creation so the new rows are included. It keeps refundments with
        // no returnCode and excludes point, account, gift card and the EXT_1 to EXT_5 gateways.
        List<RefundmentVO> list = refundmentService.list(new Q("id")
                .eq("orderCode", soPo.getOrderCode())
                .nvl("returnCode")
                .notIn("channel",
                        ImmutableList.of(SoConstant.ORDER_PAYMENT_GATEWAY_DSC_POINT, SoConstant.ORDER_PAYMENT_GATEWAY_DSC_ACCOUNT, SoConstant.ORDER_PAYMENT_GATEWAY_GIFT_CARD,
                                SoConstant.ORDER_PAYMENT_GATEWAY_EXT_1, SoConstant.ORDER_PAYMENT_GATEWAY_EXT_2, SoConstant.ORDER_PAYMENT_GATEWAY_EXT_3,
                                SoConstant.ORDER_PAYMENT_GATEWAY_EXT_4, SoConstant.ORDER_PAYMENT_GATEWAY_EXT_5)));
        // The ids are joined with commas, for example "12,13". "return_amount" is the DTO amount,
        // not the sum of the listed refundments, and neither key is set when the query finds
        // nothing.
        if (CollectionUtils.isNotEmpty(list)) {
            List<String> collect = list.stream().map(x -> String.valueOf(x.getId())).collect(Collectors.toList());
            Map<String, Object> extInfo = ctx.getMap("ext_info");
            extInfo.put("refundment_id", StringUtils.join(collect.toArray(), ","));
            extInfo.put("return_amount", dto.getAmount());
        }
    }


    private Boolean isCreateRefundment(SoPO soPo){
        LogUtils.getLogger(getClass()).info("订单信息：" + JSON.toJSONString(soPo));
        LogUtils.getLogger(getClass()).info("是否生成退款单");
        // 非预售单，创建退款单
        if(!soPo.getOrderSource().equals(SoConstant.ORDER_SOURCE_PRESELL)){
            return Boolean.TRUE;
        }
        // Only a presell order that is both CLOSED and in the partly-paid status goes on to the
        // promotion check. Any other presell state falls through and returns true.
        String orderCode = soPo.getOrderCode();
        // 预售单已关闭 且 订单状态时已支付定金
        if(soPo.getOrderStatus().equals(OrderStatus.CLOSED.getCode()) && SoConstant.PAYMENT_STATUS_PARTPAY.equals(soPo.getOrderPaymentStatus())){
            // 查询预售促销行，判断该活动是否是不可退定金活动
            List<SoPromotionItemVO> promotionItemList = soPromotionItemService.list(new Q().eq("orderCode",orderCode).eq("promotionType",PROMOTION_1022));
            LogUtils.getLogger(getClass()).debug("促销行订单信息：" + JSON.toJSONString(promotionItemList));
            // 无预售促销行，生成退款单
            if(CollectionUtils.isEmpty(promotionItemList)){
                return Boolean.TRUE;
            }
            // Only the first matching promotion line is consulted.
            SoPromotionItemVO soPromotionItemVO = promotionItemList.get(0);
            Long promotionId = soPromotionItemVO.getPromotionId();
            PromotionGetPromotionDetailsRequest promotionInputDTO = new PromotionGetPromotionDetailsRequest();
            promotionInputDTO.setPromotionId(promotionId);
            PromotionGetPromotionDetailsResponse invoke = null;
            try {
                // A response exception from the remote promotion call is logged and rethrown as a
                // FlowException with code "070200". A null response is turned into the same
                // exception.
                invoke = SoaSdk.invoke(new PromotionGetPromotionDetailsRequest().copyFrom(promotionInputDTO));
            } catch (SoaSdkException.SoaSdkResponseException e) {
                LogUtils.getLogger(getClass()).error("查询促销详情信息出错：" + JSON.toJSONString(e.getMessage()), e);
                throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070200");
            }
            if (invoke == null) {
                throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070200");
            }
            Integer canReturnPremoney = invoke.getCanReturnPremoney();
            // 此预售是不可退订金的活动，此时不自动生成退款单
            if (canReturnPremoney != null && canReturnPremoney == 0) {
                return Boolean.FALSE;
            }
        }
        return Boolean.TRUE;
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.CANCEL_DATA_REFUND;
    }
}
