/*
 * Works out, for each order item, which after-sale types can still be requested and in what
 * quantity, and serves the item lists that return screens show. calcSupportedReturns is the core:
 * it loads whichever of orders or items was not supplied, reads return configurations through a
 * one-minute in-memory cache, and subtracts quantities already applied for and quantities already
 * on warehouse delivery orders. It then emits one or more ReturnInfoVO rows per item, each
 * carrying either a supported type with an available quantity or a reason.
 * listOrderItemsForReturnType feeds order items through calcSupportedReturns and keeps those with
 * a matching type; transferCombineItem then appends set-meal rows derived from those items.
 * ReturnedItemInfo splits already-applied returns into undelivered (refund-only) and delivered
 * buckets.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.calvatro.db.mybatis.AbstractFilterParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.Filter;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.constants.Constant;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.BuyType;
import com.calvatro.oms.backend.order.enums.OrderSourceEnum;
import com.calvatro.oms.backend.order.mapper.DoItemMapper;
import com.calvatro.oms.backend.order.mapper.DoMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoItemRelationMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnConfigMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.model.dto.SoReturnItemDTO;
import com.calvatro.oms.backend.order.model.po.DoItemPO;
import com.calvatro.oms.backend.order.model.po.DoPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoItemRelationPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnConfigPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.vo.QueryRefundAmountVO;
import com.calvatro.oms.backend.order.model.vo.ReturnInfoVO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnItemVO;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.soa.ddjk.patientConsultation.QueryRefundAmountClient;
import com.calvatro.oms.backend.order.soa.model.dto.ReturnResult;
import com.calvatro.oms.backend.order.util.OmsOrderHelper;
import com.calvatro.oms.backend.util.NumberUtils;
import com.calvatro.oms.backend.util.OmsHelper;
import com.calvatro.oms.backend.util.Validator;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.util.date.TimeInterval;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

/**
 * (SoReturnItem)表服务实现类
 */
@Service
@Primary
public class SoReturnItemServiceImpl extends OdyEntityService<SoReturnItemPO, SoReturnItemVO, PageQueryArgs, QueryArgs, SoReturnItemMapper> implements SoReturnItemService {

    @Resource
    private SoReturnItemMapper mapper;

    @Resource
    private SoMapper soMapper;

    @Resource
    private SoItemMapper soItemMapper;

    @Resource
    private SoItemRelationMapper soItemRelationMapper;

    @Resource
    private DoMapper doMapper;

    @Resource
    private DoItemMapper doItemMapper;

    @Resource
    private SoReturnConfigMapper soReturnConfigMapper;

    /**
     * Supplies the excludeReturnTypeConfig string, read both when offering refund-only on
     * undelivered goods and when filtering return configurations.
     */
    @Resource
    private PageInfoManager pageInfoManager;

    /**
     * Used only by queryRefundAmount, which runs for DDJK_DISEASE_TEAM orders.
     */
    @Resource
    private QueryRefundAmountClient queryRefundAmountClient;

    @Override
    public SoReturnItemMapper getMapper() {
        return this.mapper;
    }

    /**
     * calcSupportedReturns and listOrderItemsForReturnType read items through this accessor rather
     * than the field, so an overriding subclass changes the item source for both.
     */
    protected SoItemMapper getSoItemMapper() {
        return soItemMapper;
    }

    public SoMapper getSoMapper() {
        return soMapper;
    }

    @Override
    public Map<Long, SoReturnItemVO> getSoReturnItemNumBy(String orderCode) {
        List<SoReturnItemVO> sumItems = mapper.getSoReturnItemNumBy(orderCode);
        // Keys the summary rows by soItemId; if two rows share an id, the merge function keeps the
        // later row.
        Map<Long, SoReturnItemVO> result = sumItems.stream().collect(Collectors.toMap(SoReturnItemVO::getSoItemId, item -> item, (key1, key2) -> key2));
        return result;
    }

    /*
     * 计算可售后信息
     */

    @Override
    public List<ReturnInfoVO> calcSupportedReturns(List<SoPO> soList,
                                                   List<SoItemPO> itemList,
                                                   boolean isUpdate,
                                                   List<SoReturnItemDTO> returnItems) {
        logger.info("开始计算售后列表：soList={},soItemList={},returnItems={}",
                JSON.toJSONString(soList), JSON.toJSONString(itemList), JSON.toJSONString(returnItems));
        // With both inputs empty there is nothing to compute; if only one is supplied, the other
        // is loaded from the database below using the order codes.
        if (CollectionUtils.isEmpty(soList) && CollectionUtils.isEmpty(itemList)) {
            return Collections.emptyList();
        }
        if (CollectionUtils.isNotEmpty(soList)) {
            // Checks each caller-supplied order against the listed fields; orders loaded from the
            // database below are not run through this check.
            soList.forEach(Validator.stringNotBlank("orderCode", "orderStatus", "sysSource",
                    "orderPaymentType", "orderPaymentStatus", "isLeaf", "orderType", "orderSource"));
        }
        if (CollectionUtils.isNotEmpty(itemList)) {
            itemList.forEach(Validator.stringNotBlank("id", "orderCode", "productItemAmount",
                    "productItemNum", "unDeliveryNum"));
        }
        if (CollectionUtils.isEmpty(itemList)) {
            // The selected columns are the item fields the loop reads, including setmealCode for
            // later set-meal grouping.
            itemList = getSoItemMapper().list(new Q("id", "orderCode", "productItemAmount",
                    "productItemNum", "unDeliveryNum", "setmealCode").in("orderCode", soList.stream().map(SoPO::getOrderCode).distinct().collect(Collectors.toList())));
        }
        if (CollectionUtils.isEmpty(soList)) {
            // Receive date and logistics time are selected here because the return deadlines are
            // counted from them.
            soList = getSoMapper().list(new Q("orderCode", "orderStatus", "sysSource", "orderReceiveDate", "orderLogisticsTime",
                    "orderPaymentType", "orderPaymentStatus", "isLeaf", "orderType", "orderSource").in("orderCode", itemList.stream().map(SoItemPO::getOrderCode).distinct().collect(Collectors.toList())));
        }

        // soList must hold each order code once, since Collectors.toMap throws
        // IllegalStateException on a duplicate key.
        Map<String, SoPO> soMap = soList.stream().collect(Collectors.toMap(SoPO::getOrderCode, Function.identity()));

        List<SoReturnConfigPO> returnConfigs = listAllReturnConfigs();
        // Captured once so every deadline in this call is compared against the same instant.
        Date now = new Date();
        logger.info("查询可售后信息参数:" + JSON.toJSONString(soList));
        // Quantities and amounts already applied for, per item; when isUpdate is set, the return
        // items being edited are left out so they do not count against themselves.
        Map<Long, ReturnedItemInfo> itemReturnInfoMap = listExistReturnedItems(soList.stream().map(SoPO::getOrderCode).distinct().collect(Collectors.toList()), isUpdate, returnItems);
        logger.info("已售后信息:" + JSON.toJSONString(itemReturnInfoMap));
        // Quantities already on warehouse delivery orders, per item; these are no longer available
        // for refund-only.
        Map<Long, BigDecimal> sendWmsItemMap = getSendWmsItem(soMap.keySet());
        String excludeReturnTypeConfig = pageInfoManager.getStringByKey("excludeReturnTypeConfig");
        // Sized for roughly two result rows per item.
        List<ReturnInfoVO> res = new ArrayList<ReturnInfoVO>(itemList.size() * 2);
        for (SoItemPO si : itemList) {
            SoItemVO vo = new SoItemVO();
            vo.setId(si.getId());
            vo.setOrderCode(si.getOrderCode());
            vo.setProductItemAmount(si.getProductItemAmount());
            vo.setProductItemNum(si.getProductItemNum());
            vo.setUnDeliveryNum(si.getUnDeliveryNum());
            vo.setSetmealCode(si.getSetmealCode());
            vo.setStoreMpId(si.getStoreMpId());
            SoPO so = soMap.get(si.getOrderCode());
            // An item whose order was not found yields a reason row only.
            if (so == null) {
                res.add(ReturnInfoVO.ofReason("订单编号不存在", vo));
                continue;
            }
            // Orders with isLeaf equal to 2 are rejected, per the message, because only child
            // orders may start an after-sale.
            if (Objects.equal(2, so.getIsLeaf())) {
                res.add(ReturnInfoVO.ofReason("只有子订单才能发起售后", vo));
                continue;
            }
            //未支付
            if (Objects.equal(SoConstant.PAY_METHOD_ONLINE, so.getOrderPaymentType()) && !Objects.equal(SoConstant.PAYMENT_STATUS_PAYED, so.getOrderPaymentStatus())) {
                logger.info("当前订单支付类型={},支付状态={}", so.getOrderPaymentType(), so.getOrderPaymentStatus());
                res.add(ReturnInfoVO.ofReason("网上支付订单且未支付不能发起售后", vo));
                continue;
            }
            OrderStatus orderStatus = OrderStatus.of(so.getOrderStatus());
            // An unknown status, or one whose code is below PAIED, is rejected.
            if (orderStatus == null || !(orderStatus.code.intValue() >= OrderStatus.PAIED.code.intValue())) {
                logger.info("当前订单={}状态={}", so.getOrderCode(), orderStatus);
                res.add(ReturnInfoVO.ofReason("该订单状态不支持售后", vo));
                continue;
            }

            // Orders from the listed channel sets or the listed order sources skip the upper
            // status bound; for any other order, a status past SIGNED is rejected. orderSource is
            // unboxed here, so it must not be null.
            if (InitializedSoConstant.MT_ELM_B2C_CHANNELS.contains(so.getSysSource())
                || InitializedSoConstant.MT_ELM_O2O_CHANNELS.contains(so.getSysSource())
                || InitializedSoConstant.JZT_THIRD_CHANNELS.contains(so.getSysSource())
                || so.getOrderSource().intValue() == 902
                || so.getOrderSource().intValue() == 903
                || so.getOrderSource().intValue() == 907
                || so.getOrderSource().intValue() == 908) {
            } else {
//判断订单状态是否已超过签收
                if (orderStatus.code.intValue() > OrderStatus.SIGNED.code.intValue()) {
                    res.add(ReturnInfoVO.ofReason("该订单状态不支持售后", vo));
                    continue;
                }
            }
            // An item with no applied returns gets a fresh ReturnedItemInfo, whose fields are all
            // zero.
            ReturnedItemInfo returnInfo = itemReturnInfoMap.getOrDefault(si.getId(), new ReturnedItemInfo());        //已申请售后数量金额都减去

            vo.setReturnedReturnProductItemNum(null == returnInfo.getTotalReturnNum() ? 0 : returnInfo.getTotalReturnNum().longValue());
            vo.setReturnedApplyReturnAmount(returnInfo.getTotalReturnAmount());
            //未发货 减掉已发货

            BigDecimal undeliverySupportNum = si.getUnDeliveryNum().subtract(returnInfo.undeliveredReturnNum);
            // Example: productItemNum 10, unDeliveryNum 4, 1 unit already applied as refund-only
            // and 2 as delivered returns gives undelivered 4 - 1 = 3 and delivered 10 - 4 - 2 = 4;
            // if 2 units sit on warehouse delivery orders, undelivered drops to 1 below.
            BigDecimal deliverySupportNum = si.getProductItemNum().subtract(si.getUnDeliveryNum()).subtract(returnInfo.deliveredReturnNum);
            BigDecimal productNum = sendWmsItemMap.get(si.getId());

            // Warehouse quantities reduce only the undelivered side, because those units have not
            // yet been counted as delivered.
            if (productNum != null) {
                undeliverySupportNum = undeliverySupportNum.subtract(productNum);
            }
            // Stays false only when neither the undelivered nor the delivered quantity is
            // positive, which produces the catch-all reason at the end.
            boolean handled = false;
            //先处理仅退款的
            if (undeliverySupportNum.compareTo(BigDecimal.ZERO) > 0) {
                // The exclusion set is resolved per order from the excludeReturnTypeConfig string;
                // if it contains RETURN_TYPE_RO, the item gets a reason instead of a refund-only
                // offer.
                Set<Integer> excludeReturnType = OmsOrderHelper.getFilterResult(excludeReturnTypeConfig, so,
                        "excludeReturnType", Integer.class);
                if (excludeReturnType.contains(ReturnConstant.RETURN_TYPE_RO)) {
                    res.add(ReturnInfoVO.ofItemReason("该订单不支持售后", vo));
                } else {
                    res.add(ReturnInfoVO.ofType(ReturnConstant.RETURN_TYPE_RO, undeliverySupportNum, vo));
                }
                handled = true;
            }

            if (deliverySupportNum.compareTo(BigDecimal.ZERO) > 0) {
                handled = true;
                // Configurations matching this order's channel or the defaults, with the
                // only-payment type removed; the result is a Set, so the order of the rows added
                // below is not fixed.
                Set<SoReturnConfigPO> supportedReturnConfigs = getSupportedReturnTypes(so, returnConfigs);
                logger.info("获取当前订单={}的售后配置列表：{}", so.getOrderCode(), JSON.toJSONString(supportedReturnConfigs));
                if (supportedReturnConfigs.isEmpty()) {
                    res.add(ReturnInfoVO.ofItemReason("不在售后有效期内", vo));
                } else {
                    // Each remaining configuration yields its own row, so one delivered item can
                    // be offered several return types.
                    for (SoReturnConfigPO cfg : supportedReturnConfigs) {
                        // The deadline is the receive date plus returnDays; a missing receive date
                        // or missing returnDays leaves it null, which means no deadline applies.
                        Date latestReturnDate = so.getOrderReceiveDate() == null ? null
                                : cfg.getReturnDays() == null ? null : new TimeInterval(so.getOrderReceiveDate()).addDays(cfg.getReturnDays().intValue()).getTo();
                        if (cfg.getReturnType().equals(ReturnConstant.RETURN_TYPE_RE)) {
                            // For RETURN_TYPE_RE, the deadline is counted from the logistics time
                            // instead of the receive date.
                            latestReturnDate = so.getOrderLogisticsTime() == null ? null
                                    : cfg.getReturnDays() == null ? null : new TimeInterval(so.getOrderLogisticsTime()).addDays(cfg.getReturnDays().intValue()).getTo();
                        }
                        // Example: with returnDays 7, the type expires at the moment the start
                        // date plus 7 days is reached, not after it.
                        if (latestReturnDate != null && latestReturnDate.compareTo(now) <= 0) {
                            res.add(ReturnInfoVO.ofItemReason("不在售后有效期内", vo));
                        } else if (undeliverySupportNum.compareTo(BigDecimal.ZERO) <= 0 && cfg.getReturnType().equals(ReturnConstant.RETURN_TYPE_RO)) {
                            //如果未发货商品都已申请售后,则不提示
                        } else {
                            // Delivered types are offered with the delivered quantity, not the
                            // undelivered one.
                            res.add(ReturnInfoVO.ofType(cfg.getReturnType(), deliverySupportNum, vo));
                        }
                    }
                }
            }
            // Reached when both quantities are zero or below, for example when every unit has
            // already been applied for.
            if (!handled) {
                res.add(ReturnInfoVO.ofItemReason("没有可用的售后商品", vo));
            }
        }
        logger.info("售后数量res:" + JSON.toJSONString(res));
        return res;
    }


    /*
     * 计算组合商品售后信息
     */

    @Override
    public Map<String, ReturnInfoVO> calcCombineSupportedReturns(List<ReturnInfoVO> returnInfos, List<SoItemRelationPO> itemRelationPos) {
        // Set-meal members are merged under the key orderCode + setmealCode. The result takes its
        // quantities and amounts from the matching relation row, not from summing members, and
        // keeps the largest type value found among the members.
        Map<String, ReturnInfoVO> map = new HashMap<>();
        if (CollectionUtils.isEmpty(itemRelationPos)) {
            return map;
        }
        Map<String, SoItemRelationPO> relationMap = new HashMap<>();
        // The key concatenates the same two values as the member key below; if two relations share
        // a key, the later one wins.
        for (SoItemRelationPO po : itemRelationPos) {
            relationMap.put(po.getOrderCode() + po.getCode(), po);
        }
        for (ReturnInfoVO vo : returnInfos) {
            // Items without a setmealCode are not part of any combination and are ignored.
            if (java.util.Objects.nonNull(vo.getSetmealCode())) {
                String key = vo.getOrderCode() + vo.getSetmealCode();
                ReturnInfoVO combineReturn = map.get(key);
                if (combineReturn == null) {
                    combineReturn = new ReturnInfoVO();
                    SoItemRelationPO relationPO = relationMap.get(key);
                    // No entry is created without a relation, so a later member with the same key
                    // tries the lookup again.
                    if (relationPO == null) {
                        continue;
                    }
                    // The first member with a relation supplies the reason, name and item-reason
                    // flag.
                    combineReturn.setType(vo.getType());
                    combineReturn.setName(vo.getName());
                    combineReturn.setReason(vo.getReason());
                    combineReturn.setOrderType(vo.getOrderType());
                    combineReturn.setIsItemReason(vo.getIsItemReason());
                    combineReturn.setProductItemNum(relationPO.getProductItemNum());
                    combineReturn.setProductItemAmount(relationPO.getProductItemAmount());
                    combineReturn.setAvailableReturnProductItemNum(relationPO.getProductItemNum());
                    combineReturn.setAvailableReturnProductAmount(relationPO.getProductItemAmount());
                    map.put(key, combineReturn);
                }
                // A member that only carried a reason leaves type null; the first typed member
                // fills it in.
                if (combineReturn.getType() == null && vo.getType() != null) {
                    combineReturn.setType(vo.getType());
                    combineReturn.setName(vo.getName());
                }
                if (combineReturn.getType() != null) {
                    if (vo.getType() != null) {
                        // When members offer different types, the larger type value wins along
                        // with its name.
                        if (vo.getType().compareTo(combineReturn.getType()) > 0) {
                            combineReturn.setType(vo.getType());
                            combineReturn.setName(vo.getName());
                        }
                    }
                }
            }
        }
        // Combinations where no member had a type are dropped, so only combinations with at least
        // one typed member are returned.
        map = map.entrySet().stream().filter(e -> e.getValue().getType() != null).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
        return map;
    }

    /**
     * 获取已经发往wms的商品信息,
     * 按商品行合并发货数量
     */

    private Map<Long, BigDecimal> getSendWmsItem(Set<String> orderCodes) {
        // Keyed by soItemId, summed across all qualifying delivery orders; items with nothing sent
        // are absent rather than zero.
        Map<Long, BigDecimal> sendWmsItem = Maps.newHashMap();
        //查询发货单
        List<DoPO> doList = doMapper.list(new Q("doCode").in("orderCode", orderCodes).eq("wmsSwitch", 1)
                .in("status", ImmutableList.of(2000, 2010, 2020)));
        logger.info("查询wms发货单列表：{}", JSON.toJSONString(doList));
        // When there are no such delivery orders, the empty map is returned and no item quantities
        // are reduced.
        if (CollectionUtils.isNotEmpty(doList)) {
            //查询发货单明细
            List<DoItemPO> doItemList = doItemMapper.list(new Q("soItemId", "productItemNum").in("doCode", doList.stream().map(DoPO::getDoCode).collect(Collectors.toList())));
            logger.info("查询下wms发货单明细列表：{}", JSON.toJSONString(doItemList));
            if (CollectionUtils.isNotEmpty(doItemList)) {
                BigDecimal sendNum;
                // Example: two delivery lines of 2 and 3 units for the same soItemId give 5.
                for (DoItemPO doItem : doItemList) {
                    sendNum = sendWmsItem.get(doItem.getSoItemId());
                    if (sendNum != null) {
                        sendNum = sendNum.add(doItem.getProductItemNum());
                    } else {
                        sendNum = doItem.getProductItemNum();
                    }
                    sendWmsItem.put(doItem.getSoItemId(), sendNum);
                }
            }
        }
        logger.info("通知wms发货的商品行信息：{}", JSON.toJSONString(sendWmsItem));
        return sendWmsItem;
    }

    @Override
    public Map<Integer, Date> getLastestReturnDates(SoPO so) {
        // Maps each supported return type to its deadline; it stays empty for unpaid online orders
        // and for statuses outside TO_DELIVERY through SIGNED.
        Map<Integer, Date> result = Maps.newHashMap();
//网上支付未支付
        if (Objects.equal(SoConstant.PAY_METHOD_ONLINE, so.getOrderPaymentType()) && !Objects.equal(SoConstant.PAYMENT_STATUS_PAYED, so.getOrderPaymentStatus())) {
            return result;
        }
        OrderStatus orderStatus = OrderStatus.of(so.getOrderStatus());
//待发货至已收货
        if (orderStatus == null || !(orderStatus.code.intValue() >= OrderStatus.TO_DELIVERY.code.intValue() && orderStatus.code.intValue() <= OrderStatus.SIGNED.code.intValue())) {
            return result;
        }
        List<SoReturnConfigPO> returnConfigs = listAllReturnConfigs();
        Set<SoReturnConfigPO> cfgs = getSupportedReturnTypes(so, returnConfigs);
        for (SoReturnConfigPO cfg : cfgs) {
            // Every type, including RETURN_TYPE_RE, is counted here from the receive date; a null
            // value means no receive date or no returnDays.
            Date latestReturnDate = so.getOrderReceiveDate() == null ? null
                    : cfg.getReturnDays() == null ? null : new TimeInterval(so.getOrderReceiveDate()).addDays(cfg.getReturnDays().intValue()).getTo();
            result.put(cfg.getReturnType(), latestReturnDate);
        }
        return result;
    }

    private Set<SoReturnConfigPO> getSupportedReturnTypes(SoPO so, List<SoReturnConfigPO> returnConfigs) {
//根据可退货规则，查询可退货的类型
//排除仅退款
        Set<SoReturnConfigPO> maySupportedReturnConfigs =
                filterReturnConfigByPriority(Lists.newArrayList(returnConfigs), so).stream().filter(
                        c -> !SoConstant.RETURN_TYPE_ONLY_PAYMENT.equals(c.getReturnType())
                ).collect(Collectors.toSet());
        return maySupportedReturnConfigs;
    }

    /*
     *  处理不同channel不同的售后规则，另处理渠道下不能退货类型
     * @param configs all configurations
     * @param so
     * @return
     */

    private List<SoReturnConfigPO> filterReturnConfigByPriority(List<SoReturnConfigPO> configs, SoPO so) {
        // Picks the configurations that apply to one order. After an ascending sort on isDefault,
        // matching channel configurations are taken first; a default configuration is kept only if
        // its type has not been seen yet, while channel configurations are never deduplicated.
        // Example: a matching channel RE with 7 days and a default RE with 15 days keeps only the
        // channel one.
        List<SoReturnConfigPO> priorityList = Lists.newArrayListWithExpectedSize(configs.size());
//渠道配置排在默认配置前面

        Collections.sort(configs, Comparator.comparing(SoReturnConfigPO::getIsDefault));
        // Records the return types already taken, so defaults can be skipped for those types.
        Set<Integer> types = Sets.newHashSetWithExpectedSize(3);
        String excludeReturnTypeConfig = pageInfoManager.getStringByKey("excludeReturnTypeConfig");
        Set<Integer> excludeReturnType = OmsOrderHelper.getFilterResult(excludeReturnTypeConfig, so,
                "excludeReturnType", Integer.class);

        for (SoReturnConfigPO po : configs) {
            //非默认配置需匹配渠道
            if (OmsHelper.isFalse(po.getIsDefault()) && !OmsOrderHelper.matchAnyChannels(so.getSysSource(), po.getChannelCode())) {
                continue;
            }
//排除不能退的类型
            if (excludeReturnType.contains(po.getReturnType())) {
                continue;
            }
            if (!OmsHelper.isFalse(po.getIsDefault()) && types.contains(po.getReturnType())) {
                continue;
            }
            types.add(po.getReturnType());
            priorityList.add(po);
        }
        return priorityList;
    }

    /**
     * The cached list is shared by all callers and must not be modified in place.
     */
    private volatile List<SoReturnConfigPO> allReturnConfigCache;

    /**
     * Epoch milliseconds after which the cache is reloaded.
     */
    private volatile long allReturnConfigCacheExpires;

    private List<SoReturnConfigPO> listAllReturnConfigs() {
        // Reloads when nothing is cached yet or the expiry has passed, then holds the result for
        // Constant.LONG_1000 times 60 milliseconds.
        if (allReturnConfigCache == null || allReturnConfigCacheExpires < System.currentTimeMillis()) {
            allReturnConfigCache = soReturnConfigMapper.list(new Q("returnDays", "channelCode", "isDefault", "returnType"));
            allReturnConfigCacheExpires = System.currentTimeMillis() + Constant.LONG_1000 * 60;
        }
        return allReturnConfigCache;
    }

    /**
     * 可退货商品
     */

    @Override
    public List<SoItemVO> listOrderItemsForReturnType(AbstractFilterParam<?> param,
                                                      String orderCode,
                                                      Integer returnType,
                                                      String sysSource,
                                                      boolean isUpdate,
                                                      List<SoReturnItemDTO> returnItems) {

        // The order is read only for its orderSource; if no order matches, orderSource stays null
        // and the external refund branch is never taken.
        List<SoPO> soPOList = getSoMapper().list(new Q().eq("orderCode", orderCode).selectAll());
        SoPO soPO = null;
        Integer orderSource = null;
        if (CollectionUtils.isNotEmpty(soPOList)) {
            soPO = soPOList.get(0);
            orderSource = soPO.getOrderSource();
        }
        EntityQueryParam si = new EQ(SoItemVO.class, "si").fromFilterParam(param);
        // Closed items are excluded, but items with a null itemStatus are kept through the nvl
        // branch.
        si.eq("orderCode", orderCode).orBracket(
                Filter.neq("itemStatus", OrderStatus.CLOSED.code), Filter.nvl("itemStatus"));

        si.selects("id", "orderCode", "userId", "merchantId",
                "productId", "mpId", "itemStatus", "storeId", "productItemAmount",
                "productPriceSale", "productItemNum", "productCname", "productPicPath",
                "productSaleType", "productPriceOriginal", "productPriceMarket",
                "productPriceSale", "productTaxAmount", "productGrossWeight",
                "parentOrderCode", "productItemBeforeAmount",
                "code", "unit", "placeOfOrigin", "extInfo", "standard", "productPriceBeforeFinal",
                "commentStatus", "brandId", "brandName", "categoryId", "categoryName", "type",
                "barCode", "lineNum", "unDeliveryNum", "setmealCode", "setmealName",
                "setmealNum", "saleUnit", "relationMpId", "soItemRelationId");
        List<SoItemVO> items = getSoItemMapper().listForEntity(si);
        logger.info("商品参数:" + JSON.toJSONString(items));
        // A null soList makes calcSupportedReturns load the order itself; the VOs are copied into
        // POs because that method takes PO items.
        List<ReturnInfoVO> supportList = calcSupportedReturns(null, items.stream().map(vo -> {
            SoItemPO po = new SoItemPO();
            BeanUtils.copyProperties(vo, po);
            return po;
        }).collect(Collectors.toList()), isUpdate, returnItems);
        Iterator<SoItemVO> itemIte = items.iterator();
        while (itemIte.hasNext()) {
            SoItemVO item = itemIte.next();
            // Takes the first typed row for this item; a null returnType accepts any type, and
            // reason-only rows are never picked.
            ReturnInfoVO info = supportList.stream()
                    .filter(r -> Objects.equal(r.getId(), item.getId()))
                    .filter(r -> r.getType() != null)
                    .filter(r -> returnType == null || Objects.equal(r.getType(), returnType)).findFirst().orElse(null);
            if (info == null) {
                // Items with no matching type are removed from the returned list, so the list can
                // shrink to empty.
                itemIte.remove();
                continue;
            }
            item.setReturnedReturnProductItemNum(null == info.getReturnedReturnProductItemNum() ? 0 : info.getReturnedReturnProductItemNum().longValue());
            item.setReturnedApplyReturnAmount(info.getReturnedApplyReturnAmount());
            item.setAvailableReturnProductItemNum(info.getAvailableReturnProductItemNum());
            // 当订单来源为疾病团队时，查询可用退货金额
            if (Objects.equal(orderSource, OrderSourceEnum.DDJK_DISEASE_TEAM.getCode())) {
                // queryRefundAmount is called once for every item kept, each time with the same
                // order code, and any failure there propagates out of this method.
                BigDecimal amount = queryRefundAmount(orderCode);
                // A result equal to -1 falls back to the computed available amount; any other
                // value replaces it.
                if (amount.compareTo(new BigDecimal(-1)) == 0) {
                    item.setAvailableReturnProductAmount(info.getAvailableReturnProductAmount());
                } else {
                    item.setAvailableReturnProductAmount(amount);
                }
            } else {
                item.setAvailableReturnProductAmount(info.getAvailableReturnProductAmount());
            }
        }
        return items;
    }

    /**
     * 组合商品列表
     *
     * @param items
     * @param orderCode
     */

    @Override
    public void transferCombineItem(List<SoItemVO> items, String orderCode) {
        // Groups the items by set-meal code; the resulting rows are appended to the same list,
        // while the member rows stay in it.
        final Map<String, List<SoItemVO>> combineItemMap = items.stream()
                .filter(i -> i.getSetmealCode() != null).collect(Collectors.groupingBy(i -> i.getSetmealCode()));
        if (combineItemMap.size() == 0) {
            return;
        }
        List<SoItemRelationPO> itemRelations = soItemRelationMapper.list(new Q().eq("orderCode", orderCode).
                in("code", combineItemMap.keySet()).groupBy("mpId"));
        for (SoItemRelationPO combine : itemRelations) {
            List<SoItemVO> itemList = combineItemMap.get(combine.getCode());
            SoItemVO firstItem = itemList.get(0);
            BigDecimal returnedApplyReturnAmount = BigDecimal.ZERO;
            BigDecimal availableReturnProductAmount = BigDecimal.ZERO;
            //同一组合商品的售后金额是一样的，这里采用除的方式获取单个组合商品售后数量，进行组合商品售后数量累加
            BigDecimal soItemRelation = firstItem.getProductItemNum().divide(new BigDecimal(firstItem.getSetmealNum()));
            Long returnedReturnProductItemNum = new BigDecimal(firstItem.getReturnedReturnProductItemNum()).divide(soItemRelation, MathContext.DECIMAL64).longValue();
            BigDecimal availableReturnProductItemNum = firstItem.getAvailableReturnProductItemNum().divide(soItemRelation, MathContext.DECIMAL64);
            // Amounts are summed over all member lines, while the counts come from the first
            // member alone.
            for (SoItemVO si : itemList) {
                returnedApplyReturnAmount = returnedApplyReturnAmount.add(si.getReturnedApplyReturnAmount());
                availableReturnProductAmount = availableReturnProductAmount.add(si.getAvailableReturnProductAmount());
            }
            // The new row starts as a copy of the relation row, then receives the set-level counts
            // and amounts.
            SoItemVO item = com.calvatro.util.BeanUtils.copyProperties(combine, SoItemVO.class);
            item.setReturnedApplyReturnAmount(returnedApplyReturnAmount);
            item.setReturnedReturnProductItemNum(returnedReturnProductItemNum);
            item.setAvailableReturnProductItemNum(availableReturnProductItemNum);
            item.setAvailableReturnProductAmount(availableReturnProductAmount);
            items.add(item);
        }
    }

    @Override
    public SoReturnItemDTO getSoReturnItem(SoItemVO soItemVO) {
        // Builds a return line for the whole item: the return quantity equals the bought quantity
        // and the applied amount equals the line amount, with buyType Normal.
        if (soItemVO == null) {
            return null;
        }
        SoReturnItemDTO soReturnItemDTO = new SoReturnItemDTO();
        soReturnItemDTO.setOrderCode(soItemVO.getOrderCode());
        soReturnItemDTO.setMerchantId(soItemVO.getMerchantId());
        soReturnItemDTO.setMpId(soItemVO.getMpId());
        soReturnItemDTO.setProductPriceSale(soItemVO.getProductPriceSale());
        soReturnItemDTO.setProductItemNum(soItemVO.getProductItemNum());
        soReturnItemDTO.setReturnProductItemNum(soItemVO.getProductItemNum());
        soReturnItemDTO.setProductTotalAmount(soItemVO.getProductItemAmount());
        soReturnItemDTO.setApplyReturnAmount(soItemVO.getProductItemAmount());
        soReturnItemDTO.setProductCname(soItemVO.getProductCname());
        soReturnItemDTO.setSoItemId(soItemVO.getId());
        soReturnItemDTO.setBuyType(BuyType.Normal.value());
        soReturnItemDTO.setType(soItemVO.getType());
        soReturnItemDTO.setThirdMerchantProductCode(soItemVO.getThirdMerchantProductCode());
        soReturnItemDTO.setCompanyId(soItemVO.getCompanyId());
        return soReturnItemDTO;
    }

    @Override
    public List<SoReturnItemDTO> selectReturnItemsPass(List<String> orderCodeList) {
        return getMapper().selectReturnItemsPass(orderCodeList);
    }

    private Map<Long, ReturnedItemInfo> listExistReturnedItems(List<String> orderCodes, boolean isUpdate, List<SoReturnItemDTO> returnItems) {
        // Rows already applied for on these orders; they feed the per-item totals that
        // calcSupportedReturns subtracts.
        List<SoReturnItemDTO> dtos = getMapper().selectAppliedReturnItems(orderCodes);

        if (isUpdate && CollectionUtils.isNotEmpty(returnItems)) {
            // When editing, the ids of the return items being edited are removed so their own
            // quantities stay available to them.
            Set<Long> sriIds = returnItems.stream().map(SoReturnItemDTO::getId).collect(Collectors.toSet());
            dtos = dtos.stream().filter(d -> !sriIds.contains(d.getId())).collect(Collectors.toList());
        }
        // Example: a refund-only row of 1 unit and a delivered-type row of 2 units on one soItemId
        // reduce to undelivered 1 and delivered 2.
        return dtos.stream().collect(Collectors.groupingBy(SoReturnItemDTO::getSoItemId,
                Collectors.reducing(new ReturnedItemInfo(), ReturnedItemInfo::of, ReturnedItemInfo::add)));
    }

    /**
     * Running totals of already-applied returns for one order item. Refund-only rows fall in the
     * undelivered fields and every other type falls in the delivered fields.
     */
    public static class ReturnedItemInfo {

        /**
         * Starting every field at zero lets the totals and the subtractions in
         * calcSupportedReturns work on a fresh instance.
         */
        public ReturnedItemInfo() {
            undeliveredReturnNum = BigDecimal.ZERO;
            undeliveredReturnAmount = BigDecimal.ZERO;
            deliveredReturnNum = BigDecimal.ZERO;
            deliveredReturnAmount = BigDecimal.ZERO;
        }

        public BigDecimal undeliveredReturnNum;
        public BigDecimal undeliveredReturnAmount;
        public BigDecimal deliveredReturnNum;
        public BigDecimal deliveredReturnAmount;

        public BigDecimal getTotalReturnNum() {
            return undeliveredReturnNum.add(deliveredReturnNum);
        }

        public BigDecimal getTotalReturnAmount() {
            return undeliveredReturnAmount.add(deliveredReturnAmount);
        }

        /**
         * Returns a new instance instead of changing this one; Collectors.reducing reuses one
         * identity instance for every group, so mutating it would leak totals between items.
         */
        public ReturnedItemInfo add(ReturnedItemInfo b) {
            ReturnedItemInfo a = new ReturnedItemInfo();
            a.undeliveredReturnNum = NumberUtils.safeAdd(this.undeliveredReturnNum, b.undeliveredReturnNum);
            a.undeliveredReturnAmount = NumberUtils.safeAdd(this.undeliveredReturnAmount, b.undeliveredReturnAmount);

            a.deliveredReturnNum = NumberUtils.safeAdd(this.deliveredReturnNum, b.deliveredReturnNum);
            a.deliveredReturnAmount = NumberUtils.safeAdd(this.deliveredReturnAmount, b.deliveredReturnAmount);
            return a;
        }

        public static ReturnedItemInfo of(SoReturnItemDTO dto) {
            ReturnedItemInfo ret = new ReturnedItemInfo();
            // Only RETURN_TYPE_RO counts as undelivered; amounts are taken from
            // actualReturnAmount.
            if (ReturnConstant.RETURN_TYPE_RO.equals(dto.getType())) {
                ret.undeliveredReturnNum = NumberUtils.safeAdd(ret.undeliveredReturnNum, dto.getReturnProductItemNum());
                ret.undeliveredReturnAmount = NumberUtils.safeAdd(ret.undeliveredReturnAmount, dto.getActualReturnAmount());
            } else {
                ret.deliveredReturnNum = NumberUtils.safeAdd(ret.deliveredReturnNum, dto.getReturnProductItemNum());
                ret.deliveredReturnAmount = NumberUtils.safeAdd(ret.deliveredReturnAmount, dto.getActualReturnAmount());
            }
            return ret;
        }
    }

    /**
     * Asks the external client for the refund amount of a DDJK_DISEASE_TEAM order. A successful
     * response with data returns its refundAmount; a null response, a failed response or any
     * exception inside the try, including the ones thrown there, ends in business exception
     * 230204.
     */
    public BigDecimal queryRefundAmount(String orderCode) {
        BigDecimal amount = new BigDecimal(-1);
        QueryRefundAmountVO queryRefundAmountVO = new QueryRefundAmountVO();
        queryRefundAmountVO.setOrderCode(orderCode);
        logger.info("【获取团队疾病退款单金额】订单号{}", orderCode);
        try {
            ReturnResult returnResult = queryRefundAmountClient.queryRefundAmount(queryRefundAmountVO);
            logger.info("【获取团队疾病退款单金额】返回数据为{}", JSONObject.toJSONString(returnResult));
            if (java.util.Objects.isNull(returnResult)) {
                logger.info("【获取团队疾病退款单金额】失败，响应体为空，订单号{}", orderCode);
                throw OdyExceptionFactory.businessException("230204");
            }
            if (returnResult.getSuccess() && java.util.Objects.nonNull(returnResult.getData())) {
                // The data is serialized and parsed again to read refundAmount as a JSON field,
                // whatever object type the client returned.
                JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(returnResult.getData()));
                amount = new BigDecimal(jsonObject.getString("refundAmount"));
            } else {
                logger.info("【获取团队疾病退款单金额】失败，失败原因为{}，订单号{}", returnResult.getErrorMsg(), orderCode);
                throw OdyExceptionFactory.businessException("230204");
            }
        } catch (Exception e) {
            logger.error("【获取团队疾病退款单金额】失败，订单号{}，异常{}", orderCode, e);
            throw OdyExceptionFactory.businessException("230204");
        }
        return amount;

    }
}
