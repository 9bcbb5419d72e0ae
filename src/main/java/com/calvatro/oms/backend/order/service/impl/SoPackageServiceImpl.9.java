package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.enums.PackageStatusEnum;
import com.calvatro.oms.backend.order.mapper.OmsSyncMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.dto.SoPackageDTO;
import com.calvatro.oms.backend.order.model.dto.SoPackageItemDTO;
import com.calvatro.oms.backend.order.model.po.OmsSyncPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.po.XxSoPO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.model.vo.XxSoItemVO;
import com.calvatro.oms.backend.order.omsenum.OmsStrEnums;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoPackageItemService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.service.XxSoItemService;
import com.calvatro.oms.backend.order.soa.facade.backproduct.AssembleStockDeductionParam;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.U;
import com.calvatro.project.support.base.model.BaseEntity;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.util.BeanUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.product.request.model.StockStockVirtualDeductionDTO;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

/**
 * @Description 包裹
 */
@Primary
@Service
public class SoPackageServiceImpl extends OdyEntityService<SoPackagePO, SoPackageVO, PageQueryArgs, QueryArgs, SoPackageMapper> implements SoPackageService {
    @Resource
    private SoPackageMapper mapper;
    @Resource
    private SoPackageItemService soPackageItemService;
    @Resource
    private OrderStatusService orderStatusService;
    @Resource
    private SoItemMapper soItemMapper;
    @Resource
    private SoItemService soItemService;
    @Resource
    OmsSyncMapper omsSyncMapper;
    @Resource
    private XxSoItemService xxSoItemService;



    /**
     * 保存包裹
     */
    private void savePackage(SoPO soPO, SoPackageDTO soPackageDTO, SoPackagePO oldPackage) {
        logger.info("soPackageDTO:{}", JSON.toJSONString(soPackageDTO));

        List<SoPackageItemDTO> soPackageItemDTOList = soPackageDTO.getPackageItemList();
        logger.info("soPackageItemDTOList orderCode:{} packageCode:{}", soPO.getOrderCode(), oldPackage);
        // An empty item list means every line has already shipped. Neither the package nor its
        // items are written.
        if (CollectionUtils.isEmpty(soPackageItemDTOList)) {//若包裹商品全部已发货 则取消执行
            logger.info("订单:{}所有商品行已全部发过货", soPO.getOrderCode());
            return;
        }

        // With no existing package, the header and its items are inserted. Only an existing
        // package goes through the status check and conditional update.
        if (null == oldPackage) {
            this.addWithTx(soPackageDTO);
            soPackageItemService.batchAddWithTx(soPackageItemDTOList);
        } else {
            logger.info("尝试更新包裹状态");
            // 校验包裹状态是否可更新
            boolean needSkip = checkPackageStatus2(oldPackage.getPackageStatus(), soPackageDTO.getPackageStatus(), true);
            if (needSkip) {
                logger.info("跳过doSendPackageWithTx");
                return;
            }

            //执行发货
            SoPackageDTO pkgDto = new SoPackageDTO();

            pkgDto.setDeliverName(soPackageDTO.getDeliverName());
            pkgDto.setDeliverMobile(soPackageDTO.getDeliverMobile());
            pkgDto.setDeliveryCompanyId(soPackageDTO.getDeliveryCompanyId());
            pkgDto.setDeliveryCompanyName(soPackageDTO.getDeliveryCompanyName());
            pkgDto.setDeliveryExpressNbr(soPackageDTO.getDeliveryExpressNbr());
            pkgDto.setPackageStatus(soPackageDTO.getPackageStatus());
            pkgDto.setOrderLogisticsTime(soPackageDTO.getOrderLogisticsTime());
            pkgDto.setMergePackageCode(soPackageDTO.getMergePackageCode());
            // Warehouse id and name are copied only when supplied, so a request without them
            // leaves the stored values as they were.
            if(null != soPackageDTO.getWarehouseId()){
                pkgDto.setWarehouseId(soPackageDTO.getWarehouseId());
            }
            if(StringUtils.isNotBlank(soPackageDTO.getWarehouseName())){
                pkgDto.setWarehouseName(soPackageDTO.getWarehouseName());
            }
            // 更新包裹数据，以原包裹状态做乐观校验
            int row = mapper.update(new UpdateParam(pkgDto, true)
                    .eq("id", oldPackage.getId())
                    .eq("packageStatus", oldPackage.getPackageStatus()));

            // A row count below 1 means the package status changed after it was read, or the id no
            // longer matches. The call is refused as a repeat shipment.
            if (row < 1) {
                throw new OdyBusinessException("050112", new Object[]{"该订单已发货，请勿重复调用！"});
            }

            BeanUtils.copyProperties(oldPackage, soPackageDTO);
        }

    }

    /**
     * 将订单及订单行状态更新为已发货，并扣减库存
     */
    private void updateO2OOrderStatus(SoPO soPO) {
        List<SoItemPO> soItems = soItemMapper.list(new QueryParam().eq("orderCode", soPO.getOrderCode()).eq("isDeleted", 0));
        List<SoItemPO> finishedItems = Lists.newArrayList();

        // The order-level status and logistics time are written only on the first delivery. A
        // later package keeps the original logistics time.
        if (soPO.getOrderLogisticsTime() == null) {
            Map<String, Object> updates = new HashMap<>();
            updates.put("orderStatus", OrderStatus.DELIVERED.getCode());
            updates.put("updateTime", new Date());
            updates.put("orderLogisticsTime", new Date());
            orderStatusService.updateByCodeListWithTx(null, ImmutableList.of(soPO.getOrderCode()), updates);
        }

        for (SoItemPO item : soItems) {
            // Lines already at or past DELIVERED are not collected, so stock is deducted only for
            // lines that reach DELIVERED in this call.
            if (item.getItemStatus() < OrderStatus.DELIVERED.getCode()) {
                item.setItemStatus(OrderStatus.DELIVERED.getCode());
                finishedItems.add(item);
            }
        }
        if (!finishedItems.isEmpty()) {
            // The whole list of order lines is passed, and only the itemStatus column is written.
            soItemService.batchUpdateFieldsByIdWithTx(soItems, "itemStatus");
            // Only the ids of lines raised to DELIVERED in this call are used for the stock
            // deduction.
            List<Long> finishIds = finishedItems.stream().map(BaseEntity::getId).collect(Collectors.toList());
            this.deductStock(soPO, finishIds);
        }
    }

    /**
     * 将发货完成的订单行状态更新为已发货，返回这些行的id
     */
    private List<Long> updateOrderStatus(SoPO soPO, List<SoItemPO> deliveryFinishedItems) {
        List<Long> finishIds = Lists.newArrayList();
        //拆包裹渠道：补充订单的配送时间，更新订单及订单行状态
        if (InitializedSoConstant.IS_SPLIT_PACKAGE_CHANNEL.contains(soPO.getSysSource())) {
            List<SoItemPO> finishedItems = Lists.newArrayList();
            deliveryFinishedItems.forEach((soItemPO -> finishIds.add(soItemPO.getId())));
            if (soPO.getOrderLogisticsTime() == null) {
                Map<String, Object> updates = new HashMap<>();
                updates.put("orderStatus", OrderStatus.DELIVERED.getCode());
                updates.put("updateTime", new Date());
                updates.put("orderLogisticsTime", new Date());
                orderStatusService.updateByCodeListWithTx(null, ImmutableList.of(soPO.getOrderCode()), updates);
            }
            for (SoItemPO item : deliveryFinishedItems) {
                if (item.getItemStatus() < OrderStatus.DELIVERED.getCode()) {
                    item.setItemStatus(OrderStatus.DELIVERED.getCode());
                    finishedItems.add(item);
                }
            }
            if (!finishedItems.isEmpty()) {
                soItemService.batchUpdateFieldsByIdWithTx(deliveryFinishedItems, "itemStatus");
            }

        } else {

            deliveryFinishedItems.forEach((soItemPO -> {
                // A line still holding an undone quantity, for example unDoNum 2, stays out of the
                // finished list and keeps its status.
                if (soItemPO.getUnDoNum().compareTo(BigDecimal.ZERO) <= 0) {
                    finishIds.add(soItemPO.getId());
                }
            }));

            logger.error("SoPackageServiceImpl.deliveryFinishedItemIdsForUpdateLine入参：orderCode:{},finishIds:{}", soPO.getOrderCode(), JsonUtils.objectToJsonString(finishIds));

            // The status update runs only when at least one line finished, so an empty id list
            // never reaches the update.
            if (CollectionUtils.isNotEmpty(finishIds)) {
                //更新已完成行
                int num = orderStatusService.updateItemByIdListWithTx(OrderStatus.DELIVERED, finishIds);
                logger.error("SoPackageServiceImpl.deliveryFinishedItemIdsForUpdateLine结果 : orderCode:{},finishIds:{},num:{}", soPO.getOrderCode(), JsonUtils.objectToJsonString(finishIds), num);
            }
        }

        return finishIds;
    }

    /**
     * 处理未发货数量
     */
    private List<SoItemPO> updUnDeliveryNum(List<SoPackageItemDTO> soPackageItemDTOList) {
        List<SoItemPO> deliveryFinishedItems = soPackageItemDTOList.stream().map((s) -> {
            SoItemPO itemPO = new SoItemPO();
            //只包含id和需要更新的字段
            itemPO.setId(s.getSoItemId());
            // Every line in the package is treated as fully delivered. Its remaining delivery and
            // undone quantities are set to zero, whatever was shipped before.
            itemPO.setUnDeliveryNum(BigDecimal.ZERO);
            itemPO.setUnDoNum(BigDecimal.ZERO);
            itemPO.setItemStatus(s.getItemStatus());
            itemPO.setProductItemOutNum(s.getProductItemOutNum());
            itemPO.setThirdNewCode(s.getThirdNewCode());
            return itemPO;
        }).collect(Collectors.toList());
        logger.info("deliveryFinishedItems:{}", JSON.toJSONString(deliveryFinishedItems));
        // Only these three columns are written. The other fields set on the objects travel with
        // the returned list for later steps.
        soItemService.batchUpdateFieldsByIdWithTx(deliveryFinishedItems, "unDeliveryNum", "unDoNum", "thirdNewCode");
        return deliveryFinishedItems;
    }

    /**
     * 根据订单来源及发货成功后的行id集合，扣减库存
     *
     * @param soPO
     * @param lineIds
     */
    private void deductStock(SoPO soPO, List<Long> lineIds) {
        logger.info("deductionStock start...orderCode:{},sysSource:{},finishIds:{}", soPO.getOrderCode(), soPO.getSysSource(), Joiner.on(",").join(lineIds));

        String orderCode = soPO.getOrderCode();
        // Lines are reloaded with all columns, because building the deduction needs the frozen
        // virtual stock quantity.
        List<SoItemVO> soItemVOList = soItemService.list(new Q().in("id", lineIds).selectAll());
        if (CollectionUtils.isNotEmpty(soItemVOList)) {
            //构造库存扣减对象
            List<StockStockVirtualDeductionDTO> deductionList = soItemVOList.stream().map(s -> {
                try {
                    // If a line's deduction object fails to build, the lambda returns null for
                    // that line, and the remaining lines are still processed.
                    return AssembleStockDeductionParam.assembleStockVirtualDeduction(s, soPO.getSysSource(), s.getFrozenVirtalStockNum());
                } catch (Exception e) {
                    e.printStackTrace();
                    logger.error("订单编号为：{}，创建库存扣减对象失败，异常信息为：{}", orderCode, e);
                    logger.error("创建\"扣减库存对象\"失败：", e);
                }
                return null;
            }).collect(Collectors.toList());

            //调用库存扣减接口
            if (CollectionUtils.isNotEmpty(deductionList)) {
                // A failed stock deduction is not rethrown, so the delivery already recorded stays
                // in place. The failure is logged, saved as order error data, and counted in the
                // sync record for retry tracking.
                try {
                    deductionStock(soPO, deductionList);
                } catch (Exception e) {
                    logger.error("订单编号为：{}，调用库存扣减接口失败，请求信息为：{}，异常信息为：{}", orderCode, JSON.toJSONString(deductionList), ExceptionUtils.getFullStackTrace(e));
                    this.addSoErrorData(orderCode, null, "订单发货-发货结果回传异常(库存问题):" + e.getMessage());
                    recordErrorOmsSync(orderCode, OmsStrEnums.EXCEPTION_PACKAGE_TO_DEDUCTION_STOCK.getCode(), soPO.getId(), e);
                }
            }
        }
        logger.info("deductionStock end...");
    }

    /**
     * 根据订单来源及发货成功后的行id集合，扣减库存（XxSo订单）
     */
    private void deductXxdStock(XxSoPO xxSoPO, List<Long> finishIds) {
        logger.info("deductionStock start...orderCode:{},sysSource:{},finishIds:{}", xxSoPO.getOrderCode(), xxSoPO.getSysSource(), finishIds);

        String orderCode = xxSoPO.getOrderCode();
        List<XxSoItemVO> soItemVOList = xxSoItemService.list(new Q().in("id", finishIds).selectAll());
        if (CollectionUtils.isNotEmpty(soItemVOList)) {
            //构造库存扣减对象，扣减数量取商品数量
            List<StockStockVirtualDeductionDTO> deductionList = soItemVOList.stream().map(s -> {
                try {
                    SoItemVO soItemVO = new SoItemVO();
                    BeanUtils.copyProperties(s, soItemVO);
                    // XxSo lines have no frozen virtual quantity of their own. The product
                    // quantity is used both as the frozen amount and as the deduction amount.
                    soItemVO.setFrozenVirtalStockNum(s.getProductItemNum());
                    return AssembleStockDeductionParam.assembleStockVirtualDeduction(soItemVO, xxSoPO.getSysSource(), s.getProductItemNum());
                } catch (Exception e) {
                    e.printStackTrace();
                    logger.error("订单编号为：{}，创建库存扣减对象失败，异常信息为：{}", orderCode, e);
                    logger.error("创建\"扣减库存对象\"失败：", e);
                }
                return null;
            }).collect(Collectors.toList());

            //调用库存扣减接口
            if (CollectionUtils.isNotEmpty(deductionList)) {
                try {
                    // Only the order code is carried into the stock call. The other SoPO fields
                    // stay unset.
                    SoPO soPO = new SoPO();
                    soPO.setOrderCode(xxSoPO.getOrderCode());
                    deductionStock(soPO, deductionList);
                } catch (Exception e) {
                    logger.error("订单编号为：{}，调用库存扣减接口失败，请求信息为：{}，异常信息为：{}", orderCode, JSON.toJSONString(deductionList), ExceptionUtils.getFullStackTrace(e));
                    this.addSoErrorData(orderCode, null, "订单发货-发货结果回传异常(库存问题):" + e.getMessage());
                    // The sync record is keyed by the XxSo order id, so its failures are counted
                    // apart from regular orders.
                    recordErrorOmsSync(orderCode, OmsStrEnums.EXCEPTION_PACKAGE_TO_DEDUCTION_STOCK.getCode(), xxSoPO.getId(), e);
                }
            }
        }
        logger.info("deductionStock end...");
    }

    /**
     * 记录扣减库存失败的同步记录：已有则累加失败次数，否则新增
     */
    private void recordErrorOmsSync(String orderCode, String buType, Long unionBuId, Exception e) {
        try {
            // Existing records are matched on business type and order id among non-deleted rows.
            // Only the first match is read and used for the count.
            List<OmsSyncPO> list = omsSyncMapper.list(new Q().eq("buType", buType).eq("unionBuId", unionBuId).eq("isDeleted", 0));
            if (CollectionUtils.isNotEmpty(list)) {
                OmsSyncPO omsSyncPODB = list.get(0);
                OmsSyncPO omsSyncPO = new OmsSyncPO();
                omsSyncPO.setSyncStatus(2);
                omsSyncPO.setToDomainTime(new Date());
                // 错误信息最多保留100个字符
                omsSyncPO.setErrorMsg(org.apache.commons.lang.StringUtils.isNotBlank(e.getMessage()) && e.getMessage().length() > 100 ? e.getMessage().substring(0, 100) : e.getMessage());
                // A null stored count is treated as 0, so the first failure on such a record is
                // saved as 1, and the next as 2.
                omsSyncPO.setErrorCount((Objects.isNull(omsSyncPODB.getErrorCount()) ? 0 : omsSyncPODB.getErrorCount()) + 1);
                omsSyncPO.setUpdateTime(new Date());
                omsSyncMapper.update(new U(omsSyncPO, true).eq("buType", buType).eq("unionBuId", omsSyncPODB.getUnionBuId()).eq("isDeleted", 0));
            } else {
                OmsSyncPO omsSyncPO = new OmsSyncPO();
                omsSyncPO.setBuType(buType);
                omsSyncPO.setUnionBuId(unionBuId);
                omsSyncPO.setSyncStatus(2);
                omsSyncPO.setToDomainTime(new Date());
                omsSyncPO.setErrorMsg(org.apache.commons.lang.StringUtils.isNotBlank(e.getMessage()) && e.getMessage().length() > 100 ? e.getMessage().substring(0, 100) : e.getMessage());
                omsSyncPO.setErrorCount(1);
                omsSyncPO.setCreateTime(new Date());
                // Only the listed columns are inserted. Other fields of the record are left to
                // their database defaults.
                omsSyncMapper.add(new InsertParam(omsSyncPO).withInsertFields("buType,unionBuId,syncStatus,toDomainTime,errorMsg,errorCount,createTime".split(",")));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            logger.error("订单编号为：{}，记录扣减库存失败日志，发生异常,异常信息为：{}", orderCode, e);
        }
    }


    /**
     * 校验包裹状态是否可更新为 toPackageStatus
     */
    private void checkPackageStatus(Integer packageStatus, Integer toPackageStatus) {
        logger.info("packageStatus:{},toPackageStatus:{}", packageStatus, toPackageStatus);
        // Equal statuses count as no change and throw, just like a lower target. A null status on
        // either side fails when it is unboxed.
        if (toPackageStatus <= packageStatus) {
            logger.info("toPackageStatus <= packageStatus");
            throw new RuntimeException("目标状态 <= 当前状态，请求无意义！");
        }
    }

    /**
     * 校验包裹状态是否可更新为 toPackageStatus
     */
    private boolean checkPackageStatus2(Integer packageStatus, Integer toPackageStatus, boolean picked) {
        logger.info("packageStatus:{},toPackageStatus:{}", packageStatus, toPackageStatus);

        boolean needSkip = false;
        Integer code = PackageStatusEnum.PICKED.getCode();
        // With picked=true, a package that is already PICKED is skipped. Otherwise a PICKED target
        // is skipped, because that target belongs to the pick-up path.
        if (picked) {// 取货状态
            // equals does the value comparison. == only matches when both sides are the same
            // Integer instance.
            if (packageStatus == code || code.equals(packageStatus)) {
                logger.info("packageStatus == PICKED，该订单已发货，请勿重复调用！");
                needSkip = true;
            }
        } else {// 发货
            if (toPackageStatus == code || code.equals(toPackageStatus)) {
                logger.info("toPackageStatus == PICKED，目标状态为已取货，请走发货接口！");
                needSkip = true;
            }
        }

        // This check runs in both branches, so any request that does not raise the status is
        // skipped. Both statuses are unboxed here, so neither may be null.
        if (toPackageStatus <= packageStatus) {
            logger.info("toPackageStatus <= packageStatus，目标状态 <= 当前状态，请求无意义！");
            needSkip = true;
        }
        return needSkip;
    }
}
