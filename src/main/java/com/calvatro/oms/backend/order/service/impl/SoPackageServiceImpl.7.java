package com.calvatro.oms.backend.order.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.service.OmsDecouplingService;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.mapper.PreSoMapper;
import com.calvatro.oms.backend.order.mapper.SoItemRelationMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageItemMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.dto.DeliveryPackageDTO;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.model.po.SoItemRelationPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackageItemPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.vo.DeliveryFailPackageVO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoLogisticsModifyLogVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageItemVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoLogisticsModifyLogService;
import com.calvatro.oms.backend.order.service.SoPackageItemService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseEntity;
import com.calvatro.project.support.base.model.BaseVO;
import com.calvatro.project.support.base.service.OdyEntityService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.StoreQueryReturnWarehouseByStoreIdsRequest;
import ody.soa.merchant.response.StoreReturnWarehouseCacheResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

/**
 * Builds and hands off the channel delivery sync for third-party channel orders; registered as the
 * primary SoPackageService bean so unqualified injections resolve to this class.
 */
@Primary
@Service
public class SoPackageServiceImpl extends OdyEntityService<SoPackagePO, SoPackageVO, PageQueryArgs, QueryArgs, SoPackageMapper> implements SoPackageService {

    @Resource
    private SoPackageMapper mapper;

    /**
     * Self-reference by bean name; the list queries below go through it rather than through this
     * instance, so they run through the bean rather than as plain internal calls.
     */
    @Resource(name = "soPackageServiceImpl")
    private SoPackageService soPackageService;

    @Resource
    private SoPackageItemService soPackageItemService;

    @Resource
    private SoPackageItemMapper soPackageItemMapper;

    @Resource
    private SoItemService soItemService;

    @Resource
    private PreSoMapper preSoMapper;

    @Resource
    private SoLogisticsModifyLogService soLogisticsModifyLogService;

    @Resource
    private OmsDecouplingService omsDecouplingService;

    @Resource
    private SoItemRelationMapper soItemRelationMapper;


    /**
     * Returns the packages the channel sync rejected; an empty list means nothing failed or
     * nothing was sent. Reads soPO and inDTO without null checks, so both must be non-null;
     * inDTO's packages may be replaced or extended in place.
     */
    @Override
    public List<DeliveryFailPackageVO> createPOP(DeliveryPackageDTO inDTO, SoPO soPO, int status, String clearPackage) {

        logger.info("订单编号为：{}，渠道编码为：{}，开始创建pop发货请求,start",soPO.getOrderCode(),soPO.getSysSource());
        String sysSource = soPO.getSysSource();
        String serBizNo = soPO.getSerBizNo();
        String serProdNo = soPO.getSerProdNo();
        // Calls size() on the package list before the emptiness check below, so a null package
        // list throws here rather than returning early.
        logger.info("订单编号为：{}，渠道编码为：{}， size:{},serBizNo:{},serProdNo:{}",soPO.getOrderCode(),sysSource,inDTO.getPackages().size(),serBizNo,serProdNo);
        List<DeliveryFailPackageVO> failPackageVOList = new ArrayList<>();
        // Orders outside the third-party channel set, or requests with no packages, produce no
        // sync and an empty result.
        if(!InitializedSoConstant.JZT_THIRD_CHANNELS.contains(soPO.getSysSource()) || CollectionUtils.isEmpty(inDTO.getPackages())) {
            logger.info("非三方渠道或包裹为空直接返回");
            return failPackageVOList;
        }
        logger.info("orderStatusChange start...");

        // Full delivery payload path for the SKERP channel code or for the listed B2C-to-third
        // channels; every other channel only syncs logistics status of the first package.
        if ("SKERP".equals(inDTO.getChannelCode()) || InitializedSoConstant.MDT_B2C_TO_THIRD_CHANNEL.contains(soPO.getSysSource())) {
            // With clearPackage "Y" the request's own packages are dropped, so only packages
            // re-added from storage below (status 4 cover channels) or from merged orders get
            // sent.
            if ("Y".equals(clearPackage)) {
                inDTO.setPackages(new ArrayList<>());
            }
            List<DeliveryPackageDTO.Package> packages = inDTO.getPackages();
            // Express numbers already in the request; blank ones are ignored so a package with a
            // blank number never masks a stored one.
            List<String> deliveryExpressNbrList = packages.stream().map(DeliveryPackageDTO.Package::getDeliveryExpressNbr).filter(StringUtils::isNotBlank).collect(Collectors.toList());

            // add the order's stored packages whose express number is not in the request
            if(status == 4 && InitializedSoConstant.DELIVERY_PACKAGE_COVER_CHANNELS.contains(soPO.getSysSource())){
                // Status 4 on cover channels resends the whole order: each stored package whose
                // express number is not in the request is appended, making the request a superset
                // of what is on record.
                List<SoPackagePO> soPackagePOList = mapper.list(new Q(new String[]{"packageCode","orderCode","deliveryCompanyId","deliveryCompanyName","deliveryExpressNbr"}).eq("orderCode",soPO.getOrderCode()).eq("isDeleted",0));
                List<SoPackageItemPO> packageItemPOList = soPackageItemMapper.list(new Q().eq("orderCode",soPO.getOrderCode()).eq("isDeleted",0));
                Map<String, List<SoPackageItemPO>> packageItemMap = packageItemPOList.stream().collect(Collectors.groupingBy(SoPackageItemPO::getPackageCode));
                if (CollectionUtils.isNotEmpty(soPackagePOList)){
                    soPackagePOList.forEach(
                            soPackage -> {
                                if (!deliveryExpressNbrList.contains(soPackage.getDeliveryExpressNbr())){
                                    DeliveryPackageDTO.Package deliveryPackage = new DeliveryPackageDTO.Package();
                                    deliveryPackage.setDeliveryCompanyId(soPackage.getDeliveryCompanyId());
                                    deliveryPackage.setDeliveryCompanyName(soPackage.getDeliveryCompanyName());
                                    deliveryPackage.setDeliveryExpressNbr(soPackage.getDeliveryExpressNbr());
                                    deliveryPackage.setPackageCode(soPackage.getPackageCode());
                                    List<DeliveryPackageDTO.Item> items = new ArrayList<>();

                                    // Assumes every stored package has at least one live item row;
                                    // a package with none gives null here and the forEach throws.
                                    List<SoPackageItemPO> itemPOList = packageItemMap.get(soPackage.getPackageCode());
                                    itemPOList.stream().forEach(e -> {
                                        DeliveryPackageDTO.Item item = new DeliveryPackageDTO.Item();
                                        item.setSoItemId(e.getSoItemId());
                                        item.setDeliveryNum(e.getProductItemOutNum());
                                        items.add(item);
                                    });
                                    deliveryPackage.setItems(items);
                                    // Appends to the same list object held by inDTO, so the extra
                                    // packages are also visible in the deliveryPackageDTO sent
                                    // downstream.
                                    packages.add(deliveryPackage);
                                }
                            }
                    );
                }
            }

            List<SoItemVO> soItemVOList = soItemService.list(new Q().eq("orderCode", soPO.getOrderCode()).eq("isDeleted", 0));
            Set<String> orderCodeList = new HashSet<>();
            orderCodeList.add(soPO.getOrderCode());
            // Sums undelivered quantity over all live items of the order; zero or less means
            // everything has shipped. A null unDeliveryNum on any item throws.
            int UnDeliveryNumSum = soItemVOList.stream().mapToInt(soItem -> soItem.getUnDeliveryNum().intValue()).sum();
            // Completed with more than one live package counts as split; not completed always
            // counts as split, since a partial shipment implies more packages to come. Example:
            // undelivered 0 with 2 packages gives split; undelivered 3 gives split regardless.
            boolean isCompleted = UnDeliveryNumSum <= 0;

            boolean isSplitOrder;
            if (isCompleted) {
                List<SoPackageVO> SoPackageVOList = soPackageService.list(new Q().eq("orderCode", soPO.getOrderCode()).eq("isDeleted", 0));
                isSplitOrder = SoPackageVOList.size() > 1;
            } else {
                isSplitOrder = true;
            }
            // channels that are pushed only once: stop if a package was already pushed
            if (isSplitOrder && InitializedSoConstant.MDT_B2C_TO_PACKAGE_ONE.contains(soPO.getSysSource())) {
                // Packages flagged 2 are logistics changes to already pushed packages; only when
                // none are present does an earlier push (flag 1) stop this one.
                long count = packages.stream().filter(item -> Objects.equals(item.getChannelSyncFlag(), 2)).count();
                if (count == 0) {
                    List<SoPackageVO> soPackageVOList = soPackageService.list(new Q().eq("orderCode", soPO.getOrderCode()).eq("channelSyncFlag", 1).eq("isDeleted", 0));
                    if (CollectionUtils.isNotEmpty(soPackageVOList)) {
                        logger.info(soPO.getOrderCode()+"只推送一次渠道存在"+soPackageVOList.size()+"条已经推送的订单，直接返回");
                        return failPackageVOList;
                    }
                }
            }
            // A non-blank mergePackageCode on any package marks the request as a merged shipment;
            // the value is a comma-separated list of package codes.
            boolean isMergeOrder = inDTO.getPackages().stream().map(DeliveryPackageDTO.Package::getMergePackageCode).anyMatch(StringUtils::isNotBlank);
            if (isMergeOrder) {
                List<String> mergePackageList = inDTO.getPackages().stream().map(DeliveryPackageDTO.Package::getMergePackageCode).filter(StringUtils::isNotBlank).flatMap(s -> Arrays.stream(s.split(","))).collect(Collectors.toList());
                List<SoPackageVO> soMergePackageList = soPackageService.list(new Q().in("packageCode", mergePackageList).eq("isDeleted", 0));
                // If any referenced merge package is not yet stored, this order is the first of
                // the merge to arrive; it is reported as skipped using the first request package's
                // code and nothing is sent.
                if (!CollUtil.containsAll(soMergePackageList.stream().map(SoPackageVO::getPackageCode).collect(Collectors.toList()), mergePackageList)) {
                    DeliveryFailPackageVO failPackageVO = new DeliveryFailPackageVO(inDTO.getPackages().get(0).getPackageCode(), "合单发货第一个订单自动跳过");
                    failPackageVOList.add(failPackageVO);
                    return failPackageVOList;
                }
                // add the merged packages to the request
                for (SoPackageVO soPackageVO : soMergePackageList) {
                    DeliveryPackageDTO.Package packageDto = new DeliveryPackageDTO.Package();
                    packageDto.setDeliveryCompanyId(soPackageVO.getDeliveryCompanyId());
                    packageDto.setDeliveryCompanyName(soPackageVO.getDeliveryCompanyName());
                    packageDto.setDeliveryExpressNbr(soPackageVO.getDeliveryExpressNbr());
                    packageDto.setPackageCode(soPackageVO.getPackageCode());
                    packageDto.setDeliverName(soPackageVO.getDeliverName());
                    packageDto.setDeliverMobile(soPackageVO.getDeliverMobile());
                    packageDto.setCustomerCode(inDTO.getCustomerCode());
                    packageDto.setDeliverTime(DateUtil.formatDateTime(soPackageVO.getDeliveryTime()));
                    packageDto.setChannelSyncFlag(soPackageVO.getChannelSyncFlag());
                    packageDto.setSubOrderCode(soPackageVO.getSubOrderCode());
                    packageDto.setItems(Lists.newArrayList());
                    List<SoPackageItemPO> packageItemPOList = soPackageItemMapper.list(new Q().eq("packageCode", soPackageVO.getPackageCode()).eq("isDeleted", 0));
                    List<DeliveryPackageDTO.Item> items = new ArrayList<>();
                    packageItemPOList.forEach(e -> {
                        DeliveryPackageDTO.Item item = new DeliveryPackageDTO.Item();
                        item.setSoItemId(e.getSoItemId());
                        item.setDeliveryNum(e.getProductItemOutNum());
                        items.add(item);
                    });
                    packageDto.setItems(items);
                    packages.add(packageDto);
                    orderCodeList.add(soPackageVO.getOrderCode());
                }
                // Reloads items for every order in the merge; unlike the first query this one does
                // not filter out deleted items.
                soItemVOList = soItemService.list(new Q().in("orderCode", orderCodeList));
            }

            List<Map<String, Object>> list = new ArrayList<>();
            List<String> packageCodeList = packages.stream().filter(item -> Objects.equals(item.getChannelSyncFlag(), 2)).map(DeliveryPackageDTO.Package::getPackageCode).collect(Collectors.toList());
            // latest logistics modify log per package code
            Map<String, Pair<Long, SoLogisticsModifyLogVO>> logModifyMap = new HashMap<>();
            if (CollectionUtils.isNotEmpty(packageCodeList)) {
                List<SoLogisticsModifyLogVO> logisticsModifyLogVOS = soLogisticsModifyLogService.list(new Q().in("packageCode", packageCodeList).eq("channelSyncFlag", 1));
                for (SoLogisticsModifyLogVO vo : logisticsModifyLogVOS) {
                    if (logModifyMap.containsKey(vo.getPackageCode()) && logModifyMap.get(vo.getPackageCode()).getKey() < vo.getId()) {
                        logModifyMap.put(vo.getPackageCode(), Pair.of(vo.getId(), vo));
                    } else if (!logModifyMap.containsKey(vo.getPackageCode())) {
                        logModifyMap.put(vo.getPackageCode(), Pair.of(vo.getId(), vo));
                    }
                }
            }

            // third-party return warehouse id per express number
            Map<String, String> thirdWarehouseMap = new HashMap<>();
            if(InitializedSoConstant.NEED_DELIVERY_RETURN_WAREHOUSE_CHANNELS.contains(soPO.getSysSource())){
                // Only stored packages with a non-empty warehouse code take part in the return
                // warehouse lookup.
                List<SoPackagePO> soPackageList = mapper.list(new Q(new String[]{"warehouseCode","deliveryExpressNbr"}).notNvl("warehouseCode").neq("warehouseCode", "").eq("orderCode",soPO.getOrderCode()).eq("isDeleted",0));
                if(CollUtil.isNotEmpty(soPackageList)){
                    List<StoreReturnWarehouseCacheResponse> warehouseResponseList = SoaSdk.invoke(new StoreQueryReturnWarehouseByStoreIdsRequest(soPO.getStoreId(),soPackageList.stream().map(SoPackagePO::getWarehouseCode).collect(Collectors.toList())));
                    if(CollUtil.isNotEmpty(warehouseResponseList)){
                        // Duplicate warehouse codes keep the later response; a null key or value
                        // from the response makes toMap throw.
                        Map<String, String> map = warehouseResponseList.stream().collect(Collectors.toMap(StoreReturnWarehouseCacheResponse::getWarehouseCode, StoreReturnWarehouseCacheResponse::getThirdReturnWarehouseId, (v1, v2) -> v2));
                        for(SoPackagePO po:soPackageList){
                            if(po.getWarehouseCode() != null && map.containsKey(po.getWarehouseCode())){
                                // Keyed by express number, so two stored packages with the same
                                // number share one entry, the later overwriting.
                                thirdWarehouseMap.put(po.getDeliveryExpressNbr(),map.get(po.getWarehouseCode()));
                            }
                        }
                    }
                }

            }

            // Effectively final copy needed because soItemVOList may be reassigned for merged
            // orders and is used inside the lambda.
            List<SoItemVO> finalSoItemVOList = soItemVOList;
            packages.forEach(pkg -> {
                Map<String, Object> map1 = Maps.newHashMap();
                String deliveryCompanyId,deliveryCompanyName,deliveryExpressNbr,packageCode;
                deliveryCompanyId = pkg.getDeliveryCompanyId();
                deliveryCompanyName = pkg.getDeliveryCompanyName();
                deliveryExpressNbr = pkg.getDeliveryExpressNbr();
                packageCode = pkg.getPackageCode();
                String goodReceiverMobile = soPO.getGoodReceiverMobile();
                // Flag 2 sends the request values as the new logistics and the last pushed log as
                // the old; with no log, the old values come from an empty log object.
                if (Objects.equals(2, pkg.getChannelSyncFlag())) {
                    map1.put("newLogisticsProviderCode", deliveryCompanyId);
                    map1.put("newLogisticsCode", deliveryExpressNbr);
                    SoLogisticsModifyLogVO value = logModifyMap.getOrDefault(pkg.getPackageCode(), Pair.of(0L, new SoLogisticsModifyLogVO())).getValue();
                    map1.put("logisticsProviderCode", value.getDeliveryCompanyId());
                    map1.put("logisticsCode", value.getDeliveryExpressNbr());
                } else {
                    map1.put("logisticsProviderCodeOriginal", deliveryCompanyId);
                    map1.put("logisticsProviderCode", deliveryCompanyId);
                    map1.put("logisticsCode", deliveryExpressNbr);
                }
                map1.put("logisticsProviderName", deliveryCompanyName);
                map1.put("packageCode", packageCode);
                map1.put("recipientPhone", goodReceiverMobile);
                map1.put("isSync", 0);
                map1.put("platformOrderId", pkg.getSubOrderCode());
                if(thirdWarehouseMap.containsKey(deliveryExpressNbr) && deliveryExpressNbr != null){
                    map1.put("thirdReturnWarehouseId",thirdWarehouseMap.get(deliveryExpressNbr));
                }

                // item details are sent for split or merged orders and for item-level channels
                if (isSplitOrder || InitializedSoConstant.DELIVERY_PACKAGE_ITEM_CHANNELS.contains(sysSource) || isMergeOrder) {
                    // Item ids must be unique in the loaded items or toMap throws; a package item
                    // whose soItemId is missing from this map throws on the first field read.
                    Map<Long, SoItemVO> soItemMap = finalSoItemVOList.stream().collect(Collectors.toMap(BaseVO::getId, e -> e));
                    List<SoPackageItemVO> soPackageItemList = soPackageItemService.list(new QueryParam().eq("packageCode", packageCode).eq("isDeleted", 0));
                    ArrayList<Map<String, Object>> itemList = Lists.newArrayList();
                    soPackageItemList.forEach(b -> {
                        SoItemVO soItem = soItemMap.get(b.getSoItemId());
                        Map<String, Object> itemMap = Maps.newHashMap();
                        // Merchant SKU falls back to the item code when the external customer SKU
                        // is null.
                        itemMap.put("merchantSkuId", java.util.Objects.isNull(soItem.getOutMpCusSkuId())?soItem.getCode():soItem.getOutMpCusSkuId());
                        itemMap.put("merchantSkuName", b.getProductCname());
                        itemMap.put("nums", b.getProductItemOutNum());
                        itemMap.put("platformSkuId", soItem.getOutSkuCode());
                        itemMap.put("platformGoodsId", soItem.getOutSpuCode());
                        itemMap.put("barCode", soItem.getExtField4());
                        itemMap.put("outTradeCode", soItem.getExtField3());
                        itemMap.put("batchCode", b.getBatchCode());
                        itemMap.put("produceDate", b.getProduceDate());
                        itemMap.put("dueDate", b.getValDate());
                        itemMap.put("acceptor", b.getAcceptor());
                        itemMap.put("price", soItem.getProductPriceSale());
                        itemMap.put("totalPrice", soItem.getProductItemAmount());
                        itemMap.put("storeMpId", soItem.getStoreMpId());
                        itemList.add(itemMap);
                    });
                    map1.put("itemList", itemList);

                    // related items are reported once per relation with the original product count
                    Map<Long , Long> itemRelationMap = finalSoItemVOList.stream().filter(e -> e.getRelationMpId()!=null).collect(Collectors.toMap(BaseVO::getId, SoItemVO::getSoItemRelationId));
                    List<SoItemRelationPO> itemRelationList = soItemRelationMapper.list( new Q().in("orderCode", orderCodeList));
                    Map<Long, BigDecimal> relationNumMap = itemRelationList.stream().collect(Collectors.toMap(BaseEntity::getId, SoItemRelationPO::getProductItemNum));
                    // Each related item maps to its relation's original product count; an item
                    // whose relation row is not found gives a null value and toMap throws.
                    Map<Long , BigDecimal> originalProductCountMap = finalSoItemVOList.stream().filter(e -> e.getSoItemRelationId()!=null).collect(Collectors.toMap(BaseVO::getId, e -> relationNumMap.get(e.getSoItemRelationId())));
                    // Relation id to all item ids under it, used to join batch and date fields of
                    // the whole relation.
                    Map<Long , List<Long>> relationItemMap = finalSoItemVOList.stream().filter(e -> e.getSoItemRelationId()!=null).collect(Collectors.groupingBy(SoItemVO::getSoItemRelationId, Collectors.mapping(BaseVO::getId, Collectors.toList())));
                    Set<Long> relationMpIdSet = new HashSet<>();
                    ArrayList<Map<String, Object>> thirdItemList = Lists.newArrayList();
                    soPackageItemList.forEach(b -> {
                        if(originalProductCountMap.containsKey(b.getSoItemId())) {
                            // Set.add returns false once a relation is already reported, so a
                            // relation split across several items appears once in thirdItemList
                            // with its original count.
                            if(relationMpIdSet.add(itemRelationMap.get(b.getSoItemId()))) {
                                SoItemVO soItem = soItemMap.get(b.getSoItemId());
                                Map<String, Object> itemMap = Maps.newHashMap();
                                itemMap.put("merchantSkuId", java.util.Objects.isNull(soItem.getOutMpCusSkuId()) ? soItem.getCode() : soItem.getOutMpCusSkuId());
                                itemMap.put("merchantSkuName", b.getProductCname());
                                itemMap.put("nums", originalProductCountMap.get(b.getSoItemId()));
                                itemMap.put("platformSkuId", soItem.getOutSkuCode());
                                itemMap.put("platformGoodsId", soItem.getOutSpuCode());
                                itemMap.put("barCode", soItem.getExtField4());
                                itemMap.put("outTradeCode", soItem.getExtField3());
                                // Batch, produce and due dates are joined across every package
                                // item of the relation, not just this one.
                                itemMap.put("batchCode", concatField(soPackageItemList,relationItemMap.get(itemRelationMap.get(b.getSoItemId())),SoPackageItemVO::getBatchCode));
                                itemMap.put("produceDate", concatField(soPackageItemList,relationItemMap.get(itemRelationMap.get(b.getSoItemId())),SoPackageItemVO::getProduceDate));
                                itemMap.put("dueDate", concatField(soPackageItemList,relationItemMap.get(itemRelationMap.get(b.getSoItemId())),SoPackageItemVO::getValDate));
                                itemMap.put("acceptor", b.getAcceptor());
                                itemMap.put("storeMpId", soItem.getRelationMpId());
                                thirdItemList.add(itemMap);
                            }
                        }else {
                            SoItemVO soItem = soItemMap.get(b.getSoItemId());
                            Map<String, Object> itemMap = Maps.newHashMap();
                            itemMap.put("merchantSkuId", java.util.Objects.isNull(soItem.getOutMpCusSkuId())?soItem.getCode():soItem.getOutMpCusSkuId());
                            itemMap.put("merchantSkuName", b.getProductCname());
                            itemMap.put("nums", b.getProductItemOutNum());
                            itemMap.put("platformSkuId", soItem.getOutSkuCode());
                            itemMap.put("platformGoodsId", soItem.getOutSpuCode());
                            itemMap.put("barCode", soItem.getExtField4());
                            itemMap.put("outTradeCode", soItem.getExtField3());
                            itemMap.put("batchCode", b.getBatchCode());
                            itemMap.put("produceDate", b.getProduceDate());
                            itemMap.put("dueDate", b.getValDate());
                            itemMap.put("acceptor", b.getAcceptor());
                            itemMap.put("storeMpId", soItem.getStoreMpId());
                            thirdItemList.add(itemMap);
                        }
                    });
                    map1.put("thirdItemList", thirdItemList);
                    // channels that are pushed only once get all order items
                    if (isSplitOrder && InitializedSoConstant.MDT_B2C_TO_PACKAGE_ONE.contains(soPO.getSysSource())) {
                        ArrayList<Map<String, Object>> soItemOneList = Lists.newArrayList();
                        soItemMap.values().forEach(soItem -> {
                            Map<String, Object> itemMap = Maps.newHashMap();
                            itemMap.put("merchantSkuId", java.util.Objects.isNull(soItem.getOutMpCusSkuId())?soItem.getCode():soItem.getOutMpCusSkuId());
                            itemMap.put("merchantSkuName", soItem.getProductCname());
                            itemMap.put("nums", soItem.getProductItemNum());
                            itemMap.put("platformSkuId", soItem.getOutSkuCode());
                            itemMap.put("platformGoodsId", soItem.getOutSpuCode());
                            itemMap.put("barCode", soItem.getExtField4());
                            itemMap.put("outTradeCode", soItem.getExtField3());
                            itemMap.put("batchCode", "");
                            itemMap.put("produceDate", "");
                            itemMap.put("dueDate", "");
                            itemMap.put("acceptor", "");
                            itemMap.put("price", soItem.getProductPriceSale());
                            itemMap.put("totalPrice", soItem.getProductItemAmount());
                            itemMap.put("storeMpId", soItem.getStoreMpId());
                            soItemOneList.add(itemMap);
                        });
                        map1.put("itemList", soItemOneList);
                        ArrayList<Map<String, Object>> thirdItemOneList = Lists.newArrayList();
                        Set<Long> relationMpIdOneSet = new HashSet<>();
                        soItemMap.values().forEach(soItem -> {
                            // Same one-entry-per-relation rule as above, applied to all order
                            // items rather than the package's.
                            if(originalProductCountMap.containsKey(soItem.getId())) {
                                if (relationMpIdOneSet.add(itemRelationMap.get(soItem.getId()))) {
                                    Map<String, Object> itemMap = Maps.newHashMap();
                                    itemMap.put("merchantSkuId", java.util.Objects.isNull(soItem.getOutMpCusSkuId()) ? soItem.getCode() : soItem.getOutMpCusSkuId());
                                    itemMap.put("merchantSkuName", soItem.getProductCname());
                                    itemMap.put("nums", originalProductCountMap.get(soItem.getId()));
                                    itemMap.put("platformSkuId", soItem.getOutSkuCode());
                                    itemMap.put("platformGoodsId", soItem.getOutSpuCode());
                                    itemMap.put("barCode", soItem.getExtField4());
                                    itemMap.put("outTradeCode", soItem.getExtField3());
                                    // Batch and dates still come from this package's items only,
                                    // so items of the relation shipped in other packages
                                    // contribute nothing.
                                    itemMap.put("batchCode", concatField(soPackageItemList,relationItemMap.get(itemRelationMap.get(soItem.getId())),SoPackageItemVO::getBatchCode));
                                    itemMap.put("produceDate", concatField(soPackageItemList,relationItemMap.get(itemRelationMap.get(soItem.getId())),SoPackageItemVO::getProduceDate));
                                    itemMap.put("dueDate", concatField(soPackageItemList,relationItemMap.get(itemRelationMap.get(soItem.getId())),SoPackageItemVO::getValDate));
                                    itemMap.put("acceptor", "");
                                    itemMap.put("storeMpId", soItem.getRelationMpId());
                                    thirdItemOneList.add(itemMap);
                                }
                            }else {
                                Map<String, Object> itemMap = Maps.newHashMap();
                                itemMap.put("merchantSkuId", java.util.Objects.isNull(soItem.getOutMpCusSkuId())?soItem.getCode():soItem.getOutMpCusSkuId());
                                itemMap.put("merchantSkuName", soItem.getProductCname());
                                itemMap.put("nums", soItem.getProductItemNum());
                                itemMap.put("platformSkuId", soItem.getOutSkuCode());
                                itemMap.put("platformGoodsId", soItem.getOutSpuCode());
                                itemMap.put("barCode", soItem.getExtField4());
                                itemMap.put("outTradeCode", soItem.getExtField3());
                                itemMap.put("batchCode", "");
                                itemMap.put("produceDate", "");
                                itemMap.put("dueDate", "");
                                itemMap.put("acceptor", "");
                                itemMap.put("storeMpId", soItem.getStoreMpId());
                                thirdItemOneList.add(itemMap);
                            }
                        });
                        map1.put("thirdItemList", thirdItemOneList);
                    }
                }
                list.add(map1);
            });

            Map<String, Object> map = Maps.newHashMap();
            map.put("platformOrderId", soPO.getOutOrderCode());
            map.put("orderId", soPO.getOrderCode());
            map.put("logisticsList", list);
            map.put("status", status);
            map.put("isMergeOrder", isMergeOrder);
            map.put("isSplitOrder", isSplitOrder);
            map.put("isCompleted", isCompleted);
            map.put("serBizNo",soPO.getSerBizNo());
            map.put("serProdNo",soPO.getSerProdNo());

            // Shop id is sent only when a pre-order record exists for the order.
            PreSoPO preSoPO = preSoMapper.get(new Q().eq("orderCode", soPO.getOrderCode()));
            if(!Objects.isNull(preSoPO)){
                map.put("platformShopId",preSoPO.getStoreCode());
            }
            map.put("outUserId", soPO.getThirdUserId());
            map.put("orderLogisticsTime", soPO.getOrderLogisticsTime());

            JSONObject request = new JSONObject();
            request.put("deliveryPackageDTO",inDTO);
            request.put("orderCode", soPO.getOrderCode());
            request.put("sysSource", sysSource);
            request.put("soPo", soPO);
            request.put("popDeliveryMap",map);
            request.put("buType", 0);
            // The handler is expected to put the rejected packages under "errorList"; if it does
            // not, the method returns null instead of a list.
            omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_ORDER_DELIVERY_SYNC, "com.calvatro.oms.backend.order.service.impl.SoPackageServiceImpl.createPOP");
            failPackageVOList = (List<DeliveryFailPackageVO>) request.get("errorList");
        } else {
            // sync the logistics status of the first package
            JSONObject request = new JSONObject();
            // Only the first package is used; a missing or deleted stored package gives null and
            // the setters below throw.
            SoPackagePO soPackagePO = mapper.get(new EQ(SoPackagePO.class).eq("packageCode", inDTO.getPackages().get(0).getPackageCode()).eq("isDeleted", 0));

            // For ANTS B2C channels the deliverer fields carry the delivery company id and express
            // number instead of the deliverer's mobile and name.
            String deliverMobile = InitializedSoConstant.ANTS_CHANNELS_B2C.contains(soPO.getSysSource()) ? inDTO.getPackages().get(0).getDeliveryCompanyId() : inDTO.getPackages().get(0).getDeliverMobile();
            String deliverName = InitializedSoConstant.ANTS_CHANNELS_B2C.contains(soPO.getSysSource()) ? inDTO.getPackages().get(0).getDeliveryExpressNbr() : inDTO.getPackages().get(0).getDeliverName();
            soPackagePO.setDeliverMobile(deliverMobile);
            soPackagePO.setDeliverName(deliverName);
            request.put("soPackagePO", soPackagePO);
            request.put("packageStatusOriginal", null);
            request.put("orderCode", soPackagePO.getOrderCode());
            // Starts false so that a handler that never sets it counts as a failure.
            request.put("requestPopStatus", false);
            omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_LOGISTICSTATUS_SYNC, "com.calvatro.oms.backend.order.service.impl.SoPackageServiceImpl.createPOP");

            boolean requestPopStatus = request.getBooleanValue("requestPopStatus");
            // A failed status sync marks every request package as failed, not just the first one
            // that was sent.
            if (!requestPopStatus) {
                for (DeliveryPackageDTO.Package p : inDTO.getPackages()) {
                    DeliveryFailPackageVO failPackageVO = new DeliveryFailPackageVO(p.getPackageCode(), "发货同步pop失败");
                    failPackageVOList.add(failPackageVO);
                }
            }
        }
        logger.info("orderStatusChange end...");

        logger.info("订单编号为：{}，渠道编码为：{}，开始创建pop发货请求,end",soPO.getOrderCode(),soPO.getSysSource());
        return failPackageVOList;
    }
}
