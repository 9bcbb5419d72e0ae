/*
 * Turns a handled pre-order into a sales order with its prescription data recorded, then hands the
 * order on to the flow for its order type. onFlow reads the pre-order and its items from the flow
 * context, loads the sales order and its items, and derives a medicine type from those items. If
 * the order already has isRx set, it refreshes the prescription record. Otherwise it decides isRx,
 * checks patient data against the electronic prescription setting and saves the record. It then
 * marks the pre-order handled, records an ended success task, may add a prescription check row,
 * clears related exception work orders, starts the order flow, publishes a sync message and starts
 * pending return flows for the same external order.
 */
package com.calvatro.oms.backend.order.support.flow.impl.preso;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.common.DateUtil;
import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.service.OmsDecouplingService;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.OrdonnaceConstant;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.enums.ewo.BillTypeEnum;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.mapper.PreSoReturnMapper;
import com.calvatro.oms.backend.order.mapper.SoExtendMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderRxMapper;
import com.calvatro.oms.backend.order.mapper.SoOrdonnanceCheckMapper;
import com.calvatro.oms.backend.order.model.po.PreSoItemPO;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.model.po.PreSoReturnPO;
import com.calvatro.oms.backend.order.model.po.SoExtendPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoOrderRxPO;
import com.calvatro.oms.backend.order.model.po.SoOrdonnanceCheckPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxVO;
import com.calvatro.oms.backend.order.model.vo.SoOrdonnanceCheckVO;
import com.calvatro.oms.backend.order.omsenum.OmsEnums;
import com.calvatro.oms.backend.order.service.ExceptionWorkOrderService;
import com.calvatro.oms.backend.order.service.PreSoItemService;
import com.calvatro.oms.backend.order.service.PreSoService;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.oms.backend.order.service.SoTypeService;
import com.calvatro.oms.backend.order.support.flow.Flow;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.order.support.flow.SoFlow;
import com.calvatro.oms.backend.order.util.ImgUtil;
import com.calvatro.oms.backend.util.OSeqHelper;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.cache.DictUtils;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.FlowIn;
import com.calvatro.util.flow.FlowManager;
import com.calvatro.util.flow.FlowTaskStatus;
import com.calvatro.util.flow.IFlow;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;
import com.calvatro.util.flow.core.mapper.FlowTaskMapper;
import com.calvatro.util.flow.core.model.FlowTask;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.StoreQueryStoreInfoByStoreIdsRequest;
import ody.soa.merchant.response.StoreQueryStoreInfoByStoreIdsResponse;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * Flow node bound to TO_ORDER_RX. It keeps no per-order state in fields, so all order data travels
 * through the FlowContext and the database.
 */
@Component
public class ToOrderRxFlow implements IFlowable {
    private final Logger logger = LogUtils.getLogger(ToOrderRxFlow.class);
    @Resource
    FlowTaskMapper flowTaskMapper;
    @Resource
    OmsDecouplingService omsDecouplingService;
    @Resource
    OrderManager orderManager;
    @Resource
    private PreSoItemService preSoItemService;
    @Resource
    private SoOrderRxService soOrderRxService;
    @Resource
    private SoTypeService soTypeService;
    @Resource
    private PreSoService preSoService;
    @Resource
    private SoItemMapper soItemMapper;

    @Resource
    private FlowManager flowManager;
    @Resource
    private SoMapper soMapper;
    @Resource
    private SoExtendMapper soExtendMapper;
    @Resource
    private SoOrderRxMapper soOrderRxMapper;
    /**
     * Runs the watermark jobs off the flow thread, so onFlow does not wait for them and their
     * failures do not reach the flow.
     */
    @Resource(name = "userAsync")
    private Executor executor;
    @Resource
    private SoOrdonnanceCheckMapper soOrdonnanceCheckMapper;
    @Resource
    private ExceptionWorkOrderService exceptionWorkOrderService;
    @Resource
    private PreSoReturnMapper preSoReturnMapper;

    /**
     * Fails with a VALIDATE FlowException when the pre-order is missing or patient data is
     * incomplete. Any other exception is wrapped into a SYSTEM FlowException, so callers only ever
     * see FlowException.
     */
    @Override
    public void onFlow(FlowContext flowContext, String flowName) throws Exception {
        logger.info("ToOrderRxFlow--start");

        // 【前置单】获取数据
        PreSoPO preSo = (PreSoPO) flowContext.getData(FlowDataEnum.preSo);
        if (preSo == null) {
            logger.error("ToSoThirdPayInfoFlow--PreSoPO数据为空");
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "232006", "PreSoPO数据为空");
        }
        logger.info("ToOrderRxFlow--orderCode:{},outOrderCode:{}", preSo.getOrderCode(), preSo.getOutOrderCode());
        // Everything below runs inside one try, so the catch blocks decide how failures surface.
        try {
            // 【前置单明细列表】
            List<PreSoItemPO> preSoItemPos = (List<PreSoItemPO>) flowContext.getData(FlowDataEnum.preSoItem);
            String orderCode = preSo.getOrderCode();
            JSONObject jsonObject = JsonUtils.stringToJsonObject(preSo.getExtInfo());

            // 【销售单明细列表】
            List<SoItemPO> soItemPos = soItemMapper.list(new Q().eq("orderCode", orderCode).selectAll());
            // 【销售单】
            SoPO soPo = soMapper.get(new Q().eq("orderCode", orderCode).selectAll());

            // 根据销售单明细计算药品类型
            int medicalOtcType = soOrderRxService.checkOrderType(soItemPos);
            // 销售单已有处方标识
            if (null != soPo.getIsRx()) {
                // On this path the record is written only when prescriptionInfo carries a
                // non-blank prescription or a non-blank drugUserName. Otherwise nothing is written
                // here and isRx stays as it was.
                JSONObject prescriptionInfo = jsonObject.getJSONObject("prescriptionInfo");
                // 有处方信息
                if (!Objects.isNull(prescriptionInfo) && (prescriptionInfo.containsKey("prescription") && StringUtils.isNotBlank(prescriptionInfo.getString("prescription")) || prescriptionInfo.containsKey("drugUserName") && StringUtils.isNotBlank(prescriptionInfo.getString("drugUserName")))) {
                    // 有处方信息时，类型 3 按 2 处理
                    if (medicalOtcType == 3) {
                        medicalOtcType = 2;
                    }
                    SoOrderRxPO soOrderRxPo = buildSoOrderRx(prescriptionInfo, orderCode, medicalOtcType, soPo.getOutOrderCode()
                            , jsonObject.getString("rxAuditStatus"));
                    // Matches only the live (isDeleted 0) record, so a rerun of this node
                    // overwrites that record by id instead of adding a second one.
                    SoOrderRxPO soOrderRxPoOld = soOrderRxMapper.get(new Q().eq("orderCode", orderCode).eq("isDeleted", 0));
                    if (soOrderRxPoOld == null) {
                        soOrderRxService.addWithTx(soOrderRxPo);
                    } else {
                        // 已存在则更新
                        soOrderRxPo.setId(soOrderRxPoOld.getId());
                        soOrderRxService.updateWithTx(soOrderRxPo);
                    }

                    // 饿了么、美团处方地址添加水印
                    if (InitializedSoConstant.MT_ELM_B2C_CHANNELS.contains(soPo.getSysSource())) {
                        // The watermark URL is built from the channel name and the external order
                        // code, then written back by orderCode later. The flow does not wait for
                        // it, and its failure does not roll back anything here.
                        CompletableFuture.runAsync(() -> {
                            String sysSourceStr = DictUtils.getName("SYS_CHANNEL", soPo.getSysSource());
                            String markUrl = ImgUtil.addRxWatermarkUrl(soOrderRxPo.getPrescriptionUrl(), sysSourceStr + ":" + soPo.getOutOrderCode(), "watermark" + orderCode);
                            soOrderRxMapper.updateField(new UF().update("prescriptionMarkUrl", markUrl).eq("orderCode", orderCode));
                        }, executor);
                    }
                }
            } else {

                // 销售单扩展表
                SoExtendPO soExtend = soExtendMapper.get(new Q().eq("orderCode", orderCode).selectAll());

                // 药品类型为 1 或 2 时才按处方处理，否则标记为非处方
                if (medicalOtcType != 1 && medicalOtcType != 2) {
                    soMapper.updateField(new UpdateFieldParam("isRx", 0).eq("orderCode", orderCode));
                } else {
                    JSONObject prescriptionInfo = jsonObject.getJSONObject("prescriptionInfo");
                    // 接单模式为 1 时,根据电子处方配置校验用药人信息、处方信息
                    if (null != jsonObject.getInteger("createOrderModel") && jsonObject.getInteger("createOrderModel").equals(1) && null != soExtend && null != soExtend.getePrescriptionService()) {
                        if (Objects.equals(soExtend.getePrescriptionService(), OmsEnums.EPRESCRIPTIONSERVICE_ERP.getCode()) || Objects.equals(soExtend.getePrescriptionService(), OmsEnums.EPRESCRIPTIONSERVICE_YCYL.getCode())) {
                            if (null == prescriptionInfo || StringUtils.isBlank(prescriptionInfo.getString("drugUserName")) || StringUtils.isBlank(prescriptionInfo.getString("drugUserCertNo"))) {
                                throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070120", "用药人信息不能为空");
                            }

                            // The minor check throws when the guardian name or cert number is
                            // missing, as the message text says.
                            if (null != prescriptionInfo.getInteger("drugUserAge") && prescriptionInfo.getInteger("drugUserAge") < 18 && (StringUtils.isBlank(prescriptionInfo.getString("guardianName")) || StringUtils.isBlank(prescriptionInfo.getString("guardianCertNo")))) {
                                throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070120", "用药人为未成年人,监护人姓名合身份证号不能为空");
                            }

                        } else if (Objects.equals(soExtend.getePrescriptionService(), OmsEnums.EPRESCRIPTIONSERVICE_SELF.getCode())) {
                            // 如果使用自有电子处方，必须要有处方单URL
                            if (null == prescriptionInfo || StringUtils.isBlank(prescriptionInfo.getString("prescription"))) {
                                throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070120", "处方笺不能为空");
                            }
                        }
                    }
                    // 更新 销售单-处方标识
                    soPo.setIsRx(1);
                    soMapper.updateField(new UpdateFieldParam("isRx", 1).eq("orderCode", orderCode));

                    // 保存处方信息
                    SoOrderRxPO soOrderRxPo = buildSoOrderRx(prescriptionInfo, orderCode, medicalOtcType, soPo.getOutOrderCode()
                            , jsonObject.getString("rxAuditStatus"));
                    SoOrderRxPO soOrderRxPoOld = soOrderRxMapper.get(new Q().eq("orderCode", orderCode).eq("isDeleted", 0));
                    if (soOrderRxPoOld == null) {
                        soOrderRxService.addWithTx(soOrderRxPo);
                    } else {
                        // 已存在则更新
                        soOrderRxPo.setId(soOrderRxPoOld.getId());
                        soOrderRxService.updateWithTx(soOrderRxPo);
                    }

                    // 饿了么、美团处方地址添加水印
                    if (InitializedSoConstant.MT_ELM_B2C_CHANNELS.contains(soPo.getSysSource())) {
                        CompletableFuture.runAsync(() -> {
                            String sysSourceStr = DictUtils.getName("SYS_CHANNEL", soPo.getSysSource());
                            String markUrl = ImgUtil.addRxWatermarkUrl(soOrderRxPo.getPrescriptionUrl(), sysSourceStr + ":" + soPo.getOutOrderCode(), "watermark" + orderCode);
                            soOrderRxMapper.updateField(new UF().update("prescriptionMarkUrl", markUrl).eq("orderCode", orderCode));
                        }, executor);
                    }
                }
            }
            // 更新标识
            this.updateOrderFlag(soPo);

            // update 前置单
            PreSoPO update = new PreSoPO();
            update.setId(preSo.getId());
            update.setIsHandled(1);
            update.setHandleTime(new Date());
            update.setOrderCode(orderCode);
            update.setErrorRemark("");
            update.setErrorTime(null);
            preSoService.updateFieldsByIdWithTx(update, "isHandled", "orderCode", "handleTime", "errorRemark", "errorTime");

            // update 所有明细
            for (PreSoItemPO preSoItemPo : preSoItemPos) {
                preSoItemPo.setOrderCode(preSo.getOrderCode());
            }
            preSoItemService.batchUpdateFieldsByIdWithTx(preSoItemPos, "orderCode");

            // 插入一条已结束的 CREATE_SO_SUCCESS flow_task 数据
            FlowTask flowTask = new FlowTask();
            flowTask.setId(OSeqHelper.nextUuid());
            flowTask.setFlow(Flow.CREATE_SO_SUCCESS.name());
            flowTask.setFlowCode(orderCode);
            flowTask.setFlowData("{}");
            flowTask.setCompanyId(SystemContext.getCompanyId());
            flowTask.setStatus(FlowTaskStatus.END.get());
            flowTask.setIsDeleted(OrderDict.NO);
            flowTaskMapper.add(new InsertParam(flowTask)
                    .withInsertFields("id,flow,flowCode,flowData,companyId,status,isDeleted".split(",")));

            // Orders from these channels skip the prescription check row below.
            boolean isB2cRx =
                    InitializedSoConstant.MT_ELM_B2C_CHANNELS.contains(soPo.getSysSource()) //饿了么 美团
                            || InitializedSoConstant.IF_AUTO_CONFIRM_O2O_CHANNELS.contains(soPo.getSysSource());

            // 是否处方药
            if(Objects.equals(soPo.getIsRx(), 1) && !isB2cRx)
            {
                SoOrdonnanceCheckVO checkVO=this.soOrdonnanceCheckMapper.selectByOrderCode(orderCode);
                // A check row is added only when none exists for the order, so reruns do not
                // duplicate it. Both check statuses start at CHECK_STATUS_1, and its time is the
                // order's creation time.
                if(Objects.isNull(checkVO))
                {
                    // 插入处方审核数据
                    logger.info("订单号:{}，插入处方审核数据",orderCode);
                    SoOrdonnanceCheckPO checkPo=new SoOrdonnanceCheckPO();
                    checkPo.setOrderCode(orderCode);
                    checkPo.setCheckType(OrdonnaceConstant.CHECK_TYPE_1);
                    checkPo.setCustomerServiceCheck(OrdonnaceConstant.CHECK_STATUS_1);
                    checkPo.setPharmacistCheck(OrdonnaceConstant.CHECK_STATUS_1);
                    checkPo.setCreateTime(soPo.getOrderCreateTime());
                    this.soOrdonnanceCheckMapper.add(new InsertParam(checkPo));
                }
            }

            // 清理该订单关联的异常工单
            exceptionWorkOrderService.clearRelatedWorkOrderWithTx(orderCode, BillTypeEnum.THIRD_TRANS_ORDER.getCode());

            // 校验订单类型对应的流程存在
            this.getFlow(soPo.getOrderType());
            HashMap<String, Object> param = Maps.newHashMap();
            param.put("orderCode", orderCode);
            orderManager.startFlow(orderCode, soTypeService.getOrderFlow(soPo.getOrderType().toString()));

            JSONObject request = new JSONObject();
            request.put("orderCode", orderCode);
            request.put("sysSource", soPo.getSysSource());
            request.put("businessType", 1);
            // Sends the order sync with businessType 1 through the decoupling service. The last
            // argument names the handler path that service is given.
            omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_ORDER_SYNC, "com.calvatro.oms.backend.order.support.flow.impl.createsosuccess.CreateSoDoSendMQFlow.onFlow");

            // Runs last, so return flows start only after the order flow has started. Failures
            // inside it are logged, not thrown.
            startPreSoReturnFlow(preSo);
        } catch (FlowException e) {
            // 直接重抛异常
            throw e;
        } catch (Exception e) {
            // 捕捉其他异常,并重抛
            logger.error("ToOrderRxFlow--error订单号：{},外部订单号：{}错误详情: {}", preSo.getOrderCode(), preSo.getOutOrderCode(), ExceptionUtils.getFullStackTrace(e));
            // The full stack trace becomes the error message, cut to its first 2000 characters
            // when longer.
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "232006", ExceptionUtils.getFullStackTrace(e).length() > 2000 ? ExceptionUtils.getFullStackTrace(e).substring(0, 2000) : ExceptionUtils.getFullStackTrace(e));
        }


    }

    /**
     * Resolves the flow name for the order type through soTypeService and looks it up in SoFlow. A
     * null orderType fails on toString before the lookup.
     */
    private IFlow getFlow(Integer orderType) {
        logger.info("orderType:{}", orderType);
        IFlow flow = SoFlow.get(soTypeService.getOrderFlow(orderType.toString()));
        Assert.notNull(flow, "未知的订单类型: " + orderType);
        return flow;
    }

    /**
     * Maps prescriptionInfo keys onto a new record. A null prescriptionInfo gives nulls for the
     * patient fields. It also stores the prescription image through savePrescription when a
     * prescription value is present, so it can write data before the caller saves the record.
     */
    private SoOrderRxPO buildSoOrderRx(JSONObject prescriptionInfo, String orderCode, int medicalOtcType, String outOrderCode, String rxAuditStatus) {
        SoOrderRxPO soOrderRxPo = new SoOrderRxPO();
        soOrderRxPo.setOrderCode(orderCode);
        soOrderRxPo.setPrescriptionUrl(prescriptionInfo == null ? null : prescriptionInfo.getString("prescription"));
        soOrderRxPo.setPatientAge(prescriptionInfo == null ? null : prescriptionInfo.getInteger("drugUserAge"));
        soOrderRxPo.setPatientName(prescriptionInfo == null ? null : prescriptionInfo.getString("drugUserName"));

        // 患者性别 1 男   0 女
        String drugUserGender = prescriptionInfo == null ? null : prescriptionInfo.getString("drugUserGender");
        // Only an empty string gives null. "男" gives 1, and any other value, including a missing
        // key, gives 0.
        String sex = "".equals(drugUserGender) ? "" : "男".equals(drugUserGender) ? "1" : "0";
        soOrderRxPo.setPatientSex(StringUtils.isBlank(sex)? null : Integer.valueOf(sex));

        soOrderRxPo.setCardNo(prescriptionInfo == null ? null : prescriptionInfo.getString("drugUserCertNo"));
        soOrderRxPo.setGuardianName(prescriptionInfo == null ? null : prescriptionInfo.getString("guardianName"));
        soOrderRxPo.setGuardianidNumber(prescriptionInfo == null ? null : prescriptionInfo.getString("guardianCertNo"));
        // A missing relationship defaults to 1, stored as the string "1".
        soOrderRxPo.setRelationship(String.valueOf(prescriptionInfo == null ? null : (null == prescriptionInfo.getInteger("relationship") ? 1 : prescriptionInfo.getInteger("relationship"))));

        // The birthday must be yyyyMMdd, for example 20100315. A parse failure is logged and
        // leaves the birthday unset rather than failing the order.
        if (null != prescriptionInfo && prescriptionInfo.containsKey("drugUserBirthday")) {
            try {
                logger.info("订单{}出生日期字符串为:{}", orderCode, prescriptionInfo.getString("drugUserBirthday"));
                soOrderRxPo.setBirthday(DateUtil.getDateFromString(prescriptionInfo.getString("drugUserBirthday"), "yyyyMMdd"));
            } catch (Exception e) {
                logger.error("订单"+ orderCode +"出生日期"+ prescriptionInfo.getString("drugUserBirthday") +"转Date异常：",e);
            }
        }

        soOrderRxPo.setMedicalOtcType(medicalOtcType);
        soOrderRxPo.setPrintStatus("0");
        //处方笺来源
        String prescription = prescriptionInfo == null ? null : (StringUtils.isBlank(prescriptionInfo.getString("prescription")) ? null : "2");
        soOrderRxPo.setPrescriptionUrlSource(prescription);

        soOrderRxPo.setPatientMobile(prescriptionInfo == null ? null : prescriptionInfo.getString("userMobile"));
        soOrderRxPo.setThirdSourceNo(outOrderCode);
        soOrderRxPo.setThirdPrescriptionId(prescriptionInfo == null ? null : prescriptionInfo.getString("outPrescriptionCode"));
        // 处理电子处方单
        if (prescriptionInfo != null && prescriptionInfo.getString("prescription") != null && prescriptionInfo.getString("prescription").length() > 0) {
            SoOrderRxVO soOrderRxVO = new SoOrderRxVO();
            soOrderRxService.savePrescription(orderCode, prescriptionInfo.getString("prescription"), soOrderRxVO);
            soOrderRxPo.setPushCfzxStatus(soOrderRxVO.getPushCfzxStatus() == null ? 0 : soOrderRxVO.getPushCfzxStatus());
            soOrderRxPo.setPrescriptionId(soOrderRxVO.getPrescriptionId());
            soOrderRxPo.setRxOrderCode(soOrderRxVO.getRxOrderCode());
            soOrderRxPo.setPrescriptionUrl(soOrderRxVO.getPrescriptionUrl());
            soOrderRxPo.setCfzxPrescriptionUrl(soOrderRxVO.getCfzxPrescriptionUrl());
        } else {
            soOrderRxPo.setPrescriptionUrl(null);
        }
        // A non-numeric rxAuditStatus throws NumberFormatException here. onFlow reports that as a
        // SYSTEM FlowException.
        soOrderRxPo.setThirdPrescriptionAuditStatus(StringUtils.isBlank(rxAuditStatus) ? null : Integer.parseInt(rxAuditStatus));
        return soOrderRxPo;
    }

    private void startPreSoReturnFlow(PreSoPO preSo) {
        // Finds return pre-orders for the same external order and channel whose isHandled is not
        // 1, 3 or 99.
        List<PreSoReturnPO> list = preSoReturnMapper.list(new Q()
                .eq("outOid", preSo.getOutOrderCode())
                .eq("sysSource", preSo.getSysSource())
                .notIn("isHandled", ImmutableList.of(1, 3, 99)));
        // 启动该订单未处理的售后前置单流程
        if (CollectionUtil.isNotEmpty(list)) {
            for (PreSoReturnPO preSoReturn : list) {
                // flowCode
                String flowCode = preSoReturn.getOutRefundId();
                // flowName
                String flowName = Flow.PRE_SO_RETURN.name();

                // Each return flow is started on its own, keyed by its outRefundId. One failure is
                // logged and the loop moves on to the rest.
                try {
                    logger.info("开启流程,start：flowCode:{},flowName:{}", flowCode, flowName);
                    flowManager.startFlow(new FlowIn(flowCode, Flow.PRE_SO_RETURN, false));
                    logger.info("开启流程,end：flowCode:{},flowName:{}", flowCode, flowName);
                } catch (Exception e) {
                    logger.error("开启流程，flowCode：{},flowName：{},异常:{}", flowCode, flowName, ExceptionUtils.getFullStackTrace(e));
                }
            }
        }
    }

    /**
     * Leaves an existing outOrderSource untouched and skips the remote store query. Otherwise it
     * asks the store service about the order's store, takes the first result, and picks its
     * prescription flag when isRx is 1 or its non-prescription flag otherwise.
     */
    private void updateOrderFlag(SoPO soPo) {
        // 订单已有标识 直接返回，无需查询店铺
        if(StringUtils.isNotBlank(soPo.getOutOrderSource())){
            return;
        }
        StoreQueryStoreInfoByStoreIdsRequest store = new StoreQueryStoreInfoByStoreIdsRequest();
        store.setStoreIds(Collections.singletonList(soPo.getStoreId()));
        // 调用远程方法
        logger.info("【TO_ORDER_RX查询订单标识入参】订单号{},store:{}", soPo.getOrderCode(),JSON.toJSONString(store));
        List<StoreQueryStoreInfoByStoreIdsResponse> storeOrgInfoList = SoaSdk.invoke(store);

        logger.info("【TO_ORDER_RX查询订单标识返回】订单号{},store:{}, storeOrgInfoList:{}",
                soPo.getOrderCode(),
                JSON.toJSONString(store),
                Objects.isNull(storeOrgInfoList)? null : JSON.toJSONString(storeOrgInfoList));
        String orderFlag = null;
        if (Objects.equals(soPo.getIsRx(), 1)) {
            if (storeOrgInfoList != null && storeOrgInfoList.size() > 0) {
                orderFlag = storeOrgInfoList.get(0).getRxOrderFlag();
            }
        } else {
            if (storeOrgInfoList != null && storeOrgInfoList.size() > 0) {
                orderFlag = storeOrgInfoList.get(0).getNotRxOrderFlag();
            }
        }
        if (StringUtils.isNotBlank(orderFlag)) {
            // Writes the same flag to both outOrderSource and extField1. A blank flag, or an empty
            // or null store answer, writes nothing.
            soMapper.updateField(new UpdateFieldParam("outOrderSource", orderFlag, "extField1", orderFlag).eq("orderCode", soPo.getOrderCode()));
        }
    }

    @Override
    public IFlowNode getNode() {
        // Ties this class to the TO_ORDER_RX node, which is how the flow engine reaches onFlow.
        return FlowNode.TO_ORDER_RX;
    }
}
