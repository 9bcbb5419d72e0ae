/*
 * Turns detail change logs into outgoing status messages: when a delivery or return record changes
 * its watched status field, the changed entity is converted to a map and passed to a handler that
 * publishes it. The EventMqType enum ties each model name to its watched field, conversion class
 * and handler, and receive looks the entry up and calls the handler with this service instance.
 * Return messages go either to the decoupling service or, in sendReturnMqMsg, to a team producer
 * or a general producer, chosen by a channel whitelist in the business dictionary. Send failures
 * in sendMessageWithLogging become business exceptions, while sendReturnMessage only logs them.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableMap;
import com.calvatro.common.DateUtil;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.common.inner.exceptions.SendFailedException;
import com.calvatro.mq.producer.Producer;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.enums.ReturnStatusEnum;
import com.calvatro.oms.backend.common.mq.OrderAfterSaleMessageBody;
import com.calvatro.oms.backend.common.service.OmsDecouplingService;
import com.calvatro.oms.backend.order.enums.OrderSourceEnum;
import com.calvatro.oms.backend.order.model.po.DoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnItemVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.MessageCenterManageService;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.util.BeanUtilsV8;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.cache.DictUtils;

import golog.core.Insensitive;
import golog.core.StackSql;
import golog.model.DetailLog;
import golog.model.ModelPO;
import golog.plugin.IDetailLogListener;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class LogEventListenerService implements IDetailLogListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(LogEventListenerService.class);

    /**
     * Producers are injected by bean name: delivery changes go to this one, the general return
     * path to returnStatusProducer, and whitelisted channels to returnStatusTeamProducer.
     */
    @Resource(name = "deliveryStatusProducer")
    private Producer deliveryStatusProducer;

    @Resource(name = "returnStatusProducer")
    private Producer returnStatusProducer;

    @Resource(name = "returnStatusTeamProducer")
    private Producer returnStatusTeamProducer;

    @Resource
    private SoService soService;

    @Resource
    private SoReturnItemService soReturnItemService;

    @Resource
    private MessageCenterManageService messageCenterManage;

    @Resource
    private SoReturnService soReturnService;

    /**
     * Used only by sendReturnMq, which hands requests to it by scene instead of sending directly.
     */
    @Resource
    OmsDecouplingService omsDecouplingService;

    @Override
    public void receive(DetailLog log, ModelPO entity, StackSql sql) throws Exception {
        LOGGER.info(String.format("收到以下DetailLog: %s.%s --> %s", log.getModelName(), log.getModelId(), JSON.toJSONString(log.getOperations())));
        // Blocks the listener thread for three seconds on every log, before the model lookup, so
        // even logs for unmatched models pay this delay.
        Thread.sleep(3000);
        // Models with no enum entry give null here and the log is ignored.
        EventMqType mqType = EventMqType.MAP.get(Insensitive.ofModel(entity.getModelName()));
        // For example, a DoPO log whose operations include "status" is dispatched, but one that
        // changes only other fields is not.
        if (mqType != null && log.getOperations().contains(mqType.fieldName)) {
            Map<String, Object> body = Insensitive.convertEntity(entity.getEntity(), mqType.bodyType);
            // The handler is an unbound method reference, so this instance is supplied as its
            // receiver.
            mqType.sendMethod.accept(this, body);
        }
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void onException(Exception e) {
        // Listener errors are logged and not rethrown.
        LOGGER.error("监听DetailLog日志异常", e);
    }

    /**
     * Sends the converted delivery entity unchanged; a send failure surfaces as a business
     * exception.
     */
    void sendDeliveryMqMsg(Map<String, Object> entity) {
        sendMessageWithLogging(deliveryStatusProducer, entity);
    }

    /**
     * 功能描述: 推送退款数据至MQ
     *
     * @param: [entity]
     * @return: void
     */
    public void sendReturnMq(Map<String, Object> entity) {
        // Assumes the order exists: a null soVO fails on the first getter below.
        SoVO soVO = soService.get(new Q().eq("orderCode", entity.get("orderCode")));
        // Both values are parsed from their string forms, so a missing id or returnStatus becomes
        // "null" and throws NumberFormatException.
        Long returnId = Long.parseLong(Objects.toString(entity.get("id")));
        Integer returnStatus = Integer.valueOf(String.valueOf(entity.get("returnStatus")));
        JSONObject request = new JSONObject();
        request.put("sysSource", soVO.getSysSource());
        request.put("orderCode", soVO.getOrderCode());
        request.put("soVO", soVO);
        request.put("entity",entity);
        request.put("returnId",returnId);
        request.put("returnStatus", returnStatus);
        // The status-sync scene is requested for every return change.
        omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_AFTERSALEORDER_STATUS_SYNC, "com.calvatro.oms.backend.order.service.impl.LogEventListenerService.sendReturnMq");
        // The full after-sale sync scene is added only when the status equals the
        // FRONT_RETURN_STATUS_4000 code.
        if (Objects.equals(returnStatus, ReturnStatusEnum.FRONT_RETURN_STATUS_4000.getStatus())) {
            omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_AFTERSALEORDER_SYNC, "com.calvatro.oms.backend.order.service.impl.LogEventListenerService.sendReturnMq");
        }
    }

    /**
     * 功能描述: 推送退款数据至MQ
     *
     * @param: [entity]
     * @return: void
     */
    public void sendReturnMqMsg(Map<String, Object> entity) {
        Integer orderSource = null;
        // Only the orderSource column is selected; a missing order leaves orderSource null, which
        // check rejects.
        SoVO soVO = soService.get(new Q(new String[]{"orderSource"}).eq("orderCode", entity.get("orderCode")));
        if (!Objects.isNull(soVO)) {
            orderSource = soVO.getOrderSource();
        }
        if (this.check(orderSource)) {
            this.sendReturnMessage(entity,returnStatusTeamProducer,soVO);
        } else {
            // The general path enriches the map in place, then sends a copy with legacy keys
            // added: createTime is copied to returnCreateTime, returnStatus to operate and id to
            // soReturnId, with the originals kept.
            this.addFieldForReturnEntity(entity);
            //兼容之前的字段
            sendMessageWithLogging(returnStatusProducer, mapRename(entity, "createTime", "returnCreateTime", "returnStatus", "operate", "id", "soReturnId"));
        }
        // These values are read only for logging and after the send, so a missing returnStatus
        // throws only once the message has already gone out.
        String orderCode = String.valueOf(entity.get("orderCode"));
        String returnCode = String.valueOf(entity.get("returnCode"));
        Integer returnStatus = Integer.valueOf(String.valueOf(entity.get("returnStatus")));
        LOGGER.info(String.format("触发售后请求站内性 订单号 ：%s 退货单号：%s 售后单状态：%s",orderCode,returnCode,returnStatus));
    }

    /**
     * Mutates the caller's map, adding orderSource when the order is found and always adding
     * soItemReturnNum.
     */
    private void addFieldForReturnEntity(Map<String, Object> entity){
        SoVO soVO = soService.get(new Q(new String[]{"orderSource"}).eq("orderCode", entity.get("orderCode")));
        if (null != soVO) entity.put("orderSource", soVO.getOrderSource());
        // Loads only storeMpId and quantity for items of this return, matched by the entity's id.
        List<SoReturnItemVO> list = soReturnItemService.list(new Q(new String[]{"storeMpId", "returnProductItemNum"}).eq("returnId", entity.get("id")));
        // Items with a null returnProductItemNum are skipped, and items sharing a storeMpId have
        // their quantities summed.
        Map<Long, BigDecimal> map = list.stream().filter(i -> i.getReturnProductItemNum() != null).collect(Collectors.toMap(SoReturnItemVO::getStoreMpId, SoReturnItemVO::getReturnProductItemNum, BigDecimal::add));
        // For example, items (storeMpId 5, qty 1) and (5, qty 2) give {5: 3}.
        entity.put("soItemReturnNum", map);
    }


    static void sendMessageWithLogging(Producer producer, Object content) {
        try {
            producer.sendMessage(content, ProtocolType.JSON);
            // The content is logged only after a successful send.
            LOGGER.info(String.format("发送MQ消息：%s", JSON.toJSONString(content)));
        } catch (SendFailedException e) {
            LOGGER.error("发送MQ消息失败", e);
            // Wraps the failure with error code "070268", so the failure propagates to the caller.
            throw OdyExceptionFactory.businessException(e, "070268");
        }
    }

    /**
     * Each constant names the model class to watch, the field whose change triggers a message, and
     * the handler that sends it.
     */
    enum EventMqType {
        DELIVERY(DoPO.class, "status", LogEventListenerService::sendDeliveryMqMsg),
        RETURN(SoReturnPO.class, "returnStatus", LogEventListenerService::sendReturnMq);
        public final Insensitive modelName;
        public final String fieldName;
        public final Class<?> bodyType;
        public final BiConsumer<LogEventListenerService, Map<String, Object>> sendMethod;

        EventMqType(Class<?> bodyType, String fieldName, BiConsumer<LogEventListenerService, Map<String, Object>> sendMethod) {
            // The key comes from the class's simple name through the same Insensitive.ofModel call
            // receive applies to incoming model names, so both sides are normalized alike.
            this.modelName = Insensitive.ofModel(bodyType.getSimpleName());
            this.fieldName = fieldName;
            this.bodyType = bodyType;
            this.sendMethod = sendMethod;
        }

        /**
         * Built once at class load; two constants with the same model key would make toMap throw
         * there, and the copy is read-only.
         */
        public static final Map<Insensitive, EventMqType> MAP =
                ImmutableMap.copyOf(
                        Stream.of(EventMqType.values())
                                .collect(
                                        Collectors.toMap(
                                                t -> t.modelName,
                                                Function.identity()
                                        )
                                )
                );
    }

    /**
     * 功能描述: 字段重命名
     *
     * @param: [map] 原map
     * @param: [] 命名序列, 如{["a", "b", "c", "d"],["a", "b", "c", "d"],}表示将map中的a, c的val作为键b, d
     * @return: java.util.Map<java.lang.String, java.lang.Object>
     */
    private static Map<String, Object> mapRename(Map<String, Object> map, String... keys) {
        // Works on a copy, so the caller's map keeps only its original keys.
        Map<String, Object> ret = new HashMap<>(map);
        // Keys are read as old/new pairs; a trailing unpaired key is ignored.
        for (int i = 0; i + 1 < keys.length; i += 2) {
            // Absent old keys are skipped, and present ones are copied rather than removed, e.g.
            // {returnStatus: 40} with ("returnStatus", "operate") gives {returnStatus: 40,
            // operate: 40}.
            if (ret.containsKey(keys[i])) {
                ret.put(keys[i + 1], ret.get(keys[i]));
            }
        }
        return ret;
    }

    /**
     * 是否需要推送此mq消息
     *
     * @param orderSource
     * @return
     */
    private boolean check(Integer orderSource) {
        // A null source means the order was not found, so the general path is taken.
        if (Objects.isNull(orderSource)) {
            return false;
        }
        //从业务字典中获取需要推送退款状态mq的渠道配置
        String orderSources = DictUtils.getName("RETURN_STATUS_MQ_TYPES", "return_status_mq_types");
        // The configured value is split on commas and matched by exact string equality with
        // orderSource, so "3,5" admits sources 3 and 5, but "3, 5" would not match 5.
        LOGGER.info("获取推送工单mq渠道配置数据为{}", JSONObject.toJSONString(orderSources));
        //字符串转数组
        List<String> orderSourceList = Arrays.asList(orderSources.split(","));
        // mq推送渠道白名单数据集合是否满足相关渠道
        if (!orderSourceList.contains(orderSource.toString())) {
            LOGGER.info("获取推送mq渠道配置数据为，渠道校验不通过!获取需要推送mq渠道集合信息返回数据为列表为:{},订单渠道为:{}", JSON.toJSONString(orderSourceList), orderSource);
            return false;
        }
        return true;
    }

    /**
     * Builds an after-sale message from the stored return record and sends it with a channel tag;
     * each early return below only logs and sends nothing.
     */
    public void sendReturnMessage(Map<String, Object> entity, Producer producer, SoVO soVO) {
        LOGGER.info("准备推送MQ的退款数据为{}", JSONObject.toJSONString(entity));
        Object returnId = entity.get("id");
        Object operate = entity.get("returnStatus");

        // Even after the whitelist check, only the DDJK_DISEASE_TEAM order source is sent.
        if (!Objects.equals(soVO.getOrderSource(), OrderSourceEnum.DDJK_DISEASE_TEAM.getCode())) {
            // 判断是否为需要推送的团队患者订单
            LOGGER.info("【推送退款数据MQ】订单{},不是需要推送的工单数据",soVO.getOrderCode());
            return;
        }

        if (Objects.isNull(returnId)) {
            LOGGER.info("【推送退款数据MQ】订单{},没有工单Id",soVO.getOrderCode());
            return;
        }
        // The return is reloaded by id because the message needs fields absent from the change-log
        // map, such as reasons and amounts.
        SoReturnVO soReturnPO = soReturnService.getById(Long.parseLong(returnId.toString()));
        if (Objects.isNull(soReturnPO)) {
            LOGGER.info("【推送退款数据MQ】订单{},没有工单数据",soVO.getOrderCode());
            return;
        }

        LOGGER.info("订单编号为：{}，操作类型为：{}，推送售后状态消息通知", soVO.getOrderCode(), operate);

        OrderAfterSaleMessageBody orderAfterSaleMessageBody = new OrderAfterSaleMessageBody();
        orderAfterSaleMessageBody.setAfterSaleOrderNo(soReturnPO.getReturnCode());
        orderAfterSaleMessageBody.setOrderCode(soReturnPO.getOrderCode());
        orderAfterSaleMessageBody.setOrderType(soVO.getOrderSource());
        orderAfterSaleMessageBody.setAfterSaleReason(soReturnPO.getReturnReasonStr());
        orderAfterSaleMessageBody.setRefusalReason(soReturnPO.getAuditReason());
        orderAfterSaleMessageBody.setRequestTime(DateUtil.getCurrentDateTime());
        // Prefers the actual refund amount and falls back to the applied amount when it is null.
        orderAfterSaleMessageBody.setRefundAmount(Objects.isNull(soReturnPO.getActualReturnAmount()) ? soReturnPO.getApplyReturnAmount().toString() : soReturnPO.getActualReturnAmount().toString());
        // The tag prefix is looked up per order source, defaulting to "DDJK" when the dictionary
        // entry is blank.
        String tag = StringUtils.isBlank(DictUtils.getName("RETURN_STATUS_MQ_TAG_TYPE", soVO.getOrderSource())) ? "DDJK" : DictUtils.getName("RETURN_STATUS_MQ_TAG_TYPE", soVO.getOrderSource());

        try {
            LOGGER.info("工单号为：{}，工单状态为：{}，工单操作状态为：{}，发生消息信息为：{}", soReturnPO.getReturnCode(), soReturnPO.getReturnStatus(), operate, JSON.toJSONString(orderAfterSaleMessageBody));
            // The message tag joins the prefix and the logged status, e.g. "DDJK_40" for status
            // 40.
            producer.sendMessage(BeanUtilsV8.beanToMap(orderAfterSaleMessageBody), null, tag + "_" + operate, ProtocolType.JSON);
        } catch (Exception e) {
            e.printStackTrace();
            OdyExceptionFactory.log(e);
            LOGGER.error("工单编号为：{}，操作类型为：{}，推送工单状态消息通知 ，通知消息为：{}，发生异常，异常信息为：{}", soReturnPO.getReturnCode(), operate, JSON.toJSONString(orderAfterSaleMessageBody), e);
        }
    }
}
