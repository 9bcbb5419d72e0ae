/*
 * Records and publishes an after-sale (return) status change, either synchronously or from a
 * queued message. The synchronous path records the return's status through OrderManager. It then
 * passes the request's "entity" map to the logEventListenerService bean, which sends the message.
 * The asynchronous path loads the return by returnId and takes the order from the request's "soPO"
 * or from the database. It replaces "returnStatus" with the stored value, records it, then
 * publishes an after-sale status message. Both paths write the start log inside try and the end
 * log in finally, so the end line appears even when a step throws.
 */
package com.calvatro.oms.backend.order.decoupling.scene.impl;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.enums.ReturnStatusEnum;
import com.calvatro.oms.backend.common.service.OmsDecouplingDoScene;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.omsenum.OmsStrEnums;
import com.calvatro.oms.backend.order.service.MsgCenterService;
import com.calvatro.oms.backend.order.service.OmsSoRocketMQAspectService;
import com.calvatro.oms.backend.order.service.impl.LogEventListenerService;
import com.calvatro.project.support.base.db.EQ;

import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class AftersaleOrderStatusSyncScene implements OmsDecouplingDoScene, ApplicationContextAware {

    private static final Logger logger = LogUtils.getLogger(AftersaleOrderStatusSyncScene.class);

    @Resource
    private OmsSoRocketMQAspectService omsSoRocketMQAspectService;

    /**
     * Set by Spring through setApplicationContext; businessSyncDo looks up the
     * logEventListenerService bean by name from it on each call.
     */
    private ApplicationContext context;

    @Resource
    private MsgCenterService msgCenterService;

    @Resource
    OrderManager orderManager;

    @Resource
    private SoReturnMapper soReturnMapper;

    @Resource
    private SoMapper soMapper;

    @Override
    public void businessSyncDo(JSONObject request, String callMethod) {
        try {
            logger.info("【业务场景】{}【同步】【参数】{}【调用方入口】{}【start】", this.getClass().getName(), JSONObject.toJSONString(request), callMethod);

            // The status is recorded before the message is sent; the synchronous caller must
            // supply returnId and returnStatus in the request, because businessBefore reads them
            // directly.
            businessBefore(request,callMethod);
            LogEventListenerService logEventListenerService = (LogEventListenerService) context.getBean("logEventListenerService");
            // Unchecked cast: "entity" must already be a Map in the request, and it is handed to
            // sendReturnMqMsg as it is.
            Map<String, Object> entity = (Map<String, Object>) request.get("entity");
            logEventListenerService.sendReturnMqMsg(entity);
            // businesAfter has an empty body, so this call has no effect.
            businesAfter(request,callMethod);
        } finally {
            logger.info("【业务场景】{}【同步】【参数】{}【调用方入口】{}【end】", this.getClass().getName(), JSONObject.toJSONString(request), callMethod);

        }
    }

    /**
     * Reads returnStatus with a direct cast rather than getInteger, so the stored value must
     * already be an Integer; the status label passed on comes from
     * ReturnStatusEnum.getStatusStr(returnStatus).getStatusStr().
     */
    private void businessBefore(JSONObject request, String callMethod) {
        Long returnId = request.getLong("returnId");
        Integer returnStatus = (Integer) request.get("returnStatus");
        orderManager.addOmsStatus(OmsStrEnums.OMS_STATUS_AFTERSALE_STATUS, returnId,
                returnStatus, ReturnStatusEnum.getStatusStr(returnStatus).getStatusStr());
    }

    @Override
    public void businessMqDo(JSONObject request, String callMethod) {
        try {
            logger.info("【业务场景】{}【异步】【参数】{}【调用方入口】{}【start】", this.getClass().getName(), JSONObject.toJSONString(request), callMethod);
            Long returnId = request.getLong("returnId");
            // Without a returnId nothing is recorded or sent; the method logs an error and
            // returns, and the finally block still writes the end log.
            if (Objects.isNull(returnId)){
                logger.error("【业务场景】{}【异步】【参数】{}【调用方入口】{},returnId为空！", this.getClass().getName(), JSONObject.toJSONString(request), callMethod);
                return;
            }
            // Looks the return up by its primary key id; a missing row also ends the method early
            // with an error log.
            SoReturnPO soReturn = soReturnMapper.getForEntity(new EQ<>(SoReturnPO.class).eq("id", returnId));
            if (Objects.isNull(soReturn)){
                logger.error("【业务场景】{}【异步】【参数】{}【调用方入口】{},soReturn售后单为空！returnId={}", this.getClass().getName(), JSONObject.toJSONString(request), callMethod,returnId);
                return;
            }
            // A producer may embed the order as "soPO"; only when it is absent is the order loaded
            // by the return's order code, limited to rows with isDeleted 0.
            SoPO so = request.getObject("soPO", SoPO.class);
            if (Objects.isNull(so)){
                so=soMapper.get(new EQ<>(SoPO.class)
                        .eq("orderCode", soReturn.getOrderCode())
                        .eq("isDeleted", 0));
                if (Objects.isNull(so)) {
                    logger.error("【业务场景】{}【异步】【参数】{}【调用方入口】{},so订单数据为空！returnId={},orderCode={}", this.getClass().getName(), JSONObject.toJSONString(request), callMethod,returnId,soReturn.getOrderCode());
                    return;
                }
                // orderCode is added only on the database-lookup branch; a request that carried
                // soPO keeps whatever orderCode it already had.
                request.put("orderCode",soReturn.getOrderCode());
            }
            // The stored return status overrides any returnStatus the producer sent, so
            // businessBefore records the current database value.
            request.put( "returnStatus",soReturn.getReturnStatus());

            businessBefore(request,callMethod);

            // Publishes with the loaded return and the resolved order, after the status record has
            // been written.
            omsSoRocketMQAspectService.omsSendMsgAfterSaleStatus(soReturn,so,callMethod);

            businesAfter(request,callMethod);

        } finally {
            logger.info("【业务场景】{}【异步】【参数】{}【调用方入口】{}【end】", this.getClass().getName(), JSONObject.toJSONString(request), callMethod);

        }
    }

    private void businesAfter(JSONObject request, String callMethod) {
    }

    @Override
    public String omqTopicScene() {
        return OmqTopicSceneEnum.OMQ_OMS_AFTERSALEORDER_STATUS_SYNC.getScene();
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.context =  applicationContext;
    }
}
