package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.db.mybatis.BatchInsertParam;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.enums.OpenApiCodeEnum;
import com.calvatro.oms.backend.common.service.OmsDecouplingService;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.PackageStatusEnum;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageItemReissueMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageReissueMapper;
import com.calvatro.oms.backend.order.model.dto.DeliveryPackageDTO;
import com.calvatro.oms.backend.order.model.dto.SoPackageDTO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackageItemReissuePO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.po.SoPackageReissuePO;
import com.calvatro.oms.backend.order.model.vo.DeliveryFailPackageVO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.util.BeanUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.util.CommonConstant;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service
@Primary
public class SoPackageServiceImpl extends OdyEntityService<SoPackagePO, SoPackageVO, PageQueryArgs, QueryArgs, SoPackageMapper> implements SoPackageService {

    @Resource
    private SoPackageMapper mapper;

    @Resource(name = "soPackageServiceImpl")
    private SoPackageService soPackageService;

    @Resource
    private SoService soService;

    @Resource
    private SoMapper soMapper;

    @Resource
    private OmsDecouplingService omsDecouplingService;

    @Resource
    private SoPackageReissueMapper soPackageReissueMapper;

    @Resource
    private SoPackageItemReissueMapper soPackageItemReissueMapper;

    /**
     * Creates reissue package records for the given packages, skipping those already stored for
     * this order.
     */
    private void buildReissuePackage(DeliveryPackageDTO inDTO, List<DeliveryPackageDTO.Package> reissuePackageList, Map<String, List<JSONObject>> allPackageReissueItemMap, List<SoItemVO> soItemVOList, SoPO soPO) {
        if (CollectionUtils.isEmpty(reissuePackageList)) {
            logger.info("【订单发货】订单:{},补发货包裹集合为空,跳过处理", soPO.getOrderCode());
            return;
        }

        List<SoPackageReissuePO> soPackageReissuePOList = soPackageReissueMapper.list(
                new EQ(SoPackageReissuePO.class)
                        .eq("orderCode", inDTO.getOrderCode())
                        .in("packageCode", reissuePackageList.stream().map(DeliveryPackageDTO.Package::getPackageCode).collect(Collectors.toList()))
        );
        // Idempotency check: when every requested package code already has a reissue record,
        // nothing is written. It compares counts only, so duplicate codes in the request or extra
        // rows per code can change the outcome.
        if (soPackageReissuePOList.size() == reissuePackageList.size()) {
            logger.info("【订单发货】接口幂等,订单:{},所有包裹记录已存在:{}", inDTO.getOrderCode(), JSONObject.toJSONString(soPackageReissuePOList));
            return;
        }

        // Only packages whose code has no reissue record yet are passed on, so a partially
        // processed request resumes with the remainder.
        List<String> packageCodeReissueList = soPackageReissuePOList.stream().map(pr -> pr.getPackageCode()).collect(Collectors.toList());
        // 只处理物流包裹不存在的即可
        List<DeliveryPackageDTO.Package> packageList = reissuePackageList
                .stream()
                .filter(pack ->
                        !packageCodeReissueList.contains(pack.getPackageCode())
                )
                .collect(Collectors.toList());

        buildReissuePackageDB(inDTO, packageList, allPackageReissueItemMap, soItemVOList, soPO);
    }

    private List<SoPackageItemReissuePO> buildReissuePackageItemPoList(SoPackageReissuePO soPackageReissuePO, DeliveryPackageDTO.Package pack, Map<String, List<JSONObject>> allPackageReissueItemMap, List<SoItemVO> soItemVOList) {
        List<DeliveryPackageDTO.Item> itemList = pack.getItems();
        List<SoPackageItemReissuePO> soPackageItemReissueList = new ArrayList<>();
        long reissueItemCount = 0;
        for (DeliveryPackageDTO.Item item : itemList) {
            SoPackageItemReissuePO soPackageItemReissuePO = new SoPackageItemReissuePO();
            // An item is matched to an order line by soItemId when present, otherwise by
            // third-party merchant product code; the first match wins. With no match soItemVO is
            // null and the getId call below throws.
            SoItemVO soItemVO = soItemVOList.stream().filter(si -> Objects.nonNull(item.getSoItemId()) ? Objects.equals(si.getId(), item.getSoItemId()) : Objects.equals(si.getThirdMerchantProductCode(), item.getCode())).findFirst().orElse(null);
            // Effectively-final copy so the lambda below can use it.
            SoItemVO finalSoItemVO = soItemVO;
            // Copy order matters: package fields first, then the inbound item, then the order
            // line, so order-line values overwrite same-named properties from the earlier sources.
            BeanUtils.copyProperties(soPackageReissuePO, soPackageItemReissuePO);
            BeanUtils.copyProperties(item, soPackageItemReissuePO);
            BeanUtils.copyProperties(soItemVO, soPackageItemReissuePO);
            soPackageItemReissuePO.setSoItemId(soItemVO.getId());
            // The reissue item map must contain an entry for this package code; a missing key
            // throws. An item counts as reissued when any listed entry carries the same soItemId.
            reissueItemCount = allPackageReissueItemMap.get(pack.getPackageCode()).stream().filter(reItem -> Objects.equals(reItem.getLong("soItemId"), finalSoItemVO.getId())).count();
            soPackageItemReissuePO.setIsReissue(reissueItemCount > 0 ? 1 : 0);
            // Id and extInfo are cleared after copying so the insert creates a new row rather than
            // carrying values over from the sources.
            soPackageItemReissuePO.setExtInfo(null);
            soPackageItemReissuePO.setId(null);
            soPackageItemReissueList.add(soPackageItemReissuePO);
        }
        return soPackageItemReissueList;
    }

    /**
     * Persists each new reissue package with its items and starts delivery for it, stamping all
     * rows with one shared timestamp.
     */
    private void buildReissuePackageDB(DeliveryPackageDTO dto, List<DeliveryPackageDTO.Package> packageList, Map<String, List<JSONObject>> allPackageReissueItemMap, List<SoItemVO> soItemVOList, SoPO soPO) {
        Date curDate = new Date();
        Set<String> packageCodeSet = new HashSet<>();
        for (int i = 0; i < packageList.size(); i++) {
            DeliveryPackageDTO.Package pack = packageList.get(i);
            // Set.add returns false for a code already seen in this call, so a second package with
            // the same code is logged and skipped rather than inserted twice.
            if (!packageCodeSet.add(pack.getPackageCode())) {
                logger.error("补发包裹{}包裹号重复", pack.getPackageCode());
                continue;
            }
            SoPackageReissuePO soPackageReissuePO = new SoPackageReissuePO();
            BeanUtils.copyProperties(soPO, soPackageReissuePO);
            BeanUtils.copyProperties(pack, soPackageReissuePO);

            String packageCode = pack.getPackageCode();
            // A blank package code gets the fallback "P" + order code + 1-based position, so order
            // "SO100" at index 2 yields "SO1003" prefixed by "P", i.e. "PSO1003"; the duplicate
            // check above ran on the raw code, so blank codes are only checked once.
            packageCode = StringUtils.isNotBlank(packageCode) ? packageCode : "P" + soPO.getOrderCode() + (i + 1);
            soPackageReissuePO.setSyncFlag(0);
            soPackageReissuePO.setPackageCode(packageCode);
            soPackageReissuePO.setPackageStatus(PackageStatusEnum.WAIT_DELIVER.getCode());
            soPackageReissuePO.setSubOrderCode(pack.getSubOrderCode());
            soPackageReissuePO.setDeliveryMode(SoConstant.DELIVERY_MODE_1);
            soPackageReissuePO.setIsAvailable(1);
            soPackageReissuePO.setPackageType(1);
            soPackageReissuePO.setCustomerCode(pack.getCustomerCode());
            soPackageReissuePO.setGoodSenderMobile(pack.getSendPhone());
            // Deliver time falls back to now when absent; a present string is parsed as given.
            soPackageReissuePO.setOrderLogisticsTime(StringUtils.isNotBlank(pack.getDeliverTime()) ? com.calvatro.oms.backend.util.DateUtils.str2Time(pack.getDeliverTime()) : new Date());
            // Warehouse data is taken from the first item only and only overwrites copied values
            // when non-blank; the id must be numeric text.
            if (null != pack.getItems() && !pack.getItems().isEmpty()) {
                DeliveryPackageDTO.Item item = pack.getItems().get(0);
                if (StringUtils.isNotBlank(item.getWarehouseCode())) {
                    soPackageReissuePO.setWarehouseCode(item.getWarehouseCode());
                }
                if (StringUtils.isNotBlank(item.getWarehouseId())) {
                    soPackageReissuePO.setWarehouseId(Long.parseLong(item.getWarehouseId()));
                }
                if (StringUtils.isNotBlank(item.getWarehouseName())) {
                    soPackageReissuePO.setWarehouseName(item.getWarehouseName());
                }
            }

            soPackageReissuePO.setCreateTime(curDate);
            soPackageReissuePO.setUpdateTime(curDate);
            soPackageReissuePO.setCompanyId(CommonConstant.COMPANY_ID);

            List<SoPackageItemReissuePO> soPackageItemReissuePOList = buildReissuePackageItemPoList(soPackageReissuePO, pack, allPackageReissueItemMap, soItemVOList);
            // Package amount is the sum of item amounts; an empty item list makes get() throw, and
            // a null item amount fails inside the addition.
            soPackageReissuePO.setOutTotalAmount(soPackageItemReissuePOList.stream().map(sp -> sp.getProductItemAmount()).reduce(BigDecimal::add).get());
            soPackageReissuePO.setId(null);
            soPackageReissueMapper.add(new InsertParam(soPackageReissuePO));
            soPackageItemReissueMapper.batchAdd(new BatchInsertParam(soPackageItemReissuePOList));
            SoPackageDTO pkgDto = new SoPackageDTO();
            BeanUtils.copyProperties(soPackageReissuePO, pkgDto);
            // Each reissue package is pushed for delivery right after its own rows are written, so
            // an exception mid-loop leaves earlier packages stored and sent.
            createDelivery(dto, pkgDto);
        }
    }

    /**
     * 同步发货包裹，返回同步失败的包裹
     */
    private List<DeliveryFailPackageVO> sendDeliveryPackage(DeliveryPackageDTO inDTO) {
        List<DeliveryFailPackageVO> failPackageVOList = new ArrayList<>();
        logger.info("sendDeliveryPackageWithTx方法调用开始,参数信息为：{}", JSON.toJSONString(inDTO));

        String channelCode = inDTO.getChannelCode();
        String orderCode = inDTO.getOrderCode();
        Integer deliveryMode = inDTO.getDeliveryMode();
        // The order must exist; a null result makes the next line throw.
        SoPO soPO = soMapper.get(new Q().eq("orderCode", orderCode));
        String sysSource = soPO.getSysSource();
        // An empty package list means there is nothing left to sync, so the call returns an empty
        // failure list without touching picking status.
        if(CollectionUtils.isEmpty(inDTO.getPackages())){
            logger.info("所有包裹均已同步成功过，直接返回");
            return new ArrayList<>();
        }
        // Listed sources push picking status synchronously; all others send the same work through
        // the decoupling message.
        if (InitializedSoConstant.PUSH_ORDER_PICKING_STATUS.contains(soPO.getSysSource())) {
            soService.pushOrderPickingStatusWithTx(soPO.getOrderCode());
        } else {
            JSONObject request = new JSONObject();
            request.put("soPO", soPO);
            request.put("orderCode", soPO.getOrderCode());
            request.put("sysSource", soPO.getSysSource());
            request.put("buType", 1);
            omsDecouplingService.businessDo(request,
                    OmqTopicSceneEnum.OMQ_OMS_ORDER_PICKINGSTATUS_SYNC,
                    "com.calvatro.oms.backend.order.service.impl.SoServiceImpl.pushOrderPickingStatusWithTx");
        }

        // O2O或门店通渠道的自提订单走自提核销，其余订单调用pop发货
        if (("O2O".equals(sysSource) || OpenApiCodeEnum.CHANNEL_CODE_MDT.getCode().equals(channelCode)) && SoConstant.DELIVERYMODE_MOEL_SELF.equals(deliveryMode)) {
            // Self-pickup orders from O2O or the MDT channel are checked out with the pickup code;
            // failure aborts by exception rather than producing failed packages.
            boolean result = sendOdtsSelfOrderCheckOut(soPO, inDTO.getSelfPickCode());
            if (!result) {
                throw new OdyBusinessException("050112", new Object[]{"自提订单核销同步失败,调用pop返回fale！"});
            }
        } else {
            // When the async check is false the POP delivery is called directly and its failed
            // packages are collected; otherwise the failure list stays empty here.
            if (!asyncCheck(OmqTopicSceneEnum.OMQ_OMS_ORDER_DELIVERY_SYNC, sysSource, "_ISNOTSEND_FLAG")) {
                failPackageVOList = this.createPOP(inDTO, soPO, 4, "N");
                logger.info("订单编号为：{}，订单渠道编码为：{}，配送方式为：{}，调用pop接口返回为：{}", inDTO.getOrderCode(), channelCode, deliveryMode, JSON.toJSONString(failPackageVOList));
            }
        }
        //剔除失败的包裹，需要同步三方状态
        Iterator<DeliveryPackageDTO.Package> iterator = inDTO.getPackages().iterator();
        while (iterator.hasNext()) {
            DeliveryPackageDTO.Package pack = iterator.next();
            if (failPackageVOList.stream().anyMatch(p -> Objects.equals(p.getPackageCode(), pack.getPackageCode()))) {
                iterator.remove();
            }
        }
        logger.info("订单{}移除失败包裹后剩余{}",orderCode,JSON.toJSONString(inDTO));
        if(CollectionUtils.isEmpty(inDTO.getPackages())){
            logger.info("订单{}所有包裹均同步失败，直接返回",orderCode);
            return failPackageVOList;
        }
        logger.info("订单编号为：{}，更新同步三方发货状态标识", soPO.getOrderCode());
        for (DeliveryPackageDTO.Package pack : inDTO.getPackages()) {
            SoPackagePO soPackagePO = new SoPackagePO();
            soPackagePO.setPackageCode(pack.getPackageCode());
            // Listed third-party channels are flagged for channel sync; all others are marked as
            // ignored.
            if (InitializedSoConstant.JZT_THIRD_CHANNELS.contains(soPO.getSysSource())) {
                soPackagePO.setChannelSyncFlag(1);
            }else {
                soPackagePO.setChannelSyncFlag(OrderDict.IGNORE);
            }
            // Goes through the injected service reference rather than this, so the call passes
            // through the Spring proxy.
            soPackageService.updateFieldsWithTx(soPackagePO, "packageCode", "channelSyncFlag");
        }
        JSONObject request = new JSONObject();
        request.put("deliveryPackageDTO", inDTO);
        request.put("orderCode", soPO.getOrderCode());
        request.put("sysSource", sysSource);
        request.put("soPo", soPO);
        request.put("buType", 1);
        omsDecouplingService.businessDo(request,
                OmqTopicSceneEnum.OMQ_OMS_ORDER_DELIVERY_SYNC,
                "com.calvatro.oms.backend.order.service.impl.SoPackageServiceImpl.sendDeliveryPackageWithTx");
        //同步运输物流和发货物流
        for (DeliveryPackageDTO.Package p : inDTO.getPackages()) {
            // Reads the stored, non-deleted package per code; if none exists the message carries a
            // null package.
            SoPackagePO soPackagePO = mapper.get(new EQ(SoPackagePO.class).eq("packageCode", p.getPackageCode()).eq("isDeleted", 0));
            JSONObject requestStatus = new JSONObject();
            requestStatus.put("buType", 1);
            requestStatus.put("soPackagePO", soPackagePO);
            requestStatus.put("packageStatusOriginal", null);
            requestStatus.put("orderCode", soPO.getOrderCode());
            omsDecouplingService.businessDo(requestStatus,
                    OmqTopicSceneEnum.OMQ_OMS_LOGISTICSTATUS_SYNC,
                    "com.calvatro.oms.backend.order.service.impl.SoPackageServiceImpl.sendDeliveryPackageWithTx");

        }
        return failPackageVOList;
    }

}
