/*
 * Cancels the delivery order for a package, either directly or through a message. The synchronous
 * path takes the order code, the cancel request, the package and the logistics company enum from
 * the request. It calls LogisticsOrderService.cancelLogisticsOrder and puts the returned PopVO
 * back into the request under "popVO". The asynchronous path builds an
 * OrderEventRequest.CancelDeliveryOrderSync from the same data plus sysSource, storeId and
 * channelMode. It publishes that event to the cancel-delivery scene and puts a fixed PopVO into
 * the request. Both paths use the request object for input and output, and log start and end with
 * the end log in finally.
 */
package com.calvatro.oms.backend.order.decoupling.scene.impl;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.model.dto.event.request.OrderEventRequest;
import com.calvatro.oms.backend.common.service.OmsDecouplingDoScene;
import com.calvatro.oms.backend.order.enums.O2OLogisticsCompanyEnum;
import com.calvatro.oms.backend.order.model.vo.PopVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.service.LogisticsOrderService;
import com.calvatro.oms.backend.order.service.OmsSoRocketMQAspectService;

import java.util.Arrays;

import javax.annotation.Resource;

import ody.soa.odts.response.AuthQueryAuthConfigListResponse;
import ody.soa.oms.request.CancelLogisticsOrderRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class CancelDeliveryOrderSyncScene implements OmsDecouplingDoScene {

    private static final Logger logger = LogUtils.getLogger(CancelDeliveryOrderSyncScene.class);

    @Resource
    OmsSoRocketMQAspectService omsSoRocketMQAspectService;

    @Resource
    private LogisticsOrderService logisticsOrderService;

    @Override
    public void businessSyncDo(JSONObject request, String callMethod) {
        try {
            logger.info("【业务场景】{}【同步】【参数】{}【调用方入口】{}【start】", this.getClass().getName(), JSONObject.toJSONString(request), callMethod);
            String orderCode = request.getString("orderCode");
            // These entries are read with casts, so the caller must put the typed objects
            // themselves into the JSONObject; the cancel request and the package must both be
            // present because their getters are called below.
            CancelLogisticsOrderRequest cancelLogisticsOrderRequest = (CancelLogisticsOrderRequest)request.get("cancelLogisticsOrderRequest");
            SoPackageVO packageVO = (SoPackageVO)request.get("soPackageVO");
            AuthQueryAuthConfigListResponse storeAuthDTO = (AuthQueryAuthConfigListResponse)request.get("authQueryAuthConfigListResponse");
            O2OLogisticsCompanyEnum logisticCompanyEnum = (O2OLogisticsCompanyEnum)request.get("o2oLogisticsCompanyEnum");

            // The package's thirdCode is passed as the delivery identifier, the same value the
            // message path sends as mtPeisongId.
            PopVO popVO = logisticsOrderService.cancelLogisticsOrder(orderCode, packageVO.getThirdCode(), cancelLogisticsOrderRequest.getCancelReason(), logisticCompanyEnum);
            // The result goes back through the request object, so the caller reads "popVO" from it
            // after this method returns.
            request.put("popVO", popVO);
        } finally {
            logger.info("【业务场景】{}【同步】【参数】{}【调用方入口】{}【end】", this.getClass().getName(), JSONObject.toJSONString(request), callMethod);

        }

    }

    @Override
    public void businessMqDo(JSONObject request, String callMethod) {
        try {
            logger.info("【业务场景】{}【异步】【参数】{}【调用方入口】{}【start】", this.getClass().getName(), JSONObject.toJSONString(request), callMethod);
            String orderCode = request.getString("orderCode");
            String sysSource = request.getString("sysSource");
            String storeId = request.getString("storeId");
            String channelMode = request.getString("channelMode");
            // As on the synchronous path, these casts need the typed objects in the request, and
            // both must be non-null for the getters below.
            CancelLogisticsOrderRequest cancelLogisticsOrderRequest = (CancelLogisticsOrderRequest) request.get("cancelLogisticsOrderRequest");
            SoPackageVO packageVO = (SoPackageVO) request.get("soPackageVO");

            OrderEventRequest.CancelDeliveryOrderSync cancelDeliveryOrderSync = new OrderEventRequest.CancelDeliveryOrderSync();
            cancelDeliveryOrderSync.setOrderCode(orderCode);
            cancelDeliveryOrderSync.setSysSource(sysSource);
            cancelDeliveryOrderSync.setCancelReason(cancelLogisticsOrderRequest.getCancelReason());
            cancelDeliveryOrderSync.setMtPeisongId(packageVO.getThirdCode());
            // A non-blank storeId string wins: "12" becomes 12L, while a blank or missing value
            // falls back to the package's storeId; a non-numeric string throws
            // NumberFormatException.
            cancelDeliveryOrderSync.setStoreId(StringUtils.isNotBlank(storeId) ? Long.parseLong(storeId) : packageVO.getStoreId());
            cancelDeliveryOrderSync.setChannelMode(channelMode);
            // The call-method argument is a fixed string naming this method, not the callMethod
            // passed in.
            omsSoRocketMQAspectService.omqOmsSendMsg(OmqTopicSceneEnum.OMQ_OMS_CANCEL_DELIVERYORDER_SYNC, Arrays.asList(cancelDeliveryOrderSync), "com.calvatro.oms.backend.order.decoupling.scene.impl.CancelDeliveryOrderSyncScene.businessMqDo");
            // This reply is built once omqOmsSendMsg returns and carries code "0" and status 0; it
            // reports no cancellation outcome, since the cancellation itself happens when the
            // message is consumed.
            PopVO popVO = new PopVO();
            popVO.setCode("0");
            popVO.setStatus(0);
            request.put("popVO", popVO);
        } finally {
            logger.info("【业务场景】{}【异步】【参数】{}【调用方入口】{}【end】", this.getClass().getName(), JSONObject.toJSONString(request), callMethod);

        }
    }

    /**
     * 获取场景的动态属性
     */
    @Override
    public String omqTopicScene() {
        // The scene key matches the one businessMqDo publishes to.
        return OmqTopicSceneEnum.OMQ_OMS_CANCEL_DELIVERYORDER_SYNC.getScene();
    }

}
