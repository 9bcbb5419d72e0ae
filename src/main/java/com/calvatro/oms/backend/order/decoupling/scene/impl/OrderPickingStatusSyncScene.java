/*
 * Handles the order picking status sync scene, using the request as a shared, mutable carrier for
 * its result. Unless buType is 1, businessSyncDo asks the soServiceImpl bean whether the picked
 * order should go to POP and stores the Boolean in the request under pickingCompletedToPopFlag.
 * businessMqDo builds an OrderPickingStatusSync event from the order, sends it to the picking
 * status topic, and then sets that same key to true. Callers that read the request afterwards see
 * whichever value was written last.
 */
package com.calvatro.oms.backend.order.decoupling.scene.impl;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.model.dto.event.request.OrderEventRequest;
import com.calvatro.oms.backend.common.service.OmsDecouplingDoScene;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.service.OmsSoRocketMQAspectService;
import com.calvatro.oms.backend.order.service.impl.SoServiceImpl;

import java.util.Arrays;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 同步订单拣配状态
 */

@Component
public class OrderPickingStatusSyncScene implements OmsDecouplingDoScene, ApplicationContextAware {
    private static final Logger logger = LogUtils.getLogger(OrderPickingStatusSyncScene.class);

    @Resource
    OmsSoRocketMQAspectService omsSoRocketMQAspectService;

    private ApplicationContext context;

    @Override
    public void businessSyncDo(JSONObject request, String callMethod) {
        // The start log is written before the try block. The finally block guarantees the end log
        // only for the work after it.
        logger.info("【业务场景】{}【同步】【参数】{}【调用方入口】{}【start】",this.getClass().getName(), JSONObject.toJSONString(request), callMethod);
        try{
            // The caller must put an SoPO instance under the key "soPO", with an uppercase "O".
            SoPO soPO = (SoPO) request.get("soPO");
            // A missing buType counts as "not 1": null, 0 and 2 all query POP, and only 1 skips
            // the query and leaves the flag unset.
            Integer buType = (Integer) request.get("buType");
            if (buType==null || !buType.equals(1)) {
                // The bean is looked up by name at call time from the context stored by
                // setApplicationContext, then cast to the implementation class.
                SoServiceImpl soServiceImpl = (SoServiceImpl)context.getBean("soServiceImpl");
                // 是否订单同步至POP
                Boolean pickingCompletedToPopFlag = soServiceImpl.pickingCompletedToPop(soPO);
                // The result is written back into the caller's request object, overwriting any
                // earlier value under this key.
                request.put("pickingCompletedToPopFlag",pickingCompletedToPopFlag);
            }
        }finally {
            logger.info("【业务场景】{}【异步】【参数】{}【调用方入口】{}【end】",this.getClass().getName(), JSONObject.toJSONString(request), callMethod);
        }
    }

    @Override
    public void businessMqDo(JSONObject request, String callMethod) {
        try{
            logger.info("【业务场景】{}【异步】【参数】{}【调用方入口】{}【start】",this.getClass().getName(), JSONObject.toJSONString(request), callMethod);
            SoPO soPO = (SoPO) request.get("soPO");
            // Only the seven fields set below are copied from the order into the event.
            OrderEventRequest.OrderPickingStatusSync orderPickingStatusSync = new OrderEventRequest.OrderPickingStatusSync();
            orderPickingStatusSync.setOrderCode(soPO.getOrderCode());
            orderPickingStatusSync.setOutOrderCode(soPO.getOutOrderCode());
            orderPickingStatusSync.setSysSource(soPO.getSysSource());
            orderPickingStatusSync.setSerProdNo(soPO.getSerProdNo());
            orderPickingStatusSync.setSerBizNo(soPO.getSerBizNo());
            orderPickingStatusSync.setStoreId(soPO.getStoreId());
            orderPickingStatusSync.setChannelMode(soPO.getChannelMode());
            // The single event is wrapped in a one-element list for the send call.
            omsSoRocketMQAspectService.omqOmsSendMsg(OmqTopicSceneEnum.OMQ_OMS_ORDER_PICKINGSTATUS_SYNC, Arrays.asList(orderPickingStatusSync), callMethod);

            // The flag becomes true only after the send returns without throwing, and it replaces
            // any value stored by businessSyncDo. If the send throws, the finally block still logs
            // but the flag is left as it was.
            request.put("pickingCompletedToPopFlag",true);
        }finally {
            logger.info("【业务场景】{}【异步】【参数】{}【调用方入口】{}【end】",this.getClass().getName(), JSONObject.toJSONString(request), callMethod);
        }
    }

    @Override
    public String omqTopicScene() {
        return OmqTopicSceneEnum.OMQ_OMS_ORDER_PICKINGSTATUS_SYNC.getScene();
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.context = applicationContext;
    }

}
