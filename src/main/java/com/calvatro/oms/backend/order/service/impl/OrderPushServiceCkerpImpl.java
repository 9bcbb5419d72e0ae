/*
 * Builds the order payload for a warehouse ERP and pushes it, both for normal orders (orderPush)
 * and for offline "xxd" orders tied to an original order (xxdOrderPush). Both paths load the order
 * and fill one orderMap through putOrderParam, which also calls getOrderFlag. They turn each item
 * row into a map of prices and discount splits, merge rows sharing a storeMpId in mktCombine,
 * derive order totals and the user-paid amount, and call an ERP client whose JSON reply goes to
 * handleResult. handleResult either marks the order synced and clears its exception work orders,
 * or records a work order and throws OdyBusinessException; client exceptions take the same
 * record-then-throw path. Offline pushes run under a lock per original order and first call an
 * external order-lock service, whose failures are only logged.
 */
package com.calvatro.oms.backend.order.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.common.enums.PushSourceEnum;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.DutyEnum;
import com.calvatro.oms.backend.order.enums.ewo.BillTypeEnum;
import com.calvatro.oms.backend.order.enums.ewo.ExceptionTypeEnum;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.mapper.SoExtendMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderRxMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderpayFllowMapper;
import com.calvatro.oms.backend.order.model.po.ExceptionWorkOrderPO;
import com.calvatro.oms.backend.order.model.po.SoExtendPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoItemSnapshotPO;
import com.calvatro.oms.backend.order.model.po.SoOrderRxPO;
import com.calvatro.oms.backend.order.model.po.SoOrderpayFllowPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoShareAmountPO;
import com.calvatro.oms.backend.order.model.po.XxSoItemPO;
import com.calvatro.oms.backend.order.model.po.XxSoPO;
import com.calvatro.oms.backend.order.omsenum.OmsEnums;
import com.calvatro.oms.backend.order.service.CkERPClientService;
import com.calvatro.oms.backend.order.service.ExceptionWorkOrderService;
import com.calvatro.oms.backend.order.service.HjErpClientService;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoItemSnapshotService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.SoShareAmountService;
import com.calvatro.oms.backend.order.service.XxSoItemService;
import com.calvatro.oms.backend.order.service.XxSoService;
import com.calvatro.oms.backend.order.service.dto.ErpResponseDataDTO;
import com.calvatro.oms.backend.order.service.ext.OrderPushServiceCkerp;
import com.calvatro.oms.backend.order.support.flow.data.ExceptionWorkExceptionDTO;
import com.calvatro.oms.backend.order.support.flow.data.InvokeContextDTO;
import com.calvatro.oms.backend.order.util.DatetimeUtils;
import com.calvatro.oms.backend.order.util.UploadPrescriptionUtils;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.third.auth.service.auth.api.business.JiuZhouService;
import com.calvatro.third.auth.service.auth.api.response.jiuzhou.OrderLockResponse;
import com.calvatro.util.date.DateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.StoreQueryStoreInfoByStoreIdsRequest;
import ody.soa.merchant.response.StoreQueryStoreInfoByStoreIdsResponse;
import ody.soa.product.MerchantProductReadService;
import ody.soa.product.request.MerchantProductListRequest;
import ody.soa.product.response.MerchantProductListResponse;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * 订单推送第三方ERP
 */
@Service
public class OrderPushServiceCkerpImpl implements OrderPushServiceCkerp {

    private static final Logger log = LoggerFactory.getLogger(OrderPushServiceCkerpImpl.class);

    /**
     * Read once in putOrderParam and used for three checks: the prescription-service mode, the
     * encrypted receiver fields and the oaid fields.
     */
    @Autowired
    SoExtendMapper soExtendMapper;

    @Resource
    OrderManager orderManager;

    @Resource
    private SoService soService;

    @Resource
    private SoItemService soItemService;

    @Resource
    private SoItemMapper soItemMapper;

    /**
     * The prescription row is read only when the extend row selects the ERP prescription service,
     * and its URL column may be rewritten after an upload.
     */
    @Resource
    private SoOrderRxMapper soOrderRxMapper;

    /**
     * orderPush picks this client or hjErpClientService by the order's pushSource; xxdOrderPush
     * always uses this one.
     */
    @Resource
    private CkERPClientService ckERPClientService;

    /**
     * Reached only when the order's pushSource equals PUSH_SOURCE_HJERP; putOrderParam adds
     * paymentNo and postFeeId for the same case.
     */
    @Resource
    private HjErpClientService hjErpClientService;

    /**
     * selectItems uses this to look up missing third merchant product codes, in one batch keyed by
     * storeMpId.
     */
    @Resource
    private MerchantProductReadService merchantProductReadService;

    /**
     * Supplies both the per-item share sums and the share rows; a row with a null soItemId holds
     * order-level amounts.
     */
    @Resource
    private SoShareAmountService soShareAmountService;

    /**
     * getOrderFlag falls back to the JSON maps stored under the keys notRxOrderFlag and
     * rxOrderFlag.
     */
    @Resource
    private PageInfoManager pageInfoManager;

    @Resource
    private SoErrorService soErrorService;

    /** 订单商品快照 **/
    @Resource
    private SoItemSnapshotService soItemSnapshotService;

    /**
     * Every failure path writes through this service before it returns or throws, so each skipped
     * or rejected push leaves a work order.
     */
    @Resource
    private ExceptionWorkOrderService exceptionWorkOrderService;

    @Resource
    private XxSoService xxSoService;

    @Resource
    private XxSoItemService xxSoItemService;

    @Resource
    private JiuZhouService jiuZhouService;

    /**
     * xxdOrderPush builds its lock key from the original orderCode, so offline orders of one
     * original order push one at a time.
     */
    @Resource
    private IProjectLock projectLock;

    /**
     * Payment flow rows; only the first row is read, and only for HJERP pushes.
     */
    @Resource
    private SoOrderpayFllowMapper soOrderpayFllowMapper;

    /**
     * 验证订单并推送到CKERP
     * @param orderCode      订单号
     * @param isRiskControl  是否过滤风控订单
     * @param isCheckSyncFlag 是否校验同步标识
     */
    @Override
    @SuppressWarnings("unchecked")
    public void orderPush(String orderCode, Boolean isRiskControl,Boolean isCheckSyncFlag) {
        // This log line runs before any check, so it is also written for orders skipped below as
        // already synced or risk-controlled.
        log.info("【检验并推送订单到ckerp】订单号:{},校验通过,开始推送ckerp!", orderCode);
        // A missing order is rejected only by the sync-flag check, so a caller passing
        // isCheckSyncFlag false must pass an existing orderCode.
        SoPO soPo = soService.getPO(new Q().eq("orderCode", orderCode));
        log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},soPo:{}", orderCode,Objects.isNull(soPo) ? null : JSON.toJSONString(soPo));
        // 验证订单信息
        if (isCheckSyncFlag && (null == soPo || Objects.equals(1, soPo.getSyncFlag())
                || Objects.equals(OrderDict.IGNORE, soPo.getSyncFlag()))) {
            // handleResult writes syncFlag 1 on success, so this return turns repeat pushes of an
            // accepted order into no-ops; OrderDict.IGNORE orders are skipped the same way.
            log.info("重复推送");
            return;
        }
        // 风控订单过滤处理
        if (isRiskControl &&
                (ObjectUtil.defaultIfNull(soPo.getOrderLabel(), "").contains("riskControl"))) {
            // Reached only when isRiskControl is true and orderLabel contains the text
            // riskControl; a null label becomes an empty string and never matches. The work order
            // is saved and the method returns without pushing and without throwing.
            log.info("【检验并推送订单到ckerp】订单号:{},订单为风控订单,跳过推送处理!", orderCode);
            // 创建异常工单
            ExceptionWorkExceptionDTO exceptionDTO = new ExceptionWorkExceptionDTO(ExceptionTypeEnum.TSYC_005, "相似地址风控订单", DutyEnum.BUSINESS_PARTY);
            ExceptionWorkOrderPO exceptionWorkOrderPO = exceptionWorkOrderService.convertPushOrderWorkOrder(soPo, exceptionDTO, null);
            exceptionWorkOrderService.saveWorkOrderWithNewTx(exceptionWorkOrderPO);
            return;
        }

        // orderMap is the single order object sent to the ERP; putOrderParam fills the header keys
        // first, and the lines below add the receiver, amount and item keys.
        Map<String, Object> orderMap = new HashMap<>();
        putOrderParam(soPo, orderMap);

        String platformOrderNumber = soPo.getOutOrderCode();
        orderMap.put("hysOrderNumber", soPo.getOrderCode());
        // orderNumber prefers the platform code but falls back to the internal orderCode when that
        // code is blank or longer than 23 characters: a 25-character code gives orderCode, a
        // 20-character code is sent as is. originalOrderNumber keeps the platform code unchanged
        // either way.
        orderMap.put("orderNumber", StringUtils.isNotBlank(platformOrderNumber) ? (platformOrderNumber.length() > 23 ? orderCode : platformOrderNumber) : orderCode);
        orderMap.put("originalOrderNumber", platformOrderNumber);
        orderMap.put("parentOrderNumber", soPo.getParentOrderCode());
        // A name over 20 characters keeps its last 20, so a 26-character name loses its first 6.
        orderMap.put("receiver", StringUtils.isNotBlank(soPo.getGoodReceiverName()) && soPo.getGoodReceiverName().length() > 20 ? soPo.getGoodReceiverName().substring(soPo.getGoodReceiverName().length() - 20) : soPo.getGoodReceiverName());
        orderMap.put("receiverProvince", soPo.getGoodReceiverProvince());
        orderMap.put("receiverCity", soPo.getGoodReceiverCity());
        orderMap.put("receiverCounty", soPo.getGoodReceiverArea());
        orderMap.put("receiverStreet", soPo.getGoodReceiverStreetName());
        /** 收货地址取具体地址+详细地址 **/
        if(StringUtils.isNotBlank(soPo.getGoodReceiverExactAddress())){
            // When both parts are set they are joined exact address first; anything over 150
            // characters then keeps its last 150, so the cut falls on the start of the exact
            // address.
            String receiverAddress = StringUtils.isNotBlank(soPo.getGoodReceiverAddress()) ? (soPo.getGoodReceiverExactAddress() + soPo.getGoodReceiverAddress()) : soPo.getGoodReceiverExactAddress();
            orderMap.put("receiverAddress", StringUtils.isNotBlank(receiverAddress) && receiverAddress.length() > 150 ? receiverAddress.substring(receiverAddress.length() - 150) : receiverAddress);
        }else {
            // Without an exact address the plain address gets the same 150-character tail rule.
            orderMap.put("receiverAddress", StringUtils.isNotBlank(soPo.getGoodReceiverAddress()) && soPo.getGoodReceiverAddress().length() > 150 ? soPo.getGoodReceiverAddress().substring(soPo.getGoodReceiverAddress().length() - 150) : soPo.getGoodReceiverAddress());
        }
        // 指定渠道不截断手机号
        if (InitializedSoConstant.RECEIVER_MOBILE_NOT_TRUNCATION.contains(soPo.getSysSource())) {
            // Channels in RECEIVER_MOBILE_NOT_TRUNCATION send the mobile unchanged, whatever its
            // length.
            orderMap.put("receiverMobile", soPo.getGoodReceiverMobile());
        }else {
            // Elsewhere a number over 11 characters keeps its last 11, so a 14-character number
            // with a 3-character prefix sends only the trailing 11.
            orderMap.put("receiverMobile", StringUtils.isNotBlank(soPo.getGoodReceiverMobile()) && soPo.getGoodReceiverMobile().length() > 11 ? soPo.getGoodReceiverMobile().substring(soPo.getGoodReceiverMobile().length() - 11) : soPo.getGoodReceiverMobile());
        }

        // 订单明细列表
        List<SoItemPO> soItemPOList = selectItems(orderCode, soPo);
        // Running order totals from the item loop: sumAmount grows from every line's original
        // price, the three discount sums only from items that have their own share row.
        BigDecimal sumAmount = BigDecimal.ZERO;
        BigDecimal sumPlatformDiscountAmount = BigDecimal.ZERO; // 平台优惠总额
        BigDecimal sumMerchantDiscountAmount = BigDecimal.ZERO; // 商家优惠抵扣
        BigDecimal sumThridShareAmount = BigDecimal.ZERO; // 三方优惠
        // Loaded once for the whole order; rows with a soItemId are matched to items in the loop,
        // and the row with a null soItemId is read after it.
        List<SoShareAmountPO> soShareAmountPOList = soShareAmountService.getSoShareAmount(orderCode);

        log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},soShareAmountPOList:{}", orderCode,Objects.isNull(soShareAmountPOList) ? null : JSON.toJSONString(soShareAmountPOList));
        List<Map<String, Object>> orderItemList = new ArrayList<>();
        BigDecimal zero = BigDecimal.ZERO;
        // One output map per non-deleted item row, in the order selectItems returned them.
        for (SoItemPO sip : soItemPOList) {
            BigDecimal productItemNum = sip.getProductItemNum();
            BigDecimal productPriceSale = sip.getProductPriceSale();
            // getOriginal uses the sale price when the original price is null, and zero when both
            // are null.
            BigDecimal productPriceOriginal = getOriginal(sip);
            // 商品明细的金额 需要使用原商品金额进行计算
            BigDecimal itemTotalPrice = productPriceOriginal.multiply(productItemNum).setScale(6, RoundingMode.HALF_UP);
            log.info("productItemNum:{},productPriceSale:{},productPriceOriginal:{},itemTotalPrice:{}", productItemNum, productPriceSale, productPriceOriginal, itemTotalPrice);
            BigDecimal sumShareAmount = zero; // 分摊金额总和
            BigDecimal thirdPrivilegeShareAmount = zero; // 三方优惠金额
            BigDecimal itemInsuredPayAmount = zero; // 平台保险金额

            // The three keys are read without a null check, so selectShareItemAmount must return a
            // value for each, zero included.
            Map<String, BigDecimal> itemData = soShareAmountService.selectShareItemAmount(orderCode, sip.getId());
            BigDecimal itemPlatformAmount = itemData.get("sumPlatformShareAmount");
            BigDecimal itemMerchantAmount = itemData.get("sumSellerShareAmount");
            BigDecimal itemThridShareAmount = itemData.get("thridShareAmount");

            // 查询商品行的分摊金额
            SoShareAmountPO soShareAmountPO = CollectionUtils.isEmpty(soShareAmountPOList) ? null : soShareAmountPOList.stream().filter(item -> Objects.equals(item.getSoItemId(), sip.getId())).findFirst().orElse(null);
            // Without a matching share row, the itemData values still reach the line map, but they
            // are not added to the order sums and itemDiscountTotalAmount stays zero.
            if (Objects.nonNull(soShareAmountPO)) {
                BigDecimal mktCostPlatform = soShareAmountPO.getMktCostPlatform() == null ? zero : soShareAmountPO.getMktCostPlatform();
                BigDecimal mktCostSeller = soShareAmountPO.getMktCostSeller() == null ? zero : soShareAmountPO.getMktCostSeller();
                log.info("mktCostPlatform:{},mktCostSeller:{}", mktCostPlatform, mktCostSeller);

                // 平台优惠抵扣
                if (itemPlatformAmount.compareTo(BigDecimal.ZERO) == 0) {
                    // The coupon share is added only when the summed platform share is exactly
                    // zero, so a nonzero sum is never topped up; promotion share and
                    // mktCostPlatform are added in every case. E.g. sum 0, coupon 3, promotion 1,
                    // cost 0.5 gives 4.5.
                    itemPlatformAmount = itemPlatformAmount.add(Objects.nonNull(soShareAmountPO.getThirdShareAmountCoupon()) ? soShareAmountPO.getThirdShareAmountCoupon() : BigDecimal.ZERO);
                }
                itemPlatformAmount = itemPlatformAmount.add(Objects.nonNull(soShareAmountPO.getThirdShareAmountPromotion()) ? soShareAmountPO.getThirdShareAmountPromotion() : BigDecimal.ZERO);
                itemPlatformAmount = itemPlatformAmount.add(mktCostPlatform);

                // 商家优惠抵扣金额
                if (itemMerchantAmount.compareTo(BigDecimal.ZERO) == 0) {
                    // The seller side follows the same rule: coupon share only when the seller sum
                    // is zero, then promotion discount and mktCostSeller. E.g. sum 2, coupon 5,
                    // promotion 1, cost 0 gives 3.
                    itemMerchantAmount = itemMerchantAmount.add(Objects.nonNull(soShareAmountPO.getSellerAmountShareCoupon()) ? soShareAmountPO.getSellerAmountShareCoupon() : BigDecimal.ZERO);
                }
                itemMerchantAmount = itemMerchantAmount.add(Objects.nonNull(soShareAmountPO.getSellerPromotionDiscountAmount()) ? soShareAmountPO.getSellerPromotionDiscountAmount() : BigDecimal.ZERO);
                itemMerchantAmount = itemMerchantAmount.add(mktCostSeller);

                //三方优惠
                itemThridShareAmount = itemThridShareAmount.add(Objects.nonNull(soShareAmountPO.getExtField1()) ? soShareAmountPO.getExtField1() : BigDecimal.ZERO);
                // thirdPrivilegeShareAmount goes on the line but stays out of sumShareAmount and
                // the order sums; the order-level value comes from the order share row instead.
                thirdPrivilegeShareAmount = Objects.nonNull(soShareAmountPO.getThirdPrivilegeShareAmount()) ? soShareAmountPO.getThirdPrivilegeShareAmount() : BigDecimal.ZERO;
                // 平台保险金额
                itemInsuredPayAmount = Objects.nonNull(soShareAmountPO.getPlatformGoodsReducedAmount()) ? soShareAmountPO.getPlatformGoodsReducedAmount() : BigDecimal.ZERO;
                // The line's total discount is platform + seller + third-party share, e.g. 4.5 + 3
                // + 1 = 8.5.
                sumShareAmount = itemPlatformAmount.add(itemMerchantAmount).add(itemThridShareAmount);
                // 订单汇总
                sumPlatformDiscountAmount = sumPlatformDiscountAmount.add(itemPlatformAmount);
                sumMerchantDiscountAmount = sumMerchantDiscountAmount.add(itemMerchantAmount);
                sumThridShareAmount = sumThridShareAmount.add(itemThridShareAmount);
            }
            //订单金额:累计商品金额
            sumAmount = sumAmount.add(itemTotalPrice);

            // mktCombine reads itemTotalPrice, itemQuantity, the three discount keys,
            // itemInsuredPayAmount and thirdPrivilegeShareAmount back through toString, so each of
            // these values must be non-null.
            Map<String, Object> soItem = new HashMap<>();
            soItem.put("SkuId", sip.getCode());
            soItem.put("itemTotalPrice", itemTotalPrice); // 商品行总金额
            // 单件商品金额使用原商品金额
            soItem.put("itemUnitPrice", productPriceOriginal);
            soItem.put("itemQuantity", productItemNum);

            //平台抵扣
            soItem.put("itemPlatformDiscountAmount", itemPlatformAmount.add(itemThridShareAmount)); //将第三方优惠并到平台优惠上
            //商家抵扣
            soItem.put("itemMerchantDiscountTotalAmount",itemMerchantAmount);
            //商品中优惠总金额
            soItem.put("itemDiscountTotalAmount", sumShareAmount);
            //三方主动优惠
            soItem.put("thirdPrivilegeShareAmount", thirdPrivilegeShareAmount);
            //平台保险金额
            soItem.put("itemInsuredPayAmount",itemInsuredPayAmount);

            // Not blank at this point, because selectItems either backfilled every blank code or
            // threw.
            soItem.put("pharmacyOuterSku", sip.getThirdMerchantProductCode());
            soItem.put("itemName", sip.getProductCname());

            // channelSkuId starts as storeMpId and is replaced just below by the snapshot code
            // when the snapshot's product type is 1 and its code is not blank.
            soItem.put("channelSkuId", sip.getStoreMpId());
            soItem.put("storeMpId", sip.getStoreMpId());
            soItem.put("batchCode", sip.getBatchCode());
            soItem.put("outItemId",sip.getExtField3());
            if (sip.getSoItemSnapshotId() != null) {
                // Costs one extra lookup for each item that has a snapshot id.
                SoItemSnapshotPO snapshotPO = soItemSnapshotService.getPOById(sip.getSoItemSnapshotId());
                // 快照商品类型为1时，用快照的商品code传给外部ERP
                if (snapshotPO != null && snapshotPO.getProductType() != null && snapshotPO.getProductType() == 1 && StrUtil.isNotBlank(snapshotPO.getCode())) {
                    soItem.put("channelSkuId", snapshotPO.getCode());
                }
            }
            // planStoreCode is added only when the item's extInfo holds a non-empty
            // itemWarehouseRange array.
            setWarehouseInfo(soItem, sip.getExtInfo());
            orderItemList.add(soItem);
        }
        // 相同storeMpId的商品行合并处理
        mktCombine(orderItemList, orderMap);

        // 订单的平台费用
        BigDecimal tradeExpressPrice = BigDecimal.ZERO; //商家运费券
        BigDecimal platformExpressPrice = BigDecimal.ZERO; //平台运费券
        BigDecimal insuredPayAmount = BigDecimal.ZERO; // 保险费
        BigDecimal thirdPrivilegeSumAmount = BigDecimal.ZERO; // 三方主动优惠
        BigDecimal thirdFreightReducedAmount = BigDecimal.ZERO; // 三方主动运费券
        // Order-level amounts come from the share row with a null soItemId; without such a row all
        // five stay zero.
        SoShareAmountPO orderShareAmount = CollectionUtils.isEmpty(soShareAmountPOList) ? null : soShareAmountPOList.stream().filter(item -> Objects.isNull(item.getSoItemId())).findFirst().orElse(null);
        if (orderShareAmount != null) {
            tradeExpressPrice = Objects.nonNull(orderShareAmount.getSellerFreightReducedAmount()) ? orderShareAmount.getSellerFreightReducedAmount() : BigDecimal.ZERO;
            platformExpressPrice = Objects.nonNull(orderShareAmount.getPlatformFreightReducedAmount()) ? orderShareAmount.getPlatformFreightReducedAmount() : BigDecimal.ZERO;
            insuredPayAmount = insuredPayAmount.add(null != orderShareAmount.getPlatformGoodsReducedAmount() ? orderShareAmount.getPlatformGoodsReducedAmount() : BigDecimal.ZERO);
            thirdFreightReducedAmount = Objects.nonNull(orderShareAmount.getThirdFreightReducedAmount()) ? orderShareAmount.getThirdFreightReducedAmount() : BigDecimal.ZERO;
            thirdPrivilegeSumAmount = Objects.nonNull(orderShareAmount.getThirdPrivilegeShareAmount()) ? orderShareAmount.getThirdPrivilegeShareAmount() : BigDecimal.ZERO;
        }
        orderMap.put("tradeExpressPrice", tradeExpressPrice);
        orderMap.put("platformExpressPrice", platformExpressPrice);
        orderMap.put("thirdFreightReducedAmount", thirdFreightReducedAmount);
        orderMap.put("thirdPrivilegeShareAmount", thirdPrivilegeSumAmount);

        orderMap.put("merchantDiscountAmount", sumMerchantDiscountAmount);
        // The third-party share is folded into the platform discount, the same way as
        // itemPlatformDiscountAmount on each line.
        orderMap.put("platformDiscountAmount", sumPlatformDiscountAmount.add(sumThridShareAmount));
        // 订单运费
        BigDecimal orderDeliveryFee = soPo.getOriginalDeliveryFee() == null ? zero : soPo.getOriginalDeliveryFee();
        // 保险费用
        orderMap.put("insuredPayAmount", insuredPayAmount);
        // 用户实付金额
        BigDecimal paymentAmount = sumAmount.add(orderDeliveryFee).subtract(sumPlatformDiscountAmount.add(sumThridShareAmount))
                .subtract(sumMerchantDiscountAmount).subtract(tradeExpressPrice).subtract(platformExpressPrice)
                .subtract(insuredPayAmount).subtract(thirdPrivilegeSumAmount).subtract(thirdFreightReducedAmount);
        // 金额与约定的-1分钱以内,也当做0元处理
        if (paymentAmount.compareTo(BigDecimal.ZERO) < 0 && paymentAmount.compareTo(new BigDecimal("-0.01")) >= 0) {
            // Paid amount = item total + original delivery fee − (platform + third-party share) −
            // seller share − both freight coupons − insurance − third-party privilege −
            // third-party freight coupon; e.g. 100 + 10 − 7 − 3 = 100 with the rest zero. Only a
            // result from −0.01 up to just below 0 becomes 0: −0.004 is sent as 0, −0.02 is sent
            // as is.
            paymentAmount = BigDecimal.ZERO;
        }
        orderMap.put("userPayAmount", paymentAmount);

        // 商品总金额不能小于0
        sumAmount = sumAmount.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : sumAmount;
        // The clamp comes after paymentAmount is computed, so a negative item total has already
        // lowered the paid amount.
        orderMap.put("itemTotalAmount", sumAmount);

        if (orderMap.get("payType") != null && orderMap.get("payType") instanceof Integer && Objects.equals(orderMap.get("payType"), 0)) {
            // payableAmount is set only for payType 0, which putOrderParam gives to payment types
            // 2 to 6; the instanceof check keeps any non-Integer value from matching.
            orderMap.put("payableAmount", paymentAmount);
        }

        // shipFee starts as the original delivery fee and can be lowered below for
        // freight-as-product channels.
        orderMap.put("shipFee", orderDeliveryFee);

        // 指定渠道运费计入第一行商品
        if (InitializedSoConstant.FREIGHT_PRODUCT_AMOUNT_CHANNELS.contains(soPo.getSysSource())) {
            // This branch uses orderDeliveryFee, not the originalDeliveryFee behind shipFee, and
            // moves freight only when that fee or the third-party freight coupon is positive.
            BigDecimal deliveryFee = soPo.getOrderDeliveryFee() != null ? soPo.getOrderDeliveryFee() : BigDecimal.ZERO;
            if (deliveryFee.compareTo(BigDecimal.ZERO) > 0 || thirdFreightReducedAmount.compareTo(BigDecimal.ZERO) > 0) {
                // get(0) is the first input map; mktCombine folds each group into its first map,
                // and the list's first map is first in its own group, so this is a map in the
                // pushed orderItemList and edits here reach the payload.
                Map<String, Object> soItem = orderItemList.get(0);
                // 第一行商品加上订单运费金额
                soItem.put("itemTotalPrice", deliveryFee.add(thirdFreightReducedAmount).add(new BigDecimal(soItem.get("itemTotalPrice").toString())));
                // The unit price is rederived from the new total and the possibly merged quantity.
                // E.g. total 50, quantity 2, delivery fee 6, coupon 4: total 60, unit 30.000000,
                // itemTotalAmount grows by 10, and shipFee becomes originalDeliveryFee − 10, so 10
                // − 10 = 0.
                soItem.put("itemUnitPrice", new BigDecimal(soItem.get("itemTotalPrice").toString()).divide(new BigDecimal(soItem.get("itemQuantity").toString()), 6, RoundingMode.HALF_UP));
                // 重置商品合计总金额
                orderMap.put("itemTotalAmount", deliveryFee.add(thirdFreightReducedAmount).add(new BigDecimal(orderMap.get("itemTotalAmount").toString())));
                // 重置订单运费
                orderMap.put("shipFee", orderDeliveryFee.subtract(deliveryFee).subtract(thirdFreightReducedAmount));

                // 三方运费券计入商品行保险金额
                soItem.put("itemInsuredPayAmount", thirdFreightReducedAmount.add(new BigDecimal(soItem.get("itemInsuredPayAmount").toString())));
                // The coupon moves into insurance on both the line and the order, and the order's
                // thirdFreightReducedAmount is set to zero so that the amount is reported only
                // once.
                orderMap.put("insuredPayAmount", insuredPayAmount.add(thirdFreightReducedAmount));
                // 订单运费运费券设置
                orderMap.put("thirdFreightReducedAmount", BigDecimal.ZERO);
            }
        }

        // The single order is wrapped in an immutable list because both clients take a list of
        // orders.
        List<Map<String, Object>> orderList = ImmutableList.of(orderMap);
        log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},请求erp参数:{}", orderCode, CollectionUtils.isEmpty(orderList) ? null : JSON.toJSONString(orderList));

        // result stays null when pushSource matches neither PUSH_SOURCE_CKERP nor
        // PUSH_SOURCE_HJERP; handleResult then treats it as an empty reply and throws.
        JSONObject result = null;
        // The same context object goes to the client and then to the work-order conversion, so
        // either failure path can record call details.
        InvokeContextDTO invokeContextDTO = new InvokeContextDTO();
        try {
            if (Objects.equals(PushSourceEnum.PUSH_SOURCE_CKERP.getCode(), soPo.getPushSource())) {
                result = ckERPClientService.orderPush(orderList, invokeContextDTO);
            } else if (Objects.equals(PushSourceEnum.PUSH_SOURCE_HJERP.getCode(), soPo.getPushSource())) {
                result = hjErpClientService.orderPush(orderList, invokeContextDTO);
            }
            log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},请求erp参数:{},erp返回:{}", orderCode, CollectionUtils.isEmpty(orderList) ? null : JSON.toJSONString(orderList), Objects.isNull(result) ? null : JSON.toJSONString(result));
        } catch (Exception e) {
            // A client exception becomes a technical-party work order, an order error record and
            // an OdyBusinessException with the message; handleResult is not reached.
            log.error("【检验并推送订单到ckerp】【关键节点数据】订单号{},请求erp参数:{},异常:{}", orderCode, CollectionUtils.isEmpty(orderList) ? null : JSON.toJSONString(orderList), ExceptionUtils.getFullStackTrace(e));
            // 创建异常工单
            ExceptionWorkExceptionDTO exceptionDTO = new ExceptionWorkExceptionDTO(ExceptionTypeEnum.TSYC_000, e.getMessage(), DutyEnum.TECHNICAL_PARTY);
            ExceptionWorkOrderPO workOrderPO = exceptionWorkOrderService.convertPushOrderWorkOrder(soPo, exceptionDTO, invokeContextDTO);
            exceptionWorkOrderService.updateWorkOrderWithTx(workOrderPO);
            soErrorService.addSoErrorData(orderCode, null, "仓库ERP-订单中心推送到仓库ERP，异常：" + e.getMessage());
            throw new OdyBusinessException("050112", new Object[]{e.getMessage()});
        }

        // 处理推送结果
        handleResult(result, invokeContextDTO, soPo, null);

        log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},订单推送正常结束", orderCode);
    }

    /**
     * 验证订单并推送到CKERP
     */
    @Override
    public void orderPush(String orderCode) {
        // Default entry: risk-control filtering and the sync-flag check are both on.
        this.orderPush(orderCode, Boolean.TRUE,Boolean.TRUE);
    }

    /**
     * 验证订单并推送到CKERP
     */
    @Override
    public void orderPush(String orderCode, Boolean isRiskControl) {
        // Keeps the sync-flag check on and lets the caller choose risk-control filtering.
        this.orderPush(orderCode, isRiskControl,Boolean.TRUE);
    }

    /**
     * 获取推送订单标识
     */
    @Override
    public String getOrderFlag(SoPO soPo) {
        String orderCode = soPo.getOrderCode();
        // Only the order's own store is queried, and only the first entry of the reply is read.
        StoreQueryStoreInfoByStoreIdsRequest store = new StoreQueryStoreInfoByStoreIdsRequest();
        // 查询店铺的处方药订单、非处方药订单标记
        store.setStoreIds(Collections.singletonList(soPo.getStoreId()));
        log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},store:{}", orderCode, Objects.isNull(store) ? null : JSON.toJSONString(store));
        // The store call runs before the precedence checks, so it happens even when outOrderSource
        // alone decides the flag.
        List<StoreQueryStoreInfoByStoreIdsResponse> storeOrgInfoList = SoaSdk.invoke(store);
        log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},store:{},storeOrgInfoList:{}", orderCode, Objects.isNull(store) ? null : JSON.toJSONString(store), Objects.isNull(storeOrgInfoList) ? null : JSON.toJSONString(storeOrgInfoList));
        // Precedence is the same in both branches: a non-blank outOrderSource, then the store's
        // flag, then a config JSON map keyed by sysSource; if all are blank the empty string is
        // returned.
        String orderFlag = "";
        // Any isRx other than 1, null included, takes the non-prescription branch and reads
        // notRxOrderFlag.
        if (!Objects.equals(soPo.getIsRx(), 1)) {
            if (StringUtils.isNotBlank(soPo.getOutOrderSource())) {
                orderFlag = soPo.getOutOrderSource();
            }
            if (StringUtils.isBlank(orderFlag) && storeOrgInfoList != null && storeOrgInfoList.size() > 0) {
                orderFlag = storeOrgInfoList.get(0).getNotRxOrderFlag();
            }
            if (StringUtils.isBlank(orderFlag)) {
                // The config text is parsed as a JSON object; a sysSource missing from it leaves
                // orderFlag empty.
                HashMap orderFlagMap = JSON.parseObject(pageInfoManager.getStringByKey("notRxOrderFlag"), java.util.HashMap.class);
                if (!Objects.equals(orderFlagMap.get(soPo.getSysSource()), null)) {
                    orderFlag = orderFlagMap.get(soPo.getSysSource()).toString();
                }
            }
        } else {
            if (StringUtils.isNotBlank(soPo.getOutOrderSource())) {
                orderFlag = soPo.getOutOrderSource();
            }
            if (StringUtils.isBlank(orderFlag) && storeOrgInfoList != null && storeOrgInfoList.size() > 0) {
                orderFlag = storeOrgInfoList.get(0).getRxOrderFlag();
            }
            if (StringUtils.isBlank(orderFlag)) {
                // Prescription orders read the rxOrderFlag map, with the same missing-key rule.
                HashMap orderFlagMap = JSON.parseObject(pageInfoManager.getStringByKey("rxOrderFlag"), java.util.HashMap.class);
                if (!Objects.equals(orderFlagMap.get(soPo.getSysSource()), null)) {
                    orderFlag = orderFlagMap.get(soPo.getSysSource()).toString();
                }
            }
        }
        return orderFlag;
    }

    /**
     * 查询订单商品信息
     */
    private List<SoItemPO> selectItems(String orderCode, SoPO soPo) {
        String channelCode = soPo.getSysSource();
        // A blank order code, and then an order with no non-deleted items, fail with
        // RuntimeException before any quantity or product lookup.
        if (StringUtils.isBlank(orderCode)) {
            throw new RuntimeException("未获取到订单号");
        }
        // isDeleted 0 keeps only live item rows.
        List<SoItemPO> soItemPOList = soItemMapper.list(new Q()
                .eq("orderCode", orderCode)
                .eq("isDeleted",0)); //未被删除
        if (CollectionUtils.isEmpty(soItemPOList)) {
            throw new RuntimeException("未获取到商品行");
        }

        // 指定渠道不校验商品总数量
        if (!InitializedSoConstant.JZT_THIRD_B2C_CHANNELS.contains(channelCode)) {
            //判断总商品数量是否小于1
            long sumProductItemNum = soService.updateSoSyncFlag5(orderCode, soItemPOList);
            // The long from updateSoSyncFlag5 is used as the order's total item quantity, and a
            // total below 1 stops the push with RuntimeException; channels in
            // JZT_THIRD_B2C_CHANNELS skip this call.
            log.info("sumProductItemNum:{}", sumProductItemNum);
            if (sumProductItemNum < 1) {
                log.info("sumProductItemNum < 1");
                throw new RuntimeException("sumProductItemNum < 1");
            }
        }
        //存在发货码为空时,调用商品接口获取商品发货码,回写到订单明细表
        List<SoItemPO> noMerchantProductCodeList = soItemPOList.stream().filter(subItem -> StrUtil.isBlank(subItem.getThirdMerchantProductCode())).collect(Collectors.toList());
        // Only items with a blank third merchant product code are looked up, all in one request
        // keyed by storeMpId.
        if (!CollectionUtils.isEmpty(noMerchantProductCodeList)) {
            //调用商品接口,获取商品发货码
            InputDTO<MerchantProductListRequest> inputDTO = new InputDTO();
            MerchantProductListRequest request = new MerchantProductListRequest();
            request.setMpIds(noMerchantProductCodeList.stream().map(SoItemPO::getStoreMpId).collect(Collectors.toList()));
            request.setThirdCodes(null);
            inputDTO.setData(request);
            log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},listMerchantProduct.input:{}", orderCode, JSON.toJSONString(inputDTO));
            OutputDTO<List<MerchantProductListResponse>> outputDTO = merchantProductReadService.listMerchantProduct(inputDTO);
            log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},listMerchantProduct.output:{}", orderCode, JSON.toJSONString(outputDTO));
            // A null output or empty data aborts with RuntimeException before any item is written
            // back.
            if (null == outputDTO || CollectionUtils.isEmpty(outputDTO.getData())) {
                throw new RuntimeException("isEmpty responses");
            }

            List<MerchantProductListResponse> responses = outputDTO.getData();

            // When the reply holds several rows for one mpId, the first one wins.
            Map<Long, MerchantProductListResponse> responseMap = responses.stream().collect(Collectors.toMap(MerchantProductListResponse::getMpId, Function.identity(), (a, b) -> a));
            //回写商品发货码到订单明细表
            for (SoItemPO i : noMerchantProductCodeList) {
                // Items are written back one at a time, so when a later item has no code, the
                // write-backs for earlier items have already been issued when the exception is
                // thrown.
                MerchantProductListResponse response = responseMap.get(i.getStoreMpId());
                if (!Objects.isNull(response) && !StrUtil.isBlank(response.getThirdMerchantProductCode())) {
                    String thirdMerchantProductCode = response.getThirdMerchantProductCode();
                    // The in-memory item gets the code too, so the payload's pharmacyOuterSku uses
                    // it without reloading.
                    i.setThirdMerchantProductCode(thirdMerchantProductCode);
                    soItemService.updateThirdMerchantProductCodeWithTx(thirdMerchantProductCode, i.getId());
                } else {
                    String emg = "存在发货码为空的商品！";
                    log.error("【检验并推送订单到ckerp】【关键节点数据】订单号:{}，storeMpid:{},错误信息:{}", orderCode, i.getStoreMpId(), emg);
                    // 创建异常工单
                    ExceptionWorkExceptionDTO exceptionDTO = new ExceptionWorkExceptionDTO(ExceptionTypeEnum.TSYC_002, emg, DutyEnum.BUSINESS_PARTY);
                    ExceptionWorkOrderPO workOrderPO = exceptionWorkOrderService.convertPushOrderWorkOrder(soPo, exceptionDTO, null);
                    exceptionWorkOrderService.updateWorkOrderWithTx(workOrderPO);
                    soErrorService.addSoErrorData(orderCode, null, "仓库ERP-订单中心推送到仓库ERP，异常：" + emg);
                    // A missing code records a business-party work order and an order error, then
                    // throws; the push stops at the first such item.
                    throw new OdyBusinessException("060370", new Object[]{"发货码不能为空"});
                }
            }
        }
        return soItemPOList;
    }

    /**
     * 获取原始的商品金额
     */
    private BigDecimal getOriginal(SoItemPO si) {
        if (null == si) {
            return BigDecimal.ZERO;
        }

        // The original price wins when set, otherwise the sale price; getAmount turns a remaining
        // null into zero. E.g. original null, sale 9.9 gives 9.9.
        BigDecimal priceOriginal = null == si.getProductPriceOriginal() ? si.getProductPriceSale() : si.getProductPriceOriginal();

        // 商品金额
        return getAmount(priceOriginal);
    }


    /**
     * 防空金额
     */
    private BigDecimal getAmount(BigDecimal amount) {
        // Null-safe read: null becomes BigDecimal.ZERO, any other value is returned unchanged.
        return null == amount ? BigDecimal.ZERO : amount;
    }

    /**
     * 组装订单主表信息
     */
    private void putOrderParam(SoPO soPo, Map<String, Object> orderMap) {
        // Fills the header keys both push paths share; callers add the receiver and amount keys
        // afterwards.
        String orderCode = soPo.getOrderCode();
        // 组装处方药参数
        SoExtendPO soExtendPO = soExtendMapper.get(new Q().eq("orderCode", orderCode));
        log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},soExtendPO:{}", orderCode,Objects.isNull(soExtendPO) ? null : JSON.toJSONString(soExtendPO));
        // 电子处方服务为ERP时组装处方信息
        boolean pushFlag = Objects.nonNull(soExtendPO) && Objects.equals(soExtendPO.getePrescriptionService(), OmsEnums.EPRESCRIPTIONSERVICE_ERP.getCode());
        if (pushFlag) {
            SoOrderRxPO soOrderRxPo = soOrderRxMapper.get(new Q().eq("orderCode", orderCode).eq("isDeleted", 0));
            log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},soOrderRxPo:{}", orderCode,Objects.isNull(soOrderRxPo) ? null : JSON.toJSONString(soOrderRxPo));
            // Prescription data goes out only when the extend row selects the ERP prescription
            // service, a non-deleted prescription row exists, and isRx equals OrderDict.YES, with
            // a null isRx counted as OrderDict.NO.
            if (!ObjectUtils.isEmpty(soOrderRxPo) && Objects.equals(OrderDict.YES, soPo.getIsRx() == null ? OrderDict.NO : soPo.getIsRx())) {
                Map<String, Object> orderPatient = new HashMap<>();
                String prescriptionUrl = soOrderRxPo.getPrescriptionUrl();
                // 指定渠道的外部处方图片先上传并回写地址
                if (InitializedSoConstant.ANTS_CHANNELS.contains(soPo.getSysSource())) {
                    // For ANTS_CHANNELS an absolute URL (one containing http) is uploaded, and the
                    // returned address replaces prescription_url in the database before it is
                    // used.
                    if (StringUtils.isNotBlank(prescriptionUrl) && prescriptionUrl.contains("http")) {
                        prescriptionUrl = UploadPrescriptionUtils.uploadPrescription(prescriptionUrl);
                        // 更新处方单地址
                        soOrderRxMapper.updateField(new UpdateFieldParam("prescription_url", prescriptionUrl)
                                .eq("id", soOrderRxPo.getId()));
                    }
                    // This check runs after the upload, so an uploaded address without http is
                    // also expanded by getFullUrl.
                    if (StringUtils.isNotBlank(prescriptionUrl) && !prescriptionUrl.contains("http")) {
                        prescriptionUrl = orderManager.getFullUrl(prescriptionUrl);
                    }
                } else {
                    // Other channels always pass through getFullUrl, whatever form the stored URL
                    // has.
                    prescriptionUrl = orderManager.getFullUrl(prescriptionUrl);
                }

                orderPatient.put("prescriptionUrl", prescriptionUrl); //处方单url
                orderPatient.put("patientName", soOrderRxPo.getPatientName());
                orderPatient.put("patientSex", soOrderRxPo.getPatientSex());
                orderPatient.put("patientAge", soOrderRxPo.getPatientAge());
                // The institution, dispensing person, pharmacist and doctor values are fixed text,
                // not data from the prescription row.
                orderPatient.put("medicalInstitution", "医疗机构");
                orderPatient.put("drugDelivery", "发药人"); //默认发药人
                orderPatient.put("pharmacyPharmacist", "驻店药师");  //固定值
                orderPatient.put("doctor", "医师");
                // Uses the 24-hour "HH" pattern, as placeOrderTime below does.
                orderPatient.put("createtime", DateUtils.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss"));
                // orderRx is left out of the payload whenever any prescription condition fails.
                orderMap.put("orderRx", orderPatient);
            }
        }

        // 指定渠道传加密收货信息
        if (InitializedSoConstant.RECEIVER_ENCODE_CHANNELS.contains(soPo.getSysSource()) && Objects.nonNull(soExtendPO)) {
            // Encrypted receiver fields are added only for RECEIVER_ENCODE_CHANNELS and only when
            // the extend row exists; callers still set the plain receiver fields.
            orderMap.put("encodeReceiverName", soExtendPO.getEncodeReceiverName());
            orderMap.put("encodeAddress", soExtendPO.getEncodeAddress());
            orderMap.put("encodeReceiverMobile", soExtendPO.getEncodeReceiverMobile());
        }

        // Any isRx other than 1, null included, is sent as 0.
        orderMap.put("isRx", Objects.equals(soPo.getIsRx(), 1) ? 1 : 0);

        // getOrderFlag makes a remote store call, so every push, offline pushes included, pays for
        // it.
        String orderFlag = getOrderFlag(soPo);
        log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},orderFlag:{}", orderCode,orderFlag);
        orderMap.put("orderFlag", orderFlag);

        orderMap.put("orderSource", 1); // 订单来源 默认1
        orderMap.put("isInside", 0); //内宾 默认0
        orderMap.put("payStatus", 1); //已付款
        orderMap.put("pharmacyId", soPo.getStoreId());
        orderMap.put("pharmacyName", soPo.getStoreName());
        orderMap.put("userId", soPo.getUserId());
        orderMap.put("thirdUserId", soPo.getThirdUserId());
        // 支付方式为2~6时payType传0，其余传1
        Integer orderPaymentType = soPo.getOrderPaymentType();
        // Payment types 2, 3, 4, 5 and 6 map to payType 0, which later also adds payableAmount;
        // null and every other type map to 1.
        if (orderPaymentType != null && (orderPaymentType == 2 || orderPaymentType == 3 || orderPaymentType == 4 || orderPaymentType == 5 || orderPaymentType == 6)) {
            orderMap.put("payType", 0);
        } else {
            orderMap.put("payType", 1);
        }

        // 订单扩展字段
        String extInfo = soPo.getExtInfo();
        if (StringUtils.isNotBlank(extInfo)) {
            // extInfo must parse as a JSON object; each listed key is copied only when it is
            // non-blank, and esDate is sent under the name planArrivalTime.
            JSONObject jsonObject = JSONObject.parseObject(extInfo);
            if (!jsonObject.isEmpty()) {
                String pickUpCode = jsonObject.getString("pickUpCode");
                String token = jsonObject.getString("token");
                String merchantPickTime = jsonObject.getString("merchantPickTime"); //拣货时间
                String esDate = jsonObject.getString("esDate"); // 预计送达时间
                String thirdOrderId = jsonObject.getString("thirdOrderId"); // 第三方配送订单号
                String routeNodes = jsonObject.getString("routeNodes"); // 配送路径
                String siteAreaCode = jsonObject.getString("siteAreaCode"); // 站点编码、站点名称
                String siteAreaName = jsonObject.getString("siteAreaName");
                if (StringUtils.isNotBlank(pickUpCode)) {
                    orderMap.put("pickUpCode", pickUpCode);
                }
                if (StringUtils.isNotBlank(token)) {
                    orderMap.put("token", token);
                }
                if (StringUtils.isNotBlank(merchantPickTime)) {
                    orderMap.put("merchantPickTime", merchantPickTime);
                }
                if (StringUtils.isNotBlank(esDate)) {
                    orderMap.put("planArrivalTime", esDate);
                }
                if (StringUtils.isNotBlank(thirdOrderId)) {
                    orderMap.put("thirdOrderId", thirdOrderId);
                }
                if (StringUtils.isNotBlank(routeNodes)) {
                    orderMap.put("routeNodes", routeNodes);
                }
                if (StringUtils.isNotBlank(siteAreaCode)) {
                    orderMap.put("siteAreaCode", siteAreaCode);
                }
                if (StringUtils.isNotBlank(siteAreaName)) {
                    orderMap.put("siteAreaName", siteAreaName);
                }
            }
        }
        // 传oaid信息给ERP
        if(Objects.nonNull(soExtendPO) && Objects.nonNull(soExtendPO.getOaid())){
            // The oaid fields are sent only when oaid itself is non-null; oaidSourceCode may still
            // be null.
            orderMap.put("oaid", soExtendPO.getOaid());
            orderMap.put("oaidSourceCode", soExtendPO.getOaidSourceCode());
        }
        //用户下单时间取前台下单时间，订单备注取用户下单时的备注字段
        orderMap.put("placeOrderTime", DatetimeUtils.formatDate(soPo.getOrderCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        orderMap.put("buyerRemark", soPo.getOrderRemarkUser());
        // placeOrderTime is the front-end order time and toOrdercenterTime the row creation time,
        // both in the yyyy-MM-dd HH:mm:ss form that Hutool's formatDateTime also uses.
        orderMap.put("toOrdercenterTime", DateUtil.formatDateTime(soPo.getCreateTime()));

        // 传配送公司给ERP
        if (StrUtil.isNotBlank(soPo.getExtInfo())) {
            // extInfo is parsed again here; pointDeliveryCompany is put even when shoppingType is
            // absent, with a null value.
            JSONObject extInfoObj = JSON.parseObject(soPo.getExtInfo());
            orderMap.put("pointDeliveryCompany", extInfoObj.getString("shoppingType"));
        }

        /*
        推送HJERP时传支付流水号paymentNo，为空时传外部支付流水号outPaymentNo；
        同时传postFeeId
        */
        if (Objects.equals(PushSourceEnum.PUSH_SOURCE_HJERP.getCode(), soPo.getPushSource())) {
            // Only for the HJERP push source: paymentNo comes from the first flow row, falling
            // back to its outPaymentNo when paymentNo is blank; with no rows the key is absent.
            List<SoOrderpayFllowPO> fllowPOS = soOrderpayFllowMapper.list(new Q().eq("orderCode", orderCode));
            if (!CollectionUtils.isEmpty(fllowPOS)) {
                orderMap.put("paymentNo", StrUtil.isNotBlank(fllowPOS.get(0).getPaymentNo()) ? fllowPOS.get(0).getPaymentNo() : fllowPOS.get(0).getOutPaymentNo());
            }
            if (StrUtil.isNotBlank(soPo.getExtInfo())) {
                JSONObject extInfoObj = JSON.parseObject(soPo.getExtInfo());
                orderMap.put("postFeeId", extInfoObj.getString("postFeeId"));
            }
        }

    }

    @Override
    public void xxdOrderPush(String xxdCode) {
        // xxSoPo is the offline order; its orderCode points to the original order, which supplies
        // the header data through putOrderParam.
        XxSoPO xxSoPo = xxSoService.getPO(new Q().eq("xxdCode", xxdCode));
        log.info("【xxd检验并推送订单到ckerp】xx订单号{},xxSoPo:{}",  xxdCode, Objects.isNull(xxSoPo) ? null : JSON.toJSONString(xxSoPo));

        // 验证订单信息
        if (null == xxSoPo || Objects.equals(1, xxSoPo.getSyncFlag())
                || Objects.equals(OrderDict.IGNORE, xxSoPo.getSyncFlag())) {
            // Missing, synced (1) or IGNORE offline orders are skipped as in orderPush; this path
            // has no risk-control step and no flag to turn the check off.
            log.info("xxd重复推送:{}",xxdCode);
            return;
        }

        String orderCode = xxSoPo.getOrderCode();
        // The key uses the original orderCode; a call that loses tryLock returns with no push and
        // no error.
        String lockKey = "oms:xxOrderPush:" + orderCode;
        boolean lock = projectLock.tryLock(lockKey);
        if(!lock){
            log.info("当前原单存在其他线下单正在推送ERP：{}", orderCode);
            return;
        }
        try {
            // Everything after the lock runs inside this try, so the finally block releases it on
            // every exit, including the early return and thrown exceptions.
            SoPO soPo = soService.getPO(new Q().eq("orderCode", orderCode));

            // 验证订单信息
            if (Objects.isNull(soPo)) {
                log.info("原订单不存在：{}", orderCode);
                return;
            }

            Map<String, Object> orderMap = new HashMap<>();
            // Header fields, orderFlag, payType and prescription data come from the original
            // order, not the offline order.
            putOrderParam(soPo, orderMap);

            // 线下单类型，默认1
            orderMap.put("xxdType", xxSoPo.getXxdType() == null ? 1 : xxSoPo.getXxdType());

            // erp订单号
            orderMap.put("hysOrderNumber", xxSoPo.getOrderCode());
            // hysOrderNumber is the original orderCode and orderNumber the offline code, while
            // orderPush derives orderNumber from the platform code.
            orderMap.put("orderNumber", xxdCode);

            // 原平台订单号
            orderMap.put("originalOrderNumber", StringUtils.isBlank(xxSoPo.getOutOrderCode()) ? xxSoPo.getOrderCode() : xxSoPo.getOutOrderCode().length() > 23 ? xxSoPo.getOrderCode() : xxSoPo.getOutOrderCode());

            // Receiver fields come from the offline order with the same limits as orderPush: 20
            // characters for the name, 150 for the address, and 11 for the mobile unless the
            // original order's channel is exempt.
            orderMap.put("receiver", StringUtils.isNotBlank(xxSoPo.getGoodReceiverName()) && xxSoPo.getGoodReceiverName().length() > 20 ? xxSoPo.getGoodReceiverName().substring(xxSoPo.getGoodReceiverName().length() - 20) : xxSoPo.getGoodReceiverName());
            orderMap.put("receiverProvince", xxSoPo.getGoodReceiverProvince());
            orderMap.put("receiverCity", xxSoPo.getGoodReceiverCity());
            orderMap.put("receiverCounty", xxSoPo.getGoodReceiverArea());
            orderMap.put("receiverStreet", xxSoPo.getGoodReceiverStreetName());

            /** 收货地址取具体地址+详细地址 **/
            if(StringUtils.isNotBlank(xxSoPo.getGoodReceiverExactAddress())){
                String receiverAddress = StringUtils.isNotBlank(xxSoPo.getGoodReceiverAddress()) ? (xxSoPo.getGoodReceiverExactAddress() + xxSoPo.getGoodReceiverAddress()) : xxSoPo.getGoodReceiverExactAddress();
                orderMap.put("receiverAddress", StringUtils.isNotBlank(receiverAddress) && receiverAddress.length() > 150 ? receiverAddress.substring(receiverAddress.length() - 150) : receiverAddress);
            }else {
                orderMap.put("receiverAddress", StringUtils.isNotBlank(xxSoPo.getGoodReceiverAddress()) && xxSoPo.getGoodReceiverAddress().length() > 150 ? xxSoPo.getGoodReceiverAddress().substring(xxSoPo.getGoodReceiverAddress().length() - 150) : xxSoPo.getGoodReceiverAddress());
            }
            // 指定渠道不截断手机号
            if (InitializedSoConstant.RECEIVER_MOBILE_NOT_TRUNCATION.contains(soPo.getSysSource())) {
                orderMap.put("receiverMobile", xxSoPo.getGoodReceiverMobile());
            }else {
                orderMap.put("receiverMobile", StringUtils.isNotBlank(xxSoPo.getGoodReceiverMobile()) && xxSoPo.getGoodReceiverMobile().length() > 11 ? xxSoPo.getGoodReceiverMobile().substring(xxSoPo.getGoodReceiverMobile().length() - 11) : xxSoPo.getGoodReceiverMobile());
            }

            BigDecimal sumAmount =  BigDecimal.ZERO;
            BigDecimal sumPlatformDiscountAmount = BigDecimal.ZERO; // 平台优惠总额
            BigDecimal sumMerchantDiscountAmount = BigDecimal.ZERO; // 商家优惠抵扣
            BigDecimal sumThridShareAmount = BigDecimal.ZERO; // 三方优惠

            // Items come from the offline item table by xxdCode; unlike selectItems there is no
            // empty-list, quantity or product-code check.
            List<XxSoItemPO> xxSoItemPOList = xxSoItemService.listPO(new Q().eq("xxdCode", xxdCode));
            log.info("【xx检验并推送订单到ckerp】【关键节点数据】xx订单号{},xxSoItemPOList:{}",  xxdCode, Objects.isNull(xxSoItemPOList) ? null : JSON.toJSONString(xxSoItemPOList));
            List<Map<String, Object>> orderItemList = new ArrayList<>();
            BigDecimal zero = BigDecimal.ZERO;
            for (XxSoItemPO xxSoItemPO : xxSoItemPOList) {
                BigDecimal productItemNum = xxSoItemPO.getProductItemNum();
                BigDecimal productPriceSale = xxSoItemPO.getProductPriceSale() == null ? BigDecimal.ZERO : xxSoItemPO.getProductPriceSale();
                // Null prices count as zero here; there is no fallback to the sale price as in
                // getOriginal.
                BigDecimal productPriceOriginal = xxSoItemPO.getProductPriceOriginal() == null ? BigDecimal.ZERO : xxSoItemPO.getProductPriceOriginal();

                // productItemNum is used without a null check, so a null quantity fails here.
                BigDecimal itemTotalPrice = productPriceOriginal.multiply(productItemNum).setScale(6, RoundingMode.HALF_UP);
                log.info("productItemNum:{},productPriceSale:{},productPriceOriginal:{},itemTotalPrice:{}", productItemNum, productPriceSale, productPriceOriginal, itemTotalPrice);

                BigDecimal mktCostPlatform = xxSoItemPO.getMktCostPlatform() == null ? zero : xxSoItemPO.getMktCostPlatform();
                BigDecimal mktCostSeller = xxSoItemPO.getMktCostSeller() == null ? zero : xxSoItemPO.getMktCostSeller();
                log.info("mktCostPlatform:{},mktCostSeller:{}", mktCostPlatform,mktCostSeller);

                // Share amounts sit on the offline item row itself, so no share table is read. A
                // zero platform sum is replaced by the coupon share before promotion and
                // mktCostPlatform are added: 0, coupon 2, promotion 1, cost 0 gives 3.
                BigDecimal itemPlatformAmount = xxSoItemPO.getSumPlatformShareAmount() == null ? zero : xxSoItemPO.getSumPlatformShareAmount();
                if (itemPlatformAmount.compareTo(BigDecimal.ZERO) == 0) {
                    itemPlatformAmount = Objects.nonNull(xxSoItemPO.getThirdShareAmountCoupon()) ? xxSoItemPO.getThirdShareAmountCoupon() : BigDecimal.ZERO;
                }
                itemPlatformAmount = itemPlatformAmount.add(Objects.nonNull(xxSoItemPO.getThirdShareAmountPromotion()) ? xxSoItemPO.getThirdShareAmountPromotion() : BigDecimal.ZERO);
                itemPlatformAmount = itemPlatformAmount.add(mktCostPlatform);

                // The seller side follows the same rule with the seller coupon, the promotion
                // discount and mktCostSeller.
                BigDecimal itemMerchantAmount = xxSoItemPO.getSumSellerShareAmount() == null ? zero : xxSoItemPO.getSumSellerShareAmount();
                if (itemMerchantAmount.compareTo(BigDecimal.ZERO) == 0) {
                    itemMerchantAmount = Objects.nonNull(xxSoItemPO.getSellerAmountShareCoupon()) ? xxSoItemPO.getSellerAmountShareCoupon() : BigDecimal.ZERO;
                }
                itemMerchantAmount = itemMerchantAmount.add(Objects.nonNull(xxSoItemPO.getSellerPromotionDiscountAmount()) ? xxSoItemPO.getSellerPromotionDiscountAmount() : BigDecimal.ZERO);
                itemMerchantAmount =itemMerchantAmount.add(mktCostSeller);

                // extField1 is a string on this row and is parsed with new BigDecimal, so
                // non-numeric text throws NumberFormatException; thridShareAmount is then added,
                // e.g. 1.5 plus 0.5 gives 2.0.
                BigDecimal itemThridShareAmount = StringUtils.isNotBlank(xxSoItemPO.getExtField1()) ? new BigDecimal(xxSoItemPO.getExtField1()) : BigDecimal.ZERO;
                itemThridShareAmount = itemThridShareAmount.add((xxSoItemPO.getThridShareAmount() == null ? zero : xxSoItemPO.getThridShareAmount()));

                BigDecimal thirdPrivilegeShareAmount = Objects.nonNull(xxSoItemPO.getThirdPrivilegeShareAmount()) ? xxSoItemPO.getThirdPrivilegeShareAmount() : BigDecimal.ZERO;
                BigDecimal itemInsuredPayAmount = Objects.nonNull(xxSoItemPO.getPlatformGoodsReducedAmount()) ? xxSoItemPO.getPlatformGoodsReducedAmount() : BigDecimal.ZERO;

                //订单金额:累计商品金额
                sumAmount = sumAmount.add(itemTotalPrice);

                // Unlike orderPush, every offline line adds its discounts to the order sums.
                BigDecimal sumShareAmount = itemPlatformAmount.add(itemMerchantAmount).add(itemThridShareAmount);

                // 订单汇总
                sumPlatformDiscountAmount = sumPlatformDiscountAmount.add(itemPlatformAmount);
                sumMerchantDiscountAmount = sumMerchantDiscountAmount.add(itemMerchantAmount);
                sumThridShareAmount = sumThridShareAmount.add(itemThridShareAmount);

                Map<String, Object> soItem = new HashMap<>();
                soItem.put("SkuId", xxSoItemPO.getCode());
                soItem.put("itemTotalPrice", itemTotalPrice); // 商品行总金额
                // The unit price here is the raw original price, not the zero-defaulted value used
                // for itemTotalPrice.
                soItem.put("itemUnitPrice", xxSoItemPO.getProductPriceOriginal());
                soItem.put("itemQuantity", productItemNum);

                //平台抵扣
                soItem.put("itemPlatformDiscountAmount", itemPlatformAmount.add(itemThridShareAmount)); //将第三方优惠并到平台优惠上
                //商家抵扣
                soItem.put("itemMerchantDiscountTotalAmount",itemMerchantAmount);
                //商品中优惠总金额
                soItem.put("itemDiscountTotalAmount", sumShareAmount);
                //三方主动优惠
                soItem.put("thirdPrivilegeShareAmount", thirdPrivilegeShareAmount);
                soItem.put("itemInsuredPayAmount", itemInsuredPayAmount);
                soItem.put("pharmacyOuterSku", xxSoItemPO.getThirdMerchantProductCode());
                soItem.put("itemName", xxSoItemPO.getProductCname());

                // channelSkuId comes straight from the offline item; this path has no snapshot
                // lookup and sends no batchCode or outItemId.
                soItem.put("channelSkuId", xxSoItemPO.getChannelSkuId());
                soItem.put("storeMpId", xxSoItemPO.getStoreMpId());
                setWarehouseInfo(soItem, xxSoItemPO.getExtInfo());
                orderItemList.add(soItem);
            }
            // 相同storeMpId的商品行合并处理
            mktCombine(orderItemList, orderMap);

            // Freight coupons, insurance and third-party amounts come from the offline order row
            // instead of a share row.
            BigDecimal platformExpressPrice = Objects.nonNull(xxSoPo.getPlatformFreightReducedAmount()) ? xxSoPo.getPlatformFreightReducedAmount() : BigDecimal.ZERO;
            BigDecimal tradeExpressPrice = Objects.nonNull(xxSoPo.getSellerFreightReducedAmount()) ? xxSoPo.getSellerFreightReducedAmount() : BigDecimal.ZERO;
            orderMap.put("tradeExpressPrice", tradeExpressPrice);
            platformExpressPrice = Objects.nonNull(xxSoPo.getPlatformFreightReducedAmount()) ? xxSoPo.getPlatformFreightReducedAmount() : BigDecimal.ZERO;
            orderMap.put("platformExpressPrice", platformExpressPrice);
            BigDecimal insuredPayAmount = null != xxSoPo.getPlatformGoodsReducedAmount() ? xxSoPo.getPlatformGoodsReducedAmount() : BigDecimal.ZERO;
            BigDecimal thirdFreightReducedAmount = Objects.nonNull(xxSoPo.getThirdFreightReducedAmount()) ? xxSoPo.getThirdFreightReducedAmount() : BigDecimal.ZERO;
            orderMap.put("thirdFreightReducedAmount",thirdFreightReducedAmount);
            BigDecimal thirdPrivilegeSumAmount = Objects.nonNull(xxSoPo.getThirdPrivilegeShareAmount()) ? xxSoPo.getThirdPrivilegeShareAmount() : BigDecimal.ZERO;
            orderMap.put("thirdPrivilegeShareAmount", thirdPrivilegeSumAmount);
            orderMap.put("insuredPayAmount", insuredPayAmount);

            orderMap.put("platformDiscountAmount", sumPlatformDiscountAmount.add(sumThridShareAmount));
            orderMap.put("merchantDiscountAmount", sumMerchantDiscountAmount);

            // getSumFreight gives the freight already charged on the original order, and it is
            // taken off the offline order's fee.
            BigDecimal freight = soService.getSumFreight(orderCode);
            log.info("freight:{}", freight);
            BigDecimal orderDeliveryFee = xxSoPo.getOriginalDeliveryFee() == null ? zero : xxSoPo.getOriginalDeliveryFee();
            // Freight already charged on the original order (getSumFreight) is taken off. A null
            // originalDeliveryFee counts as zero.
            orderDeliveryFee = orderDeliveryFee.subtract(null == freight ? BigDecimal.ZERO : freight);
            BigDecimal paymentAmount = sumAmount.add(orderDeliveryFee)
                    .subtract(sumPlatformDiscountAmount.add(sumThridShareAmount)).subtract(sumMerchantDiscountAmount).subtract(tradeExpressPrice).subtract(platformExpressPrice)
                    .subtract(insuredPayAmount).subtract(thirdPrivilegeSumAmount).subtract(thirdFreightReducedAmount);
            // The paid amount is computed before the freight clamp, so a negative fee still lowers
            // it: item total 50, fee 8 − freight 10 = −2, no discounts, gives paymentAmount 48
            // while shipFee is sent as 0.
            log.info("orderDeliveryFee:{},paymentAmount:{}",orderDeliveryFee,paymentAmount);
            sumAmount = sumAmount.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : sumAmount;
            // 运费也不能小于0
            orderDeliveryFee = orderDeliveryFee.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : orderDeliveryFee;
            // Every negative paid amount becomes zero here, not only values within one cent as in
            // orderPush.
            paymentAmount = paymentAmount.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : paymentAmount;

            log.info("sumAmount:{},orderDeliveryFee:{},paymentAmount:{}", sumAmount, orderDeliveryFee, paymentAmount);
            orderMap.put("itemTotalAmount", sumAmount);
            orderMap.put("userPayAmount", paymentAmount);

            if (orderMap.get("payType") != null && orderMap.get("payType") instanceof Integer && Objects.equals(orderMap.get("payType"), 0)) {
                orderMap.put("payableAmount", paymentAmount);
            }

            orderMap.put("shipFee",orderDeliveryFee);

            List<Map<String, Object>> orderList = ImmutableList.of(orderMap);
            log.info("【xx检验并推送订单到ckerp】【关键节点数据】xx订单号{},请求erp参数:{}", xxdCode, CollectionUtils.isEmpty(orderList) ? null : JSON.toJSONString(orderList));

            InvokeContextDTO invokeContextDTO = new InvokeContextDTO();
            JSONObject result;

            // The external lock call comes after the payload is built and before the push;
            // lockOrder logs its errors, and they do not stop the push.
            lockOrder(xxSoPo);

            try {
                // Offline orders go only through ckERPClientService, whatever pushSource the
                // original order has.
                result = ckERPClientService.orderPush(orderList, invokeContextDTO);
                log.info("【xx检验并推送订单到ckerp】【关键节点数据】xx订单号{},请求erp参数:{},erp返回:{}", xxdCode, CollectionUtils.isEmpty(orderList) ? null : JSON.toJSONString(orderList), Objects.isNull(result) ? null : JSON.toJSONString(result));
            } catch (Exception e) {
                log.error("【xx检验并推送订单到ckerp】【关键节点数据】xx订单号{},请求erp参数:{},异常:{}", xxdCode, CollectionUtils.isEmpty(orderList) ? null : JSON.toJSONString(orderList), ExceptionUtils.getFullStackTrace(e));

                // 创建异常工单
                ExceptionWorkExceptionDTO exceptionDTO = new ExceptionWorkExceptionDTO(ExceptionTypeEnum.TSYC_000, e.getMessage(), DutyEnum.TECHNICAL_PARTY);
                // The work order is built from the offline order, while the error record is filed
                // under the original orderCode.
                ExceptionWorkOrderPO workOrderPO = exceptionWorkOrderService.convertPushXxOrderWorkOrder(xxSoPo, exceptionDTO, invokeContextDTO);
                exceptionWorkOrderService.updateWorkOrderWithTx(workOrderPO);
                soErrorService.addSoErrorData(orderCode, null, "仓库ERP-订单中心推送到仓库ERP，异常："+e.getMessage());
                throw new OdyBusinessException("050112", new Object[]{e.getMessage()});
            }

            // 处理推送结果
            handleResult(result, invokeContextDTO, soPo, xxSoPo);
        } finally {
            // Runs on success, on the early return and on every exception, so the lock is never
            // left held by this method.
            projectLock.unlock(lockKey);
        }

        // Reached only after a successful push; the early returns inside the try leave the method
        // before this line.
        log.info("【检验并推送订单到ckerp】【关键节点数据】订单号{},订单推送正常结束", orderCode);
    }

    private void lockOrder(XxSoPO xxSoPo) {
        // The outer code is used unless it is empty (isEmpty, so whitespace-only text counts as
        // present) or longer than 23 characters, in which case the original orderCode is used;
        // originalOrderNumber in xxdOrderPush checks with isBlank instead.
        String orderNumber = StringUtils.isEmpty(xxSoPo.getOutOrderCode())  ? xxSoPo.getOrderCode() : xxSoPo.getOutOrderCode();
        if(StringUtils.length(orderNumber) > 23){
            orderNumber = xxSoPo.getOrderCode();
        }
        try {
            OrderLockResponse jiuZhouResponse = jiuZhouService.lockOrder(orderNumber);
            log.info("xxdCode:{},xxd锁单结果:{}",xxSoPo.getXxdCode(),jiuZhouResponse != null ? JSON.toJSONString(jiuZhouResponse) : null);
        } catch (Exception e) {
            // Any exception from the lock call is logged with the offline code and swallowed.
            log.error("锁订单异常,xxdCode:"+xxSoPo.getXxdCode(),e);
        }
    }

    // 相同storeMpId的商品行合并处理
    private void mktCombine(List<Map<String, Object>> orderItemList, Map<String, Object> orderMap) {
        // An empty list skips merging, but orderItemList and an itemTotalQuantity of 0 are still
        // written.
        if (CollectionUtil.isNotEmpty(orderItemList)) {
            List<Map<String, Object>> orderItemList2 = new ArrayList<>();
            // groupingBy collects into a HashMap, so merged lines need not keep input order, and a
            // null storeMpId throws NullPointerException.
            orderItemList.stream().collect(Collectors.groupingBy(soItem -> soItem.get("storeMpId")))
                    .forEach((k, v) -> {
                        // reduce folds each group into its first map and mutates it, and
                        // single-line groups pass through untouched. E.g. totals 20 (qty 2) and 30
                        // (qty 1) become total 50, qty 3, unit 16.666667; keys that are not
                        // summed, such as SkuId, channelSkuId, pharmacyOuterSku and planStoreCode,
                        // keep the first line's values.
                        Optional<Map<String, Object>> sum = v.stream().reduce((v1, v2) -> {
                            v1.put("itemTotalPrice", new BigDecimal(v1.get("itemTotalPrice").toString()).add(new BigDecimal(v2.get("itemTotalPrice").toString())));
                            v1.put("itemQuantity", new BigDecimal(v1.get("itemQuantity").toString()).add(new BigDecimal(v2.get("itemQuantity").toString())));
                            // The merged unit price is stored as a String, while unmerged lines
                            // hold a BigDecimal; later readers convert with toString.
                            v1.put("itemUnitPrice", new BigDecimal(v1.get("itemTotalPrice").toString()).divide(new BigDecimal(v1.get("itemQuantity").toString()), 6, RoundingMode.HALF_UP).toString());
                            v1.put("itemPlatformDiscountAmount", new BigDecimal(v1.get("itemPlatformDiscountAmount").toString()).add(new BigDecimal(v2.get("itemPlatformDiscountAmount").toString())));
                            v1.put("itemMerchantDiscountTotalAmount", new BigDecimal(v1.get("itemMerchantDiscountTotalAmount").toString()).add(new BigDecimal(v2.get("itemMerchantDiscountTotalAmount").toString())));
                            v1.put("itemDiscountTotalAmount", new BigDecimal(v1.get("itemDiscountTotalAmount").toString()).add(new BigDecimal(v2.get("itemDiscountTotalAmount").toString())));
                            v1.put("itemInsuredPayAmount", new BigDecimal(v1.get("itemInsuredPayAmount").toString()).add(new BigDecimal(v2.get("itemInsuredPayAmount").toString())));
                            v1.put("thirdPrivilegeShareAmount", new BigDecimal(v1.get("thirdPrivilegeShareAmount").toString()).add(new BigDecimal(v2.get("thirdPrivilegeShareAmount").toString())));
                            return v1;
                        });
                        // Groups are never empty, so orElse(null) never adds a null.
                        orderItemList2.add(sum.orElse(null));
                    });
            // Reassigning the parameter only changes which list is written into orderMap below;
            // the caller's list is not replaced.
            orderItemList = orderItemList2;
        }
        orderMap.put("orderItemList", orderItemList);
        // itemTotalQuantity counts lines after merging, not units: three units spread over two
        // distinct storeMpIds give 2.
        orderMap.put("itemTotalQuantity", orderItemList.size());
    }
    
    private void handleResult(JSONObject result, InvokeContextDTO invokeContextDTO, SoPO soPo, XxSoPO xxSoPo) {
        // A non-null xxSoPo marks an offline order; billCode is then the offline code, otherwise
        // the orderCode.
        boolean isXxOrder = xxSoPo != null;
        String billCode = isXxOrder ? xxSoPo.getXxdCode() : soPo.getOrderCode();
        List<ErpResponseDataDTO> responseDataDTOList = new ArrayList<>();
        if (result != null) {
            // The reply's data field is parsed as an array of ErpResponseDataDTO; a null result
            // leaves the list empty.
            responseDataDTOList = JSONArray.parseArray(result.getString("data"),ErpResponseDataDTO.class);
        }

        if (CollectionUtils.isEmpty(responseDataDTOList)) {
            // An empty reply uses the reply's msg when present, otherwise fixed text, and counts
            // as a technical-party failure.
            String msg = "推送ERP异常";
            if (result != null && StringUtils.isNotBlank(result.getString("msg"))) {
                msg = result.getString("msg");
            }

            ExceptionWorkExceptionDTO exceptionDTO = new ExceptionWorkExceptionDTO(ExceptionTypeEnum.TSYC_000, msg, DutyEnum.TECHNICAL_PARTY);
            // This branch builds the work order from soPo for both order kinds and calls
            // updateWorkOrderWithTx, while rejected replies below call saveWorkOrderWithNewTx.
            ExceptionWorkOrderPO workOrderPO = exceptionWorkOrderService.convertPushOrderWorkOrder(soPo, exceptionDTO, invokeContextDTO);
            exceptionWorkOrderService.updateWorkOrderWithTx(workOrderPO);
            throw new OdyBusinessException("050112", new Object[]{msg});
        }

        // Only the first response entry decides the outcome.
        ErpResponseDataDTO responseDataDTO = responseDataDTOList.get(0);
        // A null status is handled as success, the same as SoConstant.CK_ERP_SUCCESS; any other
        // status is a rejection.
        if (responseDataDTO.getStatus() != null && !Objects.equals(responseDataDTO.getStatus(), SoConstant.CK_ERP_SUCCESS)) {
            String msg = responseDataDTO.getMsg();
            String errorMsg = (Objects.isNull(msg) ? "" : "," + "异常信息" + ":" + msg);
            log.info("【检验并推送订单到ckerp】【关键节点数据】" + (isXxOrder ? "xx" : "") + "订单号{},调用仓库ERP订单推送出库单接口返回失败{}", billCode, errorMsg);
            // The error record is filed under billCode, so offline rejections are stored by the
            // offline code.
            soErrorService.addSoErrorData(billCode, null,
                    "仓库ERP-调用仓库ERP订单推送出库单接口返回失败" + errorMsg);

            // Rejections are sorted first by exact message text, then by response code: the
            // message matches are business-party faults, while the code match and the fallback are
            // technical-party.
            ExceptionWorkExceptionDTO exceptionDTO;
            // 收货信息错误
            if ("收货省份(receiverProvince)不能为空".equals(msg)
                    || "收货人姓名(receiver)不能为空".equals(msg)
                    || "收货手机号(receiverMobile)不能为空".equals(msg)
                    || "收货详细地址(receiverAddress)不能为空".equals(msg)) {
                exceptionDTO = new ExceptionWorkExceptionDTO(ExceptionTypeEnum.TSYC_001, msg, DutyEnum.BUSINESS_PARTY);
            } else if ("订单标识(orderFlag)不能为空".equals(msg)) {
                exceptionDTO = new ExceptionWorkExceptionDTO(ExceptionTypeEnum.TSYC_004, msg, DutyEnum.BUSINESS_PARTY);
            } else if ("拆分套餐后商品明细集合(orderItemList)不能为空".equals(msg) || "拆分套餐后的发货码(orderItemList.pharmacyOuterSku)不能为空".equals(msg)) {
                exceptionDTO = new ExceptionWorkExceptionDTO(ExceptionTypeEnum.TSYC_002, msg, DutyEnum.BUSINESS_PARTY);
            } else if ("2014004002".equals(responseDataDTO.getCode()) || "2014004001".equals(responseDataDTO.getCode())) {
                exceptionDTO = new ExceptionWorkExceptionDTO(ExceptionTypeEnum.TSYC_003, msg, DutyEnum.TECHNICAL_PARTY);
            } else {
                exceptionDTO = new ExceptionWorkExceptionDTO(ExceptionTypeEnum.TSYC_000, msg, DutyEnum.TECHNICAL_PARTY);
            }
            ExceptionWorkOrderPO exceptionWorkOrderPO = isXxOrder ? exceptionWorkOrderService.convertPushXxOrderWorkOrder(xxSoPo, exceptionDTO, invokeContextDTO) : exceptionWorkOrderService.convertPushOrderWorkOrder(soPo, exceptionDTO, invokeContextDTO);
            // The work order is saved before the OdyBusinessException is thrown, so every rejected
            // reply leaves a record.
            exceptionWorkOrderService.saveWorkOrderWithNewTx(exceptionWorkOrderPO);
            throw new OdyBusinessException("050112", new Object[]{msg});
        } else {
            // 清除相关异常工单并更新同步标识
            if (isXxOrder) {
                // Success clears work orders of the matching bill type and sets syncFlag 1, the
                // value the skip checks at the top of both push methods test; offline orders also
                // get syncTime.
                exceptionWorkOrderService.clearRelatedWorkOrderWithTx(billCode, BillTypeEnum.DONOT_SHOW.getCode());
                xxSoService.updateFieldsByParamWithTx(new UF(
                        "syncFlag", 1,
                        "syncTime", new Date())
                        .eq("xxdCode", xxSoPo.getXxdCode())
                );
            } else {
                exceptionWorkOrderService.clearRelatedWorkOrderWithTx(billCode, BillTypeEnum.ORDER_PUSH_ERP_MDT.getCode());
                soService.updateSoSyncFlag(1, soPo.getOrderCode());
            }
            log.info("【检验并推送订单到ckerp】【关键节点数据】" + (isXxOrder ? "xx" : "") + "订单号{},调用仓库ERP订单推送出库单接口返回成功", billCode);
        }
    }


    /**
     * 设置商品行的计划出库仓库编码
     */
    private void setWarehouseInfo(Map<String, Object> soItem, String extInfo) {
        // extInfo is read as a JSON object with an optional itemWarehouseRange array whose
        // elements must be objects; their outWarehouseCode values are joined with commas, e.g. W1
        // and W2 give W1,W2, and an element without the key adds the text null.
        if (StrUtil.isNotBlank(extInfo)) {
            JSONArray warehouseArray = JSON.parseObject(extInfo).getJSONArray("itemWarehouseRange");
            if (CollUtil.isNotEmpty(warehouseArray)) {
                soItem.put("planStoreCode", warehouseArray.stream().map(warehouse -> ((JSONObject) warehouse).getString("outWarehouseCode")).collect(Collectors.joining(",")));
            }
        }
    }
}
