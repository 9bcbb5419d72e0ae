/*
 * Turns an order rollback into a refund application with the finance service. onFlow reads
 * comma-separated refundment ids from the context's "ext_info" map and loads those refund records.
 * Header fields come from the first record, the order and its extension row, and each record
 * becomes one detail line. Three cases end the step without applying: the direct channel 210011,
 * which instead reports a failed receive to the POP client; channels listed in
 * RETURN_APLLY_NON_RETURNMENT; and after-sale offline refunds in stores from the dictionary
 * config. Otherwise the built request is sent once through SoaSdk.
 */
package com.calvatro.oms.backend.order.support.flow.impl.sorollback;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.common.enums.RefundMethodEnum;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.RefundmentMapper;
import com.calvatro.oms.backend.order.mapper.SoExtendMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderpayFllowMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.po.SoExtendPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.po.pop.OrderReceivePO;
import com.calvatro.oms.backend.order.model.vo.RefundmentVO;
import com.calvatro.oms.backend.order.service.RefundmentService;
import com.calvatro.oms.backend.order.service.impl.PopClientServiceImpl;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.oms.backend.util.OrderUtils;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;
import com.calvatro.util.value.ValueUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkRequest;
import ody.soa.finance.request.RefundRefundApplyRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SoRollbackRefundFlow implements IFlowable {

    private static Logger logger = LoggerFactory.getLogger(SoRollbackRefundFlow.class);

    @Resource
    private SoOrderpayFllowMapper soOrderpayFllowMapper;

    @Resource
    private RefundmentMapper refundmentMapper;

    @Resource
    private SoMapper soMapper;

    @Resource
    RefundmentService refundmentService;

    @Autowired
    private PopClientServiceImpl popClientService;

    @Autowired
    private SoExtendMapper soExtendMapper;

    @Autowired
    private SoReturnMapper soReturnMapper;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        logger.info("SoRollbackRefundFlow start...");
        Map<String, Object> extInfo = ctx.getMap("ext_info");
        // The value must be a String or absent; a blank or missing value skips straight to the end
        // log.
        String temp = (String) extInfo.get("refundment_id");
        if (StringUtils.isNotBlank(temp)) {
            String returnReason = "";
            // Splitting "12,15" gives ["12", "15"], and these strings are passed to an in("id")
            // query.
            String[] refundmentIds = temp.split(",");
            List<String> refundmentList = Arrays.asList(refundmentIds);
            //查询退款单
            List<RefundmentVO> refundmentVOList = refundmentService.list(new Q<RefundmentVO>("refundmentCode", "paymentNo",
                    "accountId", "amount", "originalAmount", "refundmentType", "orderCode", "returnCode", "channel",
                    "equipCode", "currencyCode", "payCouponAmount").in("id", refundmentList));
            // An empty result only logs the start and end; no request is sent.
            if (CollectionUtils.isNotEmpty(refundmentVOList)) {
                // The whole batch is handled as one order, keyed by the first record's order code,
                // and that record also supplies the refund type and return code.
                String orderCode = refundmentVOList.get(0).getOrderCode();
                SoPO so = soMapper.get(new Q().eq("orderCode", orderCode));

                //获取订单取消信息
                SoExtendPO soExtendPO = soExtendMapper.get(new Q<>().eq("orderCode", orderCode));

                RefundRefundApplyRequest refundManageDto = new RefundRefundApplyRequest();
                refundManageDto.setMerchantId(so.getMerchantId());
                //优先使用订单的取消类型
                Integer refundType = refundmentVOList.get(0).getRefundmentType();
                // When the extension row has a cancel type it replaces the first refund record's
                // type, so cancellation-driven refunds report the order's cancel type.
                if (soExtendPO != null && Objects.nonNull(soExtendPO.getOrderCancelType())) {
                    refundType = soExtendPO.getOrderCancelType();
                }
                refundManageDto.setRefundType(refundType);
                refundManageDto.setUserId(so.getUserId());
                if (so.getStoreId() != null) {
                    logger.info("storeId:{}", so.getStoreId());
                    refundManageDto.setStoreId(so.getStoreId());
                }
                // The supplementary refund amount comes from "return_amount" in ext_info and is
                // converted to BigDecimal by ValueUtils.
                refundManageDto.setRefundSupAmount(ValueUtils.convert(extInfo.get("return_amount"), BigDecimal.class));
                String returnCode = refundmentVOList.get(0).getReturnCode();

                // A non-empty return code marks an after-sale refund: it sets the after-sale code
                // and reason. Without one, the refund is labelled as an order cancellation.
                if (!StringUtils.isEmpty(returnCode)) {
                    refundManageDto.setAftersaleCode(returnCode);
                    returnReason = "售后退款";
                } else {
                    returnReason = "取消订单退款";
                }
                //直连渠道不生成退款单
                if (InitializedSoConstant.CHANNEL_CODE_210011.equals(so.getSysSource())) {
                    OrderReceivePO orderReceivePO = new OrderReceivePO();
                    orderReceivePO.setIsAgreed(Boolean.FALSE);
                    orderReceivePO.setReason(returnReason);
                    orderReceivePO.setSerBizNo(so.getSerBizNo());
                    orderReceivePO.setSerProdNo(so.getSerProdNo());
                    popClientService.orderReceive(orderReceivePO, orderCode, SoConstant.POP_ACTION_TYPE_RECEIVE_FAILED,
                            so.getSysSource(), so.getStoreId(), false);
                    return;
                }
                //指定渠道的订单不生成退款单
                else if (null != so.getSysSource() && InitializedSoConstant.RETURN_APLLY_NON_RETURNMENT.contains(so.getSysSource())) {
                    logger.info("该订单渠道不生成退款单，ordercode：{}", orderCode);
                    return;
                }

                /**
                 * 如果为售后单，且店铺在配置内、退款方式为线下退款，则不生成退款单
                 */
                if (!StringUtils.isEmpty(returnCode)) {
                    // This check runs only for after-sale refunds and needs the return record for
                    // the code to exist, because its store and refund method are read below.
                    SoReturnPO srp = this.soReturnMapper.get((new Q<SoReturnPO>()).eq("returnCode", returnCode));
                    String storeIds = OrderDictUtils.getCodeName("SO_RETURN_NOT_AUTO_AUDIT", "storeIds");
                    // A config of "101,205" gives ["101","205"]; a blank config leaves the list
                    // null, so the skip never applies and the refund is applied for.
                    List<String> storeList = StrUtil.isNotBlank(storeIds) ? Arrays.asList(StrUtil.split(storeIds, ",")) : null;
                    // For example, a return at store 205 with the offline refund method matches
                    // and stops here, while the same return at store 300 continues.
                    if (CollUtil.isNotEmpty(storeList) && storeList.contains(String.valueOf(srp.getStoreId())) && RefundMethodEnum.OFF_LINE_REFUND.getCode().equals(srp.getRefundMethod())) {
                        logger.info("店铺：{}，订单：{}，售后单：{}的退款方式为线下，不生成退款单", srp.getStoreId(), srp.getOrderCode(), srp.getReturnCode());
                        return;
                    }
                }

                refundManageDto.setOrderCode(orderCode);
                refundManageDto.setRefundReason(returnReason);
                // The pay amount is the order total computed from the order by OrderUtils, not the
                // sum of the refund records.
                refundManageDto.setPayAmount(OrderUtils.calculateOrderAmountTotalBySoPo(so));

                // A parent order code of "0" marks a top-level order, which is its own parent; a
                // child order reports its parent's code.
                if ("0".equals(so.getParentOrderCode())) {
                    refundManageDto.setSupOrderCode(orderCode);
                } else {
                    refundManageDto.setSupOrderCode(so.getParentOrderCode());
                }
                List<RefundRefundApplyRequest.RefundManageDetailInDTO> refundDetailList = new ArrayList<>();
                BigDecimal payCouponAmount = BigDecimal.ZERO;
                for (RefundmentVO refundment : refundmentVOList) {
                    RefundRefundApplyRequest.RefundManageDetailInDTO creaditDetailInDTO = new RefundRefundApplyRequest.RefundManageDetailInDTO();
                    // A channel missing from CHANNEL_MAP gives null, and the else branch then
                    // falls back to THIRDPARTY_CHANNEL.
                    Integer acctType = ReturnConstant.CHANNEL_MAP.get(refundment.getChannel());
                    // 非120001渠道的线下支付订单，且退款渠道不是1002时，退款账户类型为0
                    if (!"120001".equals(so.getSysSource()) && Objects.nonNull(so.getOrderPaymentType()) &&
                            so.getOrderPaymentType().equals(SoConstant.ORDER_PAYMENT_TYPE_UNDER) && !Integer.valueOf(1002).equals(refundment.getChannel())) {
                        creaditDetailInDTO.setRefundAccountType(0);
                    } else {
                        creaditDetailInDTO.setRefundAccountType(acctType == null ? ReturnConstant.THIRDPARTY_CHANNEL : acctType);
                    }
                    creaditDetailInDTO.setRefundAccountId(so.getUserId());
                    creaditDetailInDTO.setRefundmentCode(refundment.getRefundmentCode());
                    creaditDetailInDTO.setRefundSubAmount(refundment.getAmount());
                    creaditDetailInDTO.setRefundPayNo(refundment.getPaymentNo());
                    creaditDetailInDTO.setRefundAccountId(refundment.getAccountId());
                    creaditDetailInDTO.setRefundInitAmount(refundment.getOriginalAmount());
                    creaditDetailInDTO.setDeviceNo(refundment.getEquipCode());
                    // 支付券金额
                    creaditDetailInDTO.setPayCouponAmount(refundment.getPayCouponAmount() == null ? BigDecimal.ZERO : refundment.getPayCouponAmount());
                    payCouponAmount = payCouponAmount.add(refundment.getPayCouponAmount() == null ? BigDecimal.ZERO : refundment.getPayCouponAmount());

                    refundDetailList.add(creaditDetailInDTO);
                    // The first record with a non-empty currency sets the header currency, and
                    // later records cannot change it.
                    if (StringUtils.isEmpty(refundManageDto.getCurrencyCode()) && StringUtils.isNotEmpty(refundment.getCurrencyCode())) {
                        refundManageDto.setCurrencyCode(refundment.getCurrencyCode());
                    }
                }
                refundManageDto.setPayCouponAmount(payCouponAmount);
                //从订单支付流水中查找币种，没有则取订单币种
                if (StringUtils.isEmpty(refundManageDto.getCurrencyCode())) {
                    List<String> currencyCodes = soOrderpayFllowMapper.listForString(new Q("currencyCode").eq("orderCode", orderCode));
                    String currencyCode = currencyCodes.stream()
                            .filter(Objects::nonNull)
                            .findFirst()
                            .orElse("");
                    if (StringUtils.isEmpty(currencyCode)) {
                        currencyCode = so.getCurrency();
                    }
                    refundManageDto.setCurrencyCode(currencyCode);
                }

                refundManageDto.setRefundManageDetailInDTOs(refundDetailList);
                //添加来源
                refundManageDto.setSource(1);
                logger.info("RefundRefundApplyRequest start...:{}", JSONObject.toJSONString(refundManageDto));
                // The SoaSdk call sends a fresh request filled by copyFrom from refundManageDto;
                // the end log only runs if invoke does not throw.
                SoaSdk.invoke((SoaSdkRequest) new RefundRefundApplyRequest().copyFrom(refundManageDto));
                logger.info("RefundRefundApplyRequest end...");
            }
        }
        logger.info("SoRollbackRefundFlow end...");
    }

    @Override
    public FlowNode getNode() {
        // This constant registers the class with the flow framework as the refund rollback node.
        return FlowNode.SO_ROLLBACK_REFUND;
    }
}
