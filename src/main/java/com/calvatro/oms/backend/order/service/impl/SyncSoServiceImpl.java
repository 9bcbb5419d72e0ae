/*
 * Turns batches of orders pushed from outside channels into rows for the order tables, and applies
 * later status, label and Xx record updates to stored orders. Creation takes two steps.
 * buildCreateSOBody enriches the incoming DTOs through remote store and member lookups, drops or
 * replaces orders that already exist, assigns new order codes and gathers every child record into
 * one SyncOrderBodyDTO; createSoWithTx then batch-inserts that body service by service.
 * buildCreateSOBody also deletes replaced orders before it returns, so it writes to the database
 * too. The status, label and Xx methods each read the matching stored rows first and write only
 * the changed fields, and no instance state is written by any method.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.github.trang.typehandlers.util.EncryptUtil;
import com.google.gson.JsonObject;
import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.BatchInsertParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.common.enums.XxSoTypeEnum;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.XxSoItemMapper;
import com.calvatro.oms.backend.order.mapper.XxSoMapper;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.dto.SoOrderRxDTO;
import com.calvatro.oms.backend.order.model.dto.SoPackageDTO;
import com.calvatro.oms.backend.order.model.dto.SoShareAmountDTO;
import com.calvatro.oms.backend.order.model.dto.SyncOrderBodyDTO;
import com.calvatro.oms.backend.order.model.dto.SyncOrderLabelDTO;
import com.calvatro.oms.backend.order.model.dto.SyncOrderStatusDTO;
import com.calvatro.oms.backend.order.model.dto.SyncOrderStatusResDTO;
import com.calvatro.oms.backend.order.model.dto.SyncSoDTO;
import com.calvatro.oms.backend.order.model.dto.SyncSoItemDTO;
import com.calvatro.oms.backend.order.model.dto.XxSoDTO;
import com.calvatro.oms.backend.order.model.dto.XxSoItemDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.XxSoPO;
import com.calvatro.oms.backend.order.model.vo.SyncOrderVO;
import com.calvatro.oms.backend.order.service.SoInfoService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.oms.backend.order.service.SoOrderTeamService;
import com.calvatro.oms.backend.order.service.SoOrderpayFllowService;
import com.calvatro.oms.backend.order.service.SoPackageItemService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.service.SoPartnerInfoService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.SoShareAmountService;
import com.calvatro.oms.backend.order.service.SyncSoService;
import com.calvatro.oms.backend.order.util.AfterTxExecutor;
import com.calvatro.oms.backend.order.util.UploadPrescriptionUtils;
import com.calvatro.oms.backend.util.CodeUtils;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.oms.backend.util.OSeqHelper;
import com.calvatro.project.base.BatchUpdateParamBuilder;
import com.calvatro.project.base.UpdateParamBuilder;
import com.calvatro.project.support.base.db.Q;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.merchant.request.StoreQueryStoreIdListRequest;
import ody.soa.merchant.response.StoreQueryStoreIdListResponse;
import ody.soa.ouser.request.UserGetUserIdByThirdUserNoRequest;
import ody.soa.ouser.response.UserGetUserIdByThirdUserNoResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.assertj.core.util.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeansException;
import org.springframework.stereotype.Service;

/**
 * Spring singleton holding only injected mappers and services. The order-building methods change
 * the caller's DTOs in place, so afterwards the caller's batch carries the derived codes, ids and
 * enrichment.
 */
@Service
public class SyncSoServiceImpl implements SyncSoService {

    /**
     * LOG is used only by the per-order exception handlers in the two buildCreateSOBody overloads;
     * logger covers all other logging.
     */
    private static final Logger LOG = LoggerFactory.getLogger(SyncSoServiceImpl.class);
    protected final Logger logger = LogUtils.getLogger(getClass());

    /**
     * Inserts order headers, updates their status fields, and reads and writes the orderLabel
     * column for the label methods.
     */
    @Resource
    private SoService soService;
    /**
     * Inserts items, updates item status by outOrderCode, and deletes items of replaced orders.
     */
    @Resource
    private SoItemService soItemService;

    @Resource
    private SoOrderRxService soOrderRxService;

    @Resource
    private SoOrderpayFllowService soOrderpayFllowService;

    @Resource
    private SoPackageService soPackageService;

    @Resource
    private SoPackageItemService soPackageItemService;

    @Resource
    private SoShareAmountService soShareAmountService;

    @Resource
    private SoOrderTeamService soOrderTeamService;

    @Resource
    private SoPartnerInfoService soPartnerInfoService;

    @Resource
    private SoInfoService soInfoService;

    /**
     * Used directly for the duplicate checks by sysSource plus third or out order code, the
     * existence check in status sync, loading orders in batchSyncXxd and deleting replaced order
     * headers.
     */
    @Resource
    private SoMapper soMapper;

    /**
     * Reads existing xxdCode values so stored records are skipped, and batch-inserts the new ones;
     * their items go through xxSoItemMapper.
     */
    @Resource
    private XxSoMapper xxSoMapper;

    @Resource
    private XxSoItemMapper xxSoItemMapper;

    /**
     * Inserts each non-empty list of the body with its own service: headers first, then items,
     * prescriptions, partner info, teams, pay flows, packages, package items, share amounts and
     * info. A null body or an empty list is skipped without error. The body is expected to come
     * from buildCreateSOBody, which has already linked every child record to its header by
     * orderCode.
     */
    @Override
    public void createSoWithTx(SyncOrderBodyDTO dto) {
        if (null != dto) {
            if (CollectionUtils.isNotEmpty(dto.getSoList())) {
                soService.batchAddWithTx(dto.getSoList());
            }
            if (CollectionUtils.isNotEmpty(dto.getSoItemDTOList())) {
                soItemService.batchAddWithTx(dto.getSoItemDTOList());
            }

            if (CollectionUtils.isNotEmpty(dto.getSoOrderRxDTOList())) {
                // Prescriptions are inserted with their URLs as received. The callback handed to
                // AfterTxExecutor.run later rewrites only the prescriptionUrl of these same DTOs
                // instead of uploading inline here.
                soOrderRxService.batchAddWithTx(dto.getSoOrderRxDTOList());
                AfterTxExecutor.run(() -> {
                    List<SoOrderRxDTO> soOrderRxDTOList = dto.getSoOrderRxDTOList();
                    for (SoOrderRxDTO soOrderRxDTO : soOrderRxDTOList) {
                        String prescriptionUrl = soOrderRxDTO.getPrescriptionUrl();
                        // 存在处方签，上传处方笺
                        if (StringUtils.isNotBlank(prescriptionUrl) && prescriptionUrl.contains("http")) {
                            try {
                                prescriptionUrl = UploadPrescriptionUtils.uploadPrescription(prescriptionUrl);
                            } catch (Exception e) {
                                logger.error("处方笺图片上传失败 prescriptionUrl {}", prescriptionUrl);
                            }
                        }
                        // Runs for every entry, so entries that were not uploaded are rewritten
                        // with their unchanged URL in the batch update below.
                        soOrderRxDTO.setPrescriptionUrl(prescriptionUrl);
                        logger.info("orderCode:{},PrescriptionUrl:{}",soOrderRxDTO.getOrderCode(),prescriptionUrl);
                    }
                    // One batch update for the whole list after the loop, keyed by orderCode and
                    // changing prescriptionUrl. A failure here is not caught inside the callback.
                    soOrderRxService.batchUpdateFieldsWithTx(soOrderRxDTOList,"orderCode", "prescriptionUrl");
                });

            }

            if (CollectionUtils.isNotEmpty(dto.getSoPartnerInfoDTOList())) {
                soPartnerInfoService.batchAddWithTx(dto.getSoPartnerInfoDTOList());
            }

            if (CollectionUtils.isNotEmpty(dto.getSoOrderTeamDTOList())) {
                soOrderTeamService.batchAddWithTx(dto.getSoOrderTeamDTOList());
            }
            if (CollectionUtils.isNotEmpty(dto.getSoOrderpayFllowDTOList())) {
                soOrderpayFllowService.batchAddWithTx(dto.getSoOrderpayFllowDTOList());
            }
            if (CollectionUtils.isNotEmpty(dto.getSoPackageDTOList())) {
                soPackageService.batchAddWithTx(dto.getSoPackageDTOList());
            }
            if (CollectionUtils.isNotEmpty(dto.getSoPackageItemDTOList())) {
                soPackageItemService.batchAddWithTx(dto.getSoPackageItemDTOList());
            }
            if (CollectionUtils.isNotEmpty(dto.getSoShareAmountDTOList())) {
                soShareAmountService.batchAddWithTx(dto.getSoShareAmountDTOList());
            }
            if (CollectionUtils.isNotEmpty(dto.getSoInfoDTOList())) {
                soInfoService.batchAddWithTx(dto.getSoInfoDTOList());
            }
        }
    }

    /**
     * Builds the insert body for a batch and returns null for a null or empty list. Input DTOs are
     * changed in place: merchant, store and user ids are filled, a blank thirdOrderCode takes
     * outOrderCode, and items get ids and order codes. Orders found to be replaced are deleted
     * before returning. Per-order business and bean-copy exceptions only drop that order; any
     * other exception ends the whole call before the deletions run.
     */
    @Override
    public SyncOrderBodyDTO buildCreateSOBody(List<SyncSoDTO> dtos) {
        if (CollectionUtils.isEmpty(dtos)) {
            return null;
        }
        // Member ids are fetched once for the whole batch. A non-numeric sysSource makes this call
        // throw before any order is processed.
        Map<String,UserGetUserIdByThirdUserNoResponse> userIdInfoMap =getUserIdByThirdUserNo(dtos);
        // These four collections stay empty unless some order falls into the store-enrichment
        // group below. The 110103 branch in the main loop depends only on the two maps.
        List<String> thirdOrderCodeList110103 = new ArrayList<>();
        List<String> outOrderCodeList110103 = new ArrayList<>();
        Map<String, SoPO> outOrderCodeMapSO110103 = new HashMap<>();
        Map<String, SoPO> thirdOrderCodeMapSO110103 = new HashMap<>();
        // Holds one entry per order, including duplicates and possible nulls, and serves as the
        // sysSource filter for every existing-order query in this method.
        List<String> sysSourceList = dtos.stream().map(i -> i.getSysSource()).collect(Collectors.toList());
        List<SyncSoDTO> merchantCollectionDtos = new ArrayList<SyncSoDTO>();
        List<SyncSoDTO> storeCollectionDtos = new ArrayList<SyncSoDTO>();
        // Each order joins at most one enrichment group. A source in OUT_SYSSOURCE goes to the
        // merchant lookup even if it is also in HYS_THIRD_SYSSOURCE, and a blank or unlisted
        // source gets no lookup.
        for (SyncSoDTO dto : dtos) {
            String sysSource = dto.getSysSource();
            if (StringUtils.isNotBlank(sysSource) && InitializedSoConstant.OUT_SYSSOURCE.contains(sysSource)) {
                merchantCollectionDtos.add(dto);
            } else if (StringUtils.isNotBlank(sysSource) && InitializedSoConstant.HYS_THIRD_SYSSOURCE.contains(sysSource)) {
                storeCollectionDtos.add(dto);
            }
        }
        if (CollectionUtils.isNotEmpty(merchantCollectionDtos)) {
            merchantCollectionInfo(merchantCollectionDtos);
        }
        if (CollectionUtils.isNotEmpty(storeCollectionDtos)) {
            // Besides enriching store data, this fills the two code lists from the raw incoming
            // codes. It runs before the thirdOrderCode fallback below, so blank codes are queried
            // as given.
            storeCollectionInfo(storeCollectionDtos, thirdOrderCodeList110103, outOrderCodeList110103);
            // 渠道：110103 出现outOrderCode 为thirdOrderCode 或者thirdOrderCode 为outOrderCode的单子，给后续删除做准备
            List<SoPO> outOrderCodeListSo = soMapper.queryBySysSourceAndThirdOrderCode(sysSourceList, outOrderCodeList110103);
            outOrderCodeMapSO110103 = outOrderCodeListSo.stream().collect(Collectors.toMap(SoPO::getThirdOrderCode, Function.identity(), (key1, key2) -> key1));
            // Finds stored orders whose outOrderCode equals an incoming thirdOrderCode, keyed by
            // that outOrderCode. A hit later marks the stored order for deletion and lets the
            // incoming one be created.
            List<SoPO> thirdOrderCodeListSo = soMapper.queryBySysSourceAndOutOrderCode(sysSourceList, thirdOrderCodeList110103);
            thirdOrderCodeMapSO110103 = thirdOrderCodeListSo.stream().collect(Collectors.toMap(SoPO::getOutOrderCode, Function.identity(), (key1, key2) -> key1));
        }
        logger.info("thirdOrderCodeList110103:{},outOrderCodeList110103:{}", thirdOrderCodeList110103.size(), outOrderCodeList110103.size());
        logger.info("outOrderCodeMapSO110103:{},thirdOrderCodeMapSO110103:{}", outOrderCodeMapSO110103.size(), thirdOrderCodeMapSO110103.size());
        // Example: a blank thirdOrderCode with outOrderCode "A1" gives thirdOrderCode "A1". The
        // member map is keyed by thirdUserId alone, so the chosen user id does not depend on the
        // order's channel. An id with no response leaves userId as it was.
        for (SyncSoDTO dto :dtos){
            if (StringUtils.isBlank(dto.getThirdOrderCode()) && StringUtils.isNotBlank(dto.getOutOrderCode())) {
                dto.setThirdOrderCode(dto.getOutOrderCode());
            }
            if (StringUtils.isNotBlank(dto.getThirdUserId()) && MapUtils.isNotEmpty(userIdInfoMap)){
                UserGetUserIdByThirdUserNoResponse userIdInfo=userIdInfoMap.get(dto.getThirdUserId());
                if (Objects.nonNull(userIdInfo)) {
                    dto.setUserId(userIdInfo.getUserId());
                }
            }
        }
        // Runs after the fallback so every order with either code is checked. Keys join
        // thirdOrderCode and sysSource with no separator, e.g. "T100" and "2001" give "T1002001";
        // the map value is only a presence flag.
        List<String> thirdOrderCodeList = dtos.stream().map(SoDTO::getThirdOrderCode).collect(Collectors.toList());
        List<SoPO> listPO = soMapper.queryBySysSourceAndThirdOrderCode(sysSourceList, thirdOrderCodeList);
        Map<String, Boolean> mapSO = listPO.stream().collect(Collectors.toMap(p -> p.getThirdOrderCode() + p.getSysSource(), item -> true, (key1, key2) -> key1));

        // Tracks keys accepted earlier in this same batch so a repeated order is created once. A
        // key is recorded only after the item check passes, so a repeat of an order that failed
        // that check is tried again.
        Map<String, Boolean> norepeatOrder = new HashMap<>();
        SyncOrderBodyDTO syncOrderBodyDTO = new SyncOrderBodyDTO();
        List<String> orderCodeDelete = new ArrayList<>();
        for (SyncSoDTO dto : dtos) {
            try {
                // 针对110103 做去重逻辑
                if (InitializedSoConstant.CHANNEL_CODE_110103.contains(dto.getSysSource())) {
                    if (outOrderCodeMapSO110103.get(dto.getOutOrderCode()) != null) {
                        logger.info("过滤OutOrderCode：{}", dto.getOutOrderCode());
                        continue;
                    } else if (thirdOrderCodeMapSO110103.get(dto.getThirdOrderCode()) != null) {
                        logger.info("添加软删除getOrderCode：{}", thirdOrderCodeMapSO110103.get(dto.getThirdOrderCode()).getOrderCode());
                        orderCodeDelete.add(thirdOrderCodeMapSO110103.get(dto.getThirdOrderCode()).getOrderCode());
                    }
                } else {
                    // 其他渠道按 thirdOrderCode + sysSource 去重
                    if (mapSO.containsKey(dto.getThirdOrderCode() + dto.getSysSource()) || norepeatOrder.containsKey(dto.getThirdOrderCode() + dto.getSysSource())) {
                        continue;
                    }
                }
                // The check comes before anything is added to the body, so an order without items
                // adds nothing. The thrown exception is handled by the catch clauses below when
                // its type matches them.
                if(CollectionUtils.isEmpty(dto.getSoItems())) {
                    throw OdyExceptionFactory.businessException("160107");
                }
                norepeatOrder.put(dto.getThirdOrderCode() + dto.getSysSource(), true);
                SoDTO d2 = new SoDTO();
                logger.info("传参dto：{}", JSON.toJSONString(dto));
                // The header is a separate SoDTO copied from the incoming DTO. The encryption
                // below changes only this copy, while the incoming DTO keeps the plain mobile and
                // address.
                BeanUtils.copyProperties(dto, d2);
                logger.info("赋值soDto：{}", JSON.toJSONString(d2));
                // Each accepted order gets a new internal order code. Every child record below is
                // stamped with it, which is what links the rows across the services in
                // createSoWithTx.
                String orderCode = CodeUtils.generateOrderCode();
                // The stored outOrderCode becomes the incoming thirdOrderCode, e.g. thirdOrderCode
                // "T1" with outOrderCode "O1" is stored with outOrderCode "T1". This stored value
                // is what queryBySysSourceAndOutOrderCode compares against on later batches.
                d2.setOutOrderCode(dto.getThirdOrderCode());
                d2.setOrderCode(orderCode);

                //原始金额字段赋值
                d2.setOrderBeforeAmount(d2.getOrderAmount());
                if (d2.getGoodReceiverMobile() != null){
                    d2.setGoodReceiverMobile(EncryptUtil.encrypt(d2.getGoodReceiverMobile()));
                }
                if (d2.getGoodReceiverAddress() != null){
                    d2.setGoodReceiverAddress(EncryptUtil.encrypt(d2.getGoodReceiverAddress()));
                }
                syncOrderBodyDTO.getSoList().add(d2);

                // Items are added to the body by reference before the loop below edits them, so
                // the ids, shop fields and amounts set in the loop are what gets inserted.
                dto.getSoItems().forEach(s -> s.setOrderCode(orderCode));
                List<SyncSoItemDTO> soItemDTOList = dto.getSoItems();
                syncOrderBodyDTO.getSoItemDTOList().addAll(soItemDTOList);
                for (int i = 0; i < soItemDTOList.size(); i++) {

                    SyncSoItemDTO soItemDTO = dto.getSoItems().get(i);
                    // A non-empty shopExtInfo is parsed as JSON, and serviceShopId and
                    // serviceShopName are copied when present. A non-numeric serviceShopId makes
                    // getAsLong throw an exception this overload does not catch, ending the whole
                    // call.
                    String extInfo = soItemDTO.getShopExtInfo();
                    //如果有服务商品 取内容
                    if (!StringUtils.isEmpty(extInfo)){
                        JsonObject extJson = JsonUtils.parseJson(extInfo);
                        if (extJson.keySet().contains("serviceShopId")) {
                            Long serviceShopId = extJson.get("serviceShopId").getAsLong();
                            soItemDTO.setServiceShopId(serviceShopId);
                        }
                        if (extJson.keySet().contains("serviceShopName")) {
                            String serviceShopName = extJson.get("serviceShopName").getAsString();
                            soItemDTO.setServiceShopName(serviceShopName);
                        }
                    }

                    // The item id is generated here rather than by the insert, so the item's
                    // share-amount row can carry it as soItemId.
                    Long itemId =OSeqHelper.nextUuid();
                    soItemDTO.setId(itemId);
                    //item的商家或店铺为空，或与主订单不一致时，以主订单为准
                    Long merchantId = dto.getMerchantId();
                    Long storeId = dto.getStoreId();
                    // An item keeps its own merchant only when the order's merchant is null;
                    // otherwise it takes the order's. Examples: order 10 and item 12 give 10;
                    // order null and item 12 keep 12; item null takes the order value even if that
                    // is null. The store id follows the same rule.
                    boolean m = (null == soItemDTO.getMerchantId() || (null != merchantId && null != soItemDTO.getMerchantId() && !merchantId.equals(soItemDTO.getMerchantId())));
                    if (m) {
                        soItemDTO.setMerchantId(merchantId);
                    }
                    boolean s = (null == soItemDTO.getStoreId() || (null != storeId && null != soItemDTO.getStoreId() && !storeId.equals(soItemDTO.getStoreId())));
                    if (s) {
                        soItemDTO.setStoreId(storeId);
                    }
                    // The line amount is sale price times quantity, e.g. 12.50 × 3 = 37.50. A null
                    // price gives zero, while a null quantity with a price set throws from
                    // multiply.
                    soItemDTO.setProductItemAmount(soItemDTO.getProductPriceSale() == null ? BigDecimal.ZERO : soItemDTO.getProductPriceSale().multiply(soItemDTO.getProductItemNum()));
                    // Each item share row is linked by orderCode and the new item id. mktCost is
                    // seller plus platform with nulls treated as zero, e.g. 2.00 + 1.50 = 3.50.
                    // Every item row of an order gets the same premium from soInfo as
                    // platformGoodsReducedAmount.
                    SoShareAmountDTO soShareAmount = dto.getSoItems().get(i).getSoShareAmount();
                    if (null != soShareAmount) {
                        soShareAmount.setOrderCode(orderCode);
                        soShareAmount.setSoItemId(itemId);
                        BigDecimal mktCostSeller = soShareAmount.getMktCostSeller() != null ? soShareAmount.getMktCostSeller() : BigDecimal.ZERO;
                        BigDecimal mktCostPlatform = soShareAmount.getMktCostPlatform() != null ? soShareAmount.getMktCostPlatform() : BigDecimal.ZERO;
                        soShareAmount.setMktCost(mktCostSeller.add(mktCostPlatform));
                        BigDecimal premium = BigDecimal.ZERO;
                        if (null != dto.getSoInfo() && null != dto.getSoInfo().getPremium()) {
                            premium = dto.getSoInfo().getPremium();
                        }
                        soShareAmount.setPlatformGoodsReducedAmount(premium);//保费
                        syncOrderBodyDTO.getSoShareAmountDTOList().add(soShareAmount);
                    }
                }
                //订单分摊金额表 主单
                if (CollectionUtils.isNotEmpty(syncOrderBodyDTO.getSoShareAmountDTOList())) {
                    List<SoShareAmountDTO> soShareAmountList = syncOrderBodyDTO.getSoShareAmountDTOList();
                    BigDecimal account = soShareAmountList.stream().filter(Objects::nonNull).filter(m -> m.getAmount() != null && m.getOrderCode().equals(orderCode)).map(SoShareAmountDTO::getAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
                    BigDecimal amountSharePromotion = soShareAmountList.stream().filter(Objects::nonNull).filter(m -> m.getAmountSharePromotion() != null && m.getOrderCode().equals(orderCode)).map(SoShareAmountDTO::getAmountSharePromotion).reduce(BigDecimal.ZERO, BigDecimal::add);
                    BigDecimal mktCostPlatform = soShareAmountList.stream().filter(Objects::nonNull).filter(m -> m.getMktCostPlatform() != null && m.getOrderCode().equals(orderCode)).map(SoShareAmountDTO::getMktCostPlatform).reduce(BigDecimal.ZERO, BigDecimal::add);
                    BigDecimal mktCostSeller = soShareAmountList.stream().filter(Objects::nonNull).filter(m -> m.getMktCostSeller() != null && m.getOrderCode().equals(orderCode)).map(SoShareAmountDTO::getMktCostSeller).reduce(BigDecimal.ZERO, BigDecimal::add);
                    BigDecimal platformGoodsReducedAmount = soShareAmountList.stream().filter(Objects::nonNull).filter(m -> m.getPlatformGoodsReducedAmount() != null && m.getOrderCode().equals(orderCode)).map(SoShareAmountDTO::getPlatformGoodsReducedAmount).reduce(BigDecimal.ZERO, BigDecimal::add);

                    // The order-level row is told apart from item rows by a null soItemId. Fields
                    // with no item-level source are set to zero, and mktCost is recomputed from
                    // the two summed costs.
                    SoShareAmountDTO soShareAmountCp = new SoShareAmountDTO();
                    soShareAmountCp.setSoItemId(null);
                    soShareAmountCp.setOrderCode(orderCode);
                    soShareAmountCp.setAmountShareCoupon(BigDecimal.ZERO);
                    soShareAmountCp.setOrderReferralAmount(BigDecimal.ZERO);
                    soShareAmountCp.setPmUsedMoney(BigDecimal.ZERO);
                    soShareAmountCp.setPmPaidByAccount(BigDecimal.ZERO);
                    soShareAmountCp.setPmGiftCardAmount(BigDecimal.ZERO);
                    soShareAmountCp.setAmountShareDeliveryFee(BigDecimal.ZERO);
                    soShareAmountCp.setPmUsedPoints(0L);
                    soShareAmountCp.setAmount(account);
                    soShareAmountCp.setMktCostPlatform(mktCostPlatform);
                    soShareAmountCp.setMktCostSeller(mktCostSeller);
                    soShareAmountCp.setMktCostSeller(mktCostSeller);
                    soShareAmountCp.setPlatformGoodsReducedAmount(platformGoodsReducedAmount);
                    soShareAmountCp.setAmountSharePromotion(amountSharePromotion);
                    soShareAmountCp.setMktCost(mktCostSeller.add(mktCostPlatform));
                    syncOrderBodyDTO.getSoShareAmountDTOList().add(soShareAmountCp);
                }

                // Each optional one-to-one part (prescription, partner, team, info) is stamped
                // with the order code and added as the same object. A missing partnerId defaults
                // to 0.
                if (null != dto.getSoOrderRx()) {
                    dto.getSoOrderRx().setOrderCode(orderCode);
                    syncOrderBodyDTO.getSoOrderRxDTOList().add(dto.getSoOrderRx());
                }
                if (null != dto.getSoPartnerInfo()) {
                    if (null == dto.getSoPartnerInfo().getPartnerId()) {
                        dto.getSoPartnerInfo().setPartnerId(0);
                    }
                    dto.getSoPartnerInfo().setOrderCode(orderCode);
                    syncOrderBodyDTO.getSoPartnerInfoDTOList().add(dto.getSoPartnerInfo());
                }
                if (null != dto.getSoOrderTeam()) {
                    dto.getSoOrderTeam().setOrderCode(orderCode);
                    syncOrderBodyDTO.getSoOrderTeamDTOList().add(dto.getSoOrderTeam());
                }
                if (CollectionUtils.isNotEmpty(dto.getSoOrderpayFllow())) {
                    dto.getSoOrderpayFllow().forEach(s -> {
                        s.setOrderCode(orderCode);
                    });
                    syncOrderBodyDTO.getSoOrderpayFllowDTOList().addAll(dto.getSoOrderpayFllow());
                }
                // Each package gets a freshly generated packageCode, which its package items copy
                // so they link to it. A delivery method id longer than 20 characters is replaced
                // by "00". The body receives a SoPackageDTO copy of each package, while package
                // items are added as the original objects.
                if (CollectionUtils.isNotEmpty(dto.getSoPackage())) {
                    dto.getSoPackage().forEach(p -> {
                        p.setOrderCode(orderCode);
                        String packageCode = CodeUtils.generatePackageCode();
                        p.setPackageCode(packageCode);
                        if (StringUtils.isNotBlank(p.getOrderDeliveryMethodId()) && p.getOrderDeliveryMethodId().length() > 20) {
                            p.setOrderDeliveryMethodId("00");
                        }
                        if (CollectionUtils.isNotEmpty(p.getSoPackageItem())) {
                            p.getSoPackageItem().forEach(pi -> {
                                pi.setPackageCode(p.getPackageCode());
                                pi.setOrderCode(orderCode);
                            });
                            syncOrderBodyDTO.getSoPackageItemDTOList().addAll(p.getSoPackageItem());
                        }
                        SoPackageDTO soPackageDTO = new SoPackageDTO();
                        BeanUtils.copyProperties(p, soPackageDTO);
                        syncOrderBodyDTO.getSoPackageDTOList().add(soPackageDTO);
                    });
                }
                if (null != dto.getSoInfo()) {
                    dto.getSoInfo().setOrderCode(orderCode);
                    syncOrderBodyDTO.getSoInfoDTOList().add(dto.getSoInfo());
                }
            } catch (OdyBusinessException e) {
                LOG.error("订单归集-订单同步异常:", e);
            } catch (BeansException e) {
                LOG.error("订单归集-订单同步异常:", e);
            }
        }
        // Queued stored orders are deleted by orderCode through each of the ten order mappers and
        // services. This happens inside the build step, before the caller inserts the new body.
        if (orderCodeDelete.size() > 0) {
            soMapper.deleteByOrderCodeList(orderCodeDelete);
            soItemService.deleteByOrderCodeList(orderCodeDelete);
            soOrderRxService.deleteByOrderCodeList(orderCodeDelete);
            soPartnerInfoService.deleteByOrderCodeList(orderCodeDelete);
            soOrderTeamService.deleteByOrderCodeList(orderCodeDelete);
            soOrderpayFllowService.deleteByOrderCodeList(orderCodeDelete);
            soPackageService.deleteByOrderCodeList(orderCodeDelete);
            soPackageItemService.deleteByOrderCodeList(orderCodeDelete);
            soShareAmountService.deleteByOrderCodeList(orderCodeDelete);
            soInfoService.deleteByOrderCodeList(orderCodeDelete);
        }
        mapSO = null;
        norepeatOrder = null;
        return syncOrderBodyDTO;
    }

    /**
     * Resolves merchant and store data for merchant-group orders with one remote call, sending the
     * distinct non-zero merchant ids as strings and the distinct sysSources. Responses are keyed
     * by thirdOrgCode, with the first one winning, and are matched by the order's merchant id as a
     * string. Non-null response values overwrite the order's merchant id, store id, store name and
     * merchant name, and the items' merchant and store ids; null values keep what was there.
     */
    private void merchantCollectionInfo(List<SyncSoDTO> dtos) {
        List<String> merchantIdList = Lists.newArrayList();
        StoreQueryStoreIdListRequest request = new StoreQueryStoreIdListRequest();
        List<String> sysSourceList = new ArrayList<>();
        for (SyncSoDTO dto : dtos) {
            if (dto.getMerchantId() != null && dto.getMerchantId() != 0L && !merchantIdList.contains(String.valueOf(dto.getMerchantId()))) {
                merchantIdList.add(String.valueOf(dto.getMerchantId()));
            }
            if (StringUtils.isNotEmpty(dto.getSysSource()) && !sysSourceList.contains(dto.getSysSource())) {
                sysSourceList.add(dto.getSysSource());
            }
        }
        request.setMerchantIdList(merchantIdList);
        request.setSysSourceList(sysSourceList);
        Map<String, StoreQueryStoreIdListResponse> merchantQueryStoreIdMap = new HashMap<>();
        // A SoaSdkResponseException leaves the map empty, so no order is changed. Other exceptions
        // are not caught here and propagate through buildCreateSOBody.
        try {
            List<StoreQueryStoreIdListResponse> queryStoreIdList = SoaSdk.invoke(request);
            logger.info("订单归集商家信息返回：{}", JSON.toJSONString(queryStoreIdList));
            merchantQueryStoreIdMap = queryStoreIdList.stream().collect(
                    Collectors.toMap(StoreQueryStoreIdListResponse::getThirdOrgCode, Function.identity(), (key1, key2) -> key1)
            );
        } catch (SoaSdkException.SoaSdkResponseException e) {
            logger.error("商家订单归集调用soa异常", e.getMessage());
        }
        for (SyncSoDTO dto : dtos) {
            StoreQueryStoreIdListResponse storeQueryInfo = merchantQueryStoreIdMap.get(String.valueOf(dto.getMerchantId()));
            if (Objects.nonNull(storeQueryInfo)) {
                dto.setMerchantId(storeQueryInfo.getMerchantId() == null ? dto.getMerchantId() : storeQueryInfo.getMerchantId());
                dto.setStoreId(storeQueryInfo.getStoreId() == null ? dto.getStoreId() : storeQueryInfo.getStoreId());
                dto.setStoreName(storeQueryInfo.getStoreName() == null ? dto.getStoreName() : storeQueryInfo.getStoreName());
                dto.setMerchantName(storeQueryInfo.getMerchantName() == null ? dto.getMerchantName() : storeQueryInfo.getMerchantName());
                // This loop runs before the caller's empty-items check, so a matched order must
                // already have a non-null item list.
                for (SyncSoItemDTO itemdto : dto.getSoItems()) {
                    itemdto.setMerchantId(storeQueryInfo.getMerchantId() == null ? itemdto.getMerchantId() : storeQueryInfo.getMerchantId());
                    itemdto.setStoreId(storeQueryInfo.getStoreId() == null ? itemdto.getStoreId() : storeQueryInfo.getStoreId());
                }
            }
        }
    }

    /**
     * Does the same enrichment as merchantCollectionInfo but keyed by store. It sends the distinct
     * store third-org codes as the store id list, leaving that list unset when there are none. It
     * also appends every order's raw thirdOrderCode and outOrderCode, duplicates and blanks
     * included, to the caller's two lists for the later 110103 lookups.
     */
    private void storeCollectionInfo(List<SyncSoDTO> dtos, List<String> thirdOrderCodeList, List<String> outOrderCodeList) {
        List<String> storeThirdOrgCodeList = Lists.newArrayList();
        StoreQueryStoreIdListRequest request = new StoreQueryStoreIdListRequest();
        List<String> sysSourceList = new ArrayList<>();
        for (SyncSoDTO dto : dtos) {
            thirdOrderCodeList.add(dto.getThirdOrderCode());
            outOrderCodeList.add(dto.getOutOrderCode());
            if (StringUtils.isNotBlank(dto.getStoreThirdOrgCode()) && !storeThirdOrgCodeList.contains(dto.getStoreThirdOrgCode())) {
                storeThirdOrgCodeList.add(dto.getStoreThirdOrgCode());
            }
            if (StringUtils.isNotBlank(dto.getSysSource()) && !sysSourceList.contains(dto.getSysSource())) {
                sysSourceList.add(dto.getSysSource());
            }
        }
        if (storeThirdOrgCodeList.size() > 0) {
            request.setStoreIdList(storeThirdOrgCodeList);
        }
        request.setSysSourceList(sysSourceList);
        Map<String, StoreQueryStoreIdListResponse> storeQueryStoreIdMap = new HashMap<>();
        try {
            List<StoreQueryStoreIdListResponse> queryStoreIdList = SoaSdk.invoke(request);
            logger.info("订单归集商家信息返回：{}", JSON.toJSONString(queryStoreIdList));
            // Responses are keyed by channelCode plus thirdOrgCode, and here the last duplicate
            // wins, unlike the merchant path.
            storeQueryStoreIdMap = queryStoreIdList.stream().collect(
                    Collectors.toMap(i -> i.getChannelCode() + i.getThirdOrgCode(), Function.identity(), (key1, key2) -> key2)
            );
        } catch (SoaSdkException.SoaSdkResponseException e) {
            logger.error("商家订单归集调用soa异常", e.getMessage());
        }

        for (SyncSoDTO dto : dtos) {
            // The lookup key is sysSource plus storeThirdOrgCode, e.g. "2001" and "S9" give
            // "2001S9". It matches a response whose channelCode and thirdOrgCode are those same
            // two values.
            StoreQueryStoreIdListResponse storeQueryInfo = storeQueryStoreIdMap.get(dto.getSysSource() + dto.getStoreThirdOrgCode());
            if (Objects.nonNull(storeQueryInfo)) {
                dto.setMerchantId(storeQueryInfo.getMerchantId() == null ? dto.getMerchantId() : storeQueryInfo.getMerchantId());
                dto.setStoreId(storeQueryInfo.getStoreId() == null ? dto.getStoreId() : storeQueryInfo.getStoreId());
                dto.setStoreName(storeQueryInfo.getStoreName() == null ? dto.getStoreName() : storeQueryInfo.getStoreName());
                dto.setMerchantName(storeQueryInfo.getMerchantName() == null ? dto.getMerchantName() : storeQueryInfo.getMerchantName());
                for (SyncSoItemDTO itemdto : dto.getSoItems()) {
                    itemdto.setMerchantId(storeQueryInfo.getMerchantId() == null ? itemdto.getMerchantId() : storeQueryInfo.getMerchantId());
                    itemdto.setStoreId(storeQueryInfo.getStoreId() == null ? itemdto.getStoreId() : storeQueryInfo.getStoreId());
                }
            }
        }
    }

    /**
     * Maps third-party user numbers to member records with one remote call, sending the distinct
     * non-blank thirdUserIds and the distinct sysSources parsed as integers. With no thirdUserId
     * in the batch it returns an empty map without calling. Responses are keyed by thirdUserNo,
     * with the first duplicate winning, and a SoaSdkResponseException yields an empty map.
     */
    private Map<String,UserGetUserIdByThirdUserNoResponse> getUserIdByThirdUserNo(List<SyncSoDTO> dtos) {
        UserGetUserIdByThirdUserNoRequest request =new UserGetUserIdByThirdUserNoRequest();
        List<String> thirdUserIdNoList = Lists.newArrayList();
        List<Integer> channelIdList = Lists.newArrayList();
        for(SyncSoDTO dto:dtos){
            if (StringUtils.isNotBlank(dto.getThirdUserId()) && !thirdUserIdNoList.contains(dto.getThirdUserId())){
                thirdUserIdNoList.add(dto.getThirdUserId());
            }
            // Integer.valueOf throws NumberFormatException for a non-numeric sysSource. That ends
            // buildCreateSOBody before any order is processed, and the parse runs even when no
            // thirdUserId is present.
            if (StringUtils.isNotBlank(dto.getSysSource()) && !channelIdList.contains(Integer.valueOf(dto.getSysSource()))) {
                channelIdList.add(Integer.valueOf(dto.getSysSource()));
            }
        }
        request.setChannelIdList(channelIdList);
        request.setThirdUserNo(thirdUserIdNoList);
        Map<String, UserGetUserIdByThirdUserNoResponse> userIdInfoMap =new HashMap<>();

        if (CollectionUtils.isEmpty(thirdUserIdNoList)) {
            return userIdInfoMap;
        }
        try {
            List<UserGetUserIdByThirdUserNoResponse> userIdByThirdUserNoList =SoaSdk.invoke(request);
            logger.info("订单归集会员信息返回：{}", JSON.toJSONString(userIdByThirdUserNoList));
            userIdInfoMap =userIdByThirdUserNoList.stream().collect(Collectors.toMap(UserGetUserIdByThirdUserNoResponse::getThirdUserNo,Function.identity(), (key1, key2) -> key1));
        } catch (SoaSdkException.SoaSdkResponseException e) {
            logger.error("会员订单归集调用soa异常", e.getMessage());
        }
        return userIdInfoMap;
    }

    /**
     * Does the same build as the one-argument overload, plus progress reporting into syncOrderVO:
     * the outOrderCode of every order goes to allList, and each failure goes to failList with
     * failNum raised by one. Differences: every exception type is caught per order, mobile and
     * address are not encrypted, and item share rows take no premium but get zero defaults for the
     * third-party coupon and promotion amounts. The order-level share row is built only from this
     * order's own item rows.
     */
    @Override
    public SyncOrderBodyDTO buildCreateSOBody(List<SyncSoDTO> dtos, SyncOrderVO syncOrderVO) {

        if (CollectionUtils.isEmpty(dtos)) {
            return null;
        }
        Map<String,UserGetUserIdByThirdUserNoResponse> userIdInfoMap =getUserIdByThirdUserNo(dtos);
        List<String> thirdOrderCodeList110103 = new ArrayList<>();
        List<String> outOrderCodeList110103 = new ArrayList<>();
        Map<String, SoPO> outOrderCodeMapSO110103 = new HashMap<>();
        Map<String, SoPO> thirdOrderCodeMapSO110103 = new HashMap<>();
        List<String> sysSourceList = dtos.stream().map(i -> i.getSysSource()).collect(Collectors.toList());
        List<SyncSoDTO> merchantCollectionDtos = new ArrayList<SyncSoDTO>();
        List<SyncSoDTO> storeCollectionDtos = new ArrayList<SyncSoDTO>();
        for (SyncSoDTO dto : dtos) {
            String sysSource = dto.getSysSource();
            if (StringUtils.isNotBlank(sysSource) && InitializedSoConstant.OUT_SYSSOURCE.contains(sysSource)) {
                merchantCollectionDtos.add(dto);
            } else if (StringUtils.isNotBlank(sysSource) && InitializedSoConstant.HYS_THIRD_SYSSOURCE.contains(sysSource)) {
                storeCollectionDtos.add(dto);
            }
        }
        if (CollectionUtils.isNotEmpty(merchantCollectionDtos)) {
            merchantCollectionInfo(merchantCollectionDtos);
        }
        if (CollectionUtils.isNotEmpty(storeCollectionDtos)) {
            storeCollectionInfo(storeCollectionDtos, thirdOrderCodeList110103, outOrderCodeList110103);
            // 渠道：110103 出现outOrderCode 为thirdOrderCode 或者thirdOrderCode 为outOrderCode的单子，给后续删除做准备
            List<SoPO> outOrderCodeListSo = soMapper.queryBySysSourceAndThirdOrderCode(sysSourceList, outOrderCodeList110103);
            outOrderCodeMapSO110103 = outOrderCodeListSo.stream().collect(Collectors.toMap(SoPO::getThirdOrderCode, Function.identity(), (key1, key2) -> key1));
            List<SoPO> thirdOrderCodeListSo = soMapper.queryBySysSourceAndOutOrderCode(sysSourceList, thirdOrderCodeList110103);
            thirdOrderCodeMapSO110103 = thirdOrderCodeListSo.stream().collect(Collectors.toMap(SoPO::getOutOrderCode, Function.identity(), (key1, key2) -> key1));
        }
        logger.info("thirdOrderCodeList110103:{},outOrderCodeList110103:{}", thirdOrderCodeList110103.size(), outOrderCodeList110103.size());
        logger.info("outOrderCodeMapSO110103:{},thirdOrderCodeMapSO110103:{}", outOrderCodeMapSO110103.size(), thirdOrderCodeMapSO110103.size());
        for(SyncSoDTO dto :dtos){
            if (StringUtils.isBlank(dto.getThirdOrderCode()) && StringUtils.isNotBlank(dto.getOutOrderCode())) {
                dto.setThirdOrderCode(dto.getOutOrderCode());
            }
            if (StringUtils.isNotBlank(dto.getThirdUserId()) && MapUtils.isNotEmpty(userIdInfoMap)){
                UserGetUserIdByThirdUserNoResponse userIdInfo=userIdInfoMap.get(dto.getThirdUserId());
                if (Objects.nonNull(userIdInfo)) {
                    dto.setUserId(userIdInfo.getUserId());
                }
            }
        }
        List<String> thirdOrderCodeList = dtos.stream().map(SoDTO::getThirdOrderCode).collect(Collectors.toList());
        List<SoPO> listPO = soMapper.queryBySysSourceAndThirdOrderCode(sysSourceList, thirdOrderCodeList);
        Map<String, Boolean> mapSO = listPO.stream().collect(Collectors.toMap(p -> p.getThirdOrderCode() + p.getSysSource(), item -> true, (key1, key2) -> key1));

        Map<String, Boolean> norepeatOrder = new HashMap<>();
        SyncOrderBodyDTO syncOrderBodyDTO = new SyncOrderBodyDTO();
        List<String> orderCodeDelete = new ArrayList<>();
        List<SoShareAmountDTO> itemSoShareAmountList = null;
        for (SyncSoDTO dto : dtos) {
            try {
                // Added before the duplicate checks, so skipped orders are in allList but in
                // neither failList nor the body. The raw outOrderCode is recorded, not the derived
                // thirdOrderCode.
                syncOrderVO.getAllList().add(dto.getOutOrderCode());
                // 针对110103 做去重逻辑
                if (InitializedSoConstant.CHANNEL_CODE_110103.contains(dto.getSysSource())) {
                    if (outOrderCodeMapSO110103.get(dto.getOutOrderCode()) != null) {
                        logger.info("过滤OutOrderCode：{}", dto.getOutOrderCode());
                        continue;
                    } else if (thirdOrderCodeMapSO110103.get(dto.getThirdOrderCode()) != null) {
                        logger.info("添加软删除getOrderCode：{}", thirdOrderCodeMapSO110103.get(dto.getThirdOrderCode()).getOrderCode());
                        orderCodeDelete.add(thirdOrderCodeMapSO110103.get(dto.getThirdOrderCode()).getOrderCode());
                    }
                } else {
                    // 其他渠道按 thirdOrderCode + sysSource 去重
                    if (mapSO.containsKey(dto.getThirdOrderCode() + dto.getSysSource()) || norepeatOrder.containsKey(dto.getThirdOrderCode() + dto.getSysSource())) {
                        continue;
                    }
                }

                // 判断item不能为空
                if (CollectionUtils.isEmpty(dto.getSoItems())) {
                    throw OdyExceptionFactory.businessException("160107");
                }

                norepeatOrder.put(dto.getThirdOrderCode() + dto.getSysSource(), true);
                SoDTO d2 = new SoDTO();
                logger.info("传参dto：{}", JSON.toJSONString(dto));
                BeanUtils.copyProperties(dto, d2);
                logger.info("赋值soDto：{}", JSON.toJSONString(d2));
                String orderCode = CodeUtils.generateOrderCode();
                d2.setOutOrderCode(dto.getThirdOrderCode());
                d2.setOrderCode(orderCode);

                //原始金额字段赋值
                d2.setOrderBeforeAmount(d2.getOrderAmount());
                syncOrderBodyDTO.getSoList().add(d2);

                dto.getSoItems().forEach(s -> {
                    s.setOrderCode(orderCode);
                });
                List<SyncSoItemDTO> soItemDTOList = dto.getSoItems();
                // Reassigned for each order, so the order-level sums below cover only this order's
                // items and no header row is made for an order without item share rows.
                itemSoShareAmountList = new ArrayList<>();
                syncOrderBodyDTO.getSoItemDTOList().addAll(soItemDTOList);
                for (int i = 0; i < soItemDTOList.size(); i++) {

                    SyncSoItemDTO soItemDTO = dto.getSoItems().get(i);
                    String extInfo = soItemDTO.getShopExtInfo();
                    //如果有服务商品 取内容
                    if (!StringUtils.isEmpty(extInfo)){
                        JsonObject extJson = JsonUtils.parseJson(extInfo);
                        if (extJson.keySet().contains("serviceShopId")) {
                            Long serviceShopId = extJson.get("serviceShopId").getAsLong();
                            soItemDTO.setServiceShopId(serviceShopId);
                        }
                        if (extJson.keySet().contains("serviceShopName")) {
                            String serviceShopName = extJson.get("serviceShopName").getAsString();
                            soItemDTO.setServiceShopName(serviceShopName);
                        }
                    }

                    Long itemId = OSeqHelper.nextUuid();
                    soItemDTO.setId(itemId);
                    //item的商家或店铺为空，或与主订单不一致时，以主订单为准
                    Long merchantId = dto.getMerchantId();
                    Long storeId = dto.getStoreId();
                    boolean m = (null == soItemDTO.getMerchantId() || (null != merchantId && null != soItemDTO.getMerchantId() && !merchantId.equals(soItemDTO.getMerchantId())));
                    if (m) {
                        soItemDTO.setMerchantId(merchantId);
                    }
                    boolean s = (null == soItemDTO.getStoreId() || (null != storeId && null != soItemDTO.getStoreId() && !storeId.equals(soItemDTO.getStoreId())));
                    if (s) {
                        soItemDTO.setStoreId(storeId);
                    }
                    soItemDTO.setProductItemAmount(soItemDTO.getProductPriceSale() == null ? BigDecimal.ZERO : soItemDTO.getProductPriceSale().multiply(soItemDTO.getProductItemNum()));
                    SoShareAmountDTO soShareAmount = dto.getSoItems().get(i).getSoShareAmount();
                    if (null != soShareAmount) {
                        soShareAmount.setOrderCode(orderCode);
                        soShareAmount.setSoItemId(itemId);
                        BigDecimal mktCostSeller = soShareAmount.getMktCostSeller() != null ? soShareAmount.getMktCostSeller() : BigDecimal.ZERO;
                        BigDecimal mktCostPlatform = soShareAmount.getMktCostPlatform() != null ? soShareAmount.getMktCostPlatform() : BigDecimal.ZERO;
                        // Null third-party coupon and promotion amounts are written back as zero
                        // on the item row itself, not only defaulted for the sums.
                        BigDecimal thirdShareAmountCoupon = soShareAmount.getThirdShareAmountCoupon() != null ? soShareAmount.getThirdShareAmountCoupon() : BigDecimal.ZERO;
                        BigDecimal thirdShareAmountPromotion = soShareAmount.getThirdShareAmountPromotion() != null ? soShareAmount.getThirdShareAmountPromotion() : BigDecimal.ZERO;
                        soShareAmount.setThirdShareAmountCoupon(thirdShareAmountCoupon);
                        soShareAmount.setThirdShareAmountPromotion(thirdShareAmountPromotion);
                        soShareAmount.setMktCost(mktCostSeller.add(mktCostPlatform));
                        itemSoShareAmountList.add(soShareAmount);
                        syncOrderBodyDTO.getSoShareAmountDTOList().add(soShareAmount);
                    }
                }
                //订单分摊金额表 主单
                if (CollectionUtils.isNotEmpty(itemSoShareAmountList)) {
                    // Sums over this order's item rows with nulls skipped, e.g. item amounts 10.00
                    // and 5.00 give an order-level amount of 15.00.
                    BigDecimal account = itemSoShareAmountList.stream().filter(Objects::nonNull).filter(m -> m.getAmount() != null).map(SoShareAmountDTO::getAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
                    BigDecimal amountSharePromotion = itemSoShareAmountList.stream().filter(Objects::nonNull).filter(m -> m.getAmountSharePromotion() != null).map(SoShareAmountDTO::getAmountSharePromotion).reduce(BigDecimal.ZERO, BigDecimal::add);
                    BigDecimal mktCostPlatform = itemSoShareAmountList.stream().filter(Objects::nonNull).filter(m -> m.getMktCostPlatform() != null).map(SoShareAmountDTO::getMktCostPlatform).reduce(BigDecimal.ZERO, BigDecimal::add);
                    BigDecimal mktCostSeller = itemSoShareAmountList.stream().filter(Objects::nonNull).filter(m -> m.getMktCostSeller() != null).map(SoShareAmountDTO::getMktCostSeller).reduce(BigDecimal.ZERO, BigDecimal::add);
                    BigDecimal thirdShareAmountCoupon = itemSoShareAmountList.stream().filter(Objects::nonNull).filter(m -> m.getThirdShareAmountCoupon() != null).map(SoShareAmountDTO::getThirdShareAmountCoupon).reduce(BigDecimal.ZERO, BigDecimal::add);
                    BigDecimal thirdShareAmountPromotion = itemSoShareAmountList.stream().filter(Objects::nonNull).filter(m -> m.getThirdShareAmountPromotion() != null).map(SoShareAmountDTO::getThirdShareAmountPromotion).reduce(BigDecimal.ZERO, BigDecimal::add);

                    SoShareAmountDTO soShareAmountCp = new SoShareAmountDTO();
                    soShareAmountCp.setSoItemId(null);
                    soShareAmountCp.setOrderCode(orderCode);
                    soShareAmountCp.setAmountShareCoupon(BigDecimal.ZERO);
                    soShareAmountCp.setOrderReferralAmount(BigDecimal.ZERO);
                    soShareAmountCp.setPmUsedMoney(BigDecimal.ZERO);
                    soShareAmountCp.setPmPaidByAccount(BigDecimal.ZERO);
                    soShareAmountCp.setPmGiftCardAmount(BigDecimal.ZERO);
                    soShareAmountCp.setAmountShareDeliveryFee(BigDecimal.ZERO);
                    soShareAmountCp.setPmUsedPoints(0L);
                    soShareAmountCp.setAmount(account);
                    soShareAmountCp.setMktCostPlatform(mktCostPlatform);
                    soShareAmountCp.setMktCostSeller(mktCostSeller);
                    soShareAmountCp.setAmountSharePromotion(amountSharePromotion);
                    soShareAmountCp.setMktCost(mktCostSeller.add(mktCostPlatform));
                    soShareAmountCp.setThirdShareAmountCoupon(thirdShareAmountCoupon);
                    soShareAmountCp.setThirdShareAmountPromotion(thirdShareAmountPromotion);
                    // When amount, promotion share and both marketing costs all sum to zero, the
                    // order's promotion discount goes into platformAmountShareCoupon. For example,
                    // all zero with a discount of 8.00 stores 8.00. compareTo is used so that 0.00
                    // and 0 both count as zero.
                    if ((account.compareTo(BigDecimal.ZERO) == 0)
                            && (amountSharePromotion.compareTo(BigDecimal.ZERO) == 0)
                            && (mktCostPlatform.compareTo(BigDecimal.ZERO) == 0)
                            && (mktCostSeller.compareTo(BigDecimal.ZERO) == 0)) {
                        soShareAmountCp.setPlatformAmountShareCoupon(dto.getOrderPromotionDiscount());
                    }

                    syncOrderBodyDTO.getSoShareAmountDTOList().add(soShareAmountCp);
                }


                // The prescription URL is passed on unchanged; the upload happens in the callback
                // set up by createSoWithTx.
                if (null != dto.getSoOrderRx()) {
                    dto.getSoOrderRx().setOrderCode(orderCode);
                    String prescriptionUrl = dto.getSoOrderRx().getPrescriptionUrl();
                    dto.getSoOrderRx().setPrescriptionUrl(prescriptionUrl);
                    syncOrderBodyDTO.getSoOrderRxDTOList().add(dto.getSoOrderRx());
                    logger.info("PrescriptionUrl :{}", prescriptionUrl);
                }
                if (null != dto.getSoPartnerInfo()) {
                    if (null == dto.getSoPartnerInfo().getPartnerId()) {
                        dto.getSoPartnerInfo().setPartnerId(0);
                    }
                    dto.getSoPartnerInfo().setOrderCode(orderCode);
                    syncOrderBodyDTO.getSoPartnerInfoDTOList().add(dto.getSoPartnerInfo());
                }
                if (null != dto.getSoOrderTeam()) {
                    dto.getSoOrderTeam().setOrderCode(orderCode);
                    syncOrderBodyDTO.getSoOrderTeamDTOList().add(dto.getSoOrderTeam());
                }
                if (CollectionUtils.isNotEmpty(dto.getSoOrderpayFllow())) {
                    dto.getSoOrderpayFllow().forEach(s -> {
                        s.setOrderCode(orderCode);
                    });
                    syncOrderBodyDTO.getSoOrderpayFllowDTOList().addAll(dto.getSoOrderpayFllow());
                }
                if (CollectionUtils.isNotEmpty(dto.getSoPackage())) {
                    dto.getSoPackage().forEach(p -> {
                        p.setOrderCode(orderCode);
                        String packageCode = CodeUtils.generatePackageCode();
                        p.setPackageCode(packageCode);
                        if (StringUtils.isNotBlank(p.getOrderDeliveryMethodId()) && p.getOrderDeliveryMethodId().length() > 20) {
                            p.setOrderDeliveryMethodId("00");
                        }
                        if (CollectionUtils.isNotEmpty(p.getSoPackageItem())) {
                            p.getSoPackageItem().forEach(pi -> {
                                pi.setPackageCode(p.getPackageCode());
                                pi.setOrderCode(orderCode);
                            });
                            syncOrderBodyDTO.getSoPackageItemDTOList().addAll(p.getSoPackageItem());
                        }
                        SoPackageDTO soPackageDTO = new SoPackageDTO();
                        BeanUtils.copyProperties(p, soPackageDTO);
                        syncOrderBodyDTO.getSoPackageDTOList().add(soPackageDTO);
                    });
                }
                if (null != dto.getSoInfo()) {
                    dto.getSoInfo().setOrderCode(orderCode);
                    syncOrderBodyDTO.getSoInfoDTOList().add(dto.getSoInfo());
                }
            } catch (OdyBusinessException e) {
                syncOrderVO.getFailList().add(dto.getOutOrderCode());
                syncOrderVO.setFailNum(syncOrderVO.getFailNum() + 1);
                LOG.error("订单归集-订单同步异常:", e);
            } catch (BeansException e) {
                syncOrderVO.getFailList().add(dto.getOutOrderCode());
                syncOrderVO.setFailNum(syncOrderVO.getFailNum() + 1);
                LOG.error("订单归集-订单同步异常:", e);
            } catch (Exception e) {
                syncOrderVO.getFailList().add(dto.getOutOrderCode());
                syncOrderVO.setFailNum(syncOrderVO.getFailNum() + 1);
                LOG.error("订单归集-订单同步异常:", e);
            }
        }
        // Runs only when at least one stored order was queued, with the same ten deletions as the
        // other overload.
        if (orderCodeDelete.size() > 0) {
            soMapper.deleteByOrderCodeList(orderCodeDelete);
            soItemService.deleteByOrderCodeList(orderCodeDelete);
            soOrderRxService.deleteByOrderCodeList(orderCodeDelete);
            soPartnerInfoService.deleteByOrderCodeList(orderCodeDelete);
            soOrderTeamService.deleteByOrderCodeList(orderCodeDelete);
            soOrderpayFllowService.deleteByOrderCodeList(orderCodeDelete);
            soPackageService.deleteByOrderCodeList(orderCodeDelete);
            soPackageItemService.deleteByOrderCodeList(orderCodeDelete);
            soShareAmountService.deleteByOrderCodeList(orderCodeDelete);
            soInfoService.deleteByOrderCodeList(orderCodeDelete);
        }
        mapSO = null;
        norepeatOrder = null;
        return syncOrderBodyDTO;
    }


    /**
     * Applies closed or completed status to stored orders found by outOrderCode and reports each
     * code as a success or a failure; it returns null for a null or empty list. Entries with a
     * blank outOrderCode land in neither list. Closed and completed updates run as two separate
     * batches, so one can fail while the other succeeds.
     */
    @Override
    public SyncOrderStatusResDTO syncOrderStatus(List<SyncOrderStatusDTO> dto) {

        if (CollectionUtils.isEmpty(dto)) {
            return null;
        }

        List<String> failureList = Lists.newArrayList(); //更新失败列表
        List<String> successList = Lists.newArrayList(); //更新成功列表
        List<SyncOrderStatusDTO> updateList = Lists.newArrayList(); //待更新对象集合
        List<String> updateOutOrderCodeList = Lists.newArrayList(); //待更新业务单号集合

        for (SyncOrderStatusDTO s : dto) {
            if (StringUtils.isNotBlank(s.getOutOrderCode())) {
                // A missing status, or any status other than CLOSED or COMPLETED, fails the entry
                // without touching the database.
                if (null == s.getOrderStatus()) {//订单状态为空
                    failureList.add(s.getOutOrderCode());
                    continue;
                }
                if (!Objects.equals(s.getOrderStatus(), OrderStatus.CLOSED.code) && !Objects.equals(s.getOrderStatus(), OrderStatus.COMPLETED.code)) {//非已完成、已取消状态的集合
                    failureList.add(s.getOutOrderCode());
                    continue;
                }
                updateList.add(s);
                updateOutOrderCodeList.add(s.getOutOrderCode());

            } else if (StringUtils.isNotBlank(s.getOutOrderCode())) {
                failureList.add(s.getOutOrderCode());
            }
        }

        if (updateOutOrderCodeList.size() > 0) {
            // One query fetches which of the candidate outOrderCodes exist. Codes not stored are
            // failed below rather than updated.
            List<String> extisOrder = soMapper.listForString(new Q(new String[]{"outOrderCode"}).in("outOrderCode", updateOutOrderCodeList)); //查询出数据库中存在的单号数据集合

            //订单更新集合
            List<SoPO> closeUpdates = Lists.newArrayList();
            List<SoItemPO> closeItemUpdates = Lists.newArrayList();
            List<SoPO> completeUpdates = Lists.newArrayList();
            List<SoItemPO> completeItemUpdates = Lists.newArrayList();

            //订单更新业务单号集合
            List<String> closeOrderCodeList = Lists.newArrayList();
            List<String> completeOrderCodeList = Lists.newArrayList();

            SoPO so = null;
            SoItemPO soItemPO = null;
            // One timestamp is shared by every update in this call. It is also the default cancel
            // or complete date when the input has none.
            Date date = new Date();

            // Each entry gets a header update object and an item update object, each carrying only
            // the outOrderCode key and the changed fields. A repeated outOrderCode in the input
            // produces repeated updates and repeated entries in the result lists.
            for (SyncOrderStatusDTO s : updateList) {
                if (extisOrder.contains(s.getOutOrderCode())) { //数据库存在则更新
                    so = new SoPO();
                    so.setOutOrderCode(s.getOutOrderCode());
                    so.setUpdateTime(date);

                    soItemPO = new SoItemPO();
                    soItemPO.setOutOrderCode(s.getOutOrderCode());
                    soItemPO.setUpdateTime(date);

                    // A closed order is flagged isCancelled 1, and its cancel reason is written to
                    // both reason fields.
                    if (Objects.equals(s.getOrderStatus(), OrderStatus.CLOSED.code)) {//已取消状态
                        so.setOrderStatus(OrderStatus.CLOSED.code);
                        so.setIsCancelled(1);
                        so.setOrderCancelDate(null == s.getOrderCancelDate() ? date : s.getOrderCancelDate()); //订单取消时间
                        so.setOrderCsCancelReason(s.getCancelReason());
                        so.setDefineCancelReason(s.getCancelReason());
                        soItemPO.setItemStatus(OrderStatus.CLOSED.code);
                        so.setOrderCanceOperateType(s.getOrderCanceOperateType());
                        closeUpdates.add(so);
                        closeItemUpdates.add(soItemPO);
                        closeOrderCodeList.add(so.getOutOrderCode());
                    } else if (Objects.equals(s.getOrderStatus(), OrderStatus.COMPLETED.code)) {//已完成状态
                        so.setOrderStatus(OrderStatus.COMPLETED.code);
                        so.setOrderCompleteDate(null == s.getOrderCompleteDate() ? date : s.getOrderCompleteDate()); //确认收货时间
                        soItemPO.setItemStatus(OrderStatus.COMPLETED.code);
                        completeUpdates.add(so);
                        completeItemUpdates.add(soItemPO);
                        completeOrderCodeList.add(so.getOutOrderCode());
                    }
                } else { //数据库不存在则数据状态处理失败
                    failureList.add(s.getOutOrderCode());
                }
            }

            // Header rows are matched by outOrderCode and updated in orderStatus plus the listed
            // fields. A failure of the item update is only logged, so those orders still count as
            // successes. A failure of the header update fails every code in the batch.
            if (closeOrderCodeList.size() > 0) {
                try {
                    soService.batchUpdateFieldsWithTx(closeUpdates, "outOrderCode", "orderStatus", new String[]{"updateTime", "isCancelled", "orderCancelDate", "orderCsCancelReason", "defineCancelReason", "orderCanceOperateType"}); //订单主档
                    try {
                        soItemService.batchUpdateFieldsWithTx(closeItemUpdates, "outOrderCode", "itemStatus", new String[]{"updateTime"}); //商品item
                    } catch (Exception e) {
                        logger.error("【订单归集批量更新订单状态-更新商品状态为已取消异常】外部订单号为:" + JSON.toJSONString(closeOrderCodeList), e);
                    }
                    successList.addAll(closeOrderCodeList);
                } catch (Exception e) {
                    logger.error("【订单归集批量更新订单状态-已取消-异常】外部订单号为:" + JSON.toJSONString(closeOrderCodeList), e);
                    failureList.addAll(closeOrderCodeList);
                }
            }
            // Completed orders follow the same pattern, updating only updateTime and
            // orderCompleteDate besides the status.
            if (completeOrderCodeList.size() > 0) {
                try {
                    soService.batchUpdateFieldsWithTx(completeUpdates, "outOrderCode", "orderStatus", new String[]{"updateTime", "orderCompleteDate"}); //订单主档
                    try {
                        soItemService.batchUpdateFieldsWithTx(completeItemUpdates, "outOrderCode", "itemStatus", new String[]{"updateTime"}); //商品item
                    } catch (Exception e) {
                        logger.error("【订单归集批量更新订单状态-更新商品状态为已完成异常】外部订单号为:" + JSON.toJSONString(completeOrderCodeList), e);
                    }
                    successList.addAll(completeOrderCodeList);
                } catch (Exception e) {
                    logger.error("【订单归集批量更新订单状态-已完成-异常】外部订单号为:" + JSON.toJSONString(completeItemUpdates), e);
                    failureList.addAll(completeOrderCodeList);
                }
            }

        }

        SyncOrderStatusResDTO resDTO = new SyncOrderStatusResDTO();
        resDTO.setFailureList(failureList);
        resDTO.setSuccessList(successList);
        return resDTO;
    }

    /**
     * Adds one label to several orders. Labels are kept as one comma-wrapped string such as
     * ",A,B,", so a label is present when ",label," occurs in it. Only orderCode and orderLabel
     * are read, and only orderLabel is written back.
     */
    @Override
    public void syncOrderLabel(SyncOrderLabelDTO syncOrderLabelDTO) {
        String label = syncOrderLabelDTO.getLabel();
        List<String> orderCodeList = syncOrderLabelDTO.getOrderCodeList();
        List<SoPO> soPOList = soService.listPO(new Q(new String[]{"orderCode","orderLabel"}).in("orderCode",orderCodeList));
        if (CollectionUtils.isEmpty(soPOList)) {
            return;
        }
        Iterator<SoPO> iterator = soPOList.iterator();
        while (iterator.hasNext()) {
            SoPO soPO = iterator.next();
            // Example: a blank label becomes ",L,", and ",A," becomes ",A,L,". An order that
            // already has ",L," is removed from the update list, so its row is left alone.
            if(StringUtils.isBlank(soPO.getOrderLabel())) {
                soPO.setOrderLabel("," + label + ",");
            } else {
                if(soPO.getOrderLabel().contains("," + label + ",")) {
                    iterator.remove();
                }
                soPO.setOrderLabel(soPO.getOrderLabel() + label + ",");
            }
        }
        // Checked again because every loaded order may have been removed as already labelled.
        if (CollectionUtils.isNotEmpty(soPOList)) {
            soService.batchUpdateWithTx(soPOList,
                    new BatchUpdateParamBuilder()
                            .eqFields("orderCode")
                            .updateFields("orderLabel"));
        }
    }

    /**
     * Adds several labels to one order in a single update. It returns without writing for an empty
     * label list, a missing order, or when every label is already present.
     */
    @Override
    public void batchAddOrderLabel(String orderCode, List<String> labelCodes) {

        if (CollectionUtils.isEmpty(labelCodes)) {
            return;
        }

        SoPO soPO = soService.getPO(new Q(new String[]{"orderCode","orderLabel"}).eq("orderCode",orderCode));
        if (soPO == null) {
            return;
        }

        String orderLabel = soPO.getOrderLabel();
        List<String> orderLabelList = new ArrayList<>();
        if(StringUtils.isNotEmpty(orderLabel)){
            // Splitting ",A,B," gives an empty first element plus "A" and "B"; the empty element
            // matches no non-empty label code.
            String[] orderLabelArr = orderLabel.split(",");
            orderLabelList = Arrays.stream(orderLabelArr).collect(Collectors.toList());
        }

        final List<String> finalOrderLabelList = orderLabelList;
        // Example: stored ",A," with codes ["A","C"] keeps only "C" and stores ",A,C,".
        List<String> newLabelList = labelCodes.stream().filter(c-> !finalOrderLabelList.contains(c)).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(newLabelList)) {
            for (String label : newLabelList) {
                if(StringUtils.isBlank(soPO.getOrderLabel())) {
                    soPO.setOrderLabel("," + label + ",");
                } else if(soPO.getOrderLabel().contains("," + label + ",")){
                    continue;
                } else {
                    soPO.setOrderLabel(soPO.getOrderLabel() + label + ",");
                }
            }
            soService.updateWithTx(soPO,
                    new UpdateParamBuilder()
                            .eqFields("orderCode")
                            .updateFields("orderLabel"));
        }
    }

    /**
     * Stores new Xx records together with their item lists. Codes already in the database are
     * dropped, while codes repeated inside the list are not compared with each other. Each
     * remaining record gets XxSoTypeEnum.ERP_SYNC as type, a sync flag of 1 and the current time.
     * When its order exists, it also takes store id, store name, merchant name and sysSource from
     * that order.
     */
    @Override
    public void batchSyncXxd(List<XxSoDTO> xxdList) {
        List<String> xxCodes = xxdList.stream().map(XxSoPO::getXxdCode).collect(Collectors.toList());
        List<String> existCodes = xxSoMapper.list(new Q(new String[]{"xxdCode"}).in("xxdCode", xxCodes)).stream().map(XxSoPO::getXxdCode).collect(Collectors.toList());
        // removeIf changes the list passed in, so the caller's list afterwards holds only the
        // records kept for insert.
        xxdList.removeIf(xxd -> existCodes.contains(xxd.getXxdCode()));
        if (CollectionUtil.isEmpty(xxdList)) {
			return;

		}
        List<String> soOrderCodes = xxdList.stream().map(XxSoPO::getOrderCode).distinct().collect(Collectors.toList());
        List<SoPO> soPOList = soMapper.list(new Q().in("orderCode", soOrderCodes));
        // Orders are loaded in one query by distinct orderCode, and the first row wins for a
        // repeated code. A record whose order is missing keeps its own store and source fields.
        Map<String, SoPO> soPOMap = soPOList.stream().collect(Collectors.toMap(SoPO::getOrderCode, Function.identity(), (a, b) -> a));
        List<XxSoItemDTO> xxSoItemDTOList = Lists.newArrayList();
        xxdList.forEach(xxd -> {
            xxd.setType(XxSoTypeEnum.ERP_SYNC.code);
            xxd.setSyncFlag(1);
            // Each record gets its own new Date, so sync times can differ slightly within one
            // batch.
            xxd.setSyncTime(new Date());
            SoPO soPO = soPOMap.get(xxd.getOrderCode());
            if (soPO != null) {
                xxd.setStoreId(soPO.getStoreId());
                xxd.setStoreName(soPO.getStoreName());
                xxd.setMerchantName(soPO.getMerchantName());
                xxd.setSysSource(soPO.getSysSource());
            }
            xxSoItemDTOList.addAll(xxd.getItemList());
        });
        // Headers are inserted before items, and the item insert is skipped when no record carried
        // items.
        xxSoMapper.batchAdd(new BatchInsertParam(xxdList, XxSoDTO.class));
        if (CollectionUtil.isEmpty(xxSoItemDTOList)) {
            return;
        }
        xxSoItemMapper.batchAdd(new BatchInsertParam(xxSoItemDTOList, XxSoItemDTO.class));

    }

}
