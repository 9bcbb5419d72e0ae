/*
 * Syncs an order's status change out to other services, with a synchronous path (businessSyncDo)
 * and a message-queue path (businessMqDo). Both paths share the same flow: the request must carry
 * a SoPO under "soPo", and may carry the earlier status as an Integer under "orderStatusOriginal".
 * First, businessBefore records the current status. Then notifications go out. Last, businesAfter
 * syncs signing with the member side. The Spring context is injected through setApplicationContext
 * before either path runs, and the sync path uses it to fetch the state machine service.
 */
package com.calvatro.oms.backend.order.decoupling.scene.impl;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.service.OmsDecouplingDoScene;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.omsenum.OmsStrEnums;
import com.calvatro.oms.backend.order.service.MsgCenterService;
import com.calvatro.oms.backend.order.service.OmsSoRocketMQAspectService;
import com.calvatro.oms.backend.order.service.impl.StateMachineServiceImpl;
import com.calvatro.oms.backend.util.JointStateMachine;

import javax.annotation.Resource;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * @description:同步订单状态场景
 */
@Component
public class OrderStatusSyncScene implements OmsDecouplingDoScene, ApplicationContextAware {
    private static final Logger logger = LogUtils.getLogger(OrderStatusSyncScene.class);

    @Resource
    private OmsSoRocketMQAspectService omsSoRocketMQAspectService;

    /**
     * Set by setApplicationContext; businessSyncDo reads it on every call to look up the state
     * machine bean by name.
     */
    private ApplicationContext context;

    @Resource
    private MsgCenterService msgCenterService;
    @Resource
    OrderManager orderManager;

    @Override
    public void businessSyncDo(JSONObject request, String callMethod) {
        try {
            logger.info("【业务场景】{}【同步】【参数】{}【调用方入口】{}【start】", this.getClass().getName(), JSONObject.toJSONString(request), callMethod);
            businessBefore(request,callMethod);
            StateMachineServiceImpl stateMachineService = (StateMachineServiceImpl) context.getBean("stateMachineServiceImpl");
            SoPO s = (SoPO) request.get("soPo");
            // A PAIED order takes only the new-member notify. Every other status takes the general
            // notify, plus the status MQ notify when check(s) passes. Each branch passes the
            // operate value that OrderStatus maps to the current status code.
            if(OrderStatus.PAIED.code.equals(s.getOrderStatus())){
                stateMachineService.orderStatusNewMemberNotify(ImmutableList.of(s.getOrderCode()), OrderStatus.of(s.getOrderStatus()).operate, JointStateMachine.toMap(s));
            }else{
                logger.info("开始推送订单MQ数据{}",JSONObject.toJSONString(s));
                stateMachineService.orderStatusNotify(ImmutableList.of(s.getOrderCode()), OrderStatus.of(s.getOrderStatus()).operate, JointStateMachine.toMap(s));
                // 校验通过时推送订单状态MQ
                if (stateMachineService.check(s)) {
                    stateMachineService.orderStatusMqNotify(ImmutableList.of(s.getOrderCode()), OrderStatus.of(s.getOrderStatus()).operate);
                }
            }
            //对接MB下单
            stateMachineService.sendMbMessage(s);

            //发货，添加物流信息同步会员
            businesAfter(request,callMethod);
        } finally {
            logger.info("【业务场景】{}【同步】【参数】{}【调用方入口】{}【end】", this.getClass().getName(), JSONObject.toJSONString(request), callMethod);
        }
    }

    /**
     * If "soPo" is absent, soPO is null and getId throws a NullPointerException, aborting the
     * whole scene before any notification.
     */
    private void businessBefore(JSONObject request,String callMethod){
        SoPO soPO = (SoPO) request.get("soPo");
        orderManager.addOmsStatus(OmsStrEnums.OMS_STATUS_ORDER_STATUS,soPO.getId(),
                soPO.getOrderStatus(), OrderStatus.of(soPO.getOrderStatus()).getName());
    }


    /**
     * The soPo cast happens outside the try, so only failures after it are logged and swallowed
     * here.
     */
    private void businesAfter(JSONObject request,String callMethod){
        SoPO soPO = (SoPO) request.get("soPo");
        try {
            Integer orderStatusOriginal = (Integer) request.get("orderStatusOriginal");
            // Fires only on a real transition into SIGNED. For example, original 5 and current
            // SIGNED.code fires it, and both SIGNED skips it. If "orderStatusOriginal" is absent,
            // equals(null) is false, so a SIGNED order always fires.
            if(!soPO.getOrderStatus().equals(orderStatusOriginal) && soPO.getOrderStatus().equals(OrderStatus.SIGNED.code)){
                //发货，添加物流信息同步会员
                msgCenterService.signPackage(soPO);
            }
        }catch(Exception e){
            logger.error("OrderStatusSyncScene.businesAfter error:{}", ExceptionUtils.getFullStackTrace(e));
        }
    }



    @Override
    public void businessMqDo(JSONObject request, String callMethod) {
        logger.info("【业务场景】{}【异步】【参数】{}【调用方入口】{}【start】", this.getClass().getName(), JSONObject.toJSONString(request), callMethod);
        try {
            businessBefore(request,callMethod);
            SoPO soPO = (SoPO) request.get("soPo");
            Integer orderStatusOriginal = (Integer) request.get("orderStatusOriginal");
            // 发送订单状态变更mq通知
            omsSoRocketMQAspectService.omsSendOrderStatus(soPO,orderStatusOriginal,callMethod);
            businesAfter(request,callMethod);
        } finally {
            logger.info("【业务场景】{}【异步】【参数】{}【调用方入口】{}【end】", this.getClass().getName(), JSONObject.toJSONString(request), callMethod);
        }
    }


    @Override
    public String omqTopicScene() {
        // Scene key that ties this handler to the order-status-sync OMQ topic scene.
        return OmqTopicSceneEnum.OMQ_OMS_ORDER_STATUS_SYNC.getScene();
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.context = applicationContext;
    }
}
