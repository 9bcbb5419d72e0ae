package com.calvatro.oms.backend.order.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.enums.OrderFlowLogTypeEnum;
import com.calvatro.oms.backend.common.service.OmsDecouplingService;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.PackageStatusEnum;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.dto.DeliveryPackageDTO;
import com.calvatro.oms.backend.order.model.dto.OrderInstantDeliveryDTO;
import com.calvatro.oms.backend.order.model.dto.SoPackageDTO;
import com.calvatro.oms.backend.order.model.dto.SoPackageItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoPickDTO;
import com.calvatro.oms.backend.order.model.po.OrderFlowLogPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.vo.DeliveryFailPackageVO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageItemVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.service.OrderFlowLogService;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.SoInfoService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoPackageItemService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.util.CodeUtils;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseVO;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.date.DateUtils;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.product.request.model.StockStockVirtualDeductionDTO;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.MutableTriple;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoPackageServiceImpl extends OdyEntityService<SoPackagePO, SoPackageVO, PageQueryArgs, QueryArgs, SoPackageMapper> implements SoPackageService {

    @Resource
    private SoPackageMapper mapper;

    @Resource(name = "soPackageServiceImpl")
    private SoPackageService soPackageService;

    @Resource
    private SoPackageItemService soPackageItemService;

    @Resource
    private OrderStatusService orderStatusService;

    @Resource
    private SoItemService soItemService;

    @Resource
    private IProjectLock projectLock;

    @Resource
    private SoMapper soMapper;

    @Resource
    private OrderFlowLogService orderFlowLogService;

    @Resource
    private SoInfoService soInfoService;

    @Resource
    private OmsDecouplingService omsDecouplingService;

    @Override
    public MutableTriple<Boolean, List<SoItemVO>, String> confirmSendWithTx(SoPickDTO u) throws Exception {
        // The lock is per order code, so two shipments of the same order cannot interleave, while
        // different orders run in parallel. A busy lock fails fast with 080062 instead of waiting.
        String lockKey = "oms:SoPackageService:confirmSendWithTx:" + u.getOrderCode();
        boolean lock = projectLock.tryLock(lockKey);
        if (!lock) {
            throw OdyExceptionFactory.businessException("080062", new Object[0]);
        }
        try {
            List<SoItemVO> itemVOList = u.getItemVOList();
            if (CollectionUtil.isEmpty(itemVOList)) {
                logger.info("itemVOList为空，订单号：{}", u.getOrderCode());
                // Validation failures return a triple with null flag and null list and a message
                // in the third slot, instead of throwing, so the transaction is not rolled back
                // for bad input.
                return MutableTriple.of(null, null, "订单发货,请检查商品请求参数不能为空,订单号:" + u.getOrderCode());
            }

            SoPO soPO = soMapper.get(new Q(
                    new String[]{"id", "orderType", "orderCode", "parentOrderCode", "userId", "sysSource", "merchantId",
                            "outOrderCode", "storeId", "goodReceiverName", "goodReceiverMobile", "goodReceiverProvince",
                            "goodReceiverCity", "goodReceiverArea", "goodReceiverAddress", "orderLogisticsTime",
                            "goodReceiverPostcode", "goodReceiverProvinceCode", "goodReceiverCityCode", "goodReceiverAreaCode",
                            "serProdNo", "serBizNo", "channelMode", "pushSource"})
                    .eq("orderCode", u.getOrderCode()));

            if (null == soPO) {
                logger.info("soPO为空，订单号：{}", u.getOrderCode());
                return MutableTriple.of(null, null, "订单发货,订单不存在,订单号:" + u.getOrderCode());
            }

            //构建需要发货的数据、库存扣减的数据
            List<SoItemVO> sendList = Lists.newArrayList();
            List<StockStockVirtualDeductionDTO> deductionList = Lists.newArrayList();
            this.covertSendAndStockData(soPO, itemVOList, sendList, deductionList);
            if (CollectionUtils.isEmpty(sendList)) {
                logger.info("sendList为空，订单号：{}", u.getOrderCode());
                return MutableTriple.of(null, null, "订单发货,请检查商品请求参数:商品id是否正确,订单号:" + u.getOrderCode());
            }

            // A caller-supplied package code is reused as is; otherwise a new one is generated.
            // Reusing it makes retries land on the same package rows.
            String packageCode = StringUtils.isNotBlank(u.getPackageCode()) ? u.getPackageCode() : CodeUtils.generatePackageCode();
            List<SoPackageItemDTO> soPackageItemDTOList = Lists.newArrayList();
            BigDecimal totalAmount = BigDecimal.ZERO;

            List<SoItemPO> deliveryFinishedItems = Lists.newArrayList();
            // totalAmount is BigDecimal and immutable, so the callee cannot change this variable;
            // convertSoPackageData always receives zero here.
            this.convertSoPackageItemData(packageCode, soPackageItemDTOList, totalAmount, sendList, deliveryFinishedItems, soPO.getOrderCode(), soPO.getParentOrderCode(), soPO);
            // Delivery time is parsed as "yyyy-MM-dd HH:mm:ss"; a blank value means the current
            // server time.
            Date deliveryTime = StringUtils.isNotBlank(u.getDeliveryTime()) ? DateUtils.str2Date(u.getDeliveryTime(), "yyyy-MM-dd HH:mm:ss") : new Date();
            soPO.setOrderLogisticsTime(deliveryTime);
            SoPackageDTO soPackageDTO = this.convertSoPackageData(packageCode, u, totalAmount, soPO);

            // Only O2O orders (O2O_ORDER_QUERY) check for an existing package; if the order
            // already has any package, no package or package items are written, but item
            // quantities, statuses, stock deduction and sync messages still run.
            Boolean repeatPackageItem = false;

            String sysSource = soPO.getSysSource();
            if (InitializedSoConstant.O2O_ORDER_QUERY.contains(sysSource)) {
                List<SoPackagePO> soPackagePOList = mapper.list(new Q(
                        new String[]{"packageCode", "orderCode", "userId", "storeId"})
                        .eq("orderCode", u.getOrderCode()));
                repeatPackageItem = CollectionUtils.isNotEmpty(soPackagePOList);
            }

            if (!repeatPackageItem) {
                this.addWithTx(soPackageDTO);

                int size = 0;
                logger.info("soPackageItemDTOList orderCode:{} packageCode:{}", soPO.getOrderCode(), packageCode);

                if (null != soPackageItemDTOList && !soPackageItemDTOList.isEmpty()) {
                    logger.info("soPackageItemDTOList  有数据");
                    Iterator<SoPackageItemDTO> iter = soPackageItemDTOList.iterator();

                    while (iter.hasNext()) {
                        SoPackageItemDTO soPackageItemDTO = iter.next();

                        // An item already stored under the same package code, item id and order is
                        // dropped from the batch, so a repeated call with the same package code
                        // does not duplicate package items.
                        List<SoPackageItemVO> soPackageItemVOS = soPackageItemService.list((new QueryParam()).eq("packageCode", soPackageItemDTO.getPackageCode()).eq("soItemId", soPackageItemDTO.getSoItemId()).eq("orderCode", soPO.getOrderCode()).eq("isDeleted", 0));

                        if (soPackageItemVOS.size() > 0) {
                            // Removing through the iterator is required; removing from the list
                            // directly while looping would throw ConcurrentModificationException.
                            iter.remove();
                        } else {
                            size++;
                        }
                    }
                }

                if (null != soPackageItemDTOList && !soPackageItemDTOList.isEmpty()) {
                    soPackageItemService.batchAddWithTx(soPackageItemDTOList);
                }

                // size counts only newly added items; when none were new or some were already
                // present, the list is reloaded from the stored package items so the outgoing
                // delivery message carries every item of this package, not just the ones inserted
                // now.
                if (size == 0 || (size > 0 && size != soPackageItemDTOList.size())) {
                    logger.info(" size:{}", size);
                    List<SoPackageItemVO> soPackageItemVOS = soPackageItemService.list((new QueryParam()).eq("packageCode", packageCode).eq("orderCode", soPO.getOrderCode()).eq("isDeleted", 0));
                    if (null != soPackageItemVOS && !soPackageItemVOS.isEmpty()) {
                        soPackageItemDTOList = BeanUtils.copyList(soPackageItemVOS, SoPackageItemDTO.class);
                    }
                }
            }
            // update销售项未配数量
            soItemService.batchUpdateFieldsByIdWithTx(deliveryFinishedItems, "unDeliveryNum", new String[]{"unDoNum"});

            List<Long> finishIds = Lists.newArrayList();
            deliveryFinishedItems.forEach(soItemPO -> {
                // An item whose unDoNum is zero or below is fully shipped, and only those items
                // move to DELIVERED; partly shipped items keep their status.
                if (soItemPO.getUnDoNum().compareTo(BigDecimal.ZERO) <= 0) {
                    finishIds.add(soItemPO.getId());
                }
            });

            if (CollectionUtils.isNotEmpty(finishIds)) {
                logger.debug("SoPackageServiceImpl.deliveryFinishedItemIdsForUpdateLine : {}", JsonUtils.objectToJsonString(finishIds));
                orderStatusService.updateItemByIdListWithTx(OrderStatus.DELIVERED, finishIds);
            }

            // 新增（主站）发货批次信息
            boolean isO2OOrder = soInfoService.isO2OOrder(soPO.getSysSource());
            // Only non-O2O orders get a main-site delivery record, created as WAIT_DELIVER with
            // type "B2C".
            if (!isO2OOrder) {
                OrderInstantDeliveryDTO.DeliveryInfo deliveryInfo = new OrderInstantDeliveryDTO.DeliveryInfo();
                createDelivery(deliveryInfo, soPackageDTO, PackageStatusEnum.WAIT_DELIVER, "B2C");
            }

            // 订单发货，之后，扣减库存
            this.deductionStock(soPO, deductionList);


            DeliveryPackageDTO inDTO = new DeliveryPackageDTO();
            inDTO.setOrderCode(u.getOrderCode());
            // Orders pushed from "CKERP" are tagged with channel "SKERP"; every other push source
            // sends a null channel.
            inDTO.setChannelCode("CKERP".equals(soPO.getPushSource()) ? "SKERP" : null);
            List<DeliveryPackageDTO.Package> packageList = new ArrayList<>();
            DeliveryPackageDTO.Package packages = new DeliveryPackageDTO.Package();
            BeanUtils.copyProperties(soPackageDTO, packages);
            List<DeliveryPackageDTO.Item> itemList = soPackageItemDTOList.stream().map(item -> {
                DeliveryPackageDTO.Item dItem = new DeliveryPackageDTO.Item();
                BeanUtils.copyProperties(item, dItem);
                dItem.setDeliveryNum(item.getProductItemOutNum());
                return dItem;
            }).collect(Collectors.toList());
            packages.setItems(itemList);
            packageList.add(packages);
            inDTO.setPackages(packageList);

            if (InitializedSoConstant.JZT_THIRD_CHANNELS.contains(soPO.getSysSource()) || InitializedSoConstant.ANTS_CHANNELS.contains(sysSource)) {
                if (InitializedSoConstant.JZT_THIRD_B2C_CHANNELS.contains(sysSource)) {
                    //判断当前订单发货数量是否已经扣减完毕
                    List<Long> collect = itemVOList.stream().map(BaseVO::getId).collect(Collectors.toList());
                    // The other order items, those not in this request, are checked for any
                    // remaining unDeliveryNum above zero; together with the items shipped now this
                    // decides whether the whole order is delivered.
                    List<SoItemVO> list = soItemService.list(new Q().eq("orderCode", u.getOrderCode()).notIn("id", collect));
                    List<SoItemVO> collect1 = list.stream().filter(o -> Objects.nonNull(o.getUnDeliveryNum()) && o.getUnDeliveryNum().intValue() > 0).filter(Objects::nonNull)
                            .collect(Collectors.toList());
                    logger.info("订单号：{}，幂店通B2C发货，全部发货：{}", u.getOrderCode(), collect1.size() == 0);
                    // 判断更新订单状态的itemId，是否存在未全发的
                    long count = deliveryFinishedItems.stream().filter(o -> Objects.nonNull(o.getUnDeliveryNum()) && o.getUnDeliveryNum().intValue() > 0).filter(Objects::nonNull).count();
                    // Only when no item of the order is left to ship is the order marked
                    // DELIVERED, a flow log written and POP notified. Otherwise false and the send
                    // list are returned and no sync messages are sent for this call.
                    if (collect1.size() <= 0 && count <= 0) {
                        // 更新订单状态：发货
                        Instant instant = LocalDateTime.now().atZone(ZoneOffset.systemDefault()).toInstant();
                        Date now = java.sql.Date.from(instant);
                        OrderFlowLogPO orderFlowLogPO = new OrderFlowLogPO();
                        orderFlowLogPO.setOrderCode(u.getOrderCode());
                        orderFlowLogPO.setCreateTime(now);
                        orderFlowLogPO.setFlowType(OrderFlowLogTypeEnum.FLOW_TYPE_105.getFlowType());
                        orderFlowLogPO.setFlowDesc(OrderFlowLogTypeEnum.FLOW_TYPE_105.getFlowDesc());
                        orderFlowLogPO.setFlowTypeDesc(OrderFlowLogTypeEnum.FLOW_TYPE_105.getFlowTypeDesc());
                        orderFlowLogPO.setCreateTimeDb(now);
                        orderFlowLogPO.setCompanyId(soPO.getCompanyId());
                        orderFlowLogService.addWithTx(orderFlowLogPO);
                        Map<String, Object> updates = new HashMap<>();
                        updates.put("orderStatus", OrderStatus.DELIVERED.getCode());
                        updates.put("orderLogisticsTime", deliveryTime);
                        orderStatusService.updateByCodeListWithTx(null, ImmutableList.of(u.getOrderCode()), updates);

                        //发货数量已经扣减完毕 同步发货信息到三方 走pop
                        List<DeliveryFailPackageVO> failPackageVOList = this.createPOP(inDTO, soPO, 4, "Y");
                        if (CollectionUtils.isNotEmpty(failPackageVOList)) {
                            // Any failed POP package throws, rolling back the status change and
                            // flow log, and only the first error message is reported.
                            throw new OdyBusinessException("050112", new Object[]{"发货通知三方失败,pop返回:" + failPackageVOList.get(0).getErrorMessage()});
                        }

                        // This path returns before the delivery-centre and logistics messages
                        // below, so those are never sent for these B2C channels.
                        return MutableTriple.of(soPackageService.isOrderAllShiped(soPO.getOrderCode()), null, "订单发货,pop返回:成功,订单号:" + u.getOrderCode());
                    }
                    return MutableTriple.of(false, sendList, "");
                }
                JSONObject request = new JSONObject();
                // The package is read back by code; if repeatPackageItem skipped the insert and no
                // row has this code, soPackagePO is null and the next lines throw
                // NullPointerException.
                SoPackagePO soPackagePO = this.mapper.get(new EQ(SoPackagePO.class).eq("packageCode", packageCode).eq("isDeleted", 0));
                request.put("soPackagePO", soPackagePO);
                request.put("packageStatusOriginal", null);
                request.put("orderCode", soPackagePO.getOrderCode());
                omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_LOGISTICSTATUS_SYNC, SoPackageServiceImpl.class.getName() + ".confirmSendWithTx");
            }

            // 确认发货 将发货信息、物流信息发送到发货中心
            JSONObject request = new JSONObject();
            request.put("deliveryPackageDTO", inDTO);
            request.put("orderCode", soPO.getOrderCode());
            request.put("sysSource", sysSource);
            request.put("soPo", soPO);
            request.put("buType", 1);
            omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_ORDER_DELIVERY_SYNC, SoPackageServiceImpl.class.getName() + ".confirmSendWithTx");
            //同步物流状态
            JSONObject requestStatus = new JSONObject();
            SoPackagePO soPackagePO = this.mapper.get(new EQ(SoPackagePO.class).eq("packageCode", packageCode).eq("isDeleted", 0));
            requestStatus.put("soPackagePO", soPackagePO);
            requestStatus.put("packageStatusOriginal", null);
            requestStatus.put("orderCode", soPackagePO.getOrderCode());
            requestStatus.put("buType", 1);
            omsDecouplingService.businessDo(requestStatus, OmqTopicSceneEnum.OMQ_OMS_LOGISTICSTATUS_SYNC, SoPackageServiceImpl.class.getName() + ".confirmSendWithTx");

            // The first slot tells whether the whole order is shipped, the second lists the items
            // shipped now, the third holds the order code instead of an error message.
            return MutableTriple.of(soPackageService.isOrderAllShiped(soPO.getOrderCode()), sendList, soPO.getOrderCode());
        } finally {
            // The lock is released in finally so an early return or exception cannot leave the
            // order locked.
            projectLock.unlock(lockKey);
        }
    }

    @Override
    public List<SoItemVO> confirmMDTOrderSendWithTx(SoPickDTO u) throws Exception {
        List<SoItemVO> itemVOList = u.getItemVOList();
        if (CollectionUtil.isEmpty(itemVOList)) {
            return null;
        }

        SoPO soPO = soMapper.get(new Q(
                new String[]{"orderType", "orderCode", "parentOrderCode", "userId", "sysSource", "merchantId",
                        "outOrderCode", "goodReceiverName", "goodReceiverMobile", "goodReceiverProvince",
                        "goodReceiverCity", "goodReceiverArea", "goodReceiverAddress", "orderLogisticsTime",
                        "goodReceiverPostcode", "goodReceiverProvinceCode", "goodReceiverCityCode",
                        "goodReceiverAreaCode", "selfPickerName", "selfPickerMobile", "orderPaymentType"
                }).eq("orderCode", u.getOrderCode()));

        if (null == soPO) {
            return null;
        }

        //构建需要发货的数据、库存扣减的数据
        List<SoItemVO> sendList = Lists.newArrayList();
        List<StockStockVirtualDeductionDTO> deductionList = Lists.newArrayList();
        this.covertSendAndStockData(soPO, itemVOList, sendList, deductionList);
        if (CollectionUtils.isEmpty(sendList)) {
            return null;
        }

        // The package code is built from the order code, so each order gets one fixed package code
        // and a repeat call targets the same code.
        String packageCode = "P" + u.getOrderCode();
        List<SoPackageItemDTO> soPackageItemDTOList = Lists.newArrayList();
        BigDecimal totalAmount = BigDecimal.ZERO;

        List<SoItemPO> deliveryFinishedItems = Lists.newArrayList();
        this.convertSoPackageItemData(packageCode, soPackageItemDTOList, totalAmount, sendList, deliveryFinishedItems, soPO.getOrderCode(), soPO.getParentOrderCode(), soPO);
        SoPackageDTO soPackageDTO = this.convertSoPackageData(packageCode, u, totalAmount, soPO);

        Boolean repeatPackageItem = false;

        String sysSource = soPO.getSysSource();
        if (InitializedSoConstant.ALL_O2O_CHANNELS.contains(sysSource)) {
            // O2O orders store no collection time on the package.
            soPackageDTO.setCollectionTime(null);

            List<SoPackagePO> soPackagePOList = mapper.list(new Q(
                    new String[]{"packageCode", "orderCode", "userId", "storeId"})
                    .eq("orderCode", u.getOrderCode()));
            repeatPackageItem = CollectionUtils.isNotEmpty(soPackagePOList);
        }

        if (!repeatPackageItem) {
            this.addWithTx(soPackageDTO);

            SoPackageDTO dto = new SoPackageDTO();
            dto.setPackageCode(soPackageDTO.getPackageCode());
            dto.setOrderCode(soPackageDTO.getOrderCode());
            dto.setUpdateTime(new Date());
            // This update only sets updateTime on the package just inserted, matched by order code
            // and package code.
            soPackageService.updateFieldsWithTx(dto,
                    param -> param.eqField("orderCode").eqField("packageCode"), new String[]{"updateTime"});

            soPackageItemService.batchAddWithTx(soPackageItemDTOList);

            //如果是自提（需要区分是否到店自提）更该订单提货状态
            if (StringUtils.isNotBlank(soPO.getSelfPickerMobile()) && StringUtils.isNotBlank(soPO.getSelfPickerName())
                    && !(InitializedSoConstant.CHANNEL_CODE_210022.equals(soPO.getSysSource()) && SoConstant.ORDER_PAYMENT_TYPE_UNDER.equals(soPO.getOrderPaymentType()))) {
                //更新订单提货完成状态
                this.updateOrderStatusIsPickup(soPO);
            }
        }

        // A null result means bad input, an unknown order or nothing to ship; callers cannot tell
        // these cases apart.
        return sendList;
    }

}
