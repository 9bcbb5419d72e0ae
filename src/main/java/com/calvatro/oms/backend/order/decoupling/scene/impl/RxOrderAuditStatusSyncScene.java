/*
 * Handles the prescription-audit-status scene for an order on two paths chosen by the caller. The
 * synchronous path acts only on businessType 0. It looks up the order by orderCode and builds an
 * OrderPrescriptionPO from the request and the order. It then hands that PO, as JSON, to the POP
 * client together with the actionType and channelCode. The asynchronous path forwards the whole
 * request to the RocketMQ aspect service. Both paths log a start line and, in a finally block, an
 * end line, so the end log appears even when the work throws.
 */
package com.calvatro.oms.backend.order.decoupling.scene.impl;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.service.OmsDecouplingDoScene;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.pop.OrderPrescriptionPO;
import com.calvatro.oms.backend.order.service.OmsSoRocketMQAspectService;
import com.calvatro.oms.backend.order.service.impl.PopClientServiceImpl;
import com.calvatro.project.support.base.db.Q;

import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Prescription audit status of an order. businessType 0: the third platform's prescription audit result
 * (actionType POP_ACTION_TYPE_PRESCRIPTION / _FAILED, reason), queued as a POP task; businessType 1: the
 * oms audit (customer service / pharmacist) changed, which only the MQ path reports.
 */
@Component
public class RxOrderAuditStatusSyncScene implements OmsDecouplingDoScene {
    private static final Logger logger = LogUtils.getLogger(RxOrderAuditStatusSyncScene.class);

    /**
     * Reads the order row whose serProdNo and serBizNo are copied into the prescription payload.
     */
    @Resource
    private SoMapper soMapper;
    /**
     * Receives the serialized prescription payload on the synchronous path.
     */
    @Resource
    private PopClientServiceImpl popClientService;
    /**
     * Receives the raw request on the asynchronous path.
     */
    @Resource
    private OmsSoRocketMQAspectService omsSoRocketMQAspectService;

    @Override
    public void businessSyncDo(JSONObject request, String callMethod) {
        logger.info("【业务场景】{}【同步】【参数】{}【调用方入口】{}【start】", getClass().getName(), request.toJSONString(), callMethod);
        try {
            // Objects.equals treats a missing businessType (null) as not 0, so both null and 1
            // return here, and the finally block still logs the end line.
            if (!Objects.equals(request.getInteger("businessType"), 0)) {
                return;
            }
            String orderCode = request.getString("orderCode");
            Integer actionType = request.getInteger("actionType");
            // The order may not exist; the code below copes with so being null.
            SoPO so = soMapper.get(new Q("serProdNo", "serBizNo").eq("orderCode", orderCode));
            OrderPrescriptionPO prescriptionPO = new OrderPrescriptionPO();
            prescriptionPO.setPlatformOrderId(orderCode);
            // isAgreed is true only when actionType equals POP_ACTION_TYPE_PRESCRIPTION; any other
            // value, including null, yields false.
            prescriptionPO.setIsAgreed(SoConstant.POP_ACTION_TYPE_PRESCRIPTION.equals(actionType));
            prescriptionPO.setReason(request.getString("reason"));
            // Without a matching order, the two ser fields stay unset, but the task is still added
            // below.
            if (so != null) {
                prescriptionPO.setSerProdNo(so.getSerProdNo());
                prescriptionPO.setSerBizNo(so.getSerBizNo());
            }
            popClientService.addSoAntsTaskSchedulePO(orderCode, actionType, JSONObject.toJSONString(prescriptionPO),
                    request.getString("channelCode"));
        } finally {
            logger.info("【业务场景】{}【同步】【参数】{}【调用方入口】{}【end】", getClass().getName(), request.toJSONString(), callMethod);
        }
    }

    @Override
    public void businessMqDo(JSONObject request, String callMethod) {
        logger.info("【业务场景】{}【异步】【参数】{}【调用方入口】{}【start】", getClass().getName(), request.toJSONString(), callMethod);
        try {
            // The first argument is passed as null, and orderCode is also read out of the same
            // request passed whole.
            omsSoRocketMQAspectService.omqOmsSendRxAuditStatus(null, request.getString("orderCode"), request, callMethod);
        } finally {
            logger.info("【业务场景】{}【异步】【参数】{}【调用方入口】{}【end】", getClass().getName(), request.toJSONString(), callMethod);
        }
    }

    @Override
    public String omqTopicScene() {
        return OmqTopicSceneEnum.OMQ_OMS_RX_ORDER_AUDITSTATUS_SYN.getScene();
    }
}
