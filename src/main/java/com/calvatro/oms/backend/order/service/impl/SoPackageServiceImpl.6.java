package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.enums.OpenApiCodeEnum;
import com.calvatro.oms.backend.common.service.OmsDecouplingService;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.DutyEnum;
import com.calvatro.oms.backend.order.enums.ExceptionNodeEnum;
import com.calvatro.oms.backend.order.enums.ewo.BillStatusEnum;
import com.calvatro.oms.backend.order.enums.ewo.BillTypeEnum;
import com.calvatro.oms.backend.order.enums.ewo.ExceptionTypeEnum;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.dto.DeliveryPackageDTO;
import com.calvatro.oms.backend.order.model.po.ExceptionWorkOrderPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.vo.DeliveryFailPackageVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.service.ExceptionWorkOrderService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.soa.SoaHelper;
import com.calvatro.oms.backend.order.support.flow.data.ExceptionWorkExceptionDTO;
import com.calvatro.oms.backend.order.support.flow.data.InvokeContextDTO;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoPackageServiceImpl extends OdyEntityService<SoPackagePO, SoPackageVO, PageQueryArgs, QueryArgs, SoPackageMapper>
        implements SoPackageService {

    @Resource
    private SoPackageMapper mapper;

    /**
     * The service calls itself through the injected bean instead of this, so updateFieldsWithTx
     * goes through the Spring proxy.
     */
    @Resource(name = "soPackageServiceImpl")
    private SoPackageService soPackageService;

    @Resource
    private SoService soService;

    @Resource
    private SoMapper soMapper;

    @Resource
    private OmsDecouplingService omsDecouplingService;

    @Resource
    private ExceptionWorkOrderService exceptionWorkOrderService;

    @Override
    public List<DeliveryFailPackageVO> sendDeliveryPackageWithTx(DeliveryPackageDTO inDTO) throws Exception {
        List<DeliveryFailPackageVO> failPackageVOList = new ArrayList<>();
        logger.info("sendDeliveryPackageWithTx方法调用开始,参数信息为：{}", JSON.toJSONString(inDTO));
        String channelCode = inDTO.getChannelCode();
        String orderCode = inDTO.getOrderCode();
        Integer deliveryMode = inDTO.getDeliveryMode();
        SoPO soPO = soMapper.get(new Q().eq("orderCode", orderCode));
        String sysSource = soPO.getSysSource();

        // With no packages the method returns before the picking status is pushed. Nothing is
        // synced or sent for the order.
        if (CollectionUtils.isEmpty(inDTO.getPackages())) {
            logger.info("所有包裹均已同步成功过，直接返回");
            return new ArrayList<>();
        }

        // Sources listed in PUSH_ORDER_PICKING_STATUS push the picking status directly inside this
        // call. All others hand it to the decoupling service under the picking-status topic.
        if (InitializedSoConstant.PUSH_ORDER_PICKING_STATUS.contains(soPO.getSysSource())) {
            soService.pushOrderPickingStatusWithTx(soPO.getOrderCode());
        } else {
            JSONObject requestStatus = new JSONObject();
            requestStatus.put("soPO", soPO);
            requestStatus.put("orderCode", soPO.getOrderCode());
            requestStatus.put("sysSource", soPO.getSysSource());
            requestStatus.put("buType", 1);
            omsDecouplingService.businessDo(requestStatus, OmqTopicSceneEnum.OMQ_OMS_ORDER_PICKINGSTATUS_SYNC, "com.calvatro.oms.backend.order.service.impl.SoServiceImpl.pushOrderPickingStatusWithTx");
        }

        //调用POP创建订单
        if (((("O2O".equals(sysSource) || OpenApiCodeEnum.CHANNEL_CODE_MDT.getCode().equals(channelCode))
                && SoConstant.DELIVERYMODE_MOEL_SELF.equals(deliveryMode))) ){
            // 自提订单进行核销；且修改订单自提表的核销状态
            boolean result = sendOdtsSelfOrderCheckOut(soPO, inDTO.getSelfPickCode());
            // A false check-out result throws, so neither the self-pick status update nor the
            // delivery sync below runs.
            if(!result){
                throw new OdyBusinessException("050112", "自提订单核销同步失败,调用pop返回fale！");
            }
            updateSelfOrderStatus(orderCode, soPO.getCompanyId(), inDTO.getSelfPickCode());
        }else if(!asyncCheck(OmqTopicSceneEnum.OMQ_OMS_ORDER_DELIVERY_SYNC, sysSource, "_ISNOTSEND_FLAG")){
            failPackageVOList = createPOP(inDTO, soPO, 4,"N");
            logger.info("订单编号为：{}，订单渠道编码为：{}，配送方式为：{}，调用pop接口返回为：{}", inDTO.getOrderCode(), channelCode, deliveryMode, JSON.toJSONString(failPackageVOList));
        }

        // 过滤掉同步失败的包裹
        Iterator<DeliveryPackageDTO.Package> iterator = inDTO.getPackages().iterator();
        // This removes failed packages from inDTO itself. The delivery message and the status
        // messages below then carry only the packages that did not fail.
        while (iterator.hasNext()) {
            DeliveryPackageDTO.Package pack = iterator.next();
            // 判断此包裹是否为发送失败的列表
            if (failPackageVOList.stream().anyMatch(p -> Objects.equals(p.getPackageCode(), pack.getPackageCode()))) {
                iterator.remove();
            }
        }
        logger.info("订单{}移除失败包裹后剩余{}", orderCode, JSON.toJSONString(inDTO));

        // If every package failed, the failure list is returned without sending any delivery or
        // logistics-status message.
        if (CollectionUtils.isEmpty(inDTO.getPackages())) {
            logger.info("订单{}所有包裹均同步失败，直接返回", orderCode);
            return failPackageVOList;
        }

        // For sources in JZT_THIRD_CHANNELS, each remaining package gets channelSyncFlag 1,
        // matched by packageCode.
        if (InitializedSoConstant.JZT_THIRD_CHANNELS.contains(soPO.getSysSource())) {
            logger.info("订单编号为：{}，更新同步三方发货状态标识", orderCode);
            for (DeliveryPackageDTO.Package pack : inDTO.getPackages()) {
                SoPackagePO soPackagePO = new SoPackagePO();
                soPackagePO.setPackageCode(pack.getPackageCode());
                soPackagePO.setChannelSyncFlag(1);
                soPackageService.updateFieldsWithTx(soPackagePO, "packageCode","channelSyncFlag");

            }
        }

        //发货通知同步
        JSONObject request = new JSONObject();
        request.put("deliveryPackageDTO", inDTO);
        request.put("orderCode", soPO.getOrderCode());
        request.put("sysSource", sysSource);
        request.put("soPo", soPO);
        request.put("buType", 1);
        omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_ORDER_DELIVERY_SYNC, "com.calvatro.oms.backend.order.service.impl.SoPackageServiceImpl.sendDeliveryPackageWithTx");

        for (DeliveryPackageDTO.Package p : inDTO.getPackages()) {
            // Each package row is read again, skipping rows with isDeleted set. A code with no
            // live row puts a null soPackagePO into the message.
            SoPackagePO soPackagePO = mapper.get(new EQ<>(SoPackagePO.class).eq("packageCode", p.getPackageCode()).eq("isDeleted", 0));
            JSONObject requestStatus = new JSONObject();
            requestStatus.put("buType", 1);
            requestStatus.put("soPackagePO", soPackagePO);
            // The original package status is sent as an explicit null key rather than being left
            // out.
            requestStatus.put("packageStatusOriginal", null);
            requestStatus.put("orderCode", soPO.getOrderCode());
            omsDecouplingService.businessDo(requestStatus, OmqTopicSceneEnum.OMQ_OMS_LOGISTICSTATUS_SYNC, "com.calvatro.oms.backend.order.service.impl.SoPackageServiceImpl.sendDeliveryPackageWithTx");
        }
        return failPackageVOList;
    }

    @Override
    public List<DeliveryFailPackageVO> invokePopWithTx(DeliveryPackageDTO dto, SoPO soPO) {

        // 中间件传递,上下文初始化,调用技术POP
        SoaHelper.flowInvokeContextDTO.set(new InvokeContextDTO());

        // 调用Pop接口：快递信息同步(发货)
        List<DeliveryFailPackageVO> failPackageVOList = new ArrayList<>();

        try {
            failPackageVOList = sendDeliveryPackage(dto);
        } catch (Exception e) {
            logger.error("订单{}调用pop-soa接口：快递信息同步(发货)，接口异常", dto.getOrderCode(), e);
            // If the call throws, every package in the request is counted as failed with the same
            // message. A work order is then raised for each of them.
            for (DeliveryPackageDTO.Package failPackage : dto.getPackages()) {
                failPackageVOList.add(new DeliveryFailPackageVO(failPackage.getPackageCode(), "调用pop-soa接口异常"));
            }
        }

        if (CollectionUtils.isNotEmpty(failPackageVOList)) {
            // 针对失败订单产生工单 && 同步失败修改订单标识
            Iterator<DeliveryFailPackageVO> iterator = failPackageVOList.iterator();
            while (iterator.hasNext()) {
                DeliveryFailPackageVO failPackage = iterator.next();
                Integer duty = DutyEnum.TECHNICAL_PARTY.getCode();
                String exceptionCode;
                if (StringUtils.isNotBlank(failPackage.getErrorCode())) {
                    ExceptionTypeEnum anEnum = ExceptionTypeEnum.getByCode(failPackage.getErrorCode());
                    if (anEnum == null) {
                        // An error code that ExceptionTypeEnum does not know falls back to
                        // FHYC_100000. The getByCode(...).getName() calls below depend on this to
                        // get a non-null enum.
                        exceptionCode = ExceptionTypeEnum.FHYC_100000.getCode();
                    } else {
                        exceptionCode = anEnum.getCode();
                    }

                    // 该异常类型由业务方负责
                    if (ExceptionTypeEnum.FHYC_100005.getCode().equals(exceptionCode)) {
                        duty = DutyEnum.BUSINESS_PARTY.getCode();
                    }
                } else {
                    exceptionCode = ExceptionTypeEnum.FHYC_100000.getCode();
                }

                // POP潜在重复性订单,运单号重复,视为生成成功,修改状态为已办结
                InvokeContextDTO invokeContextDTO = SoaHelper.flowInvokeContextDTO.get();
                // 此处特殊处理,如果是潜在重复,那么当前工单状态为不需处理状态
                if (!ExceptionTypeEnum.FHYC_100003.getCode().equals(exceptionCode) && !ExceptionTypeEnum.FHYC_10008.getCode().equals(exceptionCode)) {
                    ExceptionWorkExceptionDTO exceptionDTO = new ExceptionWorkExceptionDTO(exceptionCode, ExceptionTypeEnum.getByCode(exceptionCode).getName(), failPackage.getErrorMessage(), duty);
                    // popSoa的异常
                    exceptionDTO.setExceptionNode(ExceptionNodeEnum.DELIVERY_NOTIFY_POP.getCode());
                    ExceptionWorkOrderPO exceptionWorkOrderPO = exceptionWorkOrderService.convertDeliveryWorkOrder(failPackage.getPackageCode(), soPO, exceptionDTO, invokeContextDTO);
                    exceptionWorkOrderService.saveWorkOrderWithNewTx(exceptionWorkOrderPO);
                } else {
                    ExceptionWorkExceptionDTO exceptionDTO = new ExceptionWorkExceptionDTO(exceptionCode, ExceptionTypeEnum.getByCode(exceptionCode).getName(), failPackage.getErrorMessage(), duty);
                    // popSoa的异常
                    exceptionDTO.setExceptionNode(ExceptionNodeEnum.DELIVERY_NOTIFY_POP.getCode());
                    ExceptionWorkOrderPO exceptionWorkOrderPO = exceptionWorkOrderService.convertDeliveryWorkOrder(failPackage.getPackageCode(), soPO, exceptionDTO, invokeContextDTO);
                    // These work orders are stored already closed as "need not be done", with the
                    // system user (id -1) and the current time, so nobody has to handle them by
                    // hand.
                    exceptionWorkOrderPO.setBillStatus(BillStatusEnum.NEED_NOT_DONE.getCode());
                    exceptionWorkOrderPO.setUpdateUsername("system");
                    exceptionWorkOrderPO.setUpdateUserid(-1L);
                    exceptionWorkOrderPO.setUpdateTime(new Date());
                    exceptionWorkOrderPO.setRemark("系统自动处理");
                    exceptionWorkOrderService.addWithTx(exceptionWorkOrderPO);
                    SoPackagePO soPackagePO = new SoPackagePO();
                    soPackagePO.setPackageCode(failPackage.getPackageCode());
                    // Only this branch marks the package as ignored for channel sync. Ordinary
                    // failures keep their current flag.
                    soPackagePO.setChannelSyncFlag(OrderDict.IGNORE);
                    soPackageService.updateFieldsWithTx(soPackagePO,"packageCode","channelSyncFlag");
                    // Codes FHYC_100003 and FHYC_10008 are dropped from the failure list, so the
                    // caller treats these packages as delivered and the cleanup loop below clears
                    // their older work orders.
                    iterator.remove();
                }
            }
        }
        // 根据包裹是否同步成功,清除相关的失败工单
        for (DeliveryPackageDTO.Package pk : dto.getPackages()) {
            // Packages with a blank code are skipped. Any other package not in the failure list
            // has its delivery-type work orders cleared.
            if (StringUtils.isNotBlank(pk.getPackageCode()) && !failPackageVOList.stream().anyMatch(e -> Objects.equals(e.getPackageCode(), pk.getPackageCode()))) {
                // 包裹号存在,且同步成功的情况下,清除原有工单
                exceptionWorkOrderService.clearRelatedWorkOrderWithTx(pk.getPackageCode(), BillTypeEnum.DELIVER_GOODS.getCode());
            }
        }

        // 中间件传递
        SoaHelper.flowInvokeContextDTO.remove();

        return failPackageVOList;
    }




}
