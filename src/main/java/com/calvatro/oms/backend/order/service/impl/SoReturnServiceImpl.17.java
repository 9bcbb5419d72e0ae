package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.AuditReturnApplyRequestDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.po.SoCouponItemPO;
import com.calvatro.oms.backend.order.model.po.SoCouponPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnHandleHistoryPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnOperationLogPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.service.SoCouponItemService;
import com.calvatro.oms.backend.order.service.SoCouponService;
import com.calvatro.oms.backend.order.service.SoReturnHandleHistoryService;
import com.calvatro.oms.backend.order.service.SoReturnOperationLogService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.util.AfterTxExecutor;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.user.client.model.dto.UserInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoReturnServiceImpl extends OdyEntityService<SoReturnPO, SoReturnVO, PageQueryArgs, QueryArgs, SoReturnMapper> implements SoReturnService {


    @Resource(name = "soReturnServiceImpl")
    private SoReturnService soReturnService;

    @Resource
    private SoCouponService soCouponService;

    @Resource
    private SoCouponItemService soCouponItemService;

    @Resource
    private SoReturnHandleHistoryService soReturnHandleHistoryService;


    @Resource
    private SoReturnOperationLogService soReturnOperationLogService;


    /**
     * 记录售后操作日志
     *
     * @param soReturn
     * @param dto
     */
    public void handleSoReturnOperationLog(SoReturnPO soReturn, AuditReturnApplyRequestDTO dto, SoReturnDTO soReturnDTO) {
        // Logging failures are swallowed so that writing the operation log never breaks the audit
        // or inspection flow that calls it.
        try {
            String username = null;
            com.calvatro.user.client.model.dto.UserInfo userInfo = SessionHelper.getUser();
            if (Objects.nonNull(userInfo)) {
                // The identity-card name is preferred over the login username when the session
                // user has one.
                username = Objects.isNull(userInfo.getIdentityCardName()) ? userInfo.getUsername() : userInfo.getIdentityCardName();
            }
            SoReturnOperationLogPO soReturnOperationLogPO = new SoReturnOperationLogPO();
            // A non-null soReturnDTO means this is an inspection step, and dto is not read at all.
            // Otherwise dto must be non-null, or the operationUser lookup throws and the log is
            // silently skipped.
            if (!Objects.isNull(soReturnDTO)) {
                // If inspectionResult is neither 0 nor 1, the log row is written with no operation
                // content.
                if (Objects.equals(soReturnDTO.getInspectionResult(), 0)) {
                    soReturnOperationLogPO.setOperationContent("验货不通过");
                }
                if (Objects.equals(soReturnDTO.getInspectionResult(), 1)) {
                    soReturnOperationLogPO.setOperationContent("验货通过");
                }
                soReturnOperationLogPO.setOperationUser(StringUtils.isBlank(soReturnDTO.getOperationUser()) ? username : soReturnDTO.getOperationUser());
                soReturnOperationLogPO.setType(soReturnDTO.getOperationType());
            } else {
                // Any status other than audit-reject is logged as an approval.
                if (Objects.equals(soReturn.getReturnStatus(), ReturnConstant.RETURN_STATUS_AUDIT_REJECT)) {
                    soReturnOperationLogPO.setOperationContent("驳回售后申请");
                } else {
                    soReturnOperationLogPO.setOperationContent("同意售后申请");
                }
                soReturnOperationLogPO.setOperationUser(StringUtils.isBlank(dto.getOperationUser()) ? username : dto.getOperationUser());
                soReturnOperationLogPO.setType(dto.getOperationType());
            }
            soReturnOperationLogPO.setOperationTime(new Date());
            soReturnOperationLogPO.setOrderCode(soReturn.getOrderCode());
            soReturnOperationLogPO.setOutOrderCode(soReturn.getOutOrderCode());
            soReturnOperationLogPO.setOutReturnCode(soReturn.getOutReturnCode());
            soReturnOperationLogPO.setReturnCode(soReturn.getReturnCode());
            soReturnOperationLogService.addWithTx(soReturnOperationLogPO);
        } catch (Exception e) {
            e.printStackTrace();
            logger.info("插入审核日志失败{}", e);
        }
    }
    /**
     * 计算退款应退回的支付宝折扣金额
     * @param soReturnPO
     * @param returnItemPOList
     * @param itemPOList
     * @param returnAmount
     */
    private BigDecimal actAlipayCouponAmount(SoReturnPO soReturnPO, SoPO so, AuditReturnApplyRequestDTO dto, List<SoReturnItemPO> returnItemPOList, List<SoItemPO> itemPOList, BigDecimal returnAmount) throws Exception {
        if (!CollectionUtils.isEmpty(itemPOList) && !CollectionUtils.isEmpty(returnItemPOList)) {
            List<SoCouponPO> soCouponPOList = soCouponService
                    .listPO(new Q().eq("orderCode", soReturnPO.getOrderCode()).eq("couponCode", "zhifubao").selectAll());
            // Null, not zero, means the order has no such discount. The same null is returned when
            // either item list is empty, so callers must tell null apart from zero.
            if (CollectionUtils.isEmpty(soCouponPOList)) {
                return null;
            }
            // soCouponPOList is non-empty here, so get() cannot fail. A null couponAmount on any
            // row would throw inside the add.
            BigDecimal orderCouponAmount = soCouponPOList.stream().map(SoCouponPO::getCouponAmount).reduce(BigDecimal::add).get();
            //整单退
            if (isAllOrderReturn(returnItemPOList, itemPOList)) {
                return orderCouponAmount;
            }
            // 配送折扣
            List<SoCouponPO> deliveryCoupons = soCouponPOList.stream().filter(s -> null != s.getCouponShareType() && s.getCouponShareType() == 0).collect(Collectors.toList());
            BigDecimal deliveryCoupon = CollectionUtils.isNotEmpty(deliveryCoupons) ? deliveryCoupons.get(0).getCouponAmount() : BigDecimal.ZERO;
            // 将配送折扣金额分割到每个订单商品上面
            Map<Long, BigDecimal> itemDeliveryAliPayCouponMap = actItemIdDeliveryAliPayCoupon(itemPOList, deliveryCoupon);
            // 总退 支付宝折扣金额
            BigDecimal payCouponAmount = BigDecimal.ZERO;
            List<SoCouponItemPO> soCouponItemPOList = soCouponItemService.listPO(new Q().eq("orderCode", soReturnPO.getOrderCode()).eq("couponCode", "zhifubao").selectAll());
            for (SoReturnItemPO soReturnItemPO : returnItemPOList) {
                // Only the first coupon-item row per order item is used. Any other "zhifubao" rows
                // for the same item are not counted.
                List<SoCouponItemPO> soCouponItemPOs = soCouponItemPOList.stream().filter(s -> s.getSoItemId().equals(soReturnItemPO.getSoItemId())).collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(soCouponItemPOs)) {
                    SoCouponItemPO soCouponItemPO = soCouponItemPOs.get(0);
                    // 分摊的 支付宝折扣金额
                    BigDecimal itemApplyCouponAmount = BigDecimal.ZERO;
                    // The map holds every order item id. A returned item whose soItemId is not
                    // among the order items would get null here, and the add below would throw.
                    BigDecimal itemDeliveryAliPayCoupon = itemDeliveryAliPayCouponMap.get(soReturnItemPO.getSoItemId());
                    itemApplyCouponAmount = soCouponItemPO.getCouponAmount().add(itemDeliveryAliPayCoupon);
                    payCouponAmount = payCouponAmount.add(itemApplyCouponAmount);
                }
            }
            // Item shares are already at 2 decimal places, so this mainly normalises the scale of
            // the sum, for example when nothing matched and the sum is a bare ZERO.
            return payCouponAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
        } else {
            return null;
        }
    }

    /**
     * 判断订单商品是否全部退货
     *
     * @param returnItemPOList
     * @param itemPOList
     * @return
     */
    private boolean isAllOrderReturn(List<SoReturnItemPO> returnItemPOList, List<SoItemPO> itemPOList) {
        for (SoItemPO itemPO : itemPOList) {
            // A return item counts for an order item by soItemId alone. Quantities are not
            // compared, so a partial quantity of every item still counts as a full-order return.
            List<SoReturnItemPO> soReturnItemPOs = returnItemPOList.stream().filter(s -> s.getSoItemId().equals(itemPO.getId())).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(soReturnItemPOs)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 将配送折扣按商品金额占比分摊到每个商品上(四舍五入到小数点后两位，最后一个商品取剩余金额)
     *
     * @param itemPOList
     * @param deliveryCoupon
     * @return
     */
    private Map<Long, BigDecimal> actItemIdDeliveryAliPayCoupon(List<SoItemPO> itemPOList, BigDecimal deliveryCoupon) {
        // Splits the delivery discount across all order items, not only the returned ones, so each
        // item's share is fixed by the order and does not depend on which items a return covers.
        BigDecimal itemApplyCouponAmountTot = BigDecimal.ZERO;
        Map<Long, BigDecimal> map = new HashMap<>();
        // 商品金额合计
        BigDecimal productItemBeforeAmountTot = itemPOList.stream().map(SoItemPO::getProductItemBeforeAmount).reduce(BigDecimal::add).get();
        for (int i = 0; i < itemPOList.size(); i++) {
            BigDecimal itemApplyCouponAmount = BigDecimal.ZERO;
            SoItemPO itemPO = itemPOList.get(i);
            // When there is no delivery discount, every item is still put in the map with zero, so
            // lookups by item id never return null from this method.
            if (BigDecimal.ZERO.compareTo(deliveryCoupon) != 0) {
                // The last item takes whatever is left after the rounded shares, so the shares
                // always add up to exactly deliveryCoupon. For example, 10.00 over three equal
                // items gives 3.33, 3.33 and then 3.34.
                if (i == itemPOList.size() - 1) {
                    itemApplyCouponAmount = deliveryCoupon.subtract(itemApplyCouponAmountTot);
                } else {
                    itemApplyCouponAmount = deliveryCoupon.multiply(itemPO.getProductItemBeforeAmount()).divide(productItemBeforeAmountTot, 2, BigDecimal.ROUND_HALF_UP);
                }
                itemApplyCouponAmountTot = itemApplyCouponAmountTot.add(itemApplyCouponAmount);
            }
            map.put(itemPO.getId(), itemApplyCouponAmount);
        }
        return map;
    }

    /**
     * 添加售后历史
     *
     * @param returncode
     */
    @Override
    public void addSoReturnHandleHistory(String returncode) {
        LogUtils.getLogger(getClass()).info("添加协商历史");
        SoReturnHandleHistoryPO insetPO = new SoReturnHandleHistoryPO();
        UserInfo userInfo = SessionHelper.getUser();
        if (userInfo != null) {
            insetPO.setRecordUserId(userInfo.getUserId());
            insetPO.setRecordUserName(userInfo.getNickname());
            insetPO.setRecordUserPicUrl(userInfo.getHeadPicUrl());
        }
        // Goes through the injected proxy rather than this, so that any proxy-applied behaviour on
        // get takes effect. A returncode with no record gives a null here and throws on the next
        // read.
        SoReturnVO soReturnVO = soReturnService.get(new QueryParam().eq("returnCode", returncode));
        insetPO.setRecordDate(new Date());
        insetPO.setReturnCode(returncode);
        List<String> contentList = new ArrayList<>();
        String content = "";
        // Missing freight or apply amount are defaulted to zero on the fetched VO, so the amount
        // in the text below can always be formatted.
        if (soReturnVO.getFreight() == null) {
            soReturnVO.setFreight(BigDecimal.ZERO);
        }
        if (soReturnVO.getApplyReturnAmount() == null) {
            soReturnVO.setApplyReturnAmount(BigDecimal.ZERO);
        }
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数  
        // The types RO and RD both produce the same "refund only, goods not received" text. Any
        // other type leaves content empty, and an empty entry is still recorded.
        if (soReturnVO.getType() != null && Objects.equals(soReturnVO.getType(), ReturnConstant.RETURN_TYPE_RO)) {
            content = "发起了仅退款申请,货物状态：未收到货";
            if (org.apache.commons.lang3.StringUtils.isNotBlank(soReturnVO.getReturnReasonStr())) {
                content += ",原因:" + soReturnVO.getReturnReasonStr();
            }
            content +=
                    ",金额:¥" + new BigDecimal(df.format(soReturnVO.getApplyReturnAmount().add(soReturnVO.getFreight())));
        } else if (soReturnVO.getType() != null && Objects.equals(soReturnVO.getType(), ReturnConstant.RETURN_TYPE_RD.intValue())) {
            content = "发起了仅退款申请,货物状态：未收到货";
            if (org.apache.commons.lang3.StringUtils.isNotBlank(soReturnVO.getReturnReasonStr())) {
                content += ",原因:" + soReturnVO.getReturnReasonStr();
            }
            content +=
                    ",金额:¥" + new BigDecimal(df.format(soReturnVO.getApplyReturnAmount().add(soReturnVO.getFreight())));
        } else if (soReturnVO.getType() != null && Objects.equals(soReturnVO.getType(), ReturnConstant.RETURN_TYPE_RR.intValue())) {
            content = "发起了退货退款申请,货物状态：已收到货";
            if (org.apache.commons.lang3.StringUtils.isNotBlank(soReturnVO.getReturnReasonStr())) {
                content += ",原因:" + soReturnVO.getReturnReasonStr();
            }
            content +=
                    ",金额:¥" + new BigDecimal(df.format(soReturnVO.getApplyReturnAmount().add(soReturnVO.getFreight())))
                            + "。";
        }

        contentList.add(content);
        // The content is stored as a JSON array of strings, always with one element here.
        insetPO.setRecordContent(JSON.toJSONString(contentList));
        soReturnHandleHistoryService.addWithTx(insetPO);
    }

    @Override
    public void sendMsgWithAftersaleStatusSyn(SoPO soPO, SoReturnPO soReturnPO, String callMethod) {
        // Deferred through AfterTxExecutor so that the status message is only sent once the
        // current transaction has finished.
        AfterTxExecutor.run(() -> sendMsgWithAftersaleStatusSynAfterTx(soPO, soReturnPO, callMethod));
    }

}
