/*
 * Saves the line items of a new sales order as one step of the order-creation flow, along with
 * their cost shares, promotion details, points gifts, trace codes, custom ingredients and item
 * snapshots. onFlow first prepares each leaf order through initOrderItem, which fills defaults on
 * items and snapshots and marks distributed products through a remote filter call. It then passes
 * each leaf's items to saveItemData. saveItemData enriches the item DTOs from remote product
 * services (cost price, medicine type, split-pack data) before it builds and inserts any row. Item
 * and snapshot DTOs are changed in place and shared between the steps, and a failed remote lookup
 * is only logged, which leaves its fields unfilled.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createso;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.BatchInsertParam;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.OrderSourceEnum;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.mapper.SoPromotionDetailMapper;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoItemIngredientDTO;
import com.calvatro.oms.backend.order.model.dto.SoItemRelationDTO;
import com.calvatro.oms.backend.order.model.dto.SoItemSnapshotDTO;
import com.calvatro.oms.backend.order.model.dto.SoPromotionDetailDTO;
import com.calvatro.oms.backend.order.model.dto.SoShareAmountDTO;
import com.calvatro.oms.backend.order.model.po.SoGivePO;
import com.calvatro.oms.backend.order.model.po.SoItemIngredientPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoItemSnapshotPO;
import com.calvatro.oms.backend.order.model.vo.SoTraceCodeVO;
import com.calvatro.oms.backend.order.service.SoGiveService;
import com.calvatro.oms.backend.order.service.SoItemIngredientService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoItemSnapshotService;
import com.calvatro.oms.backend.order.service.SoShareAmountService;
import com.calvatro.oms.backend.order.service.SoTraceCodeService;
import com.calvatro.oms.backend.order.soa.facade.dto.product.BomAndUnitInVO;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.finance.CommissionRateService;
import ody.soa.product.request.BatchQueryProductInfoRequest;
import ody.soa.product.request.FilterGroundPromotionProductRequest;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.response.BatchQueryProductInfoResponse;
import ody.soa.product.response.FilterGroundPromotionProductResponse;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.util.CommonConstant;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.curator.shaded.com.google.common.collect.Lists;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Spring bean that implements the flow node returned by getNode. Its fields hold only injected
 * services and a logger, so each order's data travels through the CreateSoDTO taken from the
 * context.
 */
@Component
public class CreateSoCreateSoItemFlow implements IFlowable {

    private Logger logger = LogUtils.getLogger(CreateSoCreateSoItemFlow.class);

    /**
     * Writes item rows one at a time from saveItemData, not in a batch.
     */
    @Resource
    SoItemService soItemService;

    @Resource
    SoShareAmountService soShareAmountService;

    @Resource
    SoGiveService soGiveService;

    @Resource
    private SoItemIngredientService soItemIngredientService;

    @Resource
    private SoTraceCodeService soTraceCodeService;

    @Resource
    private CommissionRateService commissionRateService;

    /**
     * Used directly for the promotion-detail batch insert, with one batch per item that has
     * details.
     */
    @Resource
    private SoPromotionDetailMapper soPromotionDetailMapper;

    @Resource
    SoItemSnapshotService soItemSnapshotService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {

        // The context must hold a CreateSoDTO under "input"; any other type fails here with
        // ClassCastException.
        CreateSoDTO userOrder = (CreateSoDTO) ctx.get("input");
        // Only leaf orders are initialised. When children are present, the parent's own item list
        // is not touched and setIsLeaf runs on each child rather than on the parent.
        if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
            for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
                initOrderItem(childOrder);
            }
        } else {
            initOrderItem(userOrder);
        }
        // Initialisation above sits outside this try, so its exceptions reach the caller
        // unwrapped. Only saving is turned into FlowException, with code 070109 for SQLException
        // and 070110 for anything else.
        try {
            //新的父子订单逻辑，子单的明细可能为空，只能取子单的
            if (userOrder.getIsLeaf() != null && userOrder.getIsLeaf() == 1) {
                saveItemData(userOrder.getOrderItemList(), userOrder);
            } else {
                List<CreateSoDTO> childOrderList = userOrder.getChildOrderList();
                for (CreateSoDTO childOrder : childOrderList) {

                    // The parent, not the child, is passed as input. Items therefore get
                    // parentOrderCode = parent code, because their own orderCode holds the child's
                    // code, and every child call uses the parent's snapshot and set-meal relation
                    // lists.
                    saveItemData(childOrder.getOrderItemList(), userOrder);
                }
            }
        } catch (SQLException e) {
            logger.error("InsertOrderItemHandle.handle() error=", e);
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, e, "070109");
        } catch (Exception e) {
            logger.error("InsertOrderItemHandle.handle() error=", e);
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, e, "070110");
        }
    }


    private void saveItemData(List<CreateSoItemDTO> list, CreateSoDTO input) throws Exception {

        // Line numbers restart at 1 on each call, so in the parent-child path each child's items
        // are numbered 1..n on their own.
        int num = 1;
        int snapshotNum = 1;
        List<SoTraceCodeVO> traceCodeVOS = new ArrayList<>();
        List<SoGivePO> soGiveList = new ArrayList<>();
        // One timestamp is shared by every promotion-detail row written in this call. The three
        // enrichment calls below must run before any row is built, because buildSoItemPO copies
        // purchasePrice, medicalOtcType and the split-pack fields from the DTO, and the cost
        // amount depends on purchasePrice.
        Date date = new Date();

        //商品采购价
        updatePurchasePrice(list, input.getSoItemSnapshotDTOList());

        //补全药品类型、处方类别等商品信息
        updateMedicineType(list, input.getSoItemSnapshotDTOList());
        //拆零信息
        updatedisDisMount(list);
        // Each set-meal relation gets a fresh id and is keyed by mpId. If two relations share an
        // mpId, the later one replaces the earlier in the map, while both keep their new ids on
        // the DTO.
        Map<Long, SoItemRelationDTO> relationMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(input.getSoItemRelationList())) {
            //input的relationId要重置
            Long[] uuids = SEQUtil.getUUIDs(input.getSoItemRelationList().size());
            int index = 0;
            for (SoItemRelationDTO relationDTO : input.getSoItemRelationList()) {
                // The new ids are written onto the input's own DTOs, so the same objects carry
                // them wherever the input's relation list is read later.
                relationDTO.setId(uuids[index++]);
                relationMap.put(relationDTO.getMpId(), relationDTO);
            }
        }
        for (CreateSoItemDTO orderItem : list) {

            SoItemPO soItemPO = buildSoItemPO(orderItem, input);
            soItemPO.setLineNum(num);
            //订单行项目套装绑定
            if (!StringUtils.isEmpty(soItemPO.getSetmealCode())) {
                // Items with a set-meal code are linked through relationMpId; when no relation
                // matches, soItemRelationId is left unchanged.
                SoItemRelationDTO relationDTO = relationMap.get(soItemPO.getRelationMpId());
                if (null != relationDTO) {
                    soItemPO.setSoItemRelationId(relationDTO.getId());
                }
            }

            //问诊类来源订单，未处理数和未发货数置零
            if ((Objects.equals(input.getOrderSource(), OrderSourceEnum.DDJK_WENZHEN.getCode()) && InitializedSoConstant.SPECIAL_WENZHEN_CHANNEL.contains(input.getSysSource())) ||
                    (Objects.equals(input.getOrderSource(), OrderSourceEnum.DDJK_CYWENZHEN.getCode()) ||
                            (Objects.equals(input.getOrderSource(), OrderSourceEnum.DDJK_DIRECTIONAL_WENZHEN.getCode()) || (Objects.equals(input.getOrderSource(), OrderSourceEnum.DDJK_DISEASE_TEAM.getCode()))))) {
                // Applies when the source is DDJK_WENZHEN and sysSource is in
                // SPECIAL_WENZHEN_CHANNEL, or when the source is DDJK_CYWENZHEN,
                // DDJK_DIRECTIONAL_WENZHEN or DDJK_DISEASE_TEAM whatever the sysSource. Other
                // sources keep the counts copied from the DTO.
                soItemPO.setUnDoNum(BigDecimal.ZERO);
                soItemPO.setUnDeliveryNum(BigDecimal.ZERO);
            }
            //待支付订单状态
            if (soItemPO.getItemStatus() == null) {
                // Only a missing status is filled; a status already on the DTO is kept.
                soItemPO.setItemStatus(OrderStatus.TO_PAY.getCode());
            }
            // The steps after this insert read soItemPO.getId() and getOrderCode() to link
            // ingredients, trace codes, share amount, promotions and gifts to this row.
            soItemService.addWithTx(soItemPO);
            //订单行项目自定义成分添加
            addItemIngredient(orderItem, soItemPO);
            SoShareAmountDTO soShareAmountDTO = orderItem.getSoShareAmountDTO();

            //===保存订单追溯码 开始============================
            String traceCodeStr = orderItem.getTraceCodes();
            if (org.apache.commons.lang3.StringUtils.isNotBlank(traceCodeStr)) {
                // Codes are split on commas without trimming or de-duplication, so "A, B" stores
                // "A" and " B", and String.split drops trailing empty segments.
                String[] traceCodes = traceCodeStr.split(",");
                for (String traceCode : traceCodes) {
                    SoTraceCodeVO traceCodeVO = new SoTraceCodeVO();
                    traceCodeVO.setOrderCode(soItemPO.getOrderCode());
                    traceCodeVO.setSoItemId(soItemPO.getId());
                    traceCodeVO.setTraceCode(traceCode);
                    traceCodeVOS.add(traceCodeVO);
                }
            }

            //保存订单明细分摊金额
            if (soShareAmountDTO != null) {
                // The share row is tied to the item just inserted, and null promotion and coupon
                // shares are stored as zero.
                soShareAmountDTO.setOrderCode(soItemPO.getOrderCode());
                soShareAmountDTO.setSoItemId(soItemPO.getId());
                if (soShareAmountDTO.getAmountSharePromotion() == null) {
                    soShareAmountDTO.setAmountSharePromotion(BigDecimal.ZERO);
                }
                if (soShareAmountDTO.getAmountShareCoupon() == null) {
                    soShareAmountDTO.setAmountShareCoupon(BigDecimal.ZERO);
                }
                // Cost amount = purchasePrice × productItemNum, rounded half-up to 2 places, e.g.
                // 3.335 × 2 = 6.670 → 6.67. When the lookup found no purchase price, it stays 0.
                BigDecimal orderCostAmount = BigDecimal.ZERO;
                if (soItemPO.getPurchasePrice() != null) {
                    orderCostAmount = soItemPO.getPurchasePrice().multiply(soItemPO.getProductItemNum()).setScale(2, BigDecimal.ROUND_HALF_UP);
                }
                soShareAmountDTO.setOrderCostAmount(orderCostAmount);

                soShareAmountService.addWithTx(soShareAmountDTO);
            }

            // 保存优惠信息明细
            List<SoPromotionDetailDTO> promotionDetails = orderItem.getSoPromotionDetails();
            if (CollectionUtils.isNotEmpty(promotionDetails)) {
                for (SoPromotionDetailDTO p : promotionDetails) {
                    // A failed id fetch is only printed and the loop carries on, so that detail
                    // keeps whatever id it arrived with.
                    try {
                        p.setId(SEQUtil.getUUID());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    p.setOrderCode(soItemPO.getOrderCode());
                    p.setSoItemId(soItemPO.getId());
                    p.setIsDeleted(0);
                    p.setCompanyId(CommonConstant.COMPANY_ID);
                    p.setCreateTime(date);
                    p.setCreateTimeDb(date);
                    p.setUpdateTime(date);
                    p.setUpdateTimeDb(date);
                }
                // One batch insert per item covers all of that item's details.
                soPromotionDetailMapper.batchAdd(new BatchInsertParam(promotionDetails));
            }

            // 保存赠送积分信息
            if (orderItem.getPmGivePoints() != null && orderItem.getPmGivePoints().compareTo(BigDecimal.ZERO) > 0) {
                SoGivePO soGive = new SoGivePO();
                soGive.setOrderCode(soItemPO.getOrderCode());
                soGive.setSoItemId(soItemPO.getId());
                soGive.setGiveType("point");
                soGive.setProductItemNum(orderItem.getProductItemNum());
                soGive.setGiveAmount(orderItem.getPmGivePoints());
                soGiveList.add(soGive);
            }
            num++;
        }
        //保存快照数据
        if (CollectionUtils.isNotEmpty(input.getSoItemSnapshotDTOList())){
            List<SoItemSnapshotDTO> soItemSnapshotDTOList = input.getSoItemSnapshotDTOList();
            // snapshotNum is still 1 here, and the builder numbers the snapshots from it on its
            // own copy.
            List<SoItemSnapshotPO> soItemSnapshotPOS = buildSoItemSanpshotPO(soItemSnapshotDTOList,input,snapshotNum);
            if (CollectionUtils.isNotEmpty(soItemSnapshotPOS)){
                soItemSnapshotService.batchAddWithTx(soItemSnapshotPOS);
            }
        }
        if (CollectionUtils.isNotEmpty(traceCodeVOS)) {
            soTraceCodeService.batchAddWithTx(traceCodeVOS);
        }
          if (CollectionUtils.isNotEmpty(soGiveList)) {
            soGiveService.batchAddWithTx(soGiveList);
        }

    }

    /**
     * Sends the storeMpIds of all items plus all snapshots to the ground-promotion filter service.
     * It then sets isDistributed = 1 on each item or snapshot whose storeMpId comes back, e.g.
     * items [101, 102] with reply [102] mark only 102. An empty reply clears the order's
     * distributorId instead and marks nothing.
     */
    private   void dtLogic(CreateSoDTO input ,List<CreateSoItemDTO> list) {
        List<SoItemSnapshotDTO> soItemSnapshotDTOList = input.getSoItemSnapshotDTOList();
        List<Long> snapList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(soItemSnapshotDTOList)){
           snapList = soItemSnapshotDTOList.stream().map(item -> item.getStoreMpId()).collect(Collectors.toList());
        }
        List<Long> storeMpIdList = list.stream().map(item -> item.getStoreMpId()).collect(Collectors.toList());

        if (CollectionUtils.isNotEmpty(snapList)){
            storeMpIdList.addAll(snapList);
        }
        // The same id list is set on the request and on its value object before the call.
        FilterGroundPromotionProductRequest request = new FilterGroundPromotionProductRequest();
        request.setStoreMpIds(storeMpIdList);
        FilterGroundPromotionProductResponse req = new FilterGroundPromotionProductResponse();
        req.setStoreMpIds(storeMpIdList);
        request.setValue(req);
        FilterGroundPromotionProductResponse response = SoaSdk.invoke(request);
        List<Long> dtStoreMpIdList = response.getStoreMpIds();
        if (CollectionUtils.isEmpty(dtStoreMpIdList)){
            input.setDistributorId(null);
            return;
        }
        //赋值
        list.stream()
                .map(ori -> dtStoreMpIdList.stream().filter(res -> Objects.equals(ori.getStoreMpId(), res)).findFirst()
                        .map(res -> {
                            // The map stage runs for its side effect, and collect forces it. The
                            // collected list is discarded because the DTOs are changed in place.
                            ori.setIsDistributed(1);
                            return ori;
                                } ).orElse(ori)).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(soItemSnapshotDTOList)){
            soItemSnapshotDTOList.stream()
                    .map(ori -> dtStoreMpIdList.stream().filter(res -> Objects.equals(ori.getStoreMpId(), res)).findFirst()
                            .map(res -> {
                                ori.setIsDistributed(1);
                                return ori;
                            } ).orElse(ori)).collect(Collectors.toList());
        }

    }

    /**
     * Fills defaults on one order's items and snapshots, and its order matters. setOrderCode runs
     * first because saveItemData later calls equals on each item's orderCode and would throw on
     * null. The helpers loop over getOrderItemList, which must not be null, and dtLogic runs last
     * on the order's own items.
     */
    private void initOrderItem(CreateSoDTO userOrder) {
        this.setOrderCode(userOrder);
        this.setIsLeaf(userOrder);
        this.setIsAvailable(userOrder);
        this.setIsDeleted(userOrder);
        this.setVersionNo(userOrder);
        this.setProductItemAmount(userOrder);
        this.setBuyType(userOrder);
        this.setExciseTaxAmount(userOrder);
        this.setIncrementTaxAmount(userOrder);
        this.setCommentStatus(userOrder);
        this.setPmGivePoints(userOrder);
        this.setPmUsedPoints(userOrder);
        this.setPmUsedMoney(userOrder);
        this.dtLogic(userOrder,userOrder.getOrderItemList());
    }

    /**
     * Marks an order that has children as 2 and each child as 1, and an order without children as
     * 1. Because onFlow calls this per child when children exist, each child's own child list
     * decides the outcome here.
     */
    private void setIsLeaf(CreateSoDTO userOrder) {
        if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
            userOrder.setIsLeaf(2);
            for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
                childOrder.setIsLeaf(1);
            }
        } else {
            userOrder.setIsLeaf(1);
        }
    }

    /**
     * Copies the item DTO into a row and fixes the warehouse type to WAREHOUSE_TYPE_NO_REAL with
     * virtual warehouse -1. parentOrderCode is set only when the item belongs to another order
     * than the input: a child item C1 under parent P gets P, while a leaf order's own item gets
     * null.
     */
    private SoItemPO buildSoItemPO(CreateSoItemDTO orderItem, CreateSoDTO input) {
        SoItemPO po = new SoItemPO();
        BeanUtils.copyProperties(orderItem, po);
        po.setWarehouseType(SoConstant.WAREHOUSE_TYPE_NO_REAL);
        po.setVirtalWarehouseId(-1L);

        // Prescription category mirrors medicalOtcType, which updateMedicineType may have just
        // filled from the product service.
        po.setPrescriptionCategory(orderItem.getMedicalOtcType());
        po.setParentOrderCode(orderItem.getOrderCode().equals(input.getOrderCode()) ? null : input.getOrderCode());
        po.setUserId(input.getUserId());
        po.setOutOrderCode(input.getOutOrderCode());
        if (orderItem.getProductItemBeforeAmount() != null) {
            po.setProductItemBeforeAmount(orderItem.getProductItemBeforeAmount());
        }
        // A null frozen stock number is stored as zero.
        if (po.getFrozenVirtalStockNum() == null) {
            po.setFrozenVirtalStockNum(BigDecimal.ZERO);
        }
        // extInfo is rebuilt. A value wrapped in brackets is read as a sale-attribute array; it
        // fills standard only when standard is blank and is then not kept in extInfo. Any other
        // text must parse as a JSON object and is kept. E.g. '[{"color":"red"}]' with a blank
        // standard sets standard to that array, and extInfo starts again from {}.
        String extInfo = po.getExtInfo();
        JSONObject json = new JSONObject();
        if (StringUtils.hasText(extInfo)) {
            if (extInfo.startsWith("[") && extInfo.endsWith("]")) {
                JSONArray saleAttributeArr = JSON.parseArray(extInfo);
                if (CollectionUtils.isNotEmpty(saleAttributeArr) && org.apache.commons.lang3.StringUtils.isBlank(po.getStandard())) {
                    po.setStandard(saleAttributeArr.toJSONString());
                }
            } else {
                json = JSON.parseObject(extInfo);
            }
        }
        // Each optional dimension or promotion key is added only when present, so an item with
        // none of them stores the parsed object or {}.
        if (orderItem.getProductAddPrice() != null) {
            json.put("productAddPrice", orderItem.getProductAddPrice());
        }
        if (orderItem.getMerchantProdLength() != null) {
            json.put("merchantProdLength", orderItem.getMerchantProdLength());
        }
        if (orderItem.getMerchantProdWidth() != null) {
            json.put("merchantProdWidth", orderItem.getMerchantProdWidth());
        }
        if (orderItem.getMerchantProdHeight() != null) {
            json.put("merchantProdHeight", orderItem.getMerchantProdHeight());
        }
        if (orderItem.getNetWeight() != null) {
            // netWeight goes into productGrossWeight through its double value, while grossWeight
            // goes only into extInfo.
            po.setProductGrossWeight(BigDecimal.valueOf(orderItem.getNetWeight().doubleValue()));
        }
        if (orderItem.getGrossWeight() != null) {
            json.put("grossWeight", orderItem.getGrossWeight());
        }
        if (orderItem.getMerchantProdVolume() != null) {
            json.put("merchantProdVolume", orderItem.getMerchantProdVolume());
        }
        if (orderItem.getSetmealSeqNo() != null) {
            json.put("setmealSeqNo", orderItem.getSetmealSeqNo());
        }
        if (orderItem.getMainActivityId() != null) {
            json.put("mainActivityId", orderItem.getMainActivityId());
        }
        if (StrUtil.isNotBlank(orderItem.getExtWarhouseInfo())) {
            // The warehouse range text must parse as a JSON array, and it is stored as an array
            // rather than as a string.
            json.put("itemWarehouseRange", JSONArray.parseArray(orderItem.getExtWarhouseInfo()));
        }
        po.setExtInfo(json.toJSONString());
        return po;
    }

    /**
     * Fills only null comment statuses on items and on snapshots; existing values are kept.
     */
    private void setCommentStatus(CreateSoDTO userOrder) {
        for (CreateSoItemDTO orderItem : userOrder.getOrderItemList()) {
            if (orderItem.getCommentStatus() == null) {
                orderItem.setCommentStatus(OrderDict.ITEM_COMMENT_STATUS_0);
            }
        }
        if (CollectionUtils.isNotEmpty(userOrder.getSoItemSnapshotDTOList())) {
            for (SoItemSnapshotDTO soItemSnapshotDTO : userOrder.getSoItemSnapshotDTOList()) {
                if (Objects.isNull(soItemSnapshotDTO.getCommentStatus())) {
                    soItemSnapshotDTO.setCommentStatus(OrderDict.ORDER_ITEM_BUY_TYPE_0);
                }
            }
        }
    }

    private void setIncrementTaxAmount(CreateSoDTO userOrder) {
        for (CreateSoItemDTO orderItem : userOrder.getOrderItemList()) {
            if (orderItem.getBuyType() == null) {
                orderItem.setBuyType(OrderDict.ORDER_ITEM_BUY_TYPE_0);
            }
        }
    }

    private void setExciseTaxAmount(CreateSoDTO userOrder) {
        for (CreateSoItemDTO orderItem : userOrder.getOrderItemList()) {
            if (orderItem.getBuyType() == null) {
                orderItem.setBuyType(OrderDict.ORDER_ITEM_BUY_TYPE_0);
            }
        }
    }

    /**
     * Sets null buy types to ORDER_ITEM_BUY_TYPE_0 on items and, when the list exists, on
     * snapshots.
     */
    private void setBuyType(CreateSoDTO userOrder) {
        for (CreateSoItemDTO orderItem : userOrder.getOrderItemList()) {
            if (orderItem.getBuyType() == null) {
                orderItem.setBuyType(OrderDict.ORDER_ITEM_BUY_TYPE_0);
            }
        }
        if (CollectionUtils.isNotEmpty(userOrder.getSoItemSnapshotDTOList())) {
            for (SoItemSnapshotDTO soItemSnapshotDTO : userOrder.getSoItemSnapshotDTOList()) {
                if (Objects.isNull(soItemSnapshotDTO.getBuyType())) {
                    soItemSnapshotDTO.setBuyType(OrderDict.ORDER_ITEM_BUY_TYPE_0);
                }
            }
        }
    }

    /**
     * A null line amount becomes BigDecimal 0.0 with scale 1; existing amounts are kept.
     */
    private void setProductItemAmount(CreateSoDTO userOrder) {
        for (CreateSoItemDTO orderItem : userOrder.getOrderItemList()) {
            if (orderItem.getProductItemAmount() == null) {
                orderItem.setProductItemAmount(BigDecimal.valueOf(0.0));
            }
        }
    }

    /**
     * Overwrites every item's and snapshot's orderCode with the order's own code. In the
     * parent-child path, items therefore carry the child's code, which lets buildSoItemPO tell
     * them apart from the parent.
     */
    private void setOrderCode(CreateSoDTO userOrder) {
        for (CreateSoItemDTO orderItem : userOrder.getOrderItemList()) {
            orderItem.setOrderCode(userOrder.getOrderCode());
        }
        if (CollectionUtils.isNotEmpty(userOrder.getSoItemSnapshotDTOList())) {
            for (SoItemSnapshotDTO soItemSnapshotDTO : userOrder.getSoItemSnapshotDTOList()) {
                soItemSnapshotDTO.setOrderCode(userOrder.getOrderCode());
            }
        }
    }

    /**
     * Items take the integer 1 and snapshots the string "1", whatever they held before.
     */
    private void setIsAvailable(CreateSoDTO userOrder) {
        for (CreateSoItemDTO orderItem : userOrder.getOrderItemList()) {
            orderItem.setIsAvailable(1);
        }
        if(CollectionUtils.isNotEmpty(userOrder.getSoItemSnapshotDTOList())){
            for(SoItemSnapshotDTO soItemSnapshotDTO : userOrder.getSoItemSnapshotDTOList()){
                soItemSnapshotDTO.setIsAvailable(String.valueOf(1));
            }
        }
    }

    /**
     * Every item starts undeleted, and setVersionNo below sets it to version 0, whatever the DTO
     * held.
     */
    private void setIsDeleted(CreateSoDTO userOrder) {
        for (CreateSoItemDTO orderItem : userOrder.getOrderItemList()) {
            orderItem.setIsDeleted(OrderDict.IS_DELETED_0);
        }
    }

    private void setVersionNo(CreateSoDTO userOrder) {
        for (CreateSoItemDTO orderItem : userOrder.getOrderItemList()) {
            orderItem.setVersionNo(0);
        }
    }

    /**
     * Turns null gift points into 0.0, which saveItemData's positive check treats as no gift.
     */
    public void setPmGivePoints(CreateSoDTO userOrder) {
        for (CreateSoItemDTO orderItem : userOrder.getOrderItemList()) {
            if (orderItem.getPmGivePoints() == null) {
                orderItem.setPmGivePoints(BigDecimal.valueOf(0.0));
            }
        }
    }

    /**
     * Only items that carry a share DTO are touched. Items without one stay without one, and
     * saveItemData then writes no share row for them.
     */
    public void setPmUsedPoints(CreateSoDTO userOrder) {
        for (CreateSoItemDTO orderItem : userOrder.getOrderItemList()) {
            if (orderItem.getSoShareAmountDTO() != null && orderItem.getSoShareAmountDTO().getPmUsedPoints() == null) {
                orderItem.getSoShareAmountDTO().setPmUsedPoints(0L);
            }
        }
    }

    public void setPmUsedMoney(CreateSoDTO userOrder) {
        for (CreateSoItemDTO orderItem : userOrder.getOrderItemList()) {
            if (orderItem.getSoShareAmountDTO() != null && orderItem.getSoShareAmountDTO().getPmUsedMoney() == null) {
                orderItem.getSoShareAmountDTO().setPmUsedMoney(BigDecimal.valueOf(0.0));
            }
        }
    }

    /**
     * Writes one ingredient row per custom ingredient of an item, linked to the inserted item's id
     * and to the item's orderCode. Each row's extInfo is the JSON of a BomAndUnitInVO copied from
     * the ingredient, with unitCode taken from productUnitCode. An item without ingredients makes
     * no call.
     */
    public void addItemIngredient(CreateSoItemDTO createSoItemDTO, SoItemPO soItemPO) throws Exception {
        List<SoItemIngredientDTO> ingredients = createSoItemDTO.getSoItemIngredientList();
        if (CollectionUtils.isEmpty(ingredients)) {
            return;
        }

        List<SoItemIngredientPO> list = Lists.newArrayList();
        for (SoItemIngredientDTO dto : ingredients) {
            SoItemIngredientPO po = new SoItemIngredientPO();

            BeanUtils.copyProperties(dto, po);
            po.setSoItemId(soItemPO.getId());
            po.setOrderCode(createSoItemDTO.getOrderCode());

            BomAndUnitInVO bomVO = new BomAndUnitInVO();
            BeanUtils.copyProperties(dto, bomVO);
            bomVO.setUnitCode(dto.getProductUnitCode());
            po.setExtInfo(JsonUtils.objectToJsonString(bomVO));

            list.add(po);
        }
        if (CollectionUtils.isNotEmpty(list)) {
            soItemIngredientService.batchAddWithTx(list);
        }
    }

    /**
     * 根据商品id查询商品的成本价并赋值
     * @param itemList
     */
    public void updatePurchasePrice(List<CreateSoItemDTO> itemList,List<SoItemSnapshotDTO> soItemSnapshotDTOList) {
        // Only items and snapshots whose purchase price is null or ≤ 0 and whose storeMpId is set
        // are queried, in one request for both lists, and only those are filled from costPrice.
        // E.g. storeMpId 55 with price 0 and a reply cost of 12.50 gets 12.50, while an item
        // already priced at 9.90 is not queried.
        List<Long> sanpStoreMpIdIds = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(soItemSnapshotDTOList)){
            sanpStoreMpIdIds = soItemSnapshotDTOList.stream().filter(i -> (null == i.getPurchasePrice() || i.getPurchasePrice().compareTo(BigDecimal.ZERO) <= 0) && null != i.getStoreMpId()).map(item -> item.getStoreMpId()).collect(Collectors.toList());
        }
        List<Long> storeMpIdIds = itemList.stream().filter(i -> (null == i.getPurchasePrice() || i.getPurchasePrice().compareTo(BigDecimal.ZERO) <= 0) && null != i.getStoreMpId()).map(item -> item.getStoreMpId()).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(sanpStoreMpIdIds)){
            storeMpIdIds.addAll(sanpStoreMpIdIds);
        }
        if (CollectionUtils.isEmpty(storeMpIdIds)) {
            return;
        }
        BatchQueryProductInfoRequest batchQueryProductInfoRequest = new BatchQueryProductInfoRequest();
        batchQueryProductInfoRequest.setMpIds(storeMpIdIds);

        try {
	        List<BatchQueryProductInfoResponse> responses = SoaSdk.invoke(batchQueryProductInfoRequest);
	        if (CollectionUtils.isNotEmpty(responses)) {
                // Replies without an mpId are dropped, and a repeated mpId keeps the first reply.
                // A reply with a null costPrice leaves the price unset.
                Map<Long, BatchQueryProductInfoResponse> productInfoMap = responses.stream().filter(r -> null != r.getMpId())
                        .collect(Collectors.toMap(BatchQueryProductInfoResponse::getMpId, Function.identity(),(k1,k2)->k1));
                itemList.stream().forEach(si -> {
                    if(null != si.getStoreMpId() && (null == si.getPurchasePrice()||si.getPurchasePrice().compareTo(BigDecimal.ZERO)<=0)
                           && productInfoMap.containsKey(si.getStoreMpId()) && null != productInfoMap.get(si.getStoreMpId()) && null != productInfoMap.get(si.getStoreMpId()).getCostPrice()){
                        si.setPurchasePrice(productInfoMap.get(si.getStoreMpId()).getCostPrice());
                    }
                });
                if (CollectionUtils.isNotEmpty(sanpStoreMpIdIds)){
                    soItemSnapshotDTOList.stream().forEach(si -> {
                        if(null != si.getStoreMpId() && (null == si.getPurchasePrice()||si.getPurchasePrice().compareTo(BigDecimal.ZERO)<=0)
                                && productInfoMap.containsKey(si.getStoreMpId()) && null != productInfoMap.get(si.getStoreMpId()) && null != productInfoMap.get(si.getStoreMpId()).getCostPrice()){
                            si.setPurchasePrice(productInfoMap.get(si.getStoreMpId()).getCostPrice());
                        }
                    });
                }
            }
        } catch (Exception e) {
	        // Any failure is logged and swallowed, so the order is saved without the missing
	        // prices and their cost amount comes out 0.
	        logger.error("FlowNode.CREATE_SO_CREATE_SO_ITEM节点根据店铺商品id查询成本价异常,SOA参数信息为：" + JSON.toJSONString(batchQueryProductInfoRequest) + ",异常信息为{}", e);
        }
        
    }

    /**
     * 修复订单下单时药品类型置空
     * @param itemList
     */
    public void updateMedicineType(List<CreateSoItemDTO> itemList,List<SoItemSnapshotDTO> soItemSnapshotDTOList) {

        // Queries only products that lack a medicine type or OTC type and have a positive
        // storeMpId, for items and snapshots together. When neither list needs anything, no call
        // is made.
        List<Long> storeMpIdIds = itemList.stream().filter(i -> (null == i.getMedicineType() || null == i.getMedicalOtcType()) && null != i.getStoreMpId() && i.getStoreMpId() > 0).map(item -> item.getStoreMpId()).collect(Collectors.toList());
        List<Long> snapStoreMpIdIds = null;
        if (CollectionUtils.isNotEmpty(soItemSnapshotDTOList)){
            snapStoreMpIdIds = soItemSnapshotDTOList.stream().filter(i -> (null == i.getMedicineType() || null == i.getMedicalOtcType()) && null != i.getStoreMpId() && i.getStoreMpId() > 0).map(item -> item.getStoreMpId()).collect(Collectors.toList());
        }
        if (CollectionUtils.isEmpty(storeMpIdIds) && CollectionUtils.isEmpty(snapStoreMpIdIds)) {
            return;
        }
        // Either list may be null or empty here, so both are replaced by new lists before the
        // merge below.
        if (CollectionUtils.isEmpty(storeMpIdIds)){
            storeMpIdIds = new ArrayList<>();
        }
        if (CollectionUtils.isEmpty(snapStoreMpIdIds)){
            snapStoreMpIdIds = new ArrayList<>();
        }
        storeMpIdIds.addAll(snapStoreMpIdIds);
        try {
           Map<Long, MerchantProductListMerchantProductByPageResponse> productMap =queryStoreProductInfo(storeMpIdIds);
           if (null != productMap && productMap.size() > 0) {
               itemList.stream().forEach(si -> {
                   // Only the missing type fields are filled; types already present are kept.
                   if (null != si.getStoreMpId() && si.getStoreMpId() > 0 && (null == si.getMedicineType() || null == si.getMedicalOtcType()) && productMap.containsKey(si.getStoreMpId()) && null != productMap.get(si.getStoreMpId())) {
                       if (null == si.getMedicineType()) {
                           si.setMedicineType(productMap.get(si.getStoreMpId()).getMedicalType());
                       }
                       if (null == si.getMedicalOtcType()) {
                           si.setMedicalOtcType(productMap.get(si.getStoreMpId()).getMedicalOtcType());
                       }
                   }
                   // ERP code and barcode are overwritten on every item whose product came back,
                   // even one whose types were already set, as long as the reply value is
                   // non-empty. Snapshots get only the type fields.
                   if (null != si.getStoreMpId() && si.getStoreMpId() > 0 && productMap.containsKey(si.getStoreMpId()) && null != productMap.get(si.getStoreMpId()) && !StringUtils.isEmpty(productMap.get(si.getStoreMpId()).getLsErpCode())) {
                       si.setExtField2(productMap.get(si.getStoreMpId()).getLsErpCode());
                   }
                   if (null != si.getStoreMpId() && si.getStoreMpId() > 0 && productMap.containsKey(si.getStoreMpId()) && null != productMap.get(si.getStoreMpId()) && !StringUtils.isEmpty(productMap.get(si.getStoreMpId()).getBarCode())) {
                       si.setBarCode(productMap.get(si.getStoreMpId()).getBarCode());
                   }
               });
               if (CollectionUtils.isNotEmpty(soItemSnapshotDTOList)){
                   soItemSnapshotDTOList.stream().forEach(si ->{
                       if (null != si.getStoreMpId() && si.getStoreMpId() > 0 && (null == si.getMedicineType() || null == si.getMedicalOtcType()) && productMap.containsKey(si.getStoreMpId()) && null != productMap.get(si.getStoreMpId())) {
                           if (null == si.getMedicineType()) {
                               si.setMedicineType(productMap.get(si.getStoreMpId()).getMedicalType());
                           }
                           if (null == si.getMedicalOtcType()) {
                               si.setMedicalOtcType(productMap.get(si.getStoreMpId()).getMedicalOtcType());
                           }
                       }
                   });
               }
           }
        } catch (Exception e) {
	        // Failures are logged with the first item's code and swallowed, which leaves the types
	        // unset.
	        logger.error("订单" + itemList.get(0).getCode() + "FlowNode.CREATE_SO_CREATE_SO_ITEM,更新商品的药品类型i信息异常,店铺商品ids信息为：" + JSON.toJSONString(storeMpIdIds) + ",异常信息为{}", e);
        }

    }

    /**
     * 校验是否拆零信息并赋值
     */
    public void updatedisDisMount(List<CreateSoItemDTO> itemList) {
        // Unlike the other lookups, this one sends every item's storeMpId, null or not, with no
        // filter.
        List<Long> storeMpIdIds = itemList.stream().map(item -> item.getStoreMpId()).collect(Collectors.toList());

        logger.info("FlowNode.CREATE_SO_CREATE_SO_ITEM节点itemList参数信息为："+JSON.toJSONString(storeMpIdIds));
        if (CollectionUtils.isEmpty(storeMpIdIds)) {
            return;
        }
        BatchQueryProductInfoRequest batchQueryProductInfoRequest = new BatchQueryProductInfoRequest();
        batchQueryProductInfoRequest.setMpIds(storeMpIdIds);
        logger.info("FlowNode.CREATE_SO_CREATE_SO_ITEM节点batchQueryProductInfoRequest,SOA参数信息为："+JSON.toJSONString(batchQueryProductInfoRequest));
        try {
            List<BatchQueryProductInfoResponse> responses = SoaSdk.invoke(batchQueryProductInfoRequest);
            logger.info("FlowNode.CREATE_SO_CREATE_SO_ITEM节点responses,SOA参数信息为："+JSON.toJSONString(responses));

            if (CollectionUtils.isNotEmpty(responses)) {
                // A repeated mpId keeps the first reply.
                Map<Long, BatchQueryProductInfoResponse> productInfoMap = responses.stream().collect(Collectors.toMap(BatchQueryProductInfoResponse::getMpId, Function.identity(),(k1,k2)->k1));
                itemList.stream().forEach(si -> {
                    if (null != si.getStoreMpId() && productInfoMap.containsKey(si.getStoreMpId()) && null != productInfoMap.get(si.getStoreMpId())) {
                        BatchQueryProductInfoResponse br = productInfoMap.get(si.getStoreMpId());
                        // The flag and both split specs are copied to each matched item whatever
                        // the flag is. The counts and prices below are computed only when the flag
                        // is 1.
                        si.setDismountFlag(br.getDismountFlag());
                        si.setSystemDismountNum(br.getSystemDismountNum());
                        si.setManualDismountNum(br.getManualDismountNum());
                        if (1 == br.getDismountFlag()) {
                            // 拆零数量优先按人工拆零规格计算，其次按系统拆零规格
                            if(Objects.nonNull(br.getManualDismountNum())){
                                // E.g. 2 boxes with a manual spec of 10 give dismountNum
                                // 20.000000. When neither spec is set, dismountNum is cleared to
                                // null and the prices are skipped.
                                si.setDismountNum(si.getProductItemNum().multiply(br.getManualDismountNum()).setScale(6, BigDecimal.ROUND_HALF_UP));
                            }else if(Objects.nonNull(br.getSystemDismountNum())){
                                si.setDismountNum(si.getProductItemNum().multiply(br.getSystemDismountNum()).setScale(6, BigDecimal.ROUND_HALF_UP));
                            }else{
                                si.setDismountNum(null);
                            }
                            if(Objects.nonNull(si.getDismountNum())){
                                // Price per split unit = original price × quantity ÷ split count,
                                // to 6 places. Continuing the example at an original price of 30:
                                // dismountPrice = 60.000000 and dismountItemPrice = 60 ÷ 20 =
                                // 3.000000.
                                si.setDismountItemPrice(si.getProductPriceOriginal().multiply(si.getProductItemNum()).divide(si.getDismountNum(), 6, BigDecimal.ROUND_HALF_UP));
                                si.setDismountPrice(si.getProductPriceOriginal().multiply(si.getProductItemNum()).setScale(6, BigDecimal.ROUND_HALF_UP));
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, leaving the split fields as they were.
            logger.error("FlowNode.CREATE_SO_CREATE_SO_ITEM节点根据店铺商品id查询成本价异常,SOA参数信息为：" + JSON.toJSONString(batchQueryProductInfoRequest) + ",异常信息为{}", e);
        }
    }

    /**
     * Builds snapshot rows numbered from snapshotNum upward in list order. The counter is a
     * parameter copy, so the caller's value does not change.
     */
    private List<SoItemSnapshotPO> buildSoItemSanpshotPO(List<SoItemSnapshotDTO> soItemSnapshotDTOList, CreateSoDTO input,int snapshotNum) {
        List<SoItemSnapshotPO> soItemSnapshotPOList = new ArrayList<>();
        for (SoItemSnapshotDTO soItemSnapshotDTO : soItemSnapshotDTOList){
            SoItemSnapshotPO po = new SoItemSnapshotPO();
            BeanUtils.copyProperties(soItemSnapshotDTO,po);
            //子单记录父单号
            po.setParentOrderCode(soItemSnapshotDTO.getOrderCode().equals(input.getOrderCode()) ? null : input.getOrderCode());
            po.setOutOrderCode(input.getOutOrderCode());
            po.setLineNum(snapshotNum);
            // Discount = saleTotalPrice − actualTotalPrice, e.g. 100.00 − 85.50 = 14.50, so both
            // totals must be set.
            po.setPlaceOrderDiscountAmount(po.getSaleTotalPrice().subtract(po.getActualTotalPrice()));

            //0元订单
            if (!Objects.isNull(input.getOrderAmount()) && input.getOrderAmount().compareTo(new BigDecimal("0")) == 0){
                po.setItemStatus(OrderStatus.PAIED.getCode());
            }else {
                po.setItemStatus(OrderStatus.TO_PAY.getCode());
            }

            // extInfo is handled the same way as in buildSoItemPO, without the extra item keys.
            String extInfo = po.getExtInfo();
            JSONObject json = new JSONObject();
            if (StringUtils.hasText(extInfo)) {
                if (extInfo.startsWith("[") && extInfo.endsWith("]")) {
                    JSONArray saleAttributeArr = JSON.parseArray(extInfo);
                    if (CollectionUtils.isNotEmpty(saleAttributeArr) && org.apache.commons.lang3.StringUtils.isBlank(po.getStandard())) {
                        po.setStandard(saleAttributeArr.toJSONString());
                    }
                } else {
                    json = JSON.parseObject(extInfo);
                }
            }
            po.setExtInfo(json.toJSONString());
            soItemSnapshotPOList.add(po);
            snapshotNum++;
        }
        return soItemSnapshotPOList;
    }

    /**
     * Requests all given ids on one page whose size equals the id count, and maps the reply by
     * product id. A null or empty reply yields an empty map.
     */
    public Map<Long, MerchantProductListMerchantProductByPageResponse> queryStoreProductInfo(List<Long> storeMpIds) {
        //构建入参
        MerchantProductListMerchantProductByPageRequest merchantProductListByPageInDTO = new MerchantProductListMerchantProductByPageRequest();
        merchantProductListByPageInDTO.setDataType(3);
        merchantProductListByPageInDTO.setItemIds(storeMpIds);
        merchantProductListByPageInDTO.setCurrentPage(1);
        merchantProductListByPageInDTO.setItemsPerPage(storeMpIds.size());
        // 调用商品接口查询店铺商品信息
        PageResponse<MerchantProductListMerchantProductByPageResponse> invoke = SoaSdk.invoke( new MerchantProductListMerchantProductByPageRequest().copyFrom(merchantProductListByPageInDTO));
        if (invoke != null && CollectionUtils.isNotEmpty(invoke.getListObj())) {
            // This toMap has no merge function, so a repeated id in the reply throws
            // IllegalStateException, which updateMedicineType catches and logs.
            return invoke.getListObj().stream().collect(Collectors.toMap(MerchantProductListMerchantProductByPageResponse::getId, Function.identity()));
        } else {
            return Collections.emptyMap();
        }
    }
    /**
     * Names the flow node that this step implements.
     */
    @Override
    public FlowNode getNode() {
        return FlowNode.CREATE_SO_CREATE_SO_ITEM;
    }
}
