package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.jzt.jk.center.odts.api.platform.PlatformClientApi;
import com.jzt.jk.center.odts.model.dto.client.OdtsRes;
import com.jzt.jk.center.odts.model.dto.platform.DeliveryMappingDTO;
import com.jzt.jk.center.odts.model.dto.platform.DeliveryMappingReq;
import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.service.OmsDecouplingService;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.PackageStatusEnum;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.dto.DeliveryPackageDTO;
import com.calvatro.oms.backend.order.model.dto.OrderInstantDeliveryDTO;
import com.calvatro.oms.backend.order.model.dto.SoPackageDTO;
import com.calvatro.oms.backend.order.model.dto.SoPackageItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoPickDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageItemVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.omsenum.OmsStrEnums;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.PopClientService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoPackageItemService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.soa.facade.backproduct.AssembleStockDeductionParam;
import com.calvatro.oms.backend.util.CodeUtils;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.date.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.product.request.model.StockStockVirtualDeductionDTO;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoPackageServiceImpl extends OdyEntityService<SoPackagePO, SoPackageVO, PageQueryArgs, QueryArgs, SoPackageMapper>
        implements SoPackageService {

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
    private IProjectLock projectLock;
    @Resource
    private OmsDecouplingService omsDecouplingService;
    @Resource
    private PopClientService popClientService;
    @Resource
    private PlatformClientApi platformClientApi;

    @Override
    public void stockDeductAllNum(SoPO soPO, List<Long> soItemIds, Integer operate) {
        logger.info("[库存操作定时任务补偿] --扣减库存开始 orderCode{} sysSource:{},soItemIds:{},operate:{}",
                soPO.getOrderCode(), soPO.getSysSource(), Joiner.on(",").join(soItemIds), operate);
        String orderCode = soPO.getOrderCode();
        List<SoItemVO> soItemPOList = soItemService.list(new Q()
                .in("id", soItemIds).selectAll());
        if (CollectionUtils.isNotEmpty(soItemPOList)) {
            // Operate 1 deducts virtual stock; 2 is accepted and does nothing; any other value is
            // only logged as an error.
            if (operate == 1) {
                deductVirtualStockByOrderCode(soPO, orderCode, soItemPOList);
            } else if (operate != 2) {
                logger.error("[库存操作定时任务补偿]  扣减库存失败，请检查入参 orderCode{}  sysSource:{},soItemIds:{},operate:{}",
                        soPO.getOrderCode(), soPO.getSysSource(), Joiner.on(",").join(soItemIds), operate);
            }
        }
        logger.info("[库存操作定时任务补偿]  --扣减库存结束 orderCode{}  sysSource:{},soItemIds:{},operate:{}",
                soPO.getOrderCode(), soPO.getSysSource(), Joiner.on(",").join(soItemIds), operate);
    }

    private void deductVirtualStockByOrderCode(SoPO soPO, String orderCode, List<SoItemVO> soItemPOList) {
        logger.info("[库存操作定时任务补偿] --扣减店铺库存开始 orderCode={}", orderCode);
        // A failure to build one deduction entry is logged and yields null, so the list can hold
        // nulls and is still non-empty; the remaining items are still sent.
        List<StockStockVirtualDeductionDTO> deductionList = soItemPOList.stream().map(s -> {
            try {
                return AssembleStockDeductionParam.assembleStockVirtualDeduction(s, soPO.getSysSource(), s
                        .getProductItemNum());
            } catch (Exception e1) {
                e1.printStackTrace();
                logger.error("[库存操作定时任务补偿]  扣减店铺库存失败 订单编号为：{}，构建店铺库存扣减对象失败，异常信息为：{}", orderCode, e1);
                return null;
            }
        }).collect(Collectors.toList());


        // The list is empty only if the order item list was empty, which the caller already
        // excludes; a failed send is recorded as an error sync entry instead of being thrown, so
        // the compensation job goes on.
        if (CollectionUtils.isNotEmpty(deductionList)) {
            try {
                deductionStock(soPO, deductionList);
            } catch (Exception e) {
                logger.error("[库存操作定时任务补偿] 扣减店铺库存失败 订单编号为：{}，发送mq失败 请求信息为：{}，异常信息为：{}",
                        orderCode, JSON.toJSONString(deductionList), ExceptionUtils.getFullStackTrace(e));
                recordErrorOmsSync(orderCode, OmsStrEnums.EXCEPTION_DEDUCT_ALL_STOCK.getCode(), soPO.getId(), e);
            }
        }
        logger.info("[库存操作定时任务补偿] --扣减店铺库存结束 orderCode={}", orderCode);
    }

    @Override
    public void doDfB2cDeliveryWithTx(SoPO soPO, JSONObject popJson) {
        String orderCode = soPO.getOrderCode();
        // The per-order lock keeps two deliveries of the same order from running at once; if it is
        // not acquired, the call fails at once instead of waiting.
        String lockKey = "oms:SoPackageServiceImpl:doDfB2cDeliveryWithTx:" + orderCode;
        boolean lock = projectLock.tryLock(lockKey);
        if (!lock) {
            throw OdyExceptionFactory.businessException("080062");
        }
        try {
            logger.info("开始处理店发B2C订单,订单号:{},渠道:{}", orderCode, soPO.getSysSource());
            //1.如果已经要处理过，直接跳过
            List<SoPackageVO> soPackageList = this.list(new Q().eq("orderCode", orderCode));
            if (CollectionUtils.isNotEmpty(soPackageList)) {
                logger.info("店发B2C订单已发货不处理,订单号:{},渠道:{}", orderCode, soPO.getSysSource());
                return;
            }
            //2.待发货的走发货流程
            //处理物流单号
            String invoiceNo = popJson.getString("deliveryExpressNbr");
            String deliveryCompanyId = popJson.getString("deliveryCompanyId");
            String deliveryCompanyName = popJson.getString("deliveryCompanyName");
            String deliveryTime = popJson.getString("deliveryTime");
            SoPickDTO pickDTO;
            String sysSource = soPO.getSysSource();
            // Without a tracking number in the push payload, logistics data is fetched from the
            // platform by the outer order code and store; if that also has no number, the delivery
            // is refused.
            if (StringUtils.isBlank(popJson.getString("deliveryExpressNbr"))) {
                //去核心查
                JSONObject reqJson = new JSONObject();
                reqJson.put("platformOrderId", soPO.getOutOrderCode());
                reqJson.put("merchantShopId", String.valueOf(soPO.getStoreId()));
                String resStr = popClientService.queryLogisticsInfo(reqJson.toJSONString(), sysSource, String.valueOf(soPO.getStoreId()), "");
                pickDTO = JSON.parseObject(resStr, SoPickDTO.class);
                if (pickDTO == null || StringUtils.isBlank(pickDTO.getDeliveryExpressNbr())) {
                    throw OdyExceptionFactory.businessException("232006", "店发B2C下行发货物流单号不能为空,订单号:" + orderCode);
                }
            } else {
                pickDTO = new SoPickDTO();
                pickDTO.setDeliveryExpressNbr(invoiceNo);
                pickDTO.setDeliveryCompanyId(deliveryCompanyId);
                pickDTO.setDeliveryCompanyName(deliveryCompanyName);
                pickDTO.setDeliveryTime(deliveryTime);
            }

            //查询公司映射
            DeliveryMappingReq req = new DeliveryMappingReq();
            req.setChannelCode(sysSource);
            req.setTargetDeliveryCompanyNo(pickDTO.getDeliveryCompanyId());
            logger.info("查询物流公司映射关系,请求参数:{}", JSON.toJSONString(req));
            // The channel's courier id is mapped to the internal courier; a failed lookup, an
            // empty result or blank fields leave the platform values unchanged, and only the first
            // mapping is used.
            OdtsRes<List<DeliveryMappingDTO>> odtsRes = platformClientApi.queryDeliveryMapping(req);
            if (odtsRes.isSuccess()) {
                List<DeliveryMappingDTO> data = odtsRes.getData() == null ? Collections.EMPTY_LIST : odtsRes.getData();
                if (CollectionUtils.isNotEmpty(data)) {
                    DeliveryMappingDTO deliveryMappingDTO = data.get(0);
                    if (StringUtils.isNotBlank(deliveryMappingDTO.getDeliveryCompanyNo())) {
                        pickDTO.setDeliveryCompanyId(deliveryMappingDTO.getDeliveryCompanyNo());
                    }
                    if (StringUtils.isNotBlank(deliveryMappingDTO.getDeliveryCompanyName())) {
                        pickDTO.setDeliveryCompanyName(deliveryMappingDTO.getDeliveryCompanyName());
                    }
                }
            }

            pickDTO.setDeliveryMode(SoConstant.DELIVERY_MODE_1);
            List<SoItemPO> soItems = soItemMapper.list(new QueryParam().eq("orderCode", orderCode).eq("isDeleted", 0));
            if(CollectionUtil.isEmpty(soItems)){
                logger.info("soItems为空，订单号：{}", orderCode);
                throw OdyExceptionFactory.businessException("232006", "店发B2C下行发货查询不到商品信息,订单号:" + orderCode);
            }
            List<SoItemVO> itemVOList = soItems.stream().map(si -> {
                BigDecimal unDoNum = si.getUnDoNum();
                // Items with nothing left to ship (null or below 1) are mapped to null and stay in
                // the list as null entries; the conversion step below receives them as they are.
                if (null == unDoNum || unDoNum.intValue() < 1) {
                    return null;
                }
                SoItemVO vo = new SoItemVO();
                BeanUtils.copyProperties(si, vo);
                // Store-shipped items carry no warehouse, so warehouse id is 0 and code and name
                // are empty; the whole undone quantity is shipped in one go.
                vo.setWarehouseId(0L);
                vo.setWarehouseCode("");
                vo.setWarehouseName("");
                vo.setDeliveryNum(unDoNum);
                return vo;
            }).collect(Collectors.toList());
            //sendList:出库数据  deductionList：扣减虚拟库存数据
            List<SoItemVO> sendList = Lists.newArrayList();
            List<StockStockVirtualDeductionDTO> deductionList = Lists.newArrayList();
            covertDfSendAndStockData(soPO, itemVOList, sendList, deductionList);
            //商品信息
            String packageCode = StringUtils.isNotBlank(pickDTO.getPackageCode()) ? pickDTO.getPackageCode() : CodeUtils.generatePackageCode();
            List<SoPackageItemDTO> soPackageItemDTOList = Lists.newArrayList();
            BigDecimal totalAmount = BigDecimal.ZERO;
            List<SoItemPO> deliveryFinishedItems = Lists.newArrayList();//修改订单商品   未出库数量   更新为已发货，更新发货数量
            totalAmount = convertDfSoPackageItemData(packageCode, soPackageItemDTOList, totalAmount, sendList, deliveryFinishedItems, orderCode, soPO.getParentOrderCode(), soPO);     //设置包裹商品信息 发货数量 和总金额
            //生成包裹
            Date deliveryTime2 = StringUtils.isNotBlank(pickDTO.getDeliveryTime()) ? DateUtils.str2Date(pickDTO.getDeliveryTime(), "yyyy-MM-dd HH:mm:ss") : new Date();
            soPO.setOrderLogisticsTime(deliveryTime2);
            SoPackageDTO soPackageDTO = convertDfSoPackageData(packageCode, pickDTO, totalAmount, soPO);
            this.addWithTx(soPackageDTO);
            //生成包裹商品
            int size = 0;
            logger.info("店发B2C,soPackageItemDTOList orderCode:{} packageCode:{}", orderCode, packageCode);
            if (!soPackageItemDTOList.isEmpty()) {
                logger.info("店发B2C,soPackageItemDTOList有数据");
                // Items already stored under the same package code, order item and order are
                // removed from the list, so a repeated call does not insert them twice; size
                // counts the items that remain to insert.
                Iterator<SoPackageItemDTO> iter = soPackageItemDTOList.iterator();
                while (iter.hasNext()) {
                    SoPackageItemDTO soPackageItemDTO = iter.next();
                    List<SoPackageItemVO> soPackageItemVOS = soPackageItemService.list(new QueryParam().eq("packageCode", soPackageItemDTO.getPackageCode()).eq("soItemId", soPackageItemDTO.getSoItemId()).eq("orderCode", soPO.getOrderCode()).eq("isDeleted", 0));
                    if (CollectionUtils.isNotEmpty(soPackageItemVOS)) {
                        iter.remove();
                    } else {
                        size++;
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(soPackageItemDTOList)) {
                soPackageItemService.batchAddWithTx(soPackageItemDTOList);
            }
            // Reached when no new package item was added, or when some items were dropped as
            // already existing; the list is then reloaded from the stored rows for this package so
            // the push below carries every item of the package, not just the new ones.
            if (size == 0 || (size > 0 && size != soPackageItemDTOList.size())) {
                logger.info(" size:{}", size);
                List<SoPackageItemVO> soPackageItemVOS = soPackageItemService.list(new QueryParam().eq("packageCode", packageCode).eq("orderCode", soPO.getOrderCode()).eq("isDeleted", 0));
                if (null != soPackageItemVOS && !soPackageItemVOS.isEmpty()) {
                    soPackageItemDTOList = BeanUtils.copyList(soPackageItemVOS, SoPackageItemDTO.class);
                }
            }

            //更新订单商品为已发货
            soItemService.batchUpdateFieldsByIdWithTx(deliveryFinishedItems, "unDeliveryNum", new String[]{"unDoNum"});
            List<Long> finishIds = Lists.newArrayList();
            deliveryFinishedItems.forEach(soItemPO -> {
                if (soItemPO.getUnDoNum().compareTo(BigDecimal.ZERO) <= 0) {
                    finishIds.add(soItemPO.getId());
                }
            });
            if (CollectionUtils.isNotEmpty(finishIds)) {
                logger.debug("StoreDeliveryRuleServiceImpl.doDfB2cPopStatusChanged : {}", JsonUtils.objectToJsonString(finishIds));
                orderStatusService.updateItemByIdListWithTx(OrderStatus.DELIVERED, finishIds);
            }

            //发送订单物流信息
            OrderInstantDeliveryDTO.DeliveryInfo deliveryInfo = new OrderInstantDeliveryDTO.DeliveryInfo();
            createDelivery(deliveryInfo, soPackageDTO, PackageStatusEnum.WAIT_DELIVER, "B2C");

            //扣减店铺虚拟库存
            deductionStock(soPO, deductionList);
            //推送给WMS包裹信息

            DeliveryPackageDTO inDTO = new DeliveryPackageDTO();
            inDTO.setOrderCode(orderCode);
            /**
             * 推送来源为CKERP的订单填 SKERP，其他情况传null
             */
            inDTO.setChannelCode("CKERP".equals(soPO.getPushSource()) ? "SKERP" : null);
            List<DeliveryPackageDTO.Package> packageList = new ArrayList<>();
            DeliveryPackageDTO.Package packages = new DeliveryPackageDTO.Package();
            BeanUtils.copyProperties(soPackageDTO, packages);
            List<DeliveryPackageDTO.Item> itemList = soPackageItemDTOList.stream().map(item -> {
                DeliveryPackageDTO.Item dItem = new DeliveryPackageDTO.Item();
                BeanUtils.copyProperties(item, dItem);
                // The downstream delivery quantity is the package item's out number, not the
                // copied field of the same name.
                dItem.setDeliveryNum(item.getProductItemOutNum());
                return dItem;
            }).collect(Collectors.toList());
            packages.setItems(itemList);
            packageList.add(packages);
            inDTO.setPackages(packageList);

            Map<String, Object> updates = new HashMap<>();
            updates.put("orderStatus", OrderStatus.DELIVERED.getCode());
            updates.put("orderLogisticsTime", deliveryTime2);
            // 更新订单状态
            orderStatusService.updateByCodeListWithTx(null, ImmutableList.of(orderCode), updates);

            //给wms和物流推送发货信息
            JSONObject request = new JSONObject();
            request.put("deliveryPackageDTO", inDTO);
            request.put("orderCode", soPO.getOrderCode());
            request.put("sysSource", sysSource);
            request.put("soPo", soPO);
            request.put("buType", 1);
            // Delivery and logistics status are published asynchronously through the decoupling
            // service, tagged with the confirmSendWithTx name as their business source.
            omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_ORDER_DELIVERY_SYNC
                    , "com.calvatro.oms.backend.order.service.impl.SoPackageServiceImpl.confirmSendWithTx");

            JSONObject requestStatus = new JSONObject();
            // Read back from the table after the insert so the status message carries the stored
            // row; this assumes the insert above succeeded, otherwise getOrderCode fails on null.
            SoPackagePO soPackagePO = this.mapper.get(new EQ(SoPackagePO.class).eq("packageCode", packageCode).eq("isDeleted", 0));
            requestStatus.put("soPackagePO", soPackagePO);
            requestStatus.put("packageStatusOriginal", null);
            requestStatus.put("orderCode", soPackagePO.getOrderCode());
            requestStatus.put("buType", 1);
            omsDecouplingService.businessDo(requestStatus, OmqTopicSceneEnum.OMQ_OMS_LOGISTICSTATUS_SYNC
                    , "com.calvatro.oms.backend.order.service.impl.SoPackageServiceImpl.confirmSendWithTx");


            logger.info("店发B2C订单处理结束,订单号:{},渠道:{}", orderCode, soPO.getSysSource());
        } catch (Exception e) {
            logger.error("店发B2C异常,订单号:{},渠道:{},异常信息:{}", orderCode, soPO.getSysSource(), e);
            // Every failure is wrapped in a RuntimeException so the surrounding transaction rolls
            // back; the lock is always released in finally.
            throw new RuntimeException(e);
        } finally {
            projectLock.unlock(lockKey);
        }
    }
}
