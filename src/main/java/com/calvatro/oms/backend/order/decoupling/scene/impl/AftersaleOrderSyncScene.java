/*
 * Publishes a return's data as an after-sale order sync event. The synchronous entry does no work
 * beyond logging start and end. The asynchronous entry loads the return by returnId and copies its
 * properties into an OrderEventRequest.AfterSaleOrderSync. It adds channelMode from the request
 * and sends the result to the OMQ_OMS_AFTERSALEORDER_SYNC scene, the same scene omqTopicScene
 * reports.
 */
package com.calvatro.oms.backend.order.decoupling.scene.impl;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.model.dto.event.request.OrderEventRequest;
import com.calvatro.oms.backend.common.service.OmsDecouplingDoScene;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.service.OmsSoRocketMQAspectService;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.util.BeanUtils;

import java.util.Arrays;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 异步推送售后订单数据
 */
@Component
public class AftersaleOrderSyncScene implements OmsDecouplingDoScene, ApplicationContextAware {

    private static final Logger logger = LogUtils.getLogger(AftersaleOrderSyncScene.class);

    @Resource
    OmsSoRocketMQAspectService omsSoRocketMQAspectService;

    private ApplicationContext context;

    @Resource
    private SoReturnMapper soReturnMapper;

    @Override
    public void businessSyncDo(JSONObject request, String callMethod) {
        // Nothing happens between these two logs; all the work for this scene is done on the
        // message path.
        logger.info("【业务场景】{}【同步】【参数】{}【调用方入口】{}【start】", this.getClass().getName(), JSONObject.toJSONString(request), callMethod);

        logger.info("【业务场景】{}【同步】【参数】{}【调用方入口】{}【end】", this.getClass().getName(), JSONObject.toJSONString(request), callMethod);

    }



    @Override
    public void businessMqDo(JSONObject request, String callMethod) {
        // This start log sits outside the try, so only the steps after it are covered by the
        // finally end log.
        logger.info("【业务场景】{}【异步】【参数】{}【调用方入口】{}【start】", this.getClass().getName(), JSONObject.toJSONString(request), callMethod);

        try {
            // The return is loaded by primary key with the id taken from the request.
            Long returnId = request.getLong("returnId");
            SoReturnPO soReturn = soReturnMapper.getForEntity(new EQ<>(SoReturnPO.class)
                    .eq("id", returnId));

            OrderEventRequest.AfterSaleOrderSync afterSaleOrderSync=new OrderEventRequest.AfterSaleOrderSync();
            // Copies the return's properties into the event object before channelMode is set.
            BeanUtils.copyProperties(soReturn, afterSaleOrderSync);
            // channelMode comes from the request rather than the return record, and because it is
            // set after the copy it replaces any value copied from the return.
            afterSaleOrderSync.setChannelMode(request.getString("channelMode"));
            // The event is sent as a one-element list under the same scene this class reports.
            omsSoRocketMQAspectService.omqOmsSendMsg(OmqTopicSceneEnum.OMQ_OMS_AFTERSALEORDER_SYNC ,Arrays.asList(afterSaleOrderSync), callMethod);

        } finally {
            logger.info("【业务场景】{}【异步】【参数】{}【调用方入口】{}【end】", this.getClass().getName(), JSONObject.toJSONString(request), callMethod);

        }
    }

    @Override
    public String omqTopicScene() {
        return OmqTopicSceneEnum.OMQ_OMS_AFTERSALEORDER_SYNC.getScene();
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.context =  applicationContext;
    }
}
