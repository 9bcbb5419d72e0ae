package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.BusinessException;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.OrderSourceEnum;
import com.calvatro.oms.backend.order.enums.RefundmentTypeEnum;
import com.calvatro.oms.backend.order.mapper.RefundmentMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.mapper.SoShareAmountMapper;
import com.calvatro.oms.backend.order.model.dto.AuditReturnApplyRequestDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnHandleHistoryPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.po.SoShareAmountPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.service.SoReturnHandleHistoryService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.soa.model.dto.RefundCallbackDTO;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.user.client.model.dto.UserInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoReturnServiceImpl extends OdyEntityService<SoReturnPO, SoReturnVO, PageQueryArgs, QueryArgs, SoReturnMapper> implements SoReturnService {

    @Resource
    private SoReturnMapper mapper;

    @Resource
    private SoShareAmountMapper soShareAmountMapper;

    @Resource
    RefundmentMapper refundmentMapper;

    @Resource(name = "soReturnServiceImpl")
    private SoReturnService soReturnService;

    @Resource
    private SoReturnHandleHistoryService soReturnHandleHistoryService;

    /**
     * Records the refund callback on the return. Only the refund types listed below also complete
     * the return, close its order lines and re-evaluate the order status. Other types only update
     * the refund fields.
     */
    private void completeUpdateReturnById(Long returnId, RefundCallbackDTO refundCallbackDto) throws BusinessException {
        logger.info("正常改变refoundStatus" + JSONObject.toJSONString(refundCallbackDto));
        SoReturnPO soReturn = new SoReturnPO();
        soReturn.setId(returnId);
        //更新refundConfirmUserId
        soReturn.setRefundConfirmUserId(refundCallbackDto.getRefundConfirmUserId());
        //更新refundStatus为2
        soReturn.setRefundStatus(ReturnConstant.REFUND_STATUS_2);
        boolean hasResturnStatusField = false;
        Integer refundType = refundCallbackDto.getRefundType();
        //仅退款或退货退款类型，售后单置为完成并记录完成时间
        if (RefundmentTypeEnum.ONLY_RETURN_MONEY_UN_DELIVER.getCode().equals(refundType)
                || RefundmentTypeEnum.RETURN_GOODS_RETURN_MONEY.getCode().equals(refundType)
                || RefundmentTypeEnum.ONLY_RETURN_MONEY_DELEVER.getCode().equals(refundType)) {
            soReturn.setReturnStatus(ReturnConstant.RETURN_STATUS_COMPLETED);
            soReturn.setCompletionTime(new Date());
            hasResturnStatusField = true;
        }
        soReturn.setRefundTime(new Date());
        soReturn.setUpdateTime(soReturn.getRefundTime());
        try {
            // The return is re-read after the update so the status-sync message and the
            // order-status check see the completed state.
            if (hasResturnStatusField) {
                LogUtils.getLogger(this.getClass()).info("将更新售后单【ID={}】状态为完成", returnId);
                //更新退货单refundConfirmUserId、refundTime、refundStatus、returnStatus、completionTime和updateTime字段
                updateFieldsByIdWithTx(soReturn, "refundConfirmUserId", "refundStatus", "refundTime", "returnStatus", "completionTime", "updateTime");
                SoReturnPO soReturnPo = getPOById(returnId);
                sendMsgWithAftersaleStatusSyn(null, soReturnPo, "com.calvatro.oms.backend.order.service.impl.SoReturnServiceImpl.completeUpdateReturnById");
                // 售后单完成，尝试关闭订单行
                tryCloseSoItemFromCompleteAftersaleWithTx(returnId);
                //尝试更新订单状态
                soReturnService.tryUpdateOrderStatus(soReturnPo);

                //添加售后协商历史
                try {
                    // A failure to write the history is only logged. It does not undo the
                    // completion or fail the callback.
                    addSoReturnHandleHistoryComplete(soReturn);
                } catch (Exception e) {
                    LogUtils.getLogger(this.getClass()).error("添加協商協商失败");
                }
            } else {
                LogUtils.getLogger(this.getClass()).info("将售后单【ID={}】状态未完成。请求参数{}", returnId, JSON.toJSONString(refundCallbackDto));
                //只更新该退货单的refundConfirmUserId、refundTime和refundStatus字段
                updateFieldsByIdWithTx(soReturn, "refundConfirmUserId", "refundStatus", "refundTime");
            }
        } catch (Exception e) {
            LogUtils.getLogger(this.getClass()).error("更新退货单信息出现SQL异常,returnCode=" + refundCallbackDto.getReturnCode(), e);
            // Any failure, including one in the follow-up steps after the status update, is
            // rethrown as a business error.
            throw OdyExceptionFactory.businessException(e, "070252");
        }
    }

    // 添加商家同意退款的协商历史
    @Override
    public void addSoReturnHandleHistoryComplete(SoReturnPO soReturn) {
        LogUtils.getLogger(this.getClass()).info("添加协商历史");
        SoReturnHandleHistoryPO insetPO = new SoReturnHandleHistoryPO();
        UserInfo userInfo = SessionHelper.getUser();
        if (userInfo != null) {
            insetPO.setRecordUserId(userInfo.getUserId());
            insetPO.setRecordUserPicUrl(userInfo.getHeadPicUrl());
        }
        insetPO.setRecordUserName(soReturn.getMerchantName());
        insetPO.setReturnCode(soReturn.getReturnCode());
        insetPO.setRecordDate(new Date());
        List<String> contentList = new ArrayList<>();
        DecimalFormat df = new DecimalFormat("0.00");
        // Freight is defaulted on the passed object itself, so the caller's instance is changed.
        if (soReturn.getFreight() == null) {
            soReturn.setFreight(BigDecimal.ZERO);
        }
        // actualReturnAmount must not be null, since DecimalFormat rejects null. It is shown with
        // two decimals, for example 12.5 is shown as 12.50.
        contentList.add("商家同意退款申请,¥" + df.format(soReturn.getActualReturnAmount()) + "元将会原路径退回给用户。");
        insetPO.setRecordContent(JSON.toJSONString(contentList));
        soReturnHandleHistoryService.addWithTx(insetPO);
    }

    @Override
    public void calculateRefundAmount(SoReturnPO soReturnPO, SoPO so, List<SoReturnItemPO> returnItemPOList, List<SoItemPO> itemPOList, AuditReturnApplyRequestDTO dto) throws Exception {
        if (CollectionUtils.isEmpty(returnItemPOList) || CollectionUtils.isEmpty(itemPOList)) {
            throw OdyExceptionFactory.businessException("080080");
        }

        BigDecimal returnAmount = BigDecimal.ZERO;
        BigDecimal returnPoint = BigDecimal.ZERO;
        BigDecimal returnAmountPoint = BigDecimal.ZERO;
        BigDecimal returnPaid = BigDecimal.ZERO;
        BigDecimal returnGiftCard = BigDecimal.ZERO;
        BigDecimal[] extFields = { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO };

        // 一个订单对应一个订单分摊实体
        SoShareAmountPO soShareAmountPO = null;
        Map<Long, SoShareAmountPO> shareAmountPOMap = null;
        if (!OrderDict.SO_ORDER_CHANNEL_MANUAL.equals(so.getOrderChannel())) {
            List<SoShareAmountPO> allShareList = soShareAmountMapper.list(new Q("id", "soItemId", "pmUsedPoints", "pmUsedMoney", "pmPaidByAccount", "pmGiftCardAmount", "extField1", "extField2", "extField3", "extField4", "extField5").eq("orderCode", soReturnPO.getOrderCode()));
            if (CollectionUtils.isNotEmpty(allShareList)) {
                // The share row with no soItemId is the order-level row. If rows exist but none is
                // order-level, get(0) throws IndexOutOfBoundsException.
                soShareAmountPO = allShareList.stream().filter((shareAmountPO) -> shareAmountPO.getSoItemId() == null).collect(Collectors.toList()).get(0);
                List<SoShareAmountPO> shareAmountPOList = allShareList.stream().filter((shareAmountPO) -> shareAmountPO.getSoItemId() != null).collect(Collectors.toList());
                // 多个订单行分摊金额以订单行为维度
                shareAmountPOMap = shareAmountPOList.stream().collect(Collectors.toMap(SoShareAmountPO::getSoItemId, Function.identity(), (k1, k2) -> k2));
            }
        }

        Map<Long, SoItemPO> itemPOMap = itemPOList.stream().collect(Collectors.toMap(SoItemPO::getId, Function.identity(), (k1, k2) -> k2));
        // 非最后一次申请退款（部分退款）

        if (!isLastReturn(so, soReturnPO, itemPOList, returnItemPOList)) {
            // 查询订单已退过的积分
            Map<String, BigDecimal> returnPointMap = refundmentMapper.getSumPointByOrderCode(soReturnPO.getOrderCode());
            if (returnPointMap == null) {
                returnPointMap = new HashMap<>();
            }
            for (SoReturnItemPO sri : returnItemPOList) {
                // Every returned line must belong to itemPOList. Otherwise soItemPO is null and
                // getProductItemNum throws.
                SoItemPO soItemPO = itemPOMap.get(sri.getSoItemId());
                BigDecimal itemNum = soItemPO.getProductItemNum();
                returnAmount = returnAmount.add(sri.getActualReturnAmount() == null ? BigDecimal.ZERO : sri.getActualReturnAmount());
                if (shareAmountPOMap != null) {
                    SoShareAmountPO shareAmountItem = shareAmountPOMap.get(sri.getSoItemId());
                    // 部分退款根据退货商品计算出退货积分
                    returnPoint = calculateReturnPoint(returnPoint, soShareAmountPO, shareAmountItem, itemNum, sri, returnPointMap);

                    // The remaining shares (money paid via points, account balance, gift card, ext
                    // fields) are prorated by returned quantity over line quantity, at 2 decimals
                    // HALF_UP (mode 4). Example: 10.00 on 3 units, returning 1 gives 3.33. Unlike
                    // points, these are not capped against amounts already refunded.
                    returnAmountPoint = returnAmountPoint.add(shareAmountItem.getPmUsedMoney() == null ? BigDecimal.ZERO : shareAmountItem.getPmUsedMoney().multiply(sri.getReturnProductItemNum()).divide(itemNum, 2, 4));
                    if (shareAmountItem.getPmPaidByAccount() != null) {
                        returnPaid = returnPaid.add(shareAmountItem.getPmPaidByAccount().multiply(sri.getReturnProductItemNum()).divide(itemNum, 2, 4));
                    }
                    if (shareAmountItem.getPmGiftCardAmount() != null) {
                        returnGiftCard = returnGiftCard.add(shareAmountItem.getPmGiftCardAmount().multiply(sri.getReturnProductItemNum()).divide(itemNum, 2, 4));
                    }
                    BigDecimal[] itemextFields = { shareAmountItem.getExtField1(), shareAmountItem.getExtField2(), shareAmountItem.getExtField3(), shareAmountItem.getExtField4(), shareAmountItem.getExtField5() };
                    for (int i = 0; i < itemextFields.length; i++) {
                        if (itemextFields[i] != null) {
                            extFields[i] = extFields[i].add(itemextFields[i].multiply(sri.getReturnProductItemNum()).divide(itemNum, 2, 4));
                        }
                    }
                }
            }
            logger.debug("申请实退金额为:{},计算退款金额为:{}", dto.getActualReturnAmount(), returnAmount);
            // 申请实退金额为正且小于计算金额时，按申请实退金额退款
            if ((dto.getActualReturnAmount() != null) && (dto.getActualReturnAmount().compareTo(BigDecimal.ZERO) > 0)
                && dto.getActualReturnAmount().compareTo(returnAmount) < 0) {
                returnAmount = dto.getActualReturnAmount();
            }

        } else {
            // 退款总金额
            BigDecimal sumReturnAmount = BigDecimal.ZERO;
            Map<String, BigDecimal> sumReturn = refundmentMapper.getSumAmountAndFreightByOrderCode(soReturnPO.getOrderCode());
            if (sumReturn != null) {
                // Refunded freight is excluded, so only goods refunds are subtracted from the
                // order amount.
                sumReturnAmount = sumReturn.get("totalAmount") == null ? BigDecimal.ZERO : sumReturn.get("totalAmount").subtract(sumReturn.get("totalFreight") == null ? BigDecimal.ZERO : sumReturn.get("totalFreight"));
            }
            // 货到付款订单或不录入退款流水的系统来源订单，未取到退款总额时按售后单计算
            if ((SoConstant.ORDER_PAYMENT_TYPE_UNDER.equals(so.getOrderPaymentType())
                    || InitializedSoConstant.RETURN_APLLY_NON_RETURNMENT.contains(so.getSysSource()))
                    && sumReturnAmount == null) {
                // This fallback only runs when sumReturnAmount is null, but it was set to ZERO
                // above, so it runs only if the subtraction yields null.
                sumReturnAmount = getReturnAmountExcCur(soReturnPO.getOrderCode(), soReturnPO.getId());
            }
            // 积分总退款
            Map<String, BigDecimal> sumReturnPointMap = refundmentMapper.getSumPointByOrderCode(soReturnPO.getOrderCode());
            // 账户支付金额总退款
            BigDecimal sumPaidAmount = refundmentMapper.getSumPaidByOrderCode(soReturnPO.getOrderCode());
            // 礼品卡总退款
            BigDecimal sumGiftCard = refundmentMapper.getSumGiftCardByOrderCode(soReturnPO.getOrderCode());
            // 退款金额为订单金额减去已退金额
            returnAmount = so.getOrderAmount().subtract(sumReturnAmount == null ? BigDecimal.ZERO : sumReturnAmount);
            // 申请实退金额为正且小于计算金额时，按申请实退金额退款
            if ((dto.getActualReturnAmount() != null) && (dto.getActualReturnAmount().compareTo(BigDecimal.ZERO) > 0)
                && dto.getActualReturnAmount().compareTo(returnAmount) < 0) {
                returnAmount = dto.getActualReturnAmount();
            }

            // 存在其他进行中的退单，并且当前申请退款金额不大于计算金额 -> 取当前申请退款金额
            // 「进行中的退单：待审核或待验货状态的退单」
            boolean existProgressReturn = CollectionUtils.isNotEmpty(mapper.listForLong(new Q("id")
                    .eq("orderCode",soReturnPO.getOrderCode())
                    .neq("returnCode", soReturnPO.getReturnCode())
                    .in("returnStatus", ImmutableList.of(ReturnConstant.RETURN_STATUS_TO_AUDIT, ReturnConstant.RETURN_STATUS_TO_CHECK))));
            // While other returns of the order are still awaiting audit or check, the last return
            // keeps its applied amount if that is not larger. This avoids claiming the residue
            // that belongs to those pending returns.
            if (existProgressReturn && soReturnPO.getApplyReturnAmount().compareTo(returnAmount)<=0) {
                returnAmount = soReturnPO.getApplyReturnAmount();

            }

            // 退货商品均为销售类型4的商品时，退款金额为0
            List<Long> mpids = returnItemPOList.stream().map(SoReturnItemPO::getMpId).collect(Collectors.toList());
            // itemCount counts order lines, while the size is returned lines, so the zero rule
            // applies only when the two counts match exactly.
            Long itemCount = itemPOList.stream().filter(x -> mpids.contains(x.getMpId()) && x.getProductSaleType() != null && 4 == x.getProductSaleType()).count();
            if (itemCount == returnItemPOList.size()) {
                returnAmount = BigDecimal.ZERO;
            }

            if (soShareAmountPO != null) {
                // These are the remaining points and point-money still refundable.
                // sumReturnPointMap.get(...) may yield null, and then subtract throws.
                returnPoint = (soShareAmountPO.getPmUsedPoints() == null ? BigDecimal.ZERO : BigDecimal.valueOf(soShareAmountPO.getPmUsedPoints()))
                        .subtract(sumReturnPointMap == null ? BigDecimal.ZERO : sumReturnPointMap.get("totalAmount"));

                if (null != soShareAmountPO.getPmUsedMoney()) {
                    returnAmountPoint = soShareAmountPO.getPmUsedMoney().subtract(sumReturnPointMap == null ? BigDecimal.ZERO : sumReturnPointMap.get("totalOriginalAmount"));
                }

                if (soShareAmountPO.getPmPaidByAccount() != null) {
                    returnPaid = soShareAmountPO.getPmPaidByAccount().subtract(sumPaidAmount == null ? BigDecimal.ZERO : sumPaidAmount);
                }
                if (soShareAmountPO.getPmGiftCardAmount() != null) {
                    returnGiftCard = soShareAmountPO.getPmGiftCardAmount().subtract(sumGiftCard == null ? BigDecimal.ZERO : sumGiftCard);
                }
                // 支付网关
                BigDecimal[] soShareextFields = { soShareAmountPO.getExtField1(), soShareAmountPO.getExtField2(), soShareAmountPO.getExtField3(), soShareAmountPO.getExtField4(), soShareAmountPO.getExtField5() };
                for (int i = 0; i < soShareextFields.length; i++) {
                    if (soShareextFields[i] != null) {
                        // 扩展字段的退款金额总和
                        BigDecimal amountExtSum = refundmentMapper.getSumExtAmountByOrderCode(soReturnPO.getOrderCode(), String.valueOf(SoConstant.ORDER_PAYMENT_GATEWAY_EXT_ALL[i]));
                        extFields[i] = soShareextFields[i].subtract(amountExtSum == null ? BigDecimal.ZERO : amountExtSum);
                    }
                }
            }

            // For this return type, freight already recorded on the order's returns wins. The
            // order delivery fee is used only when that sum is null or not positive.
            if (ReturnConstant.RETURN_TYPE_RO.equals(soReturnPO.getType())) {
                BigDecimal freight = mapper.getSumFreightByOrderCode(soReturnPO.getOrderCode());
                if (freight != null && freight.compareTo(BigDecimal.ZERO) > 0) {
                    dto.setFreight(freight);
                } else {
                    dto.setFreight(so.getOrderDeliveryFee());
                }
            }

        }

        // 疾病团队来源的订单按申请实退金额退款
        if (Objects.equals(so.getOrderSource(), OrderSourceEnum.DDJK_DISEASE_TEAM.getCode())) {
            // This overrides every computed and capped value, including with null if no amount was
            // requested.
            returnAmount = dto.getActualReturnAmount();
        }

        // The results are passed back to the caller through dto as well as used below.
        dto.setReturnAmount(returnAmount);
        dto.setReturnPoint(returnPoint);
        dto.setReturnAmountPoint(returnAmountPoint);
        dto.setReturnPaid(returnPaid);
        dto.setReturnGiftCard(returnGiftCard);
        dto.setReturnExtField1(extFields[0]);
        dto.setReturnExtField2(extFields[1]);
        dto.setReturnExtField3(extFields[2]);
        dto.setReturnExtField4(extFields[3]);
        dto.setReturnExtField5(extFields[4]);

        // Some system sources keep the amounts stored on the return untouched, but a refund
        // document may still be created.
        if (!InitializedSoConstant.NOT_UPDATE_AMOUNT.contains(so.getSysSource())) {
            updateReturnAmount(soReturnPO, so, dto, itemPOList, returnItemPOList);
        }
        //判断是否生成退款单，生成就创建退款单
        if (isCreateRefundment(soReturnPO)) {
            logger.debug("开始创建退款单,入参信息为「", so.getOrderCode());
            createRefundment(soReturnPO, so, dto, returnItemPOList, itemPOList);
        }
    }

    /**
     * Adds this line's share of points to the running returnPoint and returns the new sum. It
     * needs a non-null orderShareAmount and shareAmountItem, and a non-zero itemNum.
     */
    private BigDecimal calculateReturnPoint(BigDecimal returnPoint, SoShareAmountPO orderShareAmount, SoShareAmountPO shareAmountItem, BigDecimal itemNum, SoReturnItemPO sri, Map<String, BigDecimal> returnPointMap) {
        BigDecimal orderUsedPoints = orderShareAmount.getPmUsedPoints() != null ? BigDecimal.valueOf(orderShareAmount.getPmUsedPoints()) : BigDecimal.ZERO;
        BigDecimal totalReturnPoint = returnPointMap.get("totalAmount") != null ? returnPointMap.get("totalAmount") : BigDecimal.ZERO;
        // 获取当前退货积分
        BigDecimal point = shareAmountItem.getPmUsedPoints() == null ? BigDecimal.ZERO : BigDecimal.valueOf(shareAmountItem.getPmUsedPoints()).multiply(sri.getReturnProductItemNum()).divide(itemNum, 0, RoundingMode.CEILING);
        // 已退积分加本次积分超过订单使用积分时，本次只退剩余部分，不为负
        if (totalReturnPoint.add(point).compareTo(orderUsedPoints) > 0) {
            point = orderUsedPoints.subtract(totalReturnPoint);
            if (point.compareTo(BigDecimal.ZERO) < 0) {
                point = BigDecimal.ZERO;
            }
        }
        // 更新已退积分
        returnPointMap.put("totalAmount", totalReturnPoint.add(point));
        return returnPoint.add(point);
    }
}
