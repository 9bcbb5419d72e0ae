/*
 * Confirms an order in one of two ways and reports the outcome through the "popStatus" key of the
 * same JSONObject it was given. The synchronous method copies the map's receivePO into an
 * OrderReceiveRequest and calls SOA directly. On failure it writes an error record and can save a
 * schedule task. The asynchronous method packs an agreement flag and a SoPO into a message for the
 * confirm-order topic. omqTopicScene returns that same topic's scene key.
 */
package com.calvatro.oms.backend.order.decoupling.scene.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.service.OmsDecouplingDoScene;
import com.calvatro.oms.backend.order.mapper.SoAntsTaskScheduleMapper;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.pop.OrderReceivePO;
import com.calvatro.oms.backend.order.service.OmsSoRocketMQAspectService;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.oms.backend.order.service.impl.PopClientServiceImpl;
import com.calvatro.oms.backend.order.soa.facade.promotion.PromotionFacade;
import com.calvatro.util.BeanUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.SoaSdkRequest;
import ody.soa.odts.request.OrderReceiveRequest;
import ody.soa.odts.response.PopResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class ConfirmOrderSyncScene implements OmsDecouplingDoScene {
    private static final Logger logger = LogUtils.getLogger(RxOrderAuditStatusSyncScene.class);
    @Resource
    private SoAntsTaskScheduleMapper soAntsTaskScheduleMapper;
    @Resource
    OmsSoRocketMQAspectService omsSoRocketMQAspectService;
    @Resource
    private SoErrorService soErrorService;
    @Resource
    private PopClientServiceImpl popClientService;

    /**
     * Expects orderCode, buType, receivePO, actionType, channelCode, merchantShopId and needSaveDb
     * in the map. popStatus ends up as the response handler's verdict, or false after any
     * exception, except when buType skips the whole call.
     */
    @Override
    public void businessSyncDo(JSONObject request, String callMethod) {
        try {

            logger.info("【业务场景】{}【同步】【参数】{}【调用方入口】{}【start】", getClass().getName(), JSONObject.toJSONString(request), callMethod);
            String orderCode = (String) request.get("orderCode");
            Integer buType = request.getInteger("buType");
            // only buType 0 is confirmed synchronously
            if (!Objects.nonNull(buType) || buType != 0) {
                // The finally block still logs the end here, and popStatus in the map keeps
                // whatever value the caller put there.
                return;
            }
            // This initial value is never read; every path below overwrites it before storing it
            // back.
            Boolean popStatus = (Boolean) request.get("popStatus");
            try {
                OrderReceivePO receivePO = (OrderReceivePO) request.get("receivePO");
                Integer actionType = (Integer) request.get("actionType");
                String channelCode = (String) request.get("channelCode");
                Long merchantShopId = (Long) request.get("merchantShopId");
                // Unboxing a missing needSaveDb throws NullPointerException, which the generic
                // catch turns into popStatus false plus an error record.
                boolean needSaveDb = (Boolean) request.get("needSaveDb");

                LogUtils.getLogger(PromotionFacade.class).info("调用SOA确认订单接口 入参：{}", JSONObject.toJSONString(receivePO));
                logger.info("门店通回调中台更新订单信息接口：订单编号为：{}，同步pop接单请求信息为：{}", orderCode, JSON.toJSONString(receivePO));
                OrderReceiveRequest orderReceiveRequest = new OrderReceiveRequest();
                // Shared properties come from receivePO first, so the explicit setters below take
                // precedence over anything copied.
                BeanUtils.copyProperties(receivePO, orderReceiveRequest);
                orderReceiveRequest.setOrderCode(orderCode);
                orderReceiveRequest.setChannelCode(channelCode);
                orderReceiveRequest.setActionType(actionType);
                // The Long shop id is sent as text; a null id stays null instead of becoming the
                // string "null".
                orderReceiveRequest.setMerchantShopId(merchantShopId == null ? null : String.valueOf(merchantShopId));
                logger.info("门店通回调中台更新订单信息接口：订单编号为：{}，同步pop接口接单soa接口请求参数信息为：{}", orderCode, JSON.toJSONString(orderReceiveRequest));
                PopResponse invoke = SoaSdk.invoke(orderReceiveRequest);
                logger.info("门店通回调中台更新订单信息接口：订单编号为：{}，同步pop接口接单soa接口请求参数信息为：{},返回结果为：{}", orderCode, JSON.toJSONString(orderReceiveRequest), Objects.isNull(invoke) ? "空" : JSON.toJSONString(invoke));

                // This boolean is the only success test on the normal path; the label names the
                // operation for the handler.
                boolean requestPopStatus = popClientService.responseHandle(invoke, "确认订单");
                if (!requestPopStatus) {
                    //异常
                    soErrorService.addSoErrorData(orderCode, null, "确认订单调用pop接口失败！");
                    // Saves a schedule task holding the serialized receivePO with actionType and
                    // channelCode, but only when the caller asked for database saving.
                    if (needSaveDb) {
                        popClientService.addSoAntsTaskSchedulePO(orderCode, actionType, JSONObject.toJSONString(receivePO), channelCode);
                    }
                }
                popStatus = requestPopStatus;
                // The result is written back so the caller can read it from the map after the
                // call.
                request.put("popStatus", popStatus);
                logger.info("ConfirmOrderSyncScene.businessSyncDo()==end:{}", JSON.toJSONString(request));
            } catch (SoaSdkException.SoaSdkResponseException e) {
                e.printStackTrace();
                logger.info("门店通回调中台更新订单信息接口：订单编号为：{}，同步pop接口确认接单soa接口发生异常,异常状态为：{}，信息为：{}", orderCode, e.getCode(), e.getMessage());
                LogUtils.getLogger(PromotionFacade.class).error("调用SOA确认订单接口出错:" + e.getMessage() + "：code=" + e.getCode());
                soErrorService.addSoErrorData(orderCode, null, "门店通回调中台更新订单信息接口：订单编号为：{" + orderCode + "}，同步pop接口确认接单soa接口发生异常,异常状态为：{" + e.getCode() + "}，信息为：{" + e.getMessage() + "}");
                // Unlike the false-verdict branch above, exception paths never save a schedule
                // task, even when needSaveDb is true.
                popStatus = Boolean.FALSE;
                request.put("popStatus", popStatus);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                logger.info("门店通回调中台更新订单信息接口：订单编号为：{}，同步pop接口确认接单soa接口发生异常,信息为：{}", orderCode,e.getMessage());
                LogUtils.getLogger(PromotionFacade.class).error("调用SOA确认订单接口出错:" + e.getMessage());
                soErrorService.addSoErrorData(orderCode, null, "门店通回调中台更新订单信息接口：订单编号为：{" + orderCode + "}，同步pop接口确认接单soa接口发生异常,信息为：{" + e.getMessage() + "}");
                popStatus = Boolean.FALSE;
                request.put("popStatus", popStatus);
                return;
            }
        } finally {
            // Runs on every exit, including the early buType return and both catch returns.
            logger.info("【业务场景】{}【同步】【参数】{}【调用方入口】{}【end】", getClass().getName(), JSONObject.toJSONString(request), callMethod);
        }
    }

    /**
     * Queues the confirmation instead of calling SOA. There is no catch, so parse or send
     * exceptions reach the caller and popStatus is left unchanged.
     */
    @Override
    public void businessMqDo(JSONObject request, String callMethod) {
        try {
            logger.info("【业务场景】{}【异步】【参数】{}【调用方入口】{}【start】", getClass().getName(), JSONObject.toJSONString(request), callMethod);
            String orderCode = (String) request.get("orderCode");
            Boolean popStatus = (Boolean) request.get("popStatus");
            OrderReceivePO receivePO = (OrderReceivePO) request.get("receivePO");
            String channelCode = (String) request.get("channelCode");
            String storeId = request.getString("storeId");
            String channelMode = request.getString("channelMode");


            // sysSource is used as the channel when channelCode is absent.
            if (channelCode == null) {
                channelCode = (String) request.get("sysSource");
            }
            List<Object> objs = new ArrayList<>();

            SoPO so = new SoPO();
            so.setSysSource(channelCode);
            so.setOrderCode(orderCode);
            // A blank storeId gives null; a non-numeric one throws NumberFormatException.
            so.setStoreId(StringUtils.isNotBlank(storeId) ? Long.parseLong(storeId) : null);
            so.setChannelMode(channelMode);

            if (receivePO != null) {
                so.setSerBizNo(receivePO.getSerBizNo());
                so.setSerProdNo(receivePO.getSerProdNo());
                so.setOutOrderCode(receivePO.getPlatformOrderId());
                // Payload order is fixed: agreement flag first, SoPO second. Without receivePO the
                // flag defaults to true, giving [true, so].
                objs.add(receivePO.getIsAgreed());
            } else {
                objs.add(true);
            }
            objs.add(so);

            omsSoRocketMQAspectService.omqOmsSendMsg(OmqTopicSceneEnum.OMQ_OMS_CONFIRM_ORDER_SYNC, objs, callMethod);

            // Set to true as soon as the send returns without throwing, whatever the consumer does
            // later.
            popStatus = true;
            request.put("popStatus", popStatus);
            logger.info("ConfirmOrderSyncScene.businessSyncDo()==end:{} callMethod:{}", JSON.toJSONString(request), callMethod);
        }
        finally {
            logger.info("【业务场景】{}【异步】【参数】{}【调用方入口】{}【end】", getClass().getName(), JSONObject.toJSONString(request), callMethod);
        }
    }

    @Override
    public String omqTopicScene() {
        // Returns the scene of the same topic businessMqDo sends to.
        return OmqTopicSceneEnum.OMQ_OMS_CONFIRM_ORDER_SYNC.getScene();
    }
}
