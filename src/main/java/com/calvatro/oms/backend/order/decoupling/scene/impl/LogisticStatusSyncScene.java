/*
 * Handles a package status change for an order as a decoupled business scene, either inline or by
 * handing it to a message send. The inline path reads the package, its prior status and a business
 * type from the argument map, records the package status, and reloads the order with all its
 * packages. It then decides whether every package counts as delivered, pushes channel-specific
 * status to the POP client for some third-party channels, and may send a delivery-finished
 * message. The queued path records the status the same way and passes the package to the
 * logistic-status message send. A separate method fetches order details by service call, publishes
 * an exception-package event for customer service, and stores the outcome.
 */
package com.calvatro.oms.backend.order.decoupling.scene.impl;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.enums.kd.KD100HighPackageStatusEnum;
import com.calvatro.oms.backend.common.model.dto.event.request.KfEventRequest;
import com.calvatro.oms.backend.common.service.OmsDecouplingDoScene;
import com.calvatro.oms.backend.core.omq.OmsProducer;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.PackageStatusEnum;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.po.pop.OrderStatusChangePO;
import com.calvatro.oms.backend.order.omsenum.OmsStrEnums;
import com.calvatro.oms.backend.order.service.OmsSoRocketMQAspectService;
import com.calvatro.oms.backend.order.service.SoInfoService;
import com.calvatro.oms.backend.order.service.impl.Kd100ServiceImpl;
import com.calvatro.oms.backend.order.service.impl.PopClientServiceImpl;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.cache.DictUtils;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import ody.soa.oms.OrderQueryService;
import ody.soa.oms.request.GetOrderDetailRequest;
import ody.soa.oms.response.GetOrderDetailResponse;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 业务场景-物流状态同步
 */
@Component
public class LogisticStatusSyncScene implements OmsDecouplingDoScene {

    private static final Logger logger = LogUtils.getLogger(LogisticStatusSyncScene.class);
    @Autowired
    SoInfoService soInfoService;

    @Resource
    private OmsSoRocketMQAspectService omsSoRocketMQAspectService;
    @Resource
    private SoPackageMapper soPackageMapper;
    @Resource
    private SoMapper soMapper;
    @Autowired
    private PopClientServiceImpl popClientService;
    @Autowired
    private Kd100ServiceImpl kd100ServiceImpl;

    @Resource
    OrderQueryService orderQueryService;

    @Resource
    OmsProducer kfExceptionPackageProducer;
    @Resource
    OrderManager orderManager;

    //mzt、ckerp 推单来源
    private final List<String> pushSourceList = Arrays.asList("MZT", "CKERP");

    /**
     * 业务场景-物流状态同步,同步执行
     * @param agrMap
     * @param callMethod
     */
    @Override
    public void businessSyncDo(JSONObject agrMap, String callMethod) {
        // Paired with the end log in the finally block, so each call logs both a start and an end
        // line even when an exception escapes.
        logger.info("【业务场景】{}【同步】【参数】{}【调用方入口】{}【{}】",this.getClass().getName(), JSONObject.toJSONString(agrMap), callMethod,"start");

        try {
            // Writes the package status record before any sync logic, so it is recorded even for
            // buType 1 or an unchanged status.
            businessBefore(agrMap, callMethod);

            // The map values are cast directly, so callers must store these exact types under
            // these keys; only buType goes through getInteger and is converted.
            SoPackagePO soPackagePO = (SoPackagePO) agrMap.get("soPackagePO");
            Integer packageStatusOriginal = (Integer) agrMap.get("packageStatusOriginal");
            Boolean requestPopStatus=(Boolean)agrMap.get("requestPopStatus");
            Integer buType = agrMap.getInteger("buType");
            //buType=1时不处理
            if (buType == null || buType != 1) {
                // The order is reloaded by the package's order code rather than taken from the
                // map.
                SoPO soPo = soMapper.get(new Q().eq("orderCode", soPackagePO.getOrderCode()));
                Integer PackageStatus = soPackagePO.getPackageStatus();
                // Resolved from the current status and used only in the O2O branch to pick the
                // status code sent to POP.
                PackageStatusEnum packageStatusEnum = PackageStatusEnum.getByCode(PackageStatus);

                //包裹原先状态与当前状态相同时不触发，防止重复推送
                if (packageStatusOriginal == null || !packageStatusOriginal.equals(PackageStatus)) {
                    // Both flags start true, so an order with no packages keeps both true.
                    Boolean soPackageStatus = true;
                    // This flag is looser than the one above: a package passes with no advanced
                    // state if it is DELIVERED or HAS_SEND_TO, or with an advanced state if it is
                    // one of the seven listed codes. For example, one DELIVERED package plus one
                    // HAS_SEND_TO package without advanced state gives false above and true here.
                    Boolean kd100SoPackageStatus = true;
                    //只要有一个包裹不是已签收则该订单状态不能推为已签收
                    List<SoPackagePO> soPackagePOS = soPackageMapper.list(new QueryParam().<SoPackagePO>eq("orderCode", soPackagePO.getOrderCode()));
                    // The loop never breaks, so every package is logged even after a flag turns
                    // false.
                    for (SoPackagePO soPackage : soPackagePOS) {
                        logger.info("订单编号为：{}，订单状态为：{}，渠道编码信息为：{}，包裹编号为：{}，包裹状态为：{}", soPo.getOrderCode(), soPo.getOrderStatus(), soPo.getSysSource(), soPackage.getPackageCode(), soPackage.getPackageStatus());
                        logger.info("soPackage.id:{},soPackage.getPackageCode:{},soPackage.getPackageStatus:{}", soPackage.getId(), soPackage.getPackageCode(), soPackage.getPackageStatus());
                        //按系统包裹状态判断是否全部已签收
                        if (!Objects.equals(soPackage.getPackageStatus(), PackageStatusEnum.DELIVERED.getCode())) {
                            // One package that is not DELIVERED is enough to keep the order from
                            // counting as signed.
                            soPackageStatus = false;
                        }
                        //有快递100高级状态时以快递100状态为准
                        if (soPackage.getDeliveryAdvancedState() == null) {
                            // Without an advanced state, the system package status decides this
                            // flag.
                            if (!Objects.equals(soPackage.getPackageStatus(), PackageStatusEnum.DELIVERED.getCode()) && !Objects.equals(soPackage.getPackageStatus(), PackageStatusEnum.HAS_SEND_TO.getCode())) {
                                kd100SoPackageStatus = false;
                            }
                        } else if (!Objects.equals(soPackage.getDeliveryAdvancedState(), KD100HighPackageStatusEnum.KD_100_501_STATUS.getStatus())
                                && !Objects.equals(soPackage.getDeliveryAdvancedState(), KD100HighPackageStatusEnum.KD_100_3_STATUS.getStatus())
                                && !Objects.equals(soPackage.getDeliveryAdvancedState(), KD100HighPackageStatusEnum.KD_100_301_STATUS.getStatus())
                                && !Objects.equals(soPackage.getDeliveryAdvancedState(), KD100HighPackageStatusEnum.KD_100_302_STATUS.getStatus())
                                && !Objects.equals(soPackage.getDeliveryAdvancedState(), KD100HighPackageStatusEnum.KD_100_303_STATUS.getStatus())
                                && !Objects.equals(soPackage.getDeliveryAdvancedState(), KD100HighPackageStatusEnum.KD_100_304_STATUS.getStatus())
                                && !Objects.equals(soPackage.getDeliveryAdvancedState(), KD100HighPackageStatusEnum.KD_100_205_STATUS.getStatus())) {
                            // Any advanced state outside the listed codes clears the flag.
                            kd100SoPackageStatus = false;
                        }

                    }
                    // Only channels in this set take the channel-specific push; others fall
                    // through to the dictionary check.
                    if (InitializedSoConstant.JZT_THIRD_CHANNELS.contains(soPo.getSysSource())) {
                        if (InitializedSoConstant.CHANNEL_CODE_210012.equals(soPo.getSysSource()) || InitializedSoConstant.CHANNEL_CODE_1002470003.equals(soPo.getSysSource())) {
                            //蚂蚁医药物流状态
                            kd100ServiceImpl.mayiPopOrderStatus(soPo, kd100SoPackageStatus, soPackagePOS);
                            // Returning here skips the dictionary check and businesAfter; the
                            // finally block still writes the end log.
                            return;
                        } else {
                            //其他三方渠道返回物流状态
                            Integer logisticsType = 0;
                            // logisticsType defaults to 0 and is only read when the ext text
                            // contains the key past index 0; if the key is present but its value
                            // is null, getInteger gives null and the O2O check below fails.
                            if (StringUtils.isNotBlank(soPo.getExtInfo()) && soPo.getExtInfo().indexOf("logisticsType") > 0) {
                                JSONObject jsonObject = JSONObject.parseObject(soPo.getExtInfo());
                                logisticsType = jsonObject.getInteger("logisticsType");
                            }
                            //O2O订单并且logisticsType为0
                            if (soInfoService.isO2OOrder(soPo.getSysSource()) && Objects.equals(logisticsType, 0)) {
                                // Status stays unset unless the package is picked, waiting,
                                // accepted or delivered; every branch uses the same POP action
                                // type.
                                OrderStatusChangePO statusChangePO = new OrderStatusChangePO();
                                Integer statusPop = SoConstant.POP_ACTION_TYPE_ORDER_STATUS_DELIVER;
                                if (packageStatusEnum.equals(PackageStatusEnum.PICKED) || packageStatusEnum.equals(PackageStatusEnum.WAIT_DELIVER) || packageStatusEnum.equals(PackageStatusEnum.ACCEPTED)) {
                                    // PICKED, WAIT_DELIVER and ACCEPTED map to status 4.
                                    statusChangePO.setStatus(4);
                                    statusPop = SoConstant.POP_ACTION_TYPE_ORDER_STATUS_DELIVER;
                                }
                                if (packageStatusEnum.equals(PackageStatusEnum.DELIVERED)) {
                                    // DELIVERED maps to status 5.
                                    statusChangePO.setStatus(5);
                                    statusPop = SoConstant.POP_ACTION_TYPE_ORDER_STATUS_DELIVER;
                                }
                                // Rider fields come from the package's company id and express
                                // number for these channels, and from the deliverer name and
                                // mobile otherwise.
                                if (InitializedSoConstant.ANTS_CHANNELS_B2C.contains(soPo.getSysSource())) {
                                    //蚂蚁B2C，deliveryCompanyId为骑手电话，deliveryExpressNbr为骑手名称
                                    statusChangePO.setRiderPhone(soPackagePO.getDeliveryCompanyId());
                                    statusChangePO.setRiderName(soPackagePO.getDeliveryExpressNbr());
                                } else {
                                    statusChangePO.setRiderName(soPackagePO.getDeliverName());
                                    statusChangePO.setRiderPhone(soPackagePO.getDeliverMobile());
                                }
                                // These order fields identify the order on the platform side.
                                statusChangePO.setSerBizNo(soPo.getSerBizNo());
                                statusChangePO.setSerProdNo(soPo.getSerProdNo());
                                statusChangePO.setPlatformOrderId(soPo.getOutOrderCode());
                                statusChangePO.setLogisticsType(logisticsType);
                                //自动收货作业渠道中非B2C且已签收的订单不推送POP
                                if (!(InitializedSoConstant.AUTOOVERJOB_CHANNELS.contains(soPo.getSysSource()) && !InitializedSoConstant.AUTOOVERJOB_CHANNELS_B2C.contains(soPo.getSysSource()) && Objects.equals(soPo.getOrderStatus(), OrderStatus.SIGNED.code))) {
                                    //推送给pop状态
                                    requestPopStatus = popClientService.orderStatusChange(statusChangePO, soPo.getSysSource(), soPo.getOrderCode(), statusPop, soPo.getStoreId());
                                    // The push result is written back into the map so the caller
                                    // can read it; the value read at the start is only replaced
                                    // here.
                                    agrMap.put("requestPopStatus", requestPopStatus);
                                }
                            }
                        }
                    }
                    //配置了推送POP的渠道时发送配送完成消息
                    String orderPushPopChannelCodes = DictUtils.getName("ORDER_PUSH_POP_CHANNEL_CODES", "order_push_pop_channel_codes");
                    // Only whether the dictionary value is non-blank matters here; its contents
                    // are not compared to the order's channel in this method.
                    if (StringUtils.isNotBlank(orderPushPopChannelCodes)) {
                        // Both flags go along so the callee can pick the strict or the looser
                        // delivered test.
                        kd100ServiceImpl.sendOrderDeliveryFinishMq(soPo, kd100SoPackageStatus, soPackageStatus);
                    }
                }
            }
            // Runs only when the inline path completes without an exception or the early return.
            businesAfter(agrMap, callMethod);
        } finally {
            logger.info("【业务场景】{}【同步】【参数】{}【调用方入口】{}【{}】",this.getClass().getName(), JSONObject.toJSONString(agrMap), callMethod,"end");
        }
    }

    /**
     * 业务场景标识唯一，请在枚举类中声明
     *
     * @return
     */
    @Override
    public String omqTopicScene() {
        // This key ties the scene to its topic scene enum entry.
        return OmqTopicSceneEnum.OMQ_OMS_LOGISTICSTATUS_SYNC.getScene();
    }

    /**
     * 业务场景-物流状态同步,异步执行
     * @param agrMap
     * @param callMethod
     */
    @Override
    public void businessMqDo(JSONObject agrMap, String callMethod) {
        // Same start and end logging pairing as the inline path.
        logger.info("【业务场景】{}【异步】【参数】{}【调用方入口】{}【{}】",this.getClass().getName(), JSONObject.toJSONString(agrMap), callMethod,"start");
        try {
            // Records the package status before the message is sent, as the inline path does.
            businessBefore(agrMap, callMethod);

            SoPackagePO soPackagePO = (SoPackagePO) agrMap.get("soPackagePO");
            Integer packageStatusOriginal = (Integer) agrMap.get("packageStatusOriginal");
            // soPO is optional in the map and is passed on as null when absent.
            SoPO soPO = Objects.isNull(agrMap.get("soPO")) ? null : (SoPO) agrMap.get("soPO");

            //物流状态同步-mq
            omsSoRocketMQAspectService.omqOmsSendMsglogisticstatus(OmqTopicSceneEnum.OMQ_OMS_LOGISTICSTATUS_SYNC,packageStatusOriginal,soPO,Arrays.asList(soPackagePO),"com.calvatro.oms.backend.util.JointStateMachine.ForwardStateDefiner.then");

            // Reached only if the send does not throw.
            businesAfter(agrMap, callMethod);
        } finally {
            logger.info("【业务场景】{}【异步】【参数】{}【调用方入口】{}【{}】",this.getClass().getName(), JSONObject.toJSONString(agrMap), callMethod,"end");
        }
    }

    /**
     * Returns early when the map has no package, so nothing is recorded then; the finally block
     * still logs the end.
     */
    public void businessBefore(JSONObject agrMap, String callMethod) {
        logger.info("【业务场景】{}【执行前】【参数】{}【调用方入口】{}【{}】",this.getClass().getName(), JSONObject.toJSONString(agrMap), callMethod,"start");
        try {
            SoPackagePO soPackagePO = Objects.nonNull(agrMap.get("soPackagePO")) ? (SoPackagePO) agrMap.get("soPackagePO") : null;
            if (Objects.isNull(soPackagePO)) return;

            Integer packageStatus = soPackagePO.getPackageStatus();
            String orderCode = soPackagePO.getOrderCode();
            SoPO soPO = Objects.isNull(agrMap.get("soPO")) ? null : (SoPO) agrMap.get("soPO");
            soPO = Objects.isNull(soPO) ? soMapper.get(new Q().eq("orderCode", soPackagePO.getOrderCode())) : soPO;

            // The status code must map to a known PackageStatusEnum, since its name is read
            // directly.
            orderManager.addOmsStatus(OmsStrEnums.OMS_STATUS_PACKAGE_STATUS, soPackagePO.getId(), packageStatus, PackageStatusEnum.getByCode(packageStatus).getName());
        } finally {
            logger.info("【业务场景】{}【执行前】【参数】{}【调用方入口】{}【{}】",this.getClass().getName(), JSONObject.toJSONString(agrMap), callMethod,"end");
        }
    }

    /**
     * Empty hook called at the end of both paths on success.
     */
    public void businesAfter(JSONObject agrMap, String callMethod) {

    }


    /**
     * 查询订单详情，组装异常包裹信息并发送消息通知客服中心创建工单
     *
     * @param unionBuId
     * @param buType
     * @param exceptionType
     * @param repuqst
     * @param triggerType
     * @return
     */
    public JSONObject notifyKfCreateOrder(Long unionBuId, String buType, String exceptionType, KfEventRequest.ExceptionPackageRquest repuqst,Integer triggerType) {
        // The order code is captured before the request is overwritten, and it is used later as
        // the queue selector.
        String orderCode = repuqst.getOrderCode();
        String sysSource = repuqst.getSysSource();
        logger.info("【通知客服创建工单】【请求参数】【订单】:{}【渠道】:{}【业务类型】:{}【触发类型】{}", orderCode, sysSource, buType, triggerType);
        // The result starts as success and is flipped to false, with the stack trace as msg, if
        // anything in the try block throws.
        JSONObject result = new JSONObject();
        result.put("flag",true);
        try {
            InputDTO<GetOrderDetailRequest> inputDTO = new InputDTO<>();
            GetOrderDetailRequest requestPop = new GetOrderDetailRequest();
            requestPop.setOrderNumber(orderCode);
            // Limits the detail response to the fields read below.
            requestPop.setFields("orderNumber,orderStatus,packageList,packageCode,isSaleReturn,receiver,receiverProvince,receiverCity,receiverCounty,receiverStreet,receiverAddress,,receiverMobile,userName,userMobile,channelCode,waybillNumber,userPayAmount");
            inputDTO.setData(requestPop);
            // The detail lookup goes through the order query service by order number.
            OutputDTO<GetOrderDetailResponse> responseOutputDTO = orderQueryService.getOrderDetail(inputDTO);
            GetOrderDetailResponse data = responseOutputDTO.getData();

            // Picks the package whose code matches the request, or null when the list is empty or
            // has no match.
            GetOrderDetailResponse.PackageBean packageBean = CollectionUtil.isNotEmpty(data.getPackageList()) ? data.getPackageList().stream().filter(item -> Objects.equals(item.getPackageCode(), repuqst.getPackageCode())).findFirst().orElse(null) : null;
            KfEventRequest kfEventRequest = new KfEventRequest();

            // The request's order code is replaced with the number returned by the detail service.
            repuqst.setOrderCode(data.getOrderNumber());
            // The amount is rounded half-up to two places, e.g. 12.345 becomes 12.35; a missing
            // amount becomes 0.
            BigDecimal userPayAmount = Objects.nonNull(data.getUserPayAmount()) ? data.getUserPayAmount().setScale(2, RoundingMode.HALF_UP) : BigDecimal.ZERO;
            double userPayAmountD = userPayAmount.doubleValue();
            repuqst.setPayAmount(userPayAmountD);
            repuqst.setExceptionType(exceptionType);
            repuqst.setReceiverUserName(data.getReceiver());
            repuqst.setReceiverUserTel(data.getReceiverMobile());
            repuqst.setChannelServiceCode(data.getChannelCode());
            repuqst.setTakeOrderUserName(data.getUserName());
            repuqst.setTakeOrderUserTel(data.getUserMobile());
            // Address parts are joined with no separator and blank parts dropped, e.g. province
            // "A", blank city and address "B" give "AB".
            repuqst.setReceiverAddress(
                    (StringUtils.isBlank(data.getReceiverProvince()) ? "" : data.getReceiverProvince())
                            + (StringUtils.isBlank(data.getReceiverCity()) ? "" : data.getReceiverCity())
                            + (StringUtils.isBlank(data.getReceiverCountry()) ? "" : data.getReceiverCountry())
                            + (StringUtils.isBlank(data.getReceiverStreet()) ? "" : data.getReceiverStreet())
                            + (StringUtils.isBlank(data.getReceiverAddress()) ? "" : data.getReceiverAddress()));
            repuqst.setExpressNo(packageBean.getWaybillNumber());
            // A missing return flag is sent as 0.
            repuqst.setReturnStatus(Objects.isNull(packageBean.getIsSaleReturn()) ? 0 : packageBean.getIsSaleReturn());
            repuqst.setOrderStatus(data.getOrderStatus());
            kfEventRequest.setDetail(repuqst);
            kfEventRequest.setType(exceptionType);
            // Identifies the sending system inside the event.
            kfEventRequest.setSystem("订单中心");

            logger.info("【通知客服创建工单】【订单】{}【业务类型】:{}【消息体】{}", orderCode, buType, JSONObject.toJSONString(kfEventRequest));
            Map<String, String> ext = new HashMap();
            // onlyBody and queueSelectorId go to the producer as extension settings; the selector
            // is keyed by order code, so events for one order share a selector value.
            ext.put("onlyBody", "true");
            ext.put("queueSelectorId", orderCode);
            // The returned message id is stored as msg in the result and in the sync record.
            String msgId = kfExceptionPackageProducer.sendMessage(kfEventRequest, ext, null, ProtocolType.JSON);

            logger.info("【通知客服创建工单】【订单】{}【业务类型】:{}【消息体】{}【消息id】{}", orderCode, buType, JSONObject.toJSONString(kfEventRequest), msgId);
            result.put("msg", msgId);
            logger.info("【通知客服创建工单】【请求参数】【订单】:{}【渠道】:{}【业务类型】:{}【触发类型】{}【消息id】{}", orderCode, sysSource, buType, triggerType, msgId);
            // Success stores the event JSON and message id alongside the result.
            orderManager.saveOmsSync(unionBuId,result,buType,JSONObject.toJSONString(kfEventRequest),msgId);
        } catch (Exception e) {
            result.put("flag",false);
            result.put("msg",ExceptionUtils.getFullStackTrace(e));
            logger.error("【通知客服创建工单】【订单】{}【业务类型】:{}【异常】{}【返回】{}", orderCode, buType, ExceptionUtils.getFullStackTrace(e),JSONObject.toJSONString(result));
            // Failure stores only the result, whose msg now holds the stack trace.
            orderManager.saveOmsSync(unionBuId,result,buType);
        }
        // Exceptions inside the try block are caught, so callers get the result object instead of
        // an exception from that part.
        return result;
    }

}
