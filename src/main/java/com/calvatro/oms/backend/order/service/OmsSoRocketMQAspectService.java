/*
 * Declares the order-side message sends, each taking the order, after-sale, refund or prescription
 * record the message is about. Most of them also take a String naming the calling method, which is
 * called callMethod here and methodName in omsSoRocketMQSend. Three of them take the scene as an
 * OmqTopicSceneEnum. The interface refers to a type nested in its own implementation class, so
 * that class must be on the compile path of every caller.
 */
package com.calvatro.oms.backend.order.service;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.order.model.dto.DeliveryPackageDTO;
import com.calvatro.oms.backend.order.model.po.RefundmentPO;
import com.calvatro.oms.backend.order.model.po.SoOrdonnanceCheckPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.service.impl.OmsSoRocketMQAspectServiceImpl.OmsSoRocketMQAnnotationEntity;

import java.util.List;

public interface OmsSoRocketMQAspectService {

    /**
     * Unlike its siblings, this method gets its settings as an OmsSoRocketMQAnnotationEntity and
     * its arguments and result as plain Objects, so their real types are known only at run time.
     */
    void omsSoRocketMQSend(OmsSoRocketMQAnnotationEntity omsSoRocketMQAnnotationEntity, List<Object> objList, Object result, String methodName);

    void omqOmsSendMsg(OmqTopicSceneEnum omqTopicSceneEnum, List<Object> objList, String callMethod);

    void omsSendMsgAfterSaleStatus(SoReturnPO soReturn, SoPO so, String callMethod);

    void omsSendMsgRefundmentComplete(RefundmentPO refundmentPO, SoPO soPO, String callMethod);

    void omsCancelOrder(OmqTopicSceneEnum omqTopicSceneEnum, SoPO soPo, String callMethod);

    void omsSendInvoice(String orderCode, JSONObject json, String callMethod);

    void omsSyncOrder(String orderCode, String outOrderCode, String callMethod);

    void omsSendOrderStatus(SoPO s, Integer orderStatusOriginal, String callMethod);

    void omqOmsSendMsglogisticstatus(OmqTopicSceneEnum omqTopicSceneEnum, Integer originalStatus, SoPO soPO, List<Object> objList, String callMethod);

    /**
     * Takes the same two parameters as sendDeliveryMq below and, like it, no caller name.
     */
    void omqOmsSendMsgDeliverySync(DeliveryPackageDTO dto, SoPO soPO);

    void sendDeliveryMq(DeliveryPackageDTO dto, SoPO soPO);

    void omqOmsSendRxAuditStatus(SoOrdonnanceCheckPO soOrdonnanceCheckPO, String orderCode, JSONObject json, String callMethod);
}
