/*
 * Creates refund slips for orders, either one slip straight from a payment flow or a set of slips
 * split across an order's payment flows. createRefundmentWithTx loads earlier slips and the
 * payment flows of the order or its parent, works out what each flow still has left to refund, and
 * passes that list to setReturnAmount, which rewrites the request's amounts as capped per-channel
 * totals. The build methods then pick flows by channel and run them through buildRefundment, which
 * fills one slip per flow and draws the request's totals down as it goes; all slips are then
 * inserted in one batch. The CreateRefundmentDTO is the shared state: setReturnAmount must run
 * before any build method, the wrapper builders restore the totals that buildRefundment drains,
 * and freight is moved onto one slip and then zeroed.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ImmutableList;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.cache.BaseProxy;
import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.OrderSourceEnum;
import com.calvatro.oms.backend.order.enums.RefundmentTypeEnum;
import com.calvatro.oms.backend.order.mapper.RefundmentMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.model.dto.CreateRefundmentDTO;
import com.calvatro.oms.backend.order.model.dto.RefundmentDTO;
import com.calvatro.oms.backend.order.model.po.RefundmentPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.RefundmentVO;
import com.calvatro.oms.backend.order.model.vo.SoOrderpayFllowRefundVO;
import com.calvatro.oms.backend.order.model.vo.SoOrderpayFllowVO;
import com.calvatro.oms.backend.order.model.vo.SoShareAmountVO;
import com.calvatro.oms.backend.order.service.RefundmentService;
import com.calvatro.oms.backend.order.service.SoOrderpayFllowService;
import com.calvatro.oms.backend.order.service.SoShareAmountService;
import com.calvatro.oms.backend.order.soa.facade.dto.finance.OrderpayFllowInputDTO;
import com.calvatro.oms.backend.util.CodeUtils;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.oms.backend.util.NumberUtils;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseEntity;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.session.SessionHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * Members used here but not declared, such as listPO, addWithTx, batchAddWithTx, notNull,
 * fieldNotNull and logger, come from its supertypes; getMapper hands them the injected
 * RefundmentMapper.
 */
@Service
public class RefundmentServiceImpl extends OdyEntityService<RefundmentPO, RefundmentVO, PageQueryArgs, QueryArgs, RefundmentMapper> implements RefundmentService {

    /**
     * Returned by getMapper, and also queried directly for the points already refunded on an
     * order.
     */
    @Resource
    private RefundmentMapper mapper;
    /**
     * Lists an order's payment flows, which set the most that each slip may refund.
     */
    @Resource
    private SoOrderpayFllowService orderpayFllowService;
    /**
     * Supplies the per-item and order-level share rows that give the point, balance, gift card and
     * ext amounts to refund.
     */
    @Resource
    private SoShareAmountService soShareAmountService;
    /**
     * Reads return items joined to their return by return code.
     */
    @Resource
    private SoReturnItemMapper soReturnItemMapper;
    /**
     * Gives the item amount, which is used before the share amount.
     */
    @Resource
    private SoItemMapper soItemMapper;
    /**
     * Looks up the parent order's payment type and the order's amount and delivery fee.
     */
    @Resource
    private SoMapper soMapper;
    @Resource
    private BaseProxy cacheProxy;

    @Override
    public RefundmentMapper getMapper() {
        return mapper;
    }

    /**
     * Builds and saves one CANCEL_ORDER slip for the whole amount of the given flow and returns
     * its new id; no earlier slips are consulted, and amount and originalAmount both take the flow
     * amount.
     */
    @Override
    public Long createRefundmentByOrderpayWithTx(OrderpayFllowInputDTO orderpayInput) throws Exception {

        // 积分支付不能走此退款
        if (Objects.equals(1002, orderpayInput.getPaymentChannel())) {
            // Channel 1002 is refused with a business exception before anything is built, so no
            // row is written.
            throw OdyExceptionFactory.businessException("070096");
        }

        RefundmentPO refundmentPO = new RefundmentPO();
        // The id is set here so the method can return it once addWithTx has saved the row.
        refundmentPO.setId(SEQUtil.getUUID());
        refundmentPO.setRefundmentCode(buildRefundmentCode());
        refundmentPO.setPaymentNo(orderpayInput.getPaymentNo());
        refundmentPO.setAccountId(orderpayInput.getUserId());
        refundmentPO.setAmount(orderpayInput.getAmount());
        refundmentPO.setOriginalAmount(orderpayInput.getAmount());
        refundmentPO.setRefundmentType(RefundmentTypeEnum.CANCEL_ORDER.getCode());
        refundmentPO.setOrderCode(orderpayInput.getOrderCode());
        // A cancel slip belongs to no return, so returnCode stays null.
        refundmentPO.setReturnCode(null);

        refundmentPO.setChannel(orderpayInput.getPaymentChannel());
        refundmentPO.setEquipCode(orderpayInput.getEquipCode());
        this.addWithTx(refundmentPO);

        return refundmentPO.getId();
    }

    @Override
    public void createRefundmentWithTx(CreateRefundmentDTO createRefundmentDTO) throws Exception {
        // orderCode, parentOrderCode, refundmentType and amount must all be present; the inherited
        // notNull and fieldNotNull helpers check this before any query runs.
        notNull(createRefundmentDTO);
        fieldNotNull(createRefundmentDTO, "orderCode");
        fieldNotNull(createRefundmentDTO, "parentOrderCode");
        fieldNotNull(createRefundmentDTO, "refundmentType");
        fieldNotNull(createRefundmentDTO, "amount");
        logger.debug("请求实际退信息：{}", JsonUtils.objectToJsonString(createRefundmentDTO));

        // 指定渠道不产生退款单
        if (null != createRefundmentDTO.getChannelCode() && InitializedSoConstant.RETURN_APLLY_NON_RETURNMENT.contains(createRefundmentDTO.getChannelCode())) {
            // A request whose channel code is in RETURN_APLLY_NON_RETURNMENT ends here without
            // writing any slip.
            return;
        }

        // Two queries are built: one for earlier slips, and one for the payment flows that those
        // slips are measured against.
        QueryParam refundCompareQueryParam = new Q().selectAll();
        QueryParam payCompareQueryParam = new Q().selectAll();

        // 此逻辑 退款查询使用
        if ("0".equals(createRefundmentDTO.getParentOrderCode())) {
            // A parent code of "0" means the order stands alone, so both queries key on its own
            // order code.
            refundCompareQueryParam.eq("orderCode", createRefundmentDTO.getOrderCode());
            payCompareQueryParam.eq("orderCode", createRefundmentDTO.getOrderCode());
        } else {
            String parentOrderCode = createRefundmentDTO.getParentOrderCode();
            // For a child order, earlier slips are gathered across every order that shares the
            // parent code.
            refundCompareQueryParam.eq("parentOrderCode", parentOrderCode);
            // The merchant and store filters are turned off only for this lookup, so the parent
            // order is found whatever the session's scope. They are turned back on right after,
            // also when the lookup throws.
            SessionHelper.disableFilterMerchantIds();
            SessionHelper.disableFilterStoreIds();
            SoPO soPO;
            try {
                // Only id and orderPaymentType are read from the parent order.
                soPO = soMapper.get(new Q(new String[]{"id", "orderPaymentType"}).eq("orderCode", parentOrderCode));
            } finally {
                SessionHelper.enableFilterMerchantIds();
                SessionHelper.enableFilterStoreIds();
            }
            // When the parent's payment type is ORDER_PAYMENT_TYPE_UNDER, the flows are read from
            // the child order; otherwise they are read from the parent.
            if (soPO.getOrderPaymentType().equals(SoConstant.ORDER_PAYMENT_TYPE_UNDER)) {
                payCompareQueryParam.eq("orderCode", createRefundmentDTO.getOrderCode());
            } else {
                payCompareQueryParam.eq("orderCode", parentOrderCode);
            }
        }
        // Slips already written; they are used below to work out how much of each flow is left.
        List<RefundmentPO> refundmentHistory = this.listPO(refundCompareQueryParam);
        //支付流水信息查询
        List<SoOrderpayFllowVO> soOrderpayFllowVOList = orderpayFllowService.list(payCompareQueryParam.neq("paymentChannel", SoConstant.ORDER_PAYMENT_GATEWAY_DSC));
        // Flows of channel ORDER_PAYMENT_GATEWAY_DSC are left out. If a child order finds no flow
        // under the chosen code, the lookup is retried on the child's own order code.
        if (CollectionUtil.isEmpty(soOrderpayFllowVOList) && !"0".equals(createRefundmentDTO.getParentOrderCode())) {
            QueryParam payCompareQueryParam1 = new Q().selectAll();
            payCompareQueryParam1.eq("orderCode", createRefundmentDTO.getOrderCode());
            soOrderpayFllowVOList = orderpayFllowService.list(payCompareQueryParam1.neq("paymentChannel", SoConstant.ORDER_PAYMENT_GATEWAY_DSC));
        }
        //支付流水填充剩余退信息
        List<SoOrderpayFllowRefundVO> orderpayFllowVOList = soOrderpayFllowVOList.stream()
                .map(p -> {
                    SoOrderpayFllowRefundVO pr = new SoOrderpayFllowRefundVO();
                    // Copies the flow's fields so the remaining amounts can be set next to them.
                    BeanUtils.copyProperties(p, pr);
                    // Earlier slips are matched to this flow by paymentNo, and sum skips null
                    // amounts.
                    BigDecimal refundAmounts = sum(refundmentHistory,
                            eq(RefundmentPO::getPaymentNo, p.getPaymentNo()),
                            RefundmentPO::getAmount);
                    BigDecimal refundOriginals = sum(refundmentHistory,
                            eq(RefundmentPO::getPaymentNo, p.getPaymentNo()),
                            RefundmentPO::getOriginalAmount);

                    // For channel 1002 the sums cross over: the flow's amount is reduced by
                    // earlier slips' originalAmount and its originalAmount by their amount,
                    // matching setAmountAndOriginalAmount, which writes points into a 1002 slip's
                    // amount and money into its originalAmount. For any other channel, remaining =
                    // amount − refunded − promotionAmount, e.g. 100 paid, 30 refunded and 10
                    // promotion leave 60; remainOriginalAmount stays unset for those flows.
                    if (Objects.equals(1002, p.getPaymentChannel())) {
                        pr.setRemainOriginalAmount(p.getOriginalAmount().subtract(refundAmounts));
                        pr.setRemainAmount(p.getAmount().subtract(refundOriginals));
                    } else {
                        //非积分支付，扣除活动金额
                        pr.setRemainAmount(NumberUtils.safeSubtract(p.getAmount().subtract(refundAmounts), p.getPromotionAmount()));
                    }
                    return pr;
                })
                .filter(p -> p.getRemainAmount().compareTo(BigDecimal.ZERO) > 0)
                .sorted((o1, o2) -> {
                    // Only flows with more than zero left reach this sort. Channel 100 flows come
                    // before any other channel, and all other pairs go by remaining amount,
                    // smallest first; e.g. remainders of 40 on channel 100, then 25 and 10
                    // elsewhere, sort as 40, 10, 25. buildRefundment draws the flows down in this
                    // order.
                    if (!Objects.equals(o1.getPaymentChannel(), o2.getPaymentChannel())) {
                        if (Objects.equals(100, o1.getPaymentChannel())) {
                            return -1;
                        }
                        if (Objects.equals(100, o2.getPaymentChannel())) {
                            return 1;
                        }
                    }
                    return o1.getRemainAmount().compareTo(o2.getRemainAmount());
                })
                .collect(Collectors.toList());

        // If no flow has anything left, the method returns before setReturnAmount and writes no
        // slips.
        if (CollectionUtils.isEmpty(orderpayFllowVOList)) {
            return;
        }

        //重新赋值退款金额
        this.setReturnAmount(createRefundmentDTO, orderpayFllowVOList);

        // Collects the slips of every channel group so they can be saved in one batch.
        List<RefundmentDTO> refundmentDTOList = new ArrayList<>();

        //实际退 如果申请退款金额为0就不往下走了
        if (Objects.nonNull(createRefundmentDTO.getAmount()) && createRefundmentDTO.getAmount().compareTo(BigDecimal.ZERO) > 0) {
            //创建实际退款单
            List<RefundmentDTO> realRefundmentList = this.buildRealRefundment(createRefundmentDTO, orderpayFllowVOList);
            // Skipped when the capped amount is zero, e.g. when no third-party flow has anything
            // left.
            refundmentDTOList.addAll(realRefundmentList);
        }

        //余额退 如果申请退款金额为0就不往下走了
        if (Objects.nonNull(createRefundmentDTO.getAccountAmount()) && createRefundmentDTO.getAccountAmount().compareTo(BigDecimal.ZERO) > 0) {
            // 创建余额退款退款单
            List<RefundmentDTO> balanceRefundmentList = this.buildAccountBalanceRefundment(createRefundmentDTO, orderpayFllowVOList);
            // accountAmount here is the capped value set by setReturnAmount, not the caller's
            // input.
            refundmentDTOList.addAll(balanceRefundmentList);
        }

        //礼品卡退 如果申请退款金额为0就不往下走了
        if (Objects.nonNull(createRefundmentDTO.getGiftCardAmount()) && createRefundmentDTO.getGiftCardAmount().compareTo(BigDecimal.ZERO) > 0) {
            // 创建礼品卡退款退款单
            List<RefundmentDTO> giftCardRefundmentList = this.buildGiftCardAmountRefundment(createRefundmentDTO, orderpayFllowVOList);
            // giftCardAmount here is likewise the capped value set by setReturnAmount.
            refundmentDTOList.addAll(giftCardRefundmentList);
        }

        //积分退款，订单来源为积分，或者入参积分退款金额为正数才进行处理
        if (Objects.equals(createRefundmentDTO.getOrderSource(), OrderSourceEnum.POINT.getCode()) || (Objects.nonNull(createRefundmentDTO.getPointsUsedMoney()) && createRefundmentDTO.getPointsUsedMoney().compareTo(BigDecimal.ZERO) > 0)) {
            //积分退款
            List<RefundmentDTO> pointRefundmentList = this.buildPointRefundment(createRefundmentDTO, orderpayFllowVOList);
            // Point slips are built whenever the order source is POINT, even if the capped point
            // money is zero.
            refundmentDTOList.addAll(pointRefundmentList);
        }

        //其他退款
        if (createRefundmentDTO.getExtFields() != null && createRefundmentDTO.getExtFields().length > 0) {
            // setReturnAmount always leaves a five-element extFields array, so this block runs
            // whenever flows exist; the builder returns an empty list when no ext-channel flow is
            // present.
            List<RefundmentDTO> list = buildExtAmountRefundment(createRefundmentDTO, orderpayFllowVOList);
            if (list != null && list.size() > 0) {
                refundmentDTOList.addAll(list);
            }
        }
        // batchAddWithTx is skipped when every group came back empty.
        if (!refundmentDTOList.isEmpty()) {
            this.batchAddWithTx(refundmentDTOList);
        }
    }

    /***
     *
     * 重新赋值退款金额
     *
     * @param createRefundmentDTO
     * @param orderpayFllowVOList
     **/
    private void setReturnAmount(CreateRefundmentDTO createRefundmentDTO, List<SoOrderpayFllowRefundVO> orderpayFllowVOList) {
        //支付方式(第三方,积分总数，积分折现，预存款,礼品卡，扩展5个支付)最多可以退的值
        BigDecimal thirdPaymentAmount = BigDecimal.ZERO;
        // Each flow's remaining amount is summed into one bucket per channel group: every
        // non-virtual channel goes into the third-party total, and 1000, 1004, 1002 and 10001 to
        // 10005 each get their own bucket. These totals are the ceilings applied at the end.
        BigDecimal accountPaymentAmount = BigDecimal.ZERO;
        BigDecimal pointPaymentAmount = BigDecimal.ZERO;
        BigDecimal giftCardPaymentAmount = BigDecimal.ZERO;
        BigDecimal pointPayment = BigDecimal.ZERO;
        BigDecimal[] amountPaymentExts = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        // Every virtual flow is matched by exactly one branch below, since isVirtualPayment lists
        // the same eight codes.
        for (SoOrderpayFllowRefundVO orderpayFllowVO : orderpayFllowVOList) {
            //线上支付退剩余值
            boolean isVirtualPayment = this.isVirtualPayment(orderpayFllowVO.getPaymentChannel());
            if (!isVirtualPayment) {
                thirdPaymentAmount = thirdPaymentAmount.add(orderpayFllowVO.getRemainAmount());
            }
            //积分退，积分折现需要各退一部分
            else if (1000 == orderpayFllowVO.getPaymentChannel()) {
                accountPaymentAmount = accountPaymentAmount.add(orderpayFllowVO.getRemainAmount());
            } else if (1004 == orderpayFllowVO.getPaymentChannel()) {
                giftCardPaymentAmount = giftCardPaymentAmount.add(orderpayFllowVO.getRemainAmount());
            } else if (1002 == orderpayFllowVO.getPaymentChannel()) {
                pointPaymentAmount = pointPaymentAmount.add(orderpayFllowVO.getRemainAmount());
                // For 1002 the remaining points (remainOriginalAmount) are summed too; they
                // replace the point count when the point money gets capped.
                pointPayment = pointPayment.add(orderpayFllowVO.getRemainOriginalAmount());
            } else if (10001 == orderpayFllowVO.getPaymentChannel()) {
                amountPaymentExts[0] = amountPaymentExts[0].add(orderpayFllowVO.getRemainAmount());
            } else if (10002 == orderpayFllowVO.getPaymentChannel()) {
                amountPaymentExts[1] = amountPaymentExts[1].add(orderpayFllowVO.getRemainAmount());
            } else if (10003 == orderpayFllowVO.getPaymentChannel()) {
                amountPaymentExts[2] = amountPaymentExts[2].add(orderpayFllowVO.getRemainAmount());
            } else if (10004 == orderpayFllowVO.getPaymentChannel()) {
                amountPaymentExts[3] = amountPaymentExts[3].add(orderpayFllowVO.getRemainAmount());
            } else if (10005 == orderpayFllowVO.getPaymentChannel()) {
                amountPaymentExts[4] = amountPaymentExts[4].add(orderpayFllowVO.getRemainAmount());
            }
        }
        //申请退款金额
        BigDecimal returnAmount = createRefundmentDTO.getAmount();
        //实际退款金额
        BigDecimal actualReturnAmount = BigDecimal.ZERO;
        //实际退款积分金额
        BigDecimal actualReturnPointAmount = BigDecimal.ZERO;
        //可退积分
        BigDecimal actualReturnPoint = BigDecimal.ZERO;
        //实际退预存款金额
        BigDecimal actualReturnAccountAmount = BigDecimal.ZERO;
        // 实际退礼品卡金额
        BigDecimal actualReturnGiftCardAmount = BigDecimal.ZERO;
        //扩展字段
        BigDecimal[] actualReturnExtFields = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};

        // Reads the order's amount and delivery fee by the request's own order code, not by the
        // parent code.
        SoPO so = soMapper.get(new Q(new String[]{"orderAmount", "orderDeliveryFee"}).eq("orderCode", createRefundmentDTO.getOrderCode()));

        //售后能退金额：申请退款金额 = 商品结算价 取each
        if (StringUtils.isNotBlank(createRefundmentDTO.getReturnCode())) {
            // After-sale path: loads the return items of this return code, each with its ordered
            // and returned quantity and its order item id.
            EntityQueryParam sri = new EQ(SoReturnItemPO.class, "sri").selects("productItemNum", "returnProductItemNum", "soItemId");

            EntityQueryParam sr = new EQ(SoReturnPO.class, "sr").select("id", "returnCode").eq("returnCode", createRefundmentDTO.getReturnCode());
            sri.join(sr).on("returnId", "id");

            List<SoReturnItemPO> soReturnItemPOList = soReturnItemMapper.list(sri);
            // Keyed by order item id; Collectors.toMap throws IllegalStateException if two return
            // items share one soItemId.
            Map<Long, SoReturnItemPO> soReturnItemPOMap = soReturnItemPOList.stream().collect(Collectors.toMap(e -> e.getSoItemId(), Function.identity()));

            // The share row picked with nvl on soItemId holds the order-wide figures;
            // calculateReturnPoint takes its pmUsedPoints as the cap on points refunded.
            SoShareAmountVO orderShareAmount = soShareAmountService.get(new Q(new String[]{"soItemId", "amount", "pmUsedMoney", "pmUsedPoints", "pmPaidByAccount", "pmGiftCardAmount", "extField1", "extField2", "extField3", "extField4", "extField5"}).nvl("soItemId").eq("orderCode", createRefundmentDTO.getOrderCode()));
            // Share rows of only the returned items.
            List<SoShareAmountVO> soShareAmountVOList = soShareAmountService.list(new Q(new String[]{"soItemId", "amount", "pmUsedMoney", "pmUsedPoints", "pmPaidByAccount", "pmGiftCardAmount", "extField1", "extField2", "extField3", "extField4", "extField5"}).eq("orderCode", createRefundmentDTO.getOrderCode()).in("soItemId", soReturnItemPOMap.keySet()));

            Map<Long, SoItemPO> soItemMap = soItemMapper.list(new Q(new String[]{"id", "productItemAmount"}).in("id", soReturnItemPOMap.keySet())).stream().collect(Collectors.toMap(BaseEntity::getId, Function.identity()));

            actualReturnAmount = actualReturnAmount.add(so.getOrderDeliveryFee());

            // Holds under "totalAmount" the points already refunded on the order. An empty map is
            // used when the mapper returns null, and calculateReturnPoint adds to it item by item.
            Map<String, BigDecimal> returnPointMap = mapper.getSumPointByOrderCode(createRefundmentDTO.getOrderCode());
            if (returnPointMap == null) {
                returnPointMap = new HashMap<>();
            }

            for (Map.Entry<Long, SoReturnItemPO> re : soReturnItemPOMap.entrySet()) {
                SoReturnItemPO soReturnItemPO = re.getValue();
                //分摊数据
                SoShareAmountVO soShareAmount = soShareAmountVOList.stream().filter(sa -> sa.getSoItemId().equals(re.getKey())).findFirst().orElse(null);
                SoItemPO soItem = soItemMap.get(re.getKey());

                // The item value comes from the order item first, then the share row, then zero.
                BigDecimal pItemAmount = soItem != null ? soItem.getProductItemAmount() : (soShareAmount != null ? soShareAmount.getAmount() : BigDecimal.ZERO);
                //积分抵扣金额
                BigDecimal pPointMoney = soShareAmount != null && soShareAmount.getPmUsedMoney() != null ? soShareAmount.getPmUsedMoney() : BigDecimal.ZERO;
                //积分数
                Long pPoint = soShareAmount != null && soShareAmount.getPmUsedPoints() != null ? soShareAmount.getPmUsedPoints() : 0;
                //预存款金额
                BigDecimal pAccountAmount = soShareAmount != null && soShareAmount.getPmPaidByAccount() != null ? soShareAmount.getPmPaidByAccount() : BigDecimal.ZERO;
                //礼品卡金额
                BigDecimal pGiftCardAmount = soShareAmount != null && soShareAmount.getPmGiftCardAmount() != null ? soShareAmount.getPmGiftCardAmount() : BigDecimal.ZERO;

                //扩展字段
                BigDecimal[] extFields = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
                if (soShareAmount != null) {
                    extFields[0] = soShareAmount.getExtField1() != null ? soShareAmount.getExtField1() : BigDecimal.ZERO;
                    extFields[1] = soShareAmount.getExtField2() != null ? soShareAmount.getExtField2() : BigDecimal.ZERO;
                    extFields[2] = soShareAmount.getExtField3() != null ? soShareAmount.getExtField3() : BigDecimal.ZERO;
                    extFields[3] = soShareAmount.getExtField4() != null ? soShareAmount.getExtField4() : BigDecimal.ZERO;
                    extFields[4] = soShareAmount.getExtField5() != null ? soShareAmount.getExtField5() : BigDecimal.ZERO;
                }

                // BigDecimal.equals also compares scale, so 2 and 2.00 count as a partial return
                // and take the proportional branch.
                if (soReturnItemPO.getProductItemNum().equals(soReturnItemPO.getReturnProductItemNum())) {
                    //全退
                    actualReturnAmount = actualReturnAmount.add(pItemAmount);

                    actualReturnPointAmount = actualReturnPointAmount.add(pPointMoney);

                    actualReturnPoint = actualReturnPoint.add(BigDecimal.valueOf(pPoint));

                    actualReturnAccountAmount = actualReturnAccountAmount.add(pAccountAmount);

                    actualReturnGiftCardAmount = actualReturnGiftCardAmount.add(pGiftCardAmount);

                    for (int i = 0; i < actualReturnExtFields.length; i++) {
                        actualReturnExtFields[i] = actualReturnExtFields[i].add(extFields[i]);
                    }
                } else {
                    // Partial return: share × returned ÷ ordered, kept to two decimals with
                    // rounding mode 2, which is BigDecimal.ROUND_CEILING; e.g. 10.00 × 1 ÷ 3 =
                    // 3.333… becomes 3.34.
                    actualReturnAmount = actualReturnAmount.add(pItemAmount.multiply(soReturnItemPO.getReturnProductItemNum()).divide(soReturnItemPO.getProductItemNum(), 2, 2));

                    actualReturnPointAmount = actualReturnPointAmount.add(pPointMoney.multiply(soReturnItemPO.getReturnProductItemNum()).divide(soReturnItemPO.getProductItemNum(), 2, 2));

                    //计算可退积分
                    actualReturnPoint = calculateReturnPoint(actualReturnPoint, orderShareAmount, pPoint, soReturnItemPO, returnPointMap);

                    // Balance, gift card and each ext slot below are prorated the same way.
                    actualReturnAccountAmount = actualReturnAccountAmount.add(pAccountAmount.multiply(soReturnItemPO.getReturnProductItemNum()).divide(soReturnItemPO.getProductItemNum(), 2, 2));

                    actualReturnGiftCardAmount = actualReturnGiftCardAmount.add(pGiftCardAmount.multiply(soReturnItemPO.getReturnProductItemNum()).divide(soReturnItemPO.getProductItemNum(), 2, 2));

                    for (int i = 0; i < actualReturnExtFields.length; i++) {
                        actualReturnExtFields[i] = actualReturnExtFields[i].add((extFields[i].multiply(soReturnItemPO.getReturnProductItemNum())).divide(soReturnItemPO.getProductItemNum(), 2, 2));
                    }
                }

            }

        } else {//取的快照中的金额
            // Whole-order path with no return code: the figures come straight from the order's
            // nvl-selected share row.
            QueryParam query = new Q().selects("amount", "pmUsedMoney", "pmUsedPoints", "pmPaidByAccount", "pmGiftCardAmount", "extField1", "extField2", "extField3", "extField4", "extField5").nvl("soItemId").eq("orderCode", createRefundmentDTO.getOrderCode());

            SoShareAmountVO soShareAmountVO = soShareAmountService.get(query);

            actualReturnAmount = so.getOrderAmount().add(so.getOrderDeliveryFee());

            // Each share figure replaces its zero default only when it is present.
            if (Objects.nonNull(soShareAmountVO.getPmUsedPoints())) {
                actualReturnPoint = BigDecimal.valueOf(soShareAmountVO.getPmUsedPoints());
            }

            if (Objects.nonNull(soShareAmountVO.getPmUsedMoney())) {
                actualReturnPointAmount = soShareAmountVO.getPmUsedMoney();
            }

            if (Objects.nonNull(soShareAmountVO.getPmPaidByAccount())) {
                actualReturnAccountAmount = soShareAmountVO.getPmPaidByAccount();
            }

            if (Objects.nonNull(soShareAmountVO.getPmGiftCardAmount())) {
                actualReturnGiftCardAmount = soShareAmountVO.getPmGiftCardAmount();
            }

            // Null ext values keep their zero default in actualReturnExtFields.
            BigDecimal[] soShareextFields = {soShareAmountVO.getExtField1(), soShareAmountVO.getExtField2(), soShareAmountVO.getExtField3(), soShareAmountVO.getExtField4(), soShareAmountVO.getExtField5()};

            for (int i = 0; i < soShareextFields.length; i++) {
                if (Objects.nonNull(soShareextFields[i])) {
                    actualReturnExtFields[i] = soShareextFields[i];
                }
            }
        }

        // 实际退款金额改为申请退款金额
        actualReturnAmount = returnAmount;

        //实际退款金额大于可退
        if (actualReturnAmount.compareTo(thirdPaymentAmount) > 0) {
            // A requested amount above what third-party flows still hold is cut to that total,
            // e.g. 120 requested with 100 left refunds 100.
            logger.debug("发生退款额变更：实际退款额-{}；申请退款额-{}", thirdPaymentAmount, actualReturnAmount);
            actualReturnAmount = thirdPaymentAmount;
        }

        //预存款
        if (actualReturnAccountAmount.compareTo(accountPaymentAmount) > 0) {
            // Balance, gift card, point money and each ext slot are each capped by their own
            // channel total in the same way.
            actualReturnAccountAmount = accountPaymentAmount;
        }

        //礼品卡
        if (actualReturnGiftCardAmount.compareTo(giftCardPaymentAmount) > 0) {
            actualReturnGiftCardAmount = giftCardPaymentAmount;
        }

        //积分
        if (actualReturnPointAmount.compareTo(pointPaymentAmount) > 0) {
            // When the point money is capped, the point count is replaced by the points left on
            // the 1002 flows rather than scaled down.
            actualReturnPointAmount = pointPaymentAmount;
            //扣除金额大余个人支付金额，积分需要重新赋值
            actualReturnPoint = pointPayment;
        }

        //扩展字段
        for (int i = 0; i < actualReturnExtFields.length; i++) {
            if (actualReturnExtFields[i].compareTo(amountPaymentExts[i]) > 0) {
                actualReturnExtFields[i] = amountPaymentExts[i];
            }
        }

        // 这里重新赋值
        createRefundmentDTO.setAmount(actualReturnAmount);
        // From here on the DTO holds derived, capped values; whatever the caller sent for
        // pointsUsedMoney, accountAmount, giftCardAmount and extFields is replaced, not read.
        createRefundmentDTO.setPointsUsedMoney(actualReturnPointAmount);

        // orderUsedPoints is set only for a non-negative total; otherwise the caller's value
        // stays.
        if (actualReturnPoint.compareTo(BigDecimal.ZERO) >= 0) {
            createRefundmentDTO.setOrderUsedPoints(actualReturnPoint);
        }

        createRefundmentDTO.setAccountAmount(actualReturnAccountAmount);
        createRefundmentDTO.setGiftCardAmount(actualReturnGiftCardAmount);
        createRefundmentDTO.setExtFields(actualReturnExtFields);
    }

    /**
     * Prorates an item's points for a partial return, rounding up, then caps the result so the
     * points refunded on the order never exceed the order's used points. Example: the order used
     * 100 points and 95 are already refunded; an item with 30 points returns 1 of 3, giving
     * ceil(10) = 10. Since 95 + 10 > 100, only 5 is added, and the running total becomes 100.
     */
    private BigDecimal calculateReturnPoint(BigDecimal returnPoint, SoShareAmountVO orderShareAmount, Long pPoint, SoReturnItemPO soReturnItemPO, Map<String, BigDecimal> returnPointMap) {
        BigDecimal orderUsedPoints = orderShareAmount.getPmUsedPoints() != null ? BigDecimal.valueOf(orderShareAmount.getPmUsedPoints()) : BigDecimal.ZERO;
        BigDecimal totalReturnPoint = returnPointMap.get("totalAmount") != null ? returnPointMap.get("totalAmount") : BigDecimal.ZERO;

        //使用积分*(退数量/总数)，向上取整
        BigDecimal point = BigDecimal.valueOf(pPoint).multiply(soReturnItemPO.getReturnProductItemNum()).divide(soReturnItemPO.getProductItemNum(), 0, RoundingMode.CEILING);

        //当前积分+这一笔的积分>之前使用的积分
        if (totalReturnPoint.add(point).compareTo(orderUsedPoints) > 0) {
            point = orderUsedPoints.subtract(totalReturnPoint);
            // If earlier refunds already exceed the order's points, this item adds none.
            if (point.compareTo(BigDecimal.ZERO) < 0) {
                point = BigDecimal.ZERO;
            }
        }
        // Writing the running total back lets later items in the same call see the points just
        // assigned.
        returnPointMap.put("totalAmount", (totalReturnPoint.add(point)));

        return returnPoint.add(point);
    }

    /***
     *
     * 创建积分退款
     *
     * @param pointRefundmentDTO
     * @param orderpayFllowVOList
     **/
    private List<RefundmentDTO> buildPointRefundment(CreateRefundmentDTO pointRefundmentDTO, List<SoOrderpayFllowRefundVO> orderpayFllowVOList) {
        // Every 1002 flow gets a slip. buildRefundment writes into each slip the DTO's
        // orderUsedPoints and pointsUsedMoney as they stand, because those totals are not drawn
        // down.
        List<SoOrderpayFllowRefundVO> pointList = new ArrayList<>();
        for (SoOrderpayFllowRefundVO payment : orderpayFllowVOList) {
            if (1002 == payment.getPaymentChannel()) {
                pointList.add(payment);
            }
        }
        return this.buildRefundment(pointRefundmentDTO, pointList);
    }

    /***
     *
     * 创建余额退款
     * @param balanceRefundmentDTO
     * @param orderpayFllowVOList
     **/
    private List<RefundmentDTO> buildAccountBalanceRefundment(CreateRefundmentDTO balanceRefundmentDTO, List<SoOrderpayFllowRefundVO> orderpayFllowVOList) {
        List<SoOrderpayFllowRefundVO> balanceList = new ArrayList<>();
        for (SoOrderpayFllowRefundVO payment : orderpayFllowVOList) {
            if (1000 == payment.getPaymentChannel()) {
                balanceList.add(payment);
            }
        }
        // buildRefundment subtracts each balance slip from the DTO's accountAmount. The saved
        // value is put back afterwards, so the DTO reads as setReturnAmount left it.
        BigDecimal accountAmount = balanceRefundmentDTO.getAccountAmount();
        // Example: an accountAmount of 50 over flows with 30 and 40 left, sorted ascending, gives
        // slips of 30 and 20.
        List<RefundmentDTO> balanceRefundmentList = this.buildRefundment(balanceRefundmentDTO, balanceList);
        balanceRefundmentDTO.setAccountAmount(accountAmount);
        return balanceRefundmentList;
    }

    private List<RefundmentDTO> buildGiftCardAmountRefundment(CreateRefundmentDTO balanceRefundmentDTO, List<SoOrderpayFllowRefundVO> orderpayFllowVOList) {
        List<SoOrderpayFllowRefundVO> giftCard = new ArrayList<>();
        for (SoOrderpayFllowRefundVO payment : orderpayFllowVOList) {
            if (1004 == payment.getPaymentChannel()) {
                giftCard.add(payment);
            }
        }
        // Saved and restored for the same reason as accountAmount in the balance builder, since
        // gift card slips draw down giftCardAmount.
        BigDecimal giftCardAmount = balanceRefundmentDTO.getGiftCardAmount();
        List<RefundmentDTO> giftCardRefundmentList = this.buildRefundment(balanceRefundmentDTO, giftCard);
        balanceRefundmentDTO.setGiftCardAmount(giftCardAmount);
        return giftCardRefundmentList;
    }

    private List<RefundmentDTO> buildExtAmountRefundment(CreateRefundmentDTO balanceRefundmentDTO, List<SoOrderpayFllowRefundVO> orderpayFllowVOList) {
        List<SoOrderpayFllowRefundVO> list = new ArrayList<>();
        for (SoOrderpayFllowRefundVO payment : orderpayFllowVOList) {
            if (10001 == payment.getPaymentChannel()
                    || 10002 == payment.getPaymentChannel()
                    || 10003 == payment.getPaymentChannel()
                    || 10004 == payment.getPaymentChannel()
                    || 10005 == payment.getPaymentChannel()) {
                list.add(payment);
            }
        }
        // With no ext-channel flow, an empty list is returned and the DTO is left as it is.
        if (list.isEmpty()) {
            return new ArrayList<>();
        }
        // setAmountAndOriginalAmount writes into the ext array itself, so a clone is taken here
        // and set back after the slips are built.
        BigDecimal[] extFields = balanceRefundmentDTO.getExtFields().clone();
        List<RefundmentDTO> extRefundmentList = this.buildRefundment(balanceRefundmentDTO, list);
        balanceRefundmentDTO.setExtFields(extFields);
        return extRefundmentList;
    }

    private List<RefundmentDTO> buildRealRefundment(CreateRefundmentDTO createRealRefundDto, List<SoOrderpayFllowRefundVO> orderpayFllowVOList) {
        List<SoOrderpayFllowRefundVO> realList = new ArrayList<>();
        for (SoOrderpayFllowRefundVO payment : orderpayFllowVOList) {
            // Only non-virtual channels go into the third-party slips, which are drawn from the
            // DTO amount in the sorted flow order.
            boolean isVirtualPayment = this.isVirtualPayment(payment.getPaymentChannel());
            if (isVirtualPayment) {
                continue;
            }
            realList.add(payment);
        }
        logger.debug("创建退款单参数 - createRealRefundDto 【{}】 - realList 【{}】", JSON.toJSONString(createRealRefundDto), JSON.toJSONString(realList));
        return this.buildRefundment(createRealRefundDto, realList);
    }

    /**
     * The virtual channels are 1000, 1002, 1004 and 10001 to 10005; every other channel counts as
     * a third-party payment.
     */
    private boolean isVirtualPayment(int channel) {
        if (channel == 1000
                || channel == 1002
                || channel == 1004
                || channel == 10001
                || channel == 10002
                || channel == 10003
                || channel == 10004
                || channel == 10005) {
            return true;
        }
        return false;
    }

    /**
     * 创建退款单
     *
     * @param dto
     * @param createPayFllowList
     */
    private List<RefundmentDTO> buildRefundment(CreateRefundmentDTO dto, List<SoOrderpayFllowRefundVO> createPayFllowList) {
        List<RefundmentDTO> createRefundmentList = new ArrayList<>();

        Date now = new Date();

        //申请退款金额
        BigDecimal actualReturnAmount = dto.getAmount();

        //退款金额
        BigDecimal refundingAmount = BigDecimal.ZERO;

        // Flows are taken in the caller's order. Only third-party slips add to refundingAmount, so
        // for virtual channels needRefundAmount never changes and neither check below stops the
        // loop.
        for (SoOrderpayFllowRefundVO payment : createPayFllowList) {
            Integer paymentChannel = payment.getPaymentChannel();
            // For the point channel this remainder is only a gate; its refund amounts come from
            // the per-channel totals on the DTO, which setReturnAmount has already capped.
            // Balance, gift card and ext slips take at most this remainder from their channel
            // total.
            BigDecimal payAmount = payment.getRemainAmount();

            //需要退金额
            BigDecimal needRefundAmount = actualReturnAmount.subtract(refundingAmount);

            // For a third-party channel the loop ends once the request is covered; e.g. 80
            // requested over flows with 50 and 60 left gives slips of 50 and 30, then stops.
            if (!this.canOrderPayRefund(paymentChannel, needRefundAmount)) {
                break;
            }

            // A third-party flow with nothing left is skipped, and the next one is tried.
            if (!this.canOrderPayRefund(paymentChannel, payAmount)) {
                continue;
            }
            // The slip's shared fields are filled first, which also moves the freight if the
            // channel qualifies; its amounts are set next.
            RefundmentDTO refundmentDTO = this.getRefundmentDTOWithoutAmount(dto, now, payment);

            //需要退款金额-支付流水剩余可退
            this.setAmountAndOriginalAmount(dto, needRefundAmount, payAmount, refundmentDTO, paymentChannel);

            createRefundmentList.add(refundmentDTO);

            //已经退款金额+创建退款单金额
            refundingAmount = this.sumRefundAmount(paymentChannel, refundmentDTO.getAmount(), refundingAmount);
        }

        return createRefundmentList;
    }

    /**
     * Virtual channels always pass; any other channel passes only for an amount above zero.
     */
    private boolean canOrderPayRefund(Integer paymentChannel, BigDecimal amount) {
        if (1002 == paymentChannel || 1000 == paymentChannel || 1004 == paymentChannel ||
                10001 == paymentChannel || 10002 == paymentChannel || 10003 == paymentChannel
                || 10004 == paymentChannel|| 10005 == paymentChannel) {
            return true;
        }
        return amount.compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * Adds the slip to the refunded total for third-party channels only, because virtual slips
     * draw on their own DTO totals instead.
     */
    private BigDecimal sumRefundAmount(Integer paymentCannel, BigDecimal needRefundAmount, BigDecimal refundingAmount) {
        if (1002 == paymentCannel || 1000 == paymentCannel || 1004 == paymentCannel ||
                10001 == paymentCannel || 10002 == paymentCannel || 10003 == paymentCannel
                || 10004 == paymentCannel || 10005 == paymentCannel) {
            return refundingAmount;
        }
        return refundingAmount.add(needRefundAmount);
    }

    /**
     * Sets a slip's amount and originalAmount according to its channel, and draws the virtual
     * totals down on the DTO in place.
     */
    private void setAmountAndOriginalAmount(CreateRefundmentDTO dto, BigDecimal needRefundAmount, BigDecimal payAmount, RefundmentDTO refundmentDTO, Integer paymentChannel) {
        if (1002 == paymentChannel) {
            // For 1002, the amount holds points and originalAmount holds the point money.
            refundmentDTO.setAmount(dto.getOrderUsedPoints());
            refundmentDTO.setOriginalAmount(dto.getPointsUsedMoney());
        }
        //预存退
        else if (1000 == paymentChannel) {
            // Balance, gift card and ext slips take the smaller of what is left on the DTO total
            // and what the flow holds, then subtract that from the total. Once the total reaches
            // zero, any further flow of the channel gets a slip of zero.
            BigDecimal accountAmount = dto.getAccountAmount().min(payAmount);
            refundmentDTO.setAmount(accountAmount);
            refundmentDTO.setOriginalAmount(accountAmount);
            dto.setAccountAmount(dto.getAccountAmount().subtract(accountAmount));
        } else if (1004 == paymentChannel) {
            BigDecimal giftCardAmount = dto.getGiftCardAmount().min(payAmount);
            refundmentDTO.setAmount(giftCardAmount);
            refundmentDTO.setOriginalAmount(giftCardAmount);
            dto.setGiftCardAmount(dto.getGiftCardAmount().subtract(giftCardAmount));
        } else if (dto.getExtFields() != null && 10001 == paymentChannel) {
            BigDecimal extAmount = dto.getExtFields()[0].min(payAmount);
            refundmentDTO.setAmount(extAmount);
            refundmentDTO.setOriginalAmount(extAmount);
            dto.getExtFields()[0] = dto.getExtFields()[0].subtract(extAmount);
        } else if (dto.getExtFields() != null && 10002 == paymentChannel) {
            BigDecimal extAmount = dto.getExtFields()[1].min(payAmount);
            refundmentDTO.setAmount(extAmount);
            refundmentDTO.setOriginalAmount(extAmount);
            dto.getExtFields()[1] = dto.getExtFields()[1].subtract(extAmount);
        } else if (dto.getExtFields() != null && 10003 == paymentChannel) {
            BigDecimal extAmount = dto.getExtFields()[2].min(payAmount);
            refundmentDTO.setAmount(extAmount);
            refundmentDTO.setOriginalAmount(extAmount);
            dto.getExtFields()[2] = dto.getExtFields()[2].subtract(extAmount);
        } else if (dto.getExtFields() != null && 10004 == paymentChannel) {
            BigDecimal extAmount = dto.getExtFields()[3].min(payAmount);
            refundmentDTO.setAmount(extAmount);
            refundmentDTO.setOriginalAmount(extAmount);
            dto.getExtFields()[3] = dto.getExtFields()[3].subtract(extAmount);
        } else if (dto.getExtFields() != null && 10005 == paymentChannel) {
            BigDecimal extAmount = dto.getExtFields()[4].min(payAmount);
            refundmentDTO.setAmount(extAmount);
            refundmentDTO.setOriginalAmount(extAmount);
            dto.getExtFields()[4] = dto.getExtFields()[4].subtract(extAmount);
        } else {
            // Third-party slip: the amount still needed, cut to what the flow holds.
            refundmentDTO.setAmount(needRefundAmount);
            refundmentDTO.setOriginalAmount(needRefundAmount);
            if (needRefundAmount.compareTo(payAmount) > 0) {
                refundmentDTO.setAmount(payAmount);
                refundmentDTO.setOriginalAmount(payAmount);
            }
        }
    }

    /**
     * Copies order and flow details onto a new slip with status REFUND_STATUS_1 and a fresh
     * refundment code on each call; the amounts are left for setAmountAndOriginalAmount.
     */
    private RefundmentDTO getRefundmentDTOWithoutAmount(CreateRefundmentDTO dto, Date now, SoOrderpayFllowVO payment) {
        RefundmentDTO refundment = new RefundmentDTO();
        refundment.setApplyTime(now);
        refundment.setOrderCode(dto.getOrderCode());
        refundment.setParentOrderCode(dto.getParentOrderCode());
        refundment.setRefundmentStatus(ReturnConstant.REFUND_STATUS_1);
        refundment.setRefundmentType(dto.getRefundmentType());
        refundment.setReturnCode(dto.getReturnCode());
        refundment.setChannel(payment.getPaymentChannel());
        refundment.setPaymentNo(payment.getPaymentNo());
        refundment.setAccountId(payment.getAccountId());
        refundment.setRefundmentCode(this.buildRefundmentCode());
        refundment.setEquipCode(dto.getEquipCode());
        refundment.setCurrencyCode(payment.getCurrencyCode());
        refundment.setPayCouponAmount(dto.getPayCouponAmount());
        // Freight goes onto the first slip whose channel is outside this SoConstant list. The
        // DTO's freight is then zeroed, so later slips get zero.
        if (!ImmutableList.of(SoConstant.ORDER_PAYMENT_GATEWAY_DSC_POINT,
                SoConstant.ORDER_PAYMENT_GATEWAY_DSC_ACCOUNT,
                SoConstant.ORDER_PAYMENT_GATEWAY_GIFT_CARD,
                SoConstant.ORDER_PAYMENT_GATEWAY_EXT_1,
                SoConstant.ORDER_PAYMENT_GATEWAY_EXT_2,
                SoConstant.ORDER_PAYMENT_GATEWAY_EXT_3,
                SoConstant.ORDER_PAYMENT_GATEWAY_EXT_4,
                SoConstant.ORDER_PAYMENT_GATEWAY_EXT_5).contains(payment.getPaymentChannel())) {
            // 只有非虚拟支付的退款单才赋值运费，运费只赋值一次
            refundment.setFreight(dto.getFreight());
            dto.setFreight(BigDecimal.ZERO);
        }
        return refundment;
    }

    /**
     * 按积分抵扣金额比例将退款金额转换为退款积分
     *
     * @param dto
     * @param needReturnAmount
     */
    private BigDecimal changeMoneyToPoints(CreateRefundmentDTO dto, BigDecimal needReturnAmount) {
        //ROUND_DOWN 直接舍去
        BigDecimal returnPoints = BigDecimal.ZERO;
        BigDecimal pointUsedMoney = dto.getPointsUsedMoney() == null ? BigDecimal.ZERO : dto.getPointsUsedMoney();
        BigDecimal usedPoints = dto.getOrderUsedPoints() == null ? BigDecimal.ZERO : dto.getOrderUsedPoints();
        BigDecimal returnMoney = needReturnAmount == null ? BigDecimal.ZERO : needReturnAmount;
        if (pointUsedMoney.compareTo(BigDecimal.ZERO) > 0) {
            returnPoints = usedPoints.multiply(returnMoney).divide(pointUsedMoney, 0, RoundingMode.DOWN);
        }
        return returnPoints;
    }

    /**
     * 退款单号生成
     */
    private String buildRefundmentCode() {
        // Each call yields a new code from CodeUtils, so every slip gets its own code.
        return CodeUtils.generateRefundmentCode();
    }

    /**
     * Adds func over the items that pass filter, skipping null values; a null or empty list gives
     * zero.
     */
    private static <T> BigDecimal sum(final List<? extends T> list, Predicate<T> filter, Function<T, BigDecimal> func) {

        if (CollectionUtils.isEmpty(list)) {
            return BigDecimal.ZERO;
        }
        return list.stream().filter(filter)
                .map(func).filter(Objects::nonNull)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     * Builds a predicate that compares func's value to value with Objects.equals, so null matches
     * null.
     */
    private static <T, R> Predicate<T> eq(final Function<T, R> func, R value) {
        return v -> Objects.equals(func.apply(v), value);
    }

}
