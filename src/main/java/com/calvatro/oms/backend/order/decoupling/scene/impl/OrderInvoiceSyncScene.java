/*
 * Handles the order invoice sync scene through two entry points that share only the request
 * object. businessSyncDo reads the order code, task action type, filter record and channel code
 * from the request and, unless businessType is 1, passes them to popClientServiceImpl to add a
 * scheduled task. businessMqDo hands the order code and the whole request to omsSendInvoice. Each
 * method writes its end log in a finally block, so the end line appears even when the work throws.
 */
package com.calvatro.oms.backend.order.decoupling.scene.impl;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.service.OmsDecouplingDoScene;
import com.calvatro.oms.backend.order.service.OmsSoRocketMQAspectService;
import com.calvatro.oms.backend.order.service.impl.PopClientServiceImpl;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class OrderInvoiceSyncScene implements OmsDecouplingDoScene, ApplicationContextAware {
    private static final Logger logger = LogUtils.getLogger(OrderInvoiceSyncScene.class);

    /**
     * Used only by businessMqDo to send the invoice message.
     */
    @Resource
    OmsSoRocketMQAspectService omsSoRocketMQAspectService;

    /**
     * Spring sets this through setApplicationContext during bean initialization, and
     * businessSyncDo reads it to look up popClientServiceImpl by name.
     */
    private ApplicationContext context;

    @Override
    public void businessSyncDo(JSONObject request, String callMethod) {
        try{
            logger.info("【业务场景】{}【同步】【参数】{}【调用方入口】{}【start】",this.getClass().getName(), JSONObject.toJSONString(request), callMethod);
            // The bean is fetched by name at call time and cast to the implementation class, so
            // any other type under that name fails here with ClassCastException.
            PopClientServiceImpl popClientService = (PopClientServiceImpl)context.getBean("popClientServiceImpl");
            String orderCode = request.getString("orderCode");
            Integer taskActionType = request.getInteger("taskActionType");
            String filterRecord = request.getString("filterRecord");
            String channelCode = request.getString("channelCode");

            // A plain cast is used rather than getInteger, so the value must already be an Integer
            // or be absent. An absent value counts as "not 1": for example, null, 0 and 2 all add
            // the task, and only 1 skips it.
            Integer businessType = (Integer) request.get("businessType");
            if (businessType==null || !businessType.equals(1)) {
                popClientService.addSoAntsTaskSchedulePO(orderCode, taskActionType, filterRecord, channelCode);
            }
        }finally {
            logger.info("【业务场景】{}【同步】【参数】{}【调用方入口】{}【end】",this.getClass().getName(), JSONObject.toJSONString(request), callMethod);
        }
    }

    @Override
    public void businessMqDo(JSONObject request, String callMethod) {
        try{
            logger.info("【业务场景】{}【异步】【参数】{}【调用方入口】{}【start】",this.getClass().getName(), JSONObject.toJSONString(request), callMethod);
            String orderCode = request.getString("orderCode");
            omsSoRocketMQAspectService.omsSendInvoice(orderCode, request, callMethod);
        }finally {
            logger.info("【业务场景】{}【异步】【参数】{}【调用方入口】{}【end】",this.getClass().getName(), JSONObject.toJSONString(request), callMethod);
        }

    }

    @Override
    public String omqTopicScene() {
        return OmqTopicSceneEnum.OMQ_OMS_ORDER_INVOICE_SYNC.getScene();
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.context = applicationContext;
    }
}
