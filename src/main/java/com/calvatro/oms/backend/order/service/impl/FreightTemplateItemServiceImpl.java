/*
 * Turns a freight template's delivery settings into FreightTemplateItemPO rows, each holding a
 * JSON pricing rule and a JSON region tree, and writes, updates or soft-deletes them through the
 * item mapper. On creation, the template's charge way chooses between the express builder and the
 * O2O builder. Both builders fall back to handleFreeTemplate for the merchant freight type, and
 * any shipping-free items are added to the same batch insert. Updates and per-item additions take
 * modify VOs plus a map of distribution modes keyed by distribution code, and refuse modes whose
 * isAvailable is not 1. Region trees are built by resolveRegionFromInput and wrapped by
 * getCountryData or getCommonRegionData.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.db.mybatis.BatchInsertParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.FreightTemplateItemMapper;
import com.calvatro.oms.backend.order.mapper.FreightTemplateMapper;
import com.calvatro.oms.backend.order.model.dto.RegionDTO;
import com.calvatro.oms.backend.order.model.po.DistributionModeItemPO;
import com.calvatro.oms.backend.order.model.po.FreightTemplateItemPO;
import com.calvatro.oms.backend.order.model.po.FreightTemplatePO;
import com.calvatro.oms.backend.order.model.vo.AreaResultVO;
import com.calvatro.oms.backend.order.model.vo.DeliverFreightTemplateItemVO;
import com.calvatro.oms.backend.order.model.vo.DeliverFreightTemplateModifyItemVO;
import com.calvatro.oms.backend.order.model.vo.FreightTemplateDistributeRuleVO;
import com.calvatro.oms.backend.order.model.vo.FreightTemplateItemVO;
import com.calvatro.oms.backend.order.model.vo.FreightTemplateManageDetailVO;
import com.calvatro.oms.backend.order.service.FreightTemplateItemService;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.soa.BeanUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Entity service for freight template item rows. The generic OdyEntityService base works on
 * whatever mapper getMapper returns.
 */
@Service
public class FreightTemplateItemServiceImpl extends
        OdyEntityService<FreightTemplateItemPO, FreightTemplateItemVO, PageQueryArgs, QueryArgs, FreightTemplateItemMapper> implements
        FreightTemplateItemService {

    /**
     * Item table mapper; every insert, update and soft delete in this class goes through it.
     */
    @Resource
    private FreightTemplateItemMapper mapper;

    /**
     * Parent template mapper, read only by addFreightTemplateItemsWithTx to fetch the template's
     * merchantId and chargeWay.
     */
    @Resource
    private FreightTemplateMapper freightTemplateMapper;

    @Resource
    RedisCacheProxy redisCacheProxy;

    /**
     * Hands the injected item mapper to the base service, so inherited operations and this class's
     * own writes hit the same table.
     */
    @Override
    public FreightTemplateItemMapper getMapper() {
        return mapper;
    }

    /**
     * Collects the base rows and then the optional shipping-free rows for a new template id, and
     * inserts them in one batch; if both are empty, nothing is written.
     */
    @Override
    public void addFreightTemplateItemWithTx(FreightTemplateManageDetailVO freightTemplateManageDetailVO, Long freightTemplateId) {

        List<FreightTemplateItemPO> poItemList = Lists.newArrayList();
        List<FreightTemplateItemPO> basicsList = null;
        // A charge way of 10, 11 or 12 goes to handleFreightTemplateItemData; any other value,
        // including null, goes to the O2O builder, since contains(null) on this list is false.
        if (Lists.newArrayList(10, 11, 12).
                contains(freightTemplateManageDetailVO.getChargeWay())) {
            //处理快递数据
            basicsList = handleFreightTemplateItemData(freightTemplateId, freightTemplateManageDetailVO,
                    freightTemplateManageDetailVO.getType());
        } else {
            //处理O2O数据
            basicsList = handleFreightTemplateItemO2OData(freightTemplateId, freightTemplateManageDetailVO,
                    freightTemplateManageDetailVO.getType());
        }


        if (null != basicsList) {
            poItemList.addAll(basicsList);
        }

        // The shipping-free block is optional. When it is present, its item list must be non-null,
        // and each entry becomes one FREE_SHIPPING row of BASIC_TYPE.
        DeliverFreightTemplateItemVO deliverFreightTemplateItemVO = freightTemplateManageDetailVO.getShippingFreeDeliverTemplateItem();

        if (deliverFreightTemplateItemVO != null) {
            List<FreightTemplateItemVO> freightTemplateItemVOS = deliverFreightTemplateItemVO.getFreightTemplateItemList();
            List<FreightTemplateItemPO> argList = Lists.newArrayList();
            for (FreightTemplateItemVO freightTemplateItemVO : freightTemplateItemVOS) {
                FreightTemplateItemPO item = new FreightTemplateItemPO();
                item.setMerchantId(freightTemplateManageDetailVO.getMerchantId());
                item.setFreightTemplateId(freightTemplateId);
                item.setDistributionCode(freightTemplateItemVO.getDistributionCode());
                // 两种包邮规则， 1是全国包邮    0 部分包邮的
                //需要处理运费区域
                item.setTemplateType(SoConstant.BASIC_TYPE);
                //免运规则
                item.setType(SoConstant.FREE_SHIPPING);
                //计价方式
                item.setChargeWay(freightTemplateItemVO.getChargeWay());
                //免邮相关规则  不包邮条件信息 freightRule 不包邮条件信息
                FreightTemplateDistributeRuleVO distributeRuleVO = new FreightTemplateDistributeRuleVO();
                // Per-unit cost and per-unit are fixed at zero, so only the under-unit threshold
                // and its cost come from input. A row with underUnit 2 and underUnitCost 5 stores
                // 0, 0, 2, 5 in its rule.
                distributeRuleVO.setPerUnitCost(new BigDecimal(0));

                distributeRuleVO.setPerUnit(new BigDecimal(0));
                distributeRuleVO.setUnderUnitCost(freightTemplateItemVO.getUnderUnitCost());
                distributeRuleVO.setUnderUnit(freightTemplateItemVO.getUnderUnit());
                item.setFreightRule(JSON.toJSONString(distributeRuleVO));

                //运费规则
                List<RegionDTO> res = resolveRegionFromInput(freightTemplateItemVO.getDistributionRegions());
                //运费规则指定区域
                String distributionRegion = getCommonRegionData(res);
                item.setDistributionRegion(distributionRegion);
                // The company id comes from SystemContext rather than from the VO, so every row
                // carries the caller's company.
                item.setCompanyId(SystemContext.getCompanyId());
                item.setIsAvailable(1);
                argList.add(item);
            }

            if (null != argList) {
                poItemList.addAll(argList);
            }
        }

        // Base rows and shipping-free rows go into a single batchAdd call, which is skipped when
        // the combined list is empty.
        if (CollectionUtils.isNotEmpty(poItemList)) {
            mapper.batchAdd(new BatchInsertParam(poItemList));
        }


    }

    /**
     * 处理商家的模板数据
     *
     * @param freightTemplateManageDetailVO
     */
    private List<FreightTemplateItemPO> handleFreightTemplateItemData(Long freightTemplateId
            , FreightTemplateManageDetailVO freightTemplateManageDetailVO, Integer type) {
        List<FreightTemplateItemPO> poList = Lists.newArrayList();
        // A merchant freight type bypasses the per-entry pricing below and yields zero-cost
        // nationwide rows for available entries only.
        if (null != type && SoConstant.FREIGHT_TYPE_MERCHANT.equals(type)) {
            return handleFreeTemplate(poList, freightTemplateId
                    , freightTemplateManageDetailVO, type, SoConstant.BASIC_TYPE);
        }

        for (DeliverFreightTemplateItemVO deliverFreightTemplateItemVO : freightTemplateManageDetailVO.getDeliverTemplateItemList()) {
            // An entry produces rows only when its default item exists and has an underUnitCost.
            // Otherwise the entry is skipped entirely, including its region-specific items.
            if (null != deliverFreightTemplateItemVO.getFreightTemplateItemDefault() && null != deliverFreightTemplateItemVO.getFreightTemplateItemDefault().getUnderUnitCost()) {
                FreightTemplateItemPO freightTemplateItemPO = new FreightTemplateItemPO();
                freightTemplateItemPO.setDistributionCode(deliverFreightTemplateItemVO.getDistributionCode());
                freightTemplateItemPO.setMerchantId(freightTemplateManageDetailVO.getMerchantId());
                freightTemplateItemPO.setFreightTemplateId(freightTemplateId);
                freightTemplateItemPO.setTemplateType(SoConstant.BASIC_TYPE);
                freightTemplateItemPO.setType(SoConstant.BASIC);
                freightTemplateItemPO.setChargeWay(freightTemplateManageDetailVO.getChargeWay());
                //快递的描述规则
                FreightTemplateItemVO freightTemplateItemDefault = deliverFreightTemplateItemVO.getFreightTemplateItemDefault();
                FreightTemplateDistributeRuleVO freightTemplateDistributeRuleVO = new FreightTemplateDistributeRuleVO();
                freightTemplateDistributeRuleVO.setPerUnit(freightTemplateItemDefault.getPerUnit());
                freightTemplateDistributeRuleVO.setPerUnitCost(freightTemplateItemDefault.getPerUnitCost());
                freightTemplateDistributeRuleVO.setUnderUnit(freightTemplateItemDefault.getUnderUnit());
                freightTemplateDistributeRuleVO.setUnderUnitCost(freightTemplateItemDefault.getUnderUnitCost());

                freightTemplateItemPO.setFreightRule(JSON.toJSONString(freightTemplateDistributeRuleVO));
                //全国的默认
                freightTemplateItemPO.setDistributionRegion(getCountryData());
                freightTemplateItemPO.setCompanyId(SystemContext.getCompanyId());
                freightTemplateItemPO.setIsAvailable(1);
                poList.add(freightTemplateItemPO);

                List<FreightTemplateItemVO> freightTemplateItemVOS = deliverFreightTemplateItemVO.getFreightTemplateItemList();

                // Region-specific rows take the template's charge way and this entry's
                // distribution code, not the values on each item.
                List<FreightTemplateItemPO> poItemList = covertBasicItemData(freightTemplateItemVOS,
                        freightTemplateManageDetailVO.getMerchantId(), freightTemplateId, freightTemplateManageDetailVO.getChargeWay(),
                        deliverFreightTemplateItemVO.getDistributionCode());
                poList.addAll(poItemList);

            }
        }
        return poList;
    }


    /*
        商家运费模板对应的非es OneItem
     */
    private List<FreightTemplateItemPO> covertBasicItemData(List<FreightTemplateItemVO> freightTemplateItemVOS
            , Long merchantId, Long id, Integer chargeWay, String distributionCode) {
        List<FreightTemplateItemPO> poList = Lists.newArrayList();
        for (FreightTemplateItemVO freightTemplateItemVO : freightTemplateItemVOS) {
            FreightTemplateItemPO item = new FreightTemplateItemPO();
            item.setMerchantId(merchantId);
            item.setFreightTemplateId(id);
            item.setDistributionCode(freightTemplateItemVO.getDistributionCode());
            item.setTemplateType(SoConstant.BASIC_TYPE);
            item.setType(SoConstant.BASIC);
            item.setChargeWay(chargeWay);
            // The distribution code passed in overrides the item's own code set earlier; the
            // item's code is kept only when the argument is null. For example, entry code "X" and
            // item code "Y" give "X".
            if (null != distributionCode) {
                item.setDistributionCode(distributionCode);
            } else {
                item.setDistributionCode(freightTemplateItemVO.getDistributionCode());
            }
            FreightTemplateDistributeRuleVO distributeRuleVO = new FreightTemplateDistributeRuleVO();
            distributeRuleVO.setPerUnit(freightTemplateItemVO.getPerUnit());
            distributeRuleVO.setPerUnitCost(freightTemplateItemVO.getPerUnitCost());
            distributeRuleVO.setUnderUnit(freightTemplateItemVO.getUnderUnit());
            distributeRuleVO.setUnderUnitCost(freightTemplateItemVO.getUnderUnitCost());

            item.setFreightRule(JSON.toJSONString(distributeRuleVO));
            //运费规则
            List<RegionDTO> res1 = resolveRegionFromInput(freightTemplateItemVO.getDistributionRegions());
            //运费规则指定区域
            String distributionRegion = getCommonRegionData(res1);
            item.setDistributionRegion(distributionRegion);
            item.setCompanyId(SystemContext.getCompanyId());
            item.setIsAvailable(1);
            poList.add(item);
        }
        return poList;
    }

    /*
        处理O2O模板数据
     */
    private List<FreightTemplateItemPO> handleFreightTemplateItemO2OData(Long freightTemplateId
            , FreightTemplateManageDetailVO freightTemplateManageDetailVO, Integer type) {
        List<FreightTemplateItemPO> poList = Lists.newArrayList();
        // Same merchant-type shortcut as the express path. handleFreeTemplate is given
        // O2O_TYPE here.
        if (null != type && SoConstant.FREIGHT_TYPE_MERCHANT.equals(type)) {
            return handleFreeTemplate(poList, freightTemplateId
                    , freightTemplateManageDetailVO, type, SoConstant.O2O_TYPE);
        }
        //未开启则无数据
        for (DeliverFreightTemplateItemVO deliverFreightTemplateItemVO : freightTemplateManageDetailVO.getDeliverTemplateItemList()) {
            // O2O rows are gated on defaultPrice rather than underUnitCost, and at most one row is
            // made per entry. Region-specific items are not read on this path.
            if (null != deliverFreightTemplateItemVO.getFreightTemplateItemDefault()
                    && null != deliverFreightTemplateItemVO.getFreightTemplateItemDefault().getDefaultPrice()) {
                FreightTemplateItemPO freightTemplateItemPO = new FreightTemplateItemPO();
                freightTemplateItemPO.setDistributionCode(deliverFreightTemplateItemVO.getDistributionCode());
                freightTemplateItemPO.setMerchantId(freightTemplateManageDetailVO.getMerchantId());
                freightTemplateItemPO.setFreightTemplateId(freightTemplateId);
                freightTemplateItemPO.setTemplateType(SoConstant.O2O_TYPE);
                freightTemplateItemPO.setType(SoConstant.BASIC);
                freightTemplateItemPO.setChargeWay(freightTemplateManageDetailVO.getChargeWay());

                FreightTemplateItemVO freightTemplateItemDefault = deliverFreightTemplateItemVO.getFreightTemplateItemDefault();
                FreightTemplateDistributeRuleVO freightTemplateDistributeRuleVO = new FreightTemplateDistributeRuleVO();
                // Nine distance and weight pricing fields are copied from the default item, and
                // the per-unit fields stay unset in this rule.
                freightTemplateDistributeRuleVO.setDefaultPrice(freightTemplateItemDefault.getDefaultPrice());
                freightTemplateDistributeRuleVO.setDefaultDistance(freightTemplateItemDefault.getDefaultDistance());
                freightTemplateDistributeRuleVO.setAddDistance(freightTemplateItemDefault.getAddDistance());
                freightTemplateDistributeRuleVO.setAddDisPrice(freightTemplateItemDefault.getAddDisPrice());
                freightTemplateDistributeRuleVO.setOnWeight(freightTemplateItemDefault.getOnWeight());
                freightTemplateDistributeRuleVO.setDefaultWeight(freightTemplateItemDefault.getDefaultWeight());
                freightTemplateDistributeRuleVO.setAddWeight(freightTemplateItemDefault.getAddWeight());
                freightTemplateDistributeRuleVO.setAddWeightPrice(freightTemplateItemDefault.getAddWeightPrice());
                freightTemplateDistributeRuleVO.setOnUpAdd(freightTemplateItemDefault.getOnUpAdd());

                // Every O2O row is stored as nationwide regardless of input regions.
                freightTemplateItemPO.setFreightRule(JsonUtils.objectToJsonString(freightTemplateDistributeRuleVO));

                freightTemplateItemPO.setCompanyId(SystemContext.getCompanyId());
                freightTemplateItemPO.setIsAvailable(1);
                freightTemplateItemPO.setDistributionRegion(getCountryData());
                poList.add(freightTemplateItemPO);

            }
        }
        return poList;
    }

    /**
     * 处理免邮数据
     *
     * @param poList
     * @param freightTemplateId
     * @param freightTemplateManageDetailVO
     * @param type
     * @return
     */
    private List<FreightTemplateItemPO> handleFreeTemplate(List<FreightTemplateItemPO> poList
            , Long freightTemplateId, FreightTemplateManageDetailVO freightTemplateManageDetailVO
            , Integer type, Integer templateType) {
        // Appends to the list passed in and returns that same list. Exactly one row is added per
        // entry whose available flag is true, and templateType is the only thing that separates
        // express rows from O2O rows.
        for (DeliverFreightTemplateItemVO deliverFreightTemplateItemVO : freightTemplateManageDetailVO.getDeliverTemplateItemList()) {
            if (deliverFreightTemplateItemVO.getAvailable()) {
                FreightTemplateItemPO freightTemplateItemPO = new FreightTemplateItemPO();
                freightTemplateItemPO.setDistributionCode(deliverFreightTemplateItemVO.getDistributionCode());
                freightTemplateItemPO.setMerchantId(freightTemplateManageDetailVO.getMerchantId());
                freightTemplateItemPO.setFreightTemplateId(freightTemplateId);
                freightTemplateItemPO.setTemplateType(templateType);
                freightTemplateItemPO.setType(SoConstant.BASIC);
                freightTemplateItemPO.setChargeWay(freightTemplateManageDetailVO.getChargeWay());

                //免邮：各项费用均为0
                FreightTemplateDistributeRuleVO freightTemplateDistributeRuleVO = new FreightTemplateDistributeRuleVO();

                // Both the distance-based and the per-unit amounts are zeroed, so one zero rule
                // shape serves either template type.
                freightTemplateDistributeRuleVO.setDefaultPrice(BigDecimal.ZERO);
                freightTemplateDistributeRuleVO.setDefaultDistance(BigDecimal.ZERO);
                freightTemplateDistributeRuleVO.setAddDistance(BigDecimal.ZERO);
                freightTemplateDistributeRuleVO.setAddDisPrice(BigDecimal.ZERO);
                freightTemplateDistributeRuleVO.setPerUnit(BigDecimal.ZERO);
                freightTemplateDistributeRuleVO.setPerUnitCost(BigDecimal.ZERO);
                freightTemplateDistributeRuleVO.setUnderUnit(BigDecimal.ZERO);
                freightTemplateDistributeRuleVO.setUnderUnitCost(BigDecimal.ZERO);

                freightTemplateItemPO.setFreightRule(JsonUtils.objectToJsonString(freightTemplateDistributeRuleVO));
                freightTemplateItemPO.setDistributionRegion(getCountryData());
                freightTemplateItemPO.setCompanyId(SystemContext.getCompanyId());
                freightTemplateItemPO.setIsAvailable(1);

                poList.add(freightTemplateItemPO);
            }
        }
        return poList;
    }


    /**
     * 全国范围的指定区域
     *
     * @return
     */
    private String getCountryData() {
        // Nationwide marker: root code and parent code 0, all=1 and an empty region list.
        RegionDTO regionDTO = new RegionDTO();
        regionDTO.setCode(0);
        regionDTO.setParentCode(0);
        regionDTO.setAll(1);
        regionDTO.setRegions(Lists.newArrayList());
        return JsonUtils.objectToJsonString(regionDTO);
    }

    /**
     * 运费规则指定区域
     * 通用的运费规则指定格式
     *
     * @param res
     * @return
     */
    private String getCommonRegionData(List<RegionDTO> res) {
        // The wrapper is all=1 for a null or empty list, and all=0 otherwise. The list is stored
        // as given, so a null input leaves regions null rather than empty.
        RegionDTO regionDTO = new RegionDTO();
        if (CollectionUtils.isEmpty(res)) {
            regionDTO.setAll(1);
        } else {
            regionDTO.setAll(0);
        }
        regionDTO.setRegions(res);
        regionDTO.setCode(0);
        regionDTO.setParentCode(0);
        return JsonUtils.objectToJsonString(regionDTO);
    }

    @Override
    public void updateFreightTemplateItemWithTx(List<DeliverFreightTemplateModifyItemVO> deliverFreightTemplateModifyItemVOS,
                                                Long merchantId, Map<String, DistributionModeItemPO> avaDistribution) {
        // Ids of items whose available flag is explicitly false are gathered here and soft-deleted
        // together after the loop. A null flag counts as keep and the item is updated.
        List<Long> idList = Lists.newArrayList();
        for (DeliverFreightTemplateModifyItemVO deliverFreightTemplateModifyItemVO : deliverFreightTemplateModifyItemVOS) {
            if (null != deliverFreightTemplateModifyItemVO.getAvailable() && !deliverFreightTemplateModifyItemVO.getAvailable()) {
                idList.add(deliverFreightTemplateModifyItemVO.getFreightTemplateItemId());
                continue;
            } else {
                // A mode missing from the map passes. A mode present with isAvailable other than 1
                // throws at once, after items earlier in the list have already been updated.
                DistributionModeItemPO disModePO = avaDistribution.get(deliverFreightTemplateModifyItemVO.getDistributionCode());
                if (null != disModePO && disModePO.getIsAvailable() != 1) {
                    throw OdyExceptionFactory.businessException("070002", disModePO.getDistributionMode());
                }
            }

            List<RegionDTO> res1 = resolveRegionFromInput(deliverFreightTemplateModifyItemVO.getDistributionRegions());

            //运费规则指定区域  all == 1则表示全国模板
            RegionDTO regionDTO1 = new RegionDTO();
            regionDTO1.setParentCode(0);
            // The region counts as nationwide when no regions resolve or the first resolved region
            // has code 0; any other first region gives all=0.
            if (CollectionUtils.isEmpty(res1) || res1.get(0).getCode() == 0) {
                regionDTO1.setAll(1);
            } else {
                regionDTO1.setAll(0);
            }

            regionDTO1.setCode(0);
            regionDTO1.setRegions(res1);
            //运费规则
            FreightTemplateDistributeRuleVO distributeRuleVO = new FreightTemplateDistributeRuleVO();
            // The rule VO is filled from the modify VO by BeanUtils.copyProperties and then
            // serialized as the stored rule.
            BeanUtils.copyProperties(deliverFreightTemplateModifyItemVO, distributeRuleVO);
            FreightTemplateItemPO updateParam = new FreightTemplateItemPO();
            updateParam.setDistributionRegion(JSON.toJSONString(regionDTO1).toString());

            updateParam.setFreightRule(JSON.toJSONString(distributeRuleVO).toString());
            updateParam.setType(deliverFreightTemplateModifyItemVO.getType());
            updateParam.setChargeWay(deliverFreightTemplateModifyItemVO.getChargeWay());
            updateParam.setDistributionCode(deliverFreightTemplateModifyItemVO.getDistributionCode());
            updateParam.setMerchantId(merchantId);

            // Updates by item id: region, rule, type, charge way, distribution code and
            // merchantId. Template type and isAvailable are not part of the update object.
            mapper.update(new UpdateParam(updateParam, true).
                    eq("id", deliverFreightTemplateModifyItemVO.getFreightTemplateItemId()));


        }
        if (CollectionUtils.isNotEmpty(idList)) {
            // The soft delete sets isDeleted to 1 for all collected ids in one IN statement
            // instead of one statement per item.
            mapper.updateField(new UF("isDeleted", 1).in("id", idList));
        }
    }


    @Override
    public void addFreightTemplateItemsWithTx(List<DeliverFreightTemplateModifyItemVO> deliverFreightTemplateModifyItemVOS,
                                              Long freightTemplateId, Long merchantId, Map<String, DistributionModeItemPO> avaDistribution) {
        // Only merchantId and chargeWay of the parent are loaded. An unknown template id returns
        // silently with nothing inserted.
        FreightTemplatePO freightTemplatePO = freightTemplateMapper.get(new Q("merchantId",
                "chargeWay").eq("id", freightTemplateId));

        if (null == freightTemplatePO) {
            return;
        }

        // A null merchantId falls back to the parent template's merchant.
        if (merchantId == null) {
            merchantId = freightTemplatePO.getMerchantId();
        }

        List<FreightTemplateItemPO> list = Lists.newArrayList();
        String errorMsg = "";
        for (DeliverFreightTemplateModifyItemVO deliverFreightTemplateModifyItemVO : deliverFreightTemplateModifyItemVOS) {
            DistributionModeItemPO disModePO = avaDistribution.get(deliverFreightTemplateModifyItemVO.getDistributionCode());
            // Entries whose available flag is false are skipped, and the flag must be non-null
            // here because it is unboxed.
            if (!deliverFreightTemplateModifyItemVO.getAvailable()) {
                continue;
            } else {
                if (deliverFreightTemplateModifyItemVO.getAvailable() && null != disModePO && disModePO.getIsAvailable() != 1) {
                    // Disabled mode names are concatenated with no separator, for example "A" then
                    // "B" gives "AB". The row is still built, and the error is raised only after
                    // the loop.
                    errorMsg = errorMsg + disModePO.getDistributionMode();
                }
            }

            FreightTemplateItemPO freightTemplateItemPO = new FreightTemplateItemPO();
            freightTemplateItemPO.setMerchantId(merchantId);
            freightTemplateItemPO.setFreightTemplateId(freightTemplateId);
            freightTemplateItemPO.setDistributionCode(deliverFreightTemplateModifyItemVO.getDistributionCode());
            freightTemplateItemPO.setType(deliverFreightTemplateModifyItemVO.getType());
            FreightTemplateDistributeRuleVO distributeRuleVO = new FreightTemplateDistributeRuleVO();
            BeanUtils.copyProperties(deliverFreightTemplateModifyItemVO, distributeRuleVO);
            freightTemplateItemPO.setFreightRule(JSON.toJSONString(distributeRuleVO).toString());

            // The parent template's charge way picks the shape: 10, 11 or 12 keeps the VO's charge
            // way and input regions as BASIC_TYPE, and anything else becomes an O2O_TYPE
            // nationwide row with the template's own charge way.
            if (Lists.newArrayList(10, 11, 12).
                    contains(freightTemplatePO.getChargeWay())) {
                //填充数据 仓库表示层的平台规则处理
                freightTemplateItemPO.setTemplateType(SoConstant.BASIC_TYPE);
                freightTemplateItemPO.setChargeWay(deliverFreightTemplateModifyItemVO.getChargeWay());
                //运费规则
                List<RegionDTO> res = resolveRegionFromInput(deliverFreightTemplateModifyItemVO.getDistributionRegions());
                //运费规则指定区域
                String distributionRegion = getCommonRegionData(res);
                freightTemplateItemPO.setDistributionRegion(distributionRegion);
            } else {
                freightTemplateItemPO.setTemplateType(SoConstant.O2O_TYPE);
                freightTemplateItemPO.setChargeWay(freightTemplatePO.getChargeWay());
                //全国模板的情况
                freightTemplateItemPO.setDistributionRegion(getCountryData());
            }

            freightTemplateItemPO.setCompanyId(SystemContext.getCompanyId());
            freightTemplateItemPO.setIsAvailable(1);
            list.add(freightTemplateItemPO);

        }


        // Throwing before batchAdd means that when any entry hits a disabled mode, none of the
        // collected rows are inserted.
        if (StringUtils.isNotBlank(errorMsg)) {
            throw OdyExceptionFactory.businessException("070002", errorMsg);
        }

        if (CollectionUtils.isNotEmpty(list)) {
            mapper.batchAdd(new BatchInsertParam(list));
        }


    }

    @Override
    public void deleteFreightTemplateItemWithTx(List<DeliverFreightTemplateModifyItemVO> deliverFreightTemplateModifyItemVOS) {


        // Each listed item is soft-deleted with its own update statement, and the other fields of
        // the VO are ignored.
        for (DeliverFreightTemplateModifyItemVO deliverFreightTemplateModifyItemVO : deliverFreightTemplateModifyItemVOS) {
            mapper.updateField(new UF("isDeleted", 1)
                    .eq("id", deliverFreightTemplateModifyItemVO.getFreightTemplateItemId()));
        }

    }

    /***
     * 快递资源区域Dto转为 仓库的表示层 regionDto（类似递归的数据转换）
     * @param inputVOs
     * @return
     */
    private static List<RegionDTO> resolveRegionFromInput(List<AreaResultVO> inputVOs) {
        // Returns null for null or empty input. Entries with code 0 are dropped, so input made
        // only of code-0 entries returns an empty list, not null. A selectAll entry gets all=1 and
        // its children are not read; otherwise the children are resolved recursively. For example,
        // a parent with selectAll false and two children with selectAll true gives a parent with
        // all=0 holding two children with all=1.
        if (CollectionUtils.isEmpty(inputVOs)) {
            return null;
        }
        List<RegionDTO> regions = new ArrayList<>();
        for (AreaResultVO tmpVO : inputVOs) {
            if (tmpVO.getCode() == 0) {
                continue;
            }
            RegionDTO region = new RegionDTO();
            region.setCode(tmpVO.getCode());
            region.setParentCode(tmpVO.getParentcode());
            region.setAll(tmpVO.getSelectAll() ? 1 : 0);
            if (!tmpVO.getSelectAll()) {
                region.setRegions(resolveRegionFromInput(tmpVO.getChildren()));
            }
            regions.add(region);
        }
        return regions;
    }
}
