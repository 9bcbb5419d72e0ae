/*
 * Builds order-event message bodies and publishes them to a message queue through OmsProducer
 * beans. Apart from sendDeliveryMq, messages reach the queue only through omsSoRocketMQSend. The
 * typed helpers fill an OrderEventRequest object and hand it over via omqOmsSendMsg, while callers
 * holding an OmsSoRocketMQAnnotationEntity pass a method's arguments and result directly. The body
 * is either the first argument itself or an instance of the topic's class that reflectObjectDo
 * fills from a JSON mapping whose values are dot paths into the JSON forms of arguments and
 * result. Order fields that are missing are read from the so table, the body is validated, and it
 * is sent once per tag in per-channel config, using the static mqMessageMappingMap filled at class
 * load and the static ApplicationContext that Spring must have set first.
 */
package com.calvatro.oms.backend.order.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.common.inner.exceptions.SendFailedException;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.enums.OmsCommonEnums;
import com.calvatro.oms.backend.common.enums.ReturnStatusEnum;
import com.calvatro.oms.backend.common.model.dto.event.request.OrderEventRequest;
import com.calvatro.oms.backend.core.omq.OmsProducer;
import com.calvatro.oms.backend.log.LogHelper;
import com.calvatro.oms.backend.order.annotations.OmsSoRocketMQAnnotation;
import com.calvatro.oms.backend.order.aspects.OmsSoRocketMQAspect;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.enums.PackageStatusEnum;
import com.calvatro.oms.backend.order.mapper.SoInvoiceMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoItemRelationMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoOrdonnanceCheckMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.DeliveryPackageDTO;
import com.calvatro.oms.backend.order.model.po.RefundmentPO;
import com.calvatro.oms.backend.order.model.po.SoInvoicePO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoOrdonnanceCheckPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.omsenum.DeliveryEnum;
import com.calvatro.oms.backend.order.service.OmsSoRocketMQAspectService;
import com.calvatro.oms.backend.util.DateUtils;
import com.calvatro.oms.backend.util.ValidationUtils;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.cache.DictUtils;
import com.calvatro.project.support.config.page.PageInfoManager;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.ConstraintViolation;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.StoreQueryReturnWarehouseByStoreIdsRequest;
import ody.soa.merchant.response.StoreReturnWarehouseCacheResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.slf4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class OmsSoRocketMQAspectServiceImpl implements OmsSoRocketMQAspectService, ApplicationContextAware {

    /**
     * Logs under the OmsSoRocketMQAspect class name, so lines written by this service show up in
     * that logger's output rather than under this class.
     */
    private final static Logger logger = LogUtils.getLogger(OmsSoRocketMQAspect.class);

    @Resource
    private PageInfoManager pageInfoManager;
    @Resource
    private SoMapper soMapper;
    @Resource
    private SoInvoiceMapper soInvoiceMapper;
    @Resource
    private SoReturnMapper soReturnMapper;
    @Resource
    private SoItemMapper soItemMapper;
    @Resource
    private SoItemRelationMapper soItemRelationMapper;

    /**
     * Static, so the context stored by any instance is seen by all of them; omsSoRocketMQSend and
     * sendDeliveryMq read it to fetch producer beans by name, and it stays null until Spring has
     * called setApplicationContext.
     */
    private static ApplicationContext context;

    /**
     * Read only by omqOmsSendRxAuditStatus, to load the check record when the caller supplies just
     * an order code.
     */
    @Resource
    SoOrdonnanceCheckMapper soOrdonnanceCheckMapper;
    /**
     * Read by convertOrderDeliverySync to find the warehouse codes of an order's packages.
     */
    @Resource
    SoPackageMapper soPackageMapper;

    /**
     * Maps a key made of the message class name followed by a fully qualified business method name
     * to a JSON mapping template. In a template each key is a body field and each value a dot
     * path: 'args.N.x' reads x from the JSON form of the N-th argument, and any other root reads
     * from the result. omsSoRocketMQSend and omqOmsSendMsg build their lookup key the same way, so
     * a new scene needs an entry whose method string matches exactly what its caller passes as the
     * method name.
     */
    private static final Map<String, String> mqMessageMappingMap;


    static {
        // Filled only inside this static block; nothing in this class writes to the map after
        // class load, and sends only read it.
        mqMessageMappingMap = new HashMap<>();
        // The same state-machine 'then' method is registered under several topics; the message
        // class name from getClassName() at the front of each key keeps those entries apart.
        mqMessageMappingMap.put(OmqTopicSceneEnum.OMQ_OMS_ORDER_STATUS_SYNC.getClassName().getName() + "com.calvatro.oms.backend.util.JointStateMachine.ForwardStateDefiner.then", "{\n" +
                "    \"serProdNo\":\"args.0.serProdNo\",\n" +
                "    \"orderStatus\":\"args.0.orderStatus\",\n" +
                "    \"orderCode\":\"args.0.orderCode\",\n" +
                "    \"outOrderCode\":\"args.0.outOrderCode\",\n" +
                "    \"serBizNo\":\"args.0.serBizNo\",\n" +
                "    \"sysSource\":\"args.0.sysSource\"\n" +
                "}");
        // This entry and the orderPayFinish entry below share one template, so both methods
        // publish the same set of payment fields taken from their first argument.
        mqMessageMappingMap.put(OmqTopicSceneEnum.OMQ_OMS_ORDER_PAYSTATUS_SYNC.getClassName().getName() + "com.calvatro.oms.api.business.soa.service.impl.SoOrderpayFlowServiceImpl.pushPaymentStatusDDJK",
                "{\r\n" +
                        "    \"orderPaymentStatus\":\"args.0.orderPaymentStatus\",\r\n" +
                        "    \"serProdNo\":\"args.0.serProdNo\",\r\n" +
                        "    \"payAmount\":\"args.0.payAmount\",\r\n" +
                        "    \"sysSource\":\"args.0.sysSource\",\r\n" +
                        "    \"orderPaymentConfirmDate\":\"args.0.orderPaymentConfirmDate\",\r\n" +
                        "    \"orderCode\":\"args.0.orderCode\",\r\n" +
                        "    \"outOrderCode\":\"args.0.outOrderCode\",\r\n" +
                        "    \"serBizNo\":\"args.0.serBizNo\"\r\n" +
                        "}");

        mqMessageMappingMap.put(OmqTopicSceneEnum.OMQ_OMS_ORDER_PAYSTATUS_SYNC.getClassName().getName() + "com.calvatro.oms.api.business.soa.service.impl.OmsOrderServiceImpl.orderPayFinish",
                "{\r\n" +
                        "    \"orderPaymentStatus\":\"args.0.orderPaymentStatus\",\r\n" +
                        "    \"serProdNo\":\"args.0.serProdNo\",\r\n" +
                        "    \"payAmount\":\"args.0.payAmount\",\r\n" +
                        "    \"sysSource\":\"args.0.sysSource\",\r\n" +
                        "    \"orderPaymentConfirmDate\":\"args.0.orderPaymentConfirmDate\",\r\n" +
                        "    \"orderCode\":\"args.0.orderCode\",\r\n" +
                        "    \"outOrderCode\":\"args.0.outOrderCode\",\r\n" +
                        "    \"serBizNo\":\"args.0.serBizNo\"\r\n" +
                        "}");

        // 'args.1.Boolean' reads the second argument: toJsonDO wraps a Boolean argument as a
        // one-entry object under the key Boolean, so the path lands on the raw flag.
        mqMessageMappingMap.put(OmqTopicSceneEnum.OMQ_OMS_CONFIRM_ORDER_SYNC.getClassName().getName() + "com.calvatro.oms.backend.order.service.impl.PopClientServiceImpl.orderReceive",
                "{\r\n" +
                        "    \"isAgreed\":\"args.1.Boolean\",\r\n" +
                        "    \"serProdNo\":\"args.0.serProdNo\",\r\n" +
                        "    \"sysSource\":\"args.0.sysSource\",\r\n" +
                        "    \"orderCode\":\"args.0.orderCode\",\r\n" +
                        "    \"outOrderCode\":\"args.0.outOrderCode\",\r\n" +
                        "    \"serBizNo\":\"args.0.serBizNo\"\r\n" +
                        "}");
        mqMessageMappingMap.put(OmqTopicSceneEnum.OMQ_OMS_CONFIRM_ORDER_SYNC.getClassName().getName() + "com.calvatro.oms.backend.util.JointStateMachine.ForwardStateDefiner.then",
                "{\r\n" +
                        "    \"isAgreed\":\"args.1.Boolean\",\r\n" +
                        "    \"serProdNo\":\"args.0.serProdNo\",\r\n" +
                        "    \"sysSource\":\"args.0.sysSource\",\r\n" +
                        "    \"orderCode\":\"args.0.orderCode\",\r\n" +
                        "    \"outOrderCode\":\"args.0.outOrderCode\",\r\n" +
                        "    \"serBizNo\":\"args.0.serBizNo\"\r\n" +
                        "}");


        // A nested path: getNodeValue picks argument 0, getObj steps into its 'data' object, and
        // the last segment reads orderCode from there.
        mqMessageMappingMap.put(OmqTopicSceneEnum.OMQ_OMS_ORDER_PICKINGSTATUS_SYNC.getClassName().getName() + "com.calvatro.oms.api.business.soa.service.impl.UpdateOrderServiceImpl.orderPickingCompleted",
                "{\r\n" +
                        "    \"orderCode\":\"args.0.data.orderCode\"\r\n" +
                        "}");
        mqMessageMappingMap.put(OmqTopicSceneEnum.OMQ_OMS_ORDER_COMPLETESTATUS_SYNC.getClassName().getName() + "com.calvatro.oms.backend.util.JointStateMachine.ForwardStateDefiner.then",
                "{\r\n" +
                        "    \"serProdNo\":\"args.0.serProdNo\",\r\n" +
                        "    \"orderCode\":\"args.0.orderCode\",\r\n" +
                        "    \"outOrderCode\":\"args.0.outOrderCode\",\r\n" +
                        "    \"orderCompleteDate\":\"args.0.orderCompleteDate\",\r\n" +
                        "    \"serBizNo\":\"args.0.serBizNo\",\r\n" +
                        "    \"sysSource\":\"args.0.sysSource\"\r\n" +
                        "}");

        // reflectObjectDo walks the fields of the message class and looks each field name up in
        // the template, so keys with no matching field are ignored and fields with no key keep
        // their default value.
        mqMessageMappingMap.put(OmqTopicSceneEnum.OMQ_OMS_CANCEL_DELIVERYORDER_SYNC.getClassName().getName() + "com.calvatro.oms.backend.order.service.impl.LogisticsOrderServiceImpl.cancelLogisticsOrder",
                "{\n" +
                        "    \"mtPeisongId\":\"args.0.mtPeisongId\",\n" +
                        "    \"serProdNo\":\"\",\n" +
                        "    \"cancelReasonId\":\"\",\n" +
                        "    \"sysSource\":\"\",\n" +
                        "    \"orderCode\":\"args.0.orderCode\",\n" +
                        "    \"outOrderCode\":\"\",\n" +
                        "    \"cancelReason\":\"args.0.cancelReason\",\n" +
                        "    \"serBizNo\":\"\"\n" +
                        "}");
        // omsSendMsgRefundmentComplete sends on this same topic; when its callMethod equals this
        // method string, the body is copied field by field from its request through these paths
        // instead of being sent as built.
        mqMessageMappingMap.put(OmqTopicSceneEnum.OMQ_OMS_REFUND_COMPLETESTATUS_SYNC.getClassName().getName() + "com.calvatro.oms.backend.order.service.impl.SoReturnServiceImpl.refundCallbackWithTx",
                "{\n" +
                        "    \"returnCode\":\"args.0.returnCode\",\n" +
                        "    \"serProdNo\":\"args.0.serProdNo\",\n" +
                        "    \"refundmentTime\":\"args.0.refundmentTime\",\n" +
                        "    \"amount\":\"args.0.amount\",\n" +
                        "    \"voucher\":\"args.0.voucher\",\n" +
                        "    \"sysSource\":\"args.0.sysSource\",\n" +
                        "    \"refundmentCode\":\"args.0.refundmentCode\",\n" +
                        "    \"orderCode\":\"args.0.orderCode\",\n" +
                        "    \"outOrderCode\":\"args.0.outOrderCode\",\n" +
                        "    \"serBizNo\":\"args.0.serBizNo\"\n" +
                        "}");
    }


    /**
     * Carries what omsSoRocketMQSend needs for one send: the topic, an optional mapping template
     * and an optional result check. It is either built from the annotation, which leaves the
     * mapping null so it is looked up later, or created empty by omqOmsSendMsg, which sets topic
     * and mapping through the setters.
     */
    public static class OmsSoRocketMQAnnotationEntity {

        OmqTopicSceneEnum topic;

        /**
         * JSON template text; null means no mapping chosen yet, and if it is still null after the
         * lookup in omsSoRocketMQSend, the first argument is sent as it is.
         */
        String mqMessageMapping;

        /**
         * JSON with optional 'key', 'operator' and 'value' members, evaluated against the business
         * method's result before anything is built or sent.
         */
        String resultExpression;

        public OmsSoRocketMQAnnotationEntity() {

        }

        /**
         * Copies only topic and resultExpression; mqMessageMapping stays null here and is resolved
         * from mqMessageMappingMap at send time.
         */
        public OmsSoRocketMQAnnotationEntity(OmsSoRocketMQAnnotation omsSoRocketMQAnnotation) {
            this.topic = omsSoRocketMQAnnotation.topic();
            this.resultExpression = omsSoRocketMQAnnotation.resultExpression();
        }

        public OmqTopicSceneEnum getTopic() {
            return topic;
        }

        public void setTopic(OmqTopicSceneEnum topic) {
            this.topic = topic;
        }

        public String getMqMessageMapping() {
            return mqMessageMapping;
        }

        public void setMqMessageMapping(String mqMessageMapping) {
            this.mqMessageMapping = mqMessageMapping;
        }

        public String getResultExpression() {
            return resultExpression;
        }

        public void setResultExpression(String resultExpression) {
            this.resultExpression = resultExpression;
        }
    }

    /**
     * Tells getNodeValue what its last step returns: jsonArray asks for getJSONArray, and every
     * other value yields the raw member.
     */
    public enum JsonTypeEnum {
        String, jsonArray, JSONObject, Number, Other
    }


    /**
     * Collects the declared fields of the class and of each superclass up to Object, subclass
     * fields first, static and private ones included. reflectObjectDo and reflectMappingTemplate
     * both use it, so inherited fields of a message class are mapped as well.
     */
    private static List<Field> getALLfields(Class<?> mqClassName)
    {
        List<Field> fieldList = new ArrayList<>() ;
        while (mqClassName != null) {
            fieldList.addAll(new ArrayList(Arrays.asList(mqClassName.getDeclaredFields())));
            mqClassName = mqClassName.getSuperclass(); //得到父类,然后赋给自己
        }
        return  fieldList;
    }

    /**
     * Checks the optional result expression, builds the body, fills order fields from the
     * database, validates and sends. Exceptions thrown in the body are caught and logged here, so
     * a failed send does not reach the business method that triggered it.
     */
    @Override
    public void omsSoRocketMQSend(OmsSoRocketMQAnnotationEntity omsSoRocketMQAnnotationEntity, List<Object> objList, Object result, String methodName) {
        try {
            logger.info("OmsSoRocketMQAspect.omsSoRocketMQSend()dbresult：{}", JsonUtils.objectToJsonString(result));
            logger.info("OmsSoRocketMQAspect.omsSoRocketMQSend()，method：{}", methodName);

            // Each argument becomes one JSONObject at the same position, which is what 'args.N'
            // paths index; a null argument becomes a null entry.
            List<JSONObject> argsJson = new ArrayList<>();
            for (Object object : objList) {
                JSONObject jSONObject = toJsonDO(object);
                argsJson.add(jSONObject);
            }

            //判断是直接赋值还是mapping：参数不是事件请求对象时，按方法名取mapping
            if (omsSoRocketMQAnnotationEntity.getMqMessageMapping() == null && (objList == null || objList.size() <= 0 || !objList.get(0).getClass().getName().contains("com.calvatro.oms.backend.common.model.dto.event.request"))) {
                // The lookup happens only when no mapping was given and the first argument is not
                // a class from the event request package; an event request argument with no
                // mapping is later sent as it is.
                omsSoRocketMQAnnotationEntity.setMqMessageMapping(mqMessageMappingMap.get(omsSoRocketMQAnnotationEntity.getTopic().getClassName().getName() + methodName));
            }
            // The result check runs only when an expression is set and the result is non-null.
            // Without 'key' the whole result is compared with 'value', otherwise
            // resultJson.get(key) is; operator '==' compares references, a missing operator uses
            // equals, and any other operator skips the check. Example: expression {key: code,
            // value: 0} with a result whose code is the integer 0 goes on to send, while code 1
            // logs and returns.
            String resultExpression = omsSoRocketMQAnnotationEntity.getResultExpression();
            JSONObject resultJson = toJsonDO(result);
            if (!(resultExpression == null || resultExpression.equals("")) && resultJson != null) {
                JSONObject resultExpressionJson = JSONObject.parseObject(resultExpression);
                String resultExpressionJsonKey = resultExpressionJson.getString("key");
                String resultExpressionJsonoperator = resultExpressionJson.getString("operator");
                Object resultExpressionJsonValue = resultExpressionJson.get("value");
                if (resultExpressionJsonKey == null) {
                    if (resultExpressionJsonoperator != null && resultExpressionJsonoperator.equals("==")) {
                        if (result != resultExpressionJsonValue) {
                            // A mismatch is recorded through LogHelper.logMqInvoke and ends the
                            // method without sending; each of the four branches does the same.
                            LogHelper.logMqInvoke(omsSoRocketMQAnnotationEntity.getTopic().getTopic(), "oms", CollectionUtils.isEmpty(objList) ? null : JSONObject.toJSONString(objList), Objects.isNull(result) ? null : JSONObject.toJSONString(result), methodName + ":配置的映射值与业务方法返回值不相等,跳过!");
                            return;
                        }
                    } else if (resultExpressionJsonoperator == null) {
                        if (!result.equals(resultExpressionJsonValue)) {
                            LogHelper.logMqInvoke(omsSoRocketMQAnnotationEntity.getTopic().getTopic(), "oms", CollectionUtils.isEmpty(objList) ? null : JSONObject.toJSONString(objList), Objects.isNull(result) ? null : JSONObject.toJSONString(result), methodName + ":配置的映射值与业务方法返回值不相等,跳过!");
                            return;
                        }
                    }
                } else {
                    if (resultExpressionJsonoperator != null && resultExpressionJsonoperator.equals("==")) {
                        if (resultJson.get(resultExpressionJsonKey) != resultExpressionJsonValue) {
                            LogHelper.logMqInvoke(omsSoRocketMQAnnotationEntity.getTopic().getTopic(), "oms", CollectionUtils.isEmpty(objList) ? null : JSONObject.toJSONString(objList), Objects.isNull(result) ? null : JSONObject.toJSONString(result), methodName + ":配置的映射值与业务方法返回值不相等,跳过!");
                            return;
                        }
                    } else if (resultExpressionJsonoperator == null) {
                        if (!resultJson.get(resultExpressionJsonKey).equals(resultExpressionJsonValue)) {
                            LogHelper.logMqInvoke(omsSoRocketMQAnnotationEntity.getTopic().getTopic(), "oms", CollectionUtils.isEmpty(objList) ? null : JSONObject.toJSONString(objList), Objects.isNull(result) ? null : JSONObject.toJSONString(result), methodName + ":配置的映射值与业务方法返回值不相等,跳过!");
                            return;
                        }
                    }
                }
            }

            // The topic enum supplies the message class, which needs a public no-argument
            // constructor: newInstance runs on every call, even when the instance is then replaced
            // by the first argument.
            Class<?> mqClassName = omsSoRocketMQAnnotationEntity.getTopic().getClassName();
            String mqMessageMappingStr = omsSoRocketMQAnnotationEntity.getMqMessageMapping();

            // Can be null when no mapping was found; the storeId lookup further down guards
            // against that.
            JSONObject mqMessageMappingJson = JSONObject.parseObject(mqMessageMappingStr);
            Object reflectObject = mqClassName.newInstance();
            if (omsSoRocketMQAnnotationEntity.getMqMessageMapping() == null) {
                reflectObject = objList.get(0);//直接赋值情况
            } else {
                // argsJson is passed both as the working arguments and as the parent arguments,
                // since the top level has no enclosing scope.
                reflectObjectDo(reflectObject, mqClassName, mqMessageMappingJson, argsJson, resultJson, argsJson);
            }
            // Stays null when the body has no order code; that case returns before any send.
            Map<String, String> properties = null;


            // Turned into a JSONObject so that missing order fields can be patched into the body
            // before validation and sending.
            JSONObject reflectObjectJson = (JSONObject) JSONObject.toJSON(reflectObject);
            logger.info("OmsSoRocketMQAspect.omsSoRocketMQSend() messageBody:{}", JSON.toJSONString(reflectObject));

            // The producer bean name comes from the topic; the static context must already have
            // been set by Spring, or this line fails.
            OmsProducer producer = (OmsProducer) context.getBean(omsSoRocketMQAnnotationEntity.getTopic().getProduserName());
            // 设置消息的分区及消息排序问题

            String orderCode = reflectObjectJson.getString("orderCode");
            // Both orderCode and sysSource are read before patching; sysSource is reassigned below
            // if the database supplies it.
            String sysSource = reflectObjectJson.getString("sysSource");
            if (reflectObjectJson != null && orderCode != null) {
                // The producer receives the order code under queueSelectorId for every message of
                // this send.
                properties = new HashMap<>();
                properties.put("queueSelectorId", orderCode);

                // If any of the six order fields is blank or missing, one query by orderCode loads
                // them, and the first row overwrites all six, including ones the body already had.
                // Example: a body with orderCode and sysSource but no serBizNo triggers the query,
                // and its sysSource is replaced by the stored value.
                if (StringUtils.isBlank(sysSource) || StringUtils.isBlank(reflectObjectJson.getString("outOrderCode")) || StringUtils.isBlank(reflectObjectJson.getString("serProdNo")) || StringUtils.isBlank(reflectObjectJson.getString("serBizNo")) || Objects.isNull(reflectObjectJson.getLong("storeId")) || StringUtils.isBlank(reflectObjectJson.getString("channelMode"))) {
                    List<SoPO> soPOs = soMapper.list(new Q("sysSource", "storeId", "outOrderCode", "serProdNo", "serBizNo", "channelMode").eq("orderCode", orderCode));
                    if (soPOs != null && soPOs.size() > 0) {
                        sysSource = soPOs.get(0).getSysSource();
                        reflectObjectJson.put("sysSource", sysSource);
                        reflectObjectJson.put("outOrderCode", soPOs.get(0).getOutOrderCode());
                        reflectObjectJson.put("serProdNo", soPOs.get(0).getSerProdNo());
                        reflectObjectJson.put("serBizNo", soPOs.get(0).getSerBizNo());
                        reflectObjectJson.put("storeId", soPOs.get(0).getStoreId());
                        reflectObjectJson.put("channelMode", soPOs.get(0).getChannelMode());
                    }
                }
            }
            // sysSource may now come from the database; without it or without an order code
            // nothing is sent and nothing is logged.
            if (sysSource == null || orderCode == null) {
                // 渠道或订单号为空时不发送
                return;
            }

            // Round-trips the patched JSON into the message class so that validation sees the
            // database values rather than the object as it was before patching.
            Object validObj = JSONObject.parseObject(reflectObjectJson.toJSONString(), mqClassName);
            Set<ConstraintViolation<Object>> constraintViolationSet = ValidationUtils.validate(validObj, true);
            if (CollectionUtils.isEmpty(constraintViolationSet)) {
                // The per-channel config key joins topic, scene and sysSource with underscores,
                // e.g. topic T, scene S and channel C give 'T_S_C'. When no config exists under
                // that key the message is dropped without a log line.
                String key = omsSoRocketMQAnnotationEntity.getTopic().getTopic() + "_" + omsSoRocketMQAnnotationEntity.getTopic().getScene() + "_" + sysSource;
                String sysSourcePageInfoStr = pageInfoManager.getStringByKey("oms", key);
                if (sysSourcePageInfoStr != null) {
                    JSONObject sysSourcePageInfoJson = JSONObject.parseObject(sysSourcePageInfoStr);

                    //判断排除门店
                    String storeIdPath = Objects.nonNull(mqMessageMappingJson) ? mqMessageMappingJson.getString("storeId") : null;
                    // The storeId used for exclusion comes from the mapping's storeId path
                    // resolved against the arguments, not from the patched body, so a
                    // direct-assignment send has no storeId here and is never excluded; a non-Long
                    // value at that path fails the cast and lands in the general catch.
                    Long storeId = null;
                    if (storeIdPath != null) {
                        storeId = (Long) this.getNodeValue(argsJson, storeIdPath, resultJson);
                    }
                    // 'tags' and 'excludes.storeIds' are comma-separated strings inside the config
                    // JSON; the message goes out once per tag.
                    String[] tags = (sysSourcePageInfoJson.getString("tags") == null ? "" : sysSourcePageInfoJson.getString("tags")).split(",");
                    String[] excludes = (this.getNodeValue("excludes.storeIds", sysSourcePageInfoJson) == null ? "" : (String) this.getNodeValue("excludes.storeIds", sysSourcePageInfoJson)).split(",");
                    boolean isExcludes = false;
                    // Exclusion is an exact text match on the store id: storeId 205 with excludes
                    // '101,205' skips every tag, while '2050' would not match 205.
                    if (!(storeId == null || excludes == null)) {
                        List<String> excludesList = Arrays.asList(excludes);
                        if (excludesList.contains(String.valueOf(storeId))) {
                            isExcludes = true;
                        }
                    }
                    if (!isExcludes) {
                        for (String tag : tags) {
                            // Each tag gets its own send with the same body and properties; an
                            // exception here leaves the loop, so the remaining tags are not sent.
                            String msgId = producer.sendMessage(reflectObjectJson, properties, tag, ProtocolType.JSON);
                            logger.info("【omq-oms】发送消息,消息体:{},tags:{},消息id:{}", JSONObject.toJSONString(reflectObjectJson), tag, msgId);
                        }
                    }
                }
            } else {
                // 校验不通过，记录第一条原因
                String msg = constraintViolationSet.stream().findFirst().get().getMessage();
                // Only the first violation's message is logged, and the body together with that
                // message is recorded through LogHelper.logMqInvoke.
                logger.info("【topic:{}】【消息体：{}】【消息体参数校验不通过】原因：{}", omsSoRocketMQAnnotationEntity.getTopic(), JSONObject.toJSONString(reflectObjectJson), msg);
                LogHelper.logMqInvoke(omsSoRocketMQAnnotationEntity.getTopic().getTopic(), "oms", JSONObject.toJSONString(reflectObject), msg, "body体参数校验不通过");
            }
        } catch (IllegalArgumentException | IllegalAccessException e) {
            // Field.set with a value of the wrong type ends up here. This catch and the
            // InstantiationException one only log, without the LogHelper record that the general
            // catch writes.
            logger.error("OmsSoRocketMQAspect.omsSoRocketMQSend():method：{},{},详细错误信息：{}", methodName, "OmsSoRocketMQAnnotation.mqMessageMapping 类型不匹配", ExceptionUtils.getFullStackTrace(e));
        } catch (InstantiationException e) {
            logger.error("OmsSoRocketMQAspect.omsSoRocketMQSend():method：{} 实例化异常,详细错误信息：{}", methodName, ExceptionUtils.getFullStackTrace(e));
        } catch (Exception e) {
            logger.error("OmsSoRocketMQAspect.omsSoRocketMQSend():method：{},详细错误信息：{}", methodName, ExceptionUtils.getFullStackTrace(e));
            // Records the arguments, the result and the full stack trace so the skipped send can
            // be traced back to its business method.
            LogHelper.logMqInvoke(omsSoRocketMQAnnotationEntity.getTopic().getTopic(), "oms", CollectionUtils.isEmpty(objList) ? null : JSONObject.toJSONString(objList), Objects.isNull(result) ? null : JSONObject.toJSONString(result), methodName + ":" + ExceptionUtils.getFullStackTrace(e));
        }
    }

    /**
     * Wraps a String, Integer, Long, Character, Double or Boolean as a one-entry object keyed by
     * its type name, so that mapping paths such as 'args.1.Boolean' can reach it. Anything else is
     * converted with JSONObject.toJSON and must come out as a JSON object, otherwise the cast
     * throws; null stays null.
     */
    private static JSONObject toJsonDO(Object object) {
        if (object == null) {
            return null;
        }

        JSONObject jSONObject = new JSONObject();

        if (String.class.isAssignableFrom(object.getClass())) {
            jSONObject = new JSONObject();
            jSONObject.put("String", object);
        } else if (Integer.class.isAssignableFrom(object.getClass())) {
            jSONObject = new JSONObject();
            jSONObject.put("Integer", object);
        } else if (Long.class.isAssignableFrom(object.getClass())) {
            jSONObject = new JSONObject();
            jSONObject.put("Long", object);
        } else if (Character.class.isAssignableFrom(object.getClass())) {
            jSONObject = new JSONObject();
            jSONObject.put("Character", object);
        } else if (Double.class.isAssignableFrom(object.getClass())) {
            jSONObject = new JSONObject();
            jSONObject.put("Double", object);
        } else if (Boolean.class.isAssignableFrom(object.getClass())) {
            jSONObject = new JSONObject();
            jSONObject.put("Boolean", object);
        } else {
            jSONObject = (JSONObject) JSONObject.toJSON(object);
        }
        return jSONObject;
    }

    /**
     * Resolves a dot path. If the first segment is 'args', the second is an index into args and
     * the walk starts at that argument; otherwise the first segment only names the root and the
     * walk starts at resultJson. Middle segments go through getObj, so 'name[i]' indexes work, and
     * the last one is read as a JSONArray for jsonArray, else as the raw member. Example:
     * 'args.0.data.orderCode' reads args[0].data.orderCode and 'result.code' reads
     * resultJson.code.
     */
    private synchronized Object getNodeValue(List<JSONObject> args, String jsonPath, JSONObject resultJson, JsonTypeEnum jsonTypeEnum) throws Exception {
        String nodes[] = jsonPath.split("\\.");
        JSONObject obj = null;
        String result = String.valueOf(nodes[0]);
        obj = resultJson;
        int forStart = 1;
        if (result.equals("args")) {
            // A non-numeric index throws NumberFormatException and an index past the list throws
            // IndexOutOfBoundsException; both end up in the caller's catch.
            Integer nodesArg = Integer.valueOf(nodes[1]);
            obj = args.get(nodesArg);
            forStart = 2;
        }
        // A path made of only a root, such as 'args.0', returns the whole argument object.
        if (nodes.length == forStart) {
            return obj;
        }
        for (int i = forStart; i < nodes.length; i++) {
            if (obj != null) {
                if (i + 1 == nodes.length) {
                    //最终返回对象，可能返回对象，可能返回jsonarray
                    if (JsonTypeEnum.jsonArray.equals(jsonTypeEnum)) {
                        return obj.getJSONArray(nodes[i]);
                    } else if (JsonTypeEnum.jsonArray.equals(jsonTypeEnum)) {
                        return obj.getJSONObject(nodes[i]);
                    } else {
                        //transfer str||strarray
                        return obj.get(nodes[i]);
                    }
                }
                // If a middle segment is missing, obj becomes null, the loop runs out and the
                // method returns null.
                obj = getObj(obj, nodes[i]);
            }
        }
        return null;
    }

    /**
     * Raw-value form, used for scalar fields and the storeId lookup.
     */
    private synchronized Object getNodeValue(List<JSONObject> args, String jsonPath, JSONObject resultJson) throws Exception {
        return this.getNodeValue(args, jsonPath, resultJson, JsonTypeEnum.Other);
    }

    private synchronized JSONArray getNodeValueJSONArray(List<JSONObject> args, String jsonPath, JSONObject resultJson) throws Exception {
        // The member at the path must hold an array, otherwise the cast throws.
        JSONArray jSONArray = (JSONArray) this.getNodeValue(args, jsonPath, resultJson, JsonTypeEnum.jsonArray);
        return jSONArray;
    }

    private synchronized JSONObject getNodeValueJSONObject(List<JSONObject> args, String jsonPath, JSONObject resultJson) throws Exception {
        // The raw member is fetched and cast, so the member at the path must hold an object.
        JSONObject jSONObject = (JSONObject) this.getNodeValue(args, jsonPath, resultJson, JsonTypeEnum.JSONObject);
        return jSONObject;
    }


    /**
     * Walks every segment from the given object, with no 'args' root; used for config paths such
     * as 'excludes.storeIds'. It returns null when any step is missing.
     */
    private Object getNodeValue(String jsonPath, JSONObject resultJson) {
        String nodes[] = jsonPath.split("\\.");
        for (int i = 0; i < nodes.length; i++) {
            if (resultJson != null) {
                if (i + 1 == nodes.length) {
                    return resultJson.get(nodes[i]);
                }
                resultJson = getObj(resultJson, nodes[i]);
            }
        }
        return null;
    }

    /**
     * Steps one segment: 'name[i]' takes the array 'name' and returns its element i, found by
     * comparing each index with the bracket text, or null when i is beyond the array; a plain name
     * returns the nested object. Example: 'lines[1]' strips to '1' and returns
     * lines.getJSONObject(1). The named array must be present.
     */
    private JSONObject getObj(JSONObject obj, String node) {
        if (node.contains("[")) {
            JSONArray arr = obj.getJSONArray(node.substring(0, node.indexOf("[")));
            for (int i = 0; i < arr.size(); i++) {
                if ((i + "").equals(node.substring(node.indexOf("["), node.indexOf("]")).replace("[", ""))) {
                    return arr.getJSONObject(i);
                }
            }
            return null;
        }
        return obj.getJSONObject(node);
    }

    //更新context，spring启动会执行这个方法
    @Override
    public void setApplicationContext(ApplicationContext applicationContext)
            throws BeansException {
        // Spring calls this at startup; the value goes into the static field, so the context set
        // last by any instance is the one every send uses.
        this.context = applicationContext;
    }


    /**
     * Fills reflectObject's fields, inherited ones included, from mapping paths resolved against
     * args and resultJson. A non-generic field type from the event request package is built
     * recursively from its own sub-template, a List is built element by element, and any other
     * field takes the value at its path. In a nested call args.0 is the sub-object or list
     * element, and argsP holds the enclosing level's arguments.
     */
    public void reflectObjectDo(Object reflectObject, Class<?> className, JSONObject mqMessageMappingJson, List<JSONObject> args, JSONObject resultJson, List<JSONObject> argsP) throws Exception {

        List<Field> fields = getALLfields(className);

        for (Field curField : fields) {
            //判断是否有子字段
            Type t = curField.getGenericType();
            // Needs an entry 'field' with the path to the sub-object and an entry 'field{}' with
            // the child template, inside which 'args.0' means the sub-object. Example: {receiver:
            // 'args.0.receiver', 'receiver{}': {name: 'args.0.name'}} sets receiver.name from
            // args[0].receiver.name.
            if (t instanceof Class && t.getTypeName().contains("com.calvatro.oms.backend.common.model.dto.event.request")) {
                // 子对象
                String valuePath = mqMessageMappingJson.getString(curField.getName());
                if (valuePath != null) {
                    JSONObject valueFieldJSONObject = getNodeValueJSONObject(args, valuePath, resultJson);
                    if (valueFieldJSONObject != null) {
                        List<JSONObject> argsC = new ArrayList<>();
                        argsC.add(valueFieldJSONObject);
                        JSONObject mqMessageMappingJsonC = mqMessageMappingJson.getJSONObject(curField.getName() + "{}");
                        Class<?> classChildren = Class.forName(t.getTypeName()); //获取class对象
                        // The child class needs a public no-argument constructor; the field is set
                        // only when the sub-object was found at its path.
                        Object ObjectChildren = classChildren.newInstance();
                        reflectObjectDo(ObjectChildren, classChildren, mqMessageMappingJsonC, argsC, resultJson, args);
                        curField.setAccessible(true);
                        Class<?> itemType = curField.getType();
                        curField.set(reflectObject, ObjectChildren);
                    }
                }
            } else if (curField.getType().equals(java.util.List.class)) {
                // List fields are filled only when declared with a type argument; a raw List is
                // skipped, and the element class needs a public no-argument constructor.
                Type genericType = curField.getGenericType();
                if (null == genericType) continue;
                if (genericType instanceof ParameterizedType) {
                    ParameterizedType pt = (ParameterizedType) genericType;
                    Class<?> actualTypeArgument = (Class<?>) pt.getActualTypeArguments()[0];
                    // For lists the entry is a JSON array: element 0 holds 'arg', the path to the
                    // source array, and 'relation', the member used for joining; the later
                    // elements name extra sources handed to each list element after the element
                    // itself.
                    JSONArray valuePathJSONArray = mqMessageMappingJson.getJSONArray(curField.getName());
                    JSONObject mqMessageMappingJsonC = mqMessageMappingJson.getJSONObject(curField.getName() + "{}");
                    if (valuePathJSONArray != null && mqMessageMappingJsonC != null) {
                        // Both the array entry and the 'field{}' child template must exist, and
                        // the source array must be found, or the field keeps its default.
                        JSONArray valueFieldJSONArray = getNodeValueJSONArray(args, valuePathJSONArray.getJSONObject(0).getString("arg"), resultJson);
                        if (valueFieldJSONArray != null) {
                            List<Object> curEleList = new ArrayList<>();
                            for (int i = 0; i < valueFieldJSONArray.size(); i++) {
                                Object actualType = actualTypeArgument.newInstance();
                                List<JSONObject> argsC = new ArrayList<>();
                                argsC.add(valueFieldJSONArray.getJSONObject(i));
                                // 获取配置里面的JSONObject字段，然后，数组第一个元素为list本身，后面的元素
                                // {"type":"1个元素"，"arg":"第arg个args参数的内部作用域属性","relation":"arg内容关联字段","isP":"关联性字段是否在参数属性"}
                                for (int j = 1; j < valuePathJSONArray.size(); j++) {
                                    // Each extra source needs 'isP' and 'type': isP true resolves
                                    // its 'arg' against the parent arguments, type 'list' keeps
                                    // only entries whose 'relation' member equals the element's
                                    // join member, and any other type appends the whole object.
                                    // Example: {arg: 'args.0.items', relation: 'id'} plus {type:
                                    // 'list', arg: 'args.0.details', relation: 'itemId', isP:
                                    // false} give item id 7 the args list [item, each detail with
                                    // itemId 7].
                                    JSONObject cvaluePathJSONArray = valuePathJSONArray.getJSONObject(j);
                                    Boolean isP = cvaluePathJSONArray.getBoolean("isP");
                                    List<JSONObject> argsDo = args;
                                    if (isP) {
                                        argsDo = argsP;
                                    }
                                    String type = cvaluePathJSONArray.getString("type");
                                    if (type.equals("list")) {
                                        JSONArray valueFieldJSONArrayC = getNodeValueJSONArray(argsDo, valuePathJSONArray.getJSONObject(j).getString("arg"), resultJson);
                                        // 筛选出来符合条件的
                                        for (int k = 0; k < valueFieldJSONArrayC.size(); k++) {
                                            // The join uses equals on the raw JSON values, so both
                                            // sides must come out as the same type, for example
                                            // both Long.
                                            if (valueFieldJSONArrayC.getJSONObject(k).get(cvaluePathJSONArray.getString("relation")).equals(valueFieldJSONArray.getJSONObject(i).get(valuePathJSONArray.getJSONObject(0).getString("relation")))) {
                                                argsC.add(valueFieldJSONArrayC.getJSONObject(k));
                                            }
                                        }
                                    } else {
                                        JSONObject valueFieldJSONObject = getNodeValueJSONObject(argsDo, valuePathJSONArray.getJSONObject(j).getString("arg"), resultJson);
                                        argsC.add(valueFieldJSONObject);
                                    }
                                }
                                // Each element is built from the child template with args =
                                // [element, matched extras], and this level's args become its
                                // parent args.
                                this.reflectObjectDo(actualType, actualTypeArgument, mqMessageMappingJsonC, argsC, resultJson, args);
                                curEleList.add(actualType);
                            }
                            curField.setAccessible(true);
                            Class<?> itemType = curField.getType();
                            // The built list replaces the field as a whole.
                            curField.set(reflectObject, curEleList);
                        }
                    }
                }
            } else {
                // 字段类型
                String valuePath = mqMessageMappingJson.getString(curField.getName());
                // A scalar field with a path gets the resolved value. A Date is first turned into
                // text with DateUtils.time2Str, so a Date source needs a String target field; a
                // type mismatch throws IllegalArgumentException, which omsSoRocketMQSend catches.
                if (valuePath != null) {
                    Object valueField = getNodeValue(args, valuePath, resultJson);
                    curField.setAccessible(true);
                    Class<?> itemType = curField.getType();
                    if (valueField instanceof Date) {
                        DateUtils.time2Str((Date) valueField);
                        curField.set(reflectObject, DateUtils.time2Str((Date) valueField));
                    } else {
                        curField.set(reflectObject, valueField);
                    }
                }
            }
        }
    }

    //递归生成属性以及映射路径
    public void reflectMappingTemplate(Class<?> className, Map<String, Object> reflectMappingTemplate) throws Exception {
        // Builds a default template for a class: every scalar field maps to 'args.0.<name>', and
        // sub-object or generic List fields get the same path plus a nested template under
        // '<name>{}' built recursively. The result is written into the map the caller passes in.
        List<Field> fields = getALLfields(className);
        for (Field curField : fields) {
            //判断是否有子字段
            Type t = curField.getGenericType();
            if (t instanceof Class && t.getTypeName().contains("com.calvatro.oms.backend.common.model.dto.event.request")) {
                // 子对象
                Class<?> classChildren = Class.forName(t.getTypeName()); //获取class对象
                Map<String, Object> reflectMappingTemplateC = new HashMap<>();
                reflectMappingTemplate(classChildren, reflectMappingTemplateC);
                reflectMappingTemplate.put(curField.getName(), "args.0." + curField.getName());
                reflectMappingTemplate.put(curField.getName() + "{}", reflectMappingTemplateC);
            } else if (curField.getType().equals(java.util.List.class)) {
                // list
                Type genericType = curField.getGenericType();
                if (null == genericType) continue;
                if (genericType instanceof ParameterizedType) {
                    ParameterizedType pt = (ParameterizedType) genericType;
                    Class<?> actualTypeArgument = (Class<?>) pt.getActualTypeArguments()[0];
                    Map<String, Object> reflectMappingTemplateC = new HashMap<>();
                    this.reflectMappingTemplate(actualTypeArgument, reflectMappingTemplateC);
                    reflectMappingTemplate.put(curField.getName(), "args.0" + "." + curField.getName());
                    reflectMappingTemplate.put(curField.getName() + "{}", reflectMappingTemplateC);
                }
            } else {
                // 字段类型
                System.out.println(curField.getName());
                reflectMappingTemplate.put(curField.getName(), "args.0" + "." + curField.getName());
            }
        }
    }

    /**
     * 按主题往MQ发送消息
     */
    @Override
    public void omqOmsSendMsg(OmqTopicSceneEnum omqTopicSceneEnum, List<Object> objList, String callMethod) {
        // Sends with no result expression and a null result, so the result check is skipped and
        // any path not rooted at 'args' resolves to null. The mapping comes from
        // mqMessageMappingMap by topic class name plus callMethod; with no entry, an event request
        // argument is sent as it is.
        try {
            OmsSoRocketMQAnnotationEntity omsSoRocketMQAnnotationEntity = new OmsSoRocketMQAnnotationEntity();
            omsSoRocketMQAnnotationEntity.setMqMessageMapping(mqMessageMappingMap.get(omqTopicSceneEnum.getClassName().getName() + callMethod));
            omsSoRocketMQAnnotationEntity.setTopic(omqTopicSceneEnum);
            omsSoRocketMQSend(omsSoRocketMQAnnotationEntity, objList, null, callMethod);
        } catch (Exception e) {
            logger.error("OmsSoRocketMQAspectServiceImpl.omqOmsSendMsg发送消息,类型:{},异常:{}", omqTopicSceneEnum.getDesc(), ExceptionUtils.getFullStackTrace(e));
            LogHelper.logMqInvoke(Objects.nonNull(omqTopicSceneEnum) ? omqTopicSceneEnum.getTopic() : null, "oms", CollectionUtils.isEmpty(objList) ? null : JSONObject.toJSONString(objList), null, callMethod + ":" + ExceptionUtils.getFullStackTrace(e));
        }
    }

    /**
     * Builds the after-sale status event from a return and its order and sends it; a null return
     * or order logs an error and sends nothing.
     */
    @Override
    public void omsSendMsgAfterSaleStatus(SoReturnPO soReturn, SoPO so, String callMethod) {
        if (Objects.isNull(soReturn) || Objects.isNull(so)) {
            logger.error("omsSendMsgAfterSaleStatus发送消息请求数据为空,类型:{},callMethod:{}", OmqTopicSceneEnum.OMQ_OMS_AFTERSALEORDER_STATUS_SYNC.getDesc(), callMethod);
            return;
        }
        OrderEventRequest.AfterSaleOrderStatusSync request = null;
        try {
            request = new OrderEventRequest.AfterSaleOrderStatusSync();
            request.setOrderCode(so.getOrderCode());
            request.setOutReturnCode(soReturn.getOutReturnCode());
            request.setReturnStatus(soReturn.getReturnStatus());
            request.setAuditReason(soReturn.getAuditReason());
            request.setOrderRefuseReason(soReturn.getOrderRefuseReason());
            request.setType(soReturn.getType());
            if (StringUtils.isNotBlank(request.getOrderRefuseReason())) {
                // The refusal text comes from REASON_DETAIL_MAP first and, when blank there, from
                // the REFUSE_RETURN_REASON_1 dictionary.
                String reasonStr = InitializedSoConstant.REASON_DETAIL_MAP.get(request.getOrderRefuseReason());
                reasonStr = StringUtils.isBlank(reasonStr) ? DictUtils.getName("REFUSE_RETURN_REASON_1", request.getOrderRefuseReason()) : reasonStr;
                request.setOrderRefuseReasonDesc(reasonStr);
            }
            request.setReturnCode(soReturn.getReturnCode());
            request.setReturnStatusDesc(ReturnStatusEnum.getStatusStr(soReturn.getReturnStatus()).getStatusStr());
            request.setSysSource(so.getSysSource());
            request.setOutOrderCode(so.getOutOrderCode());
            request.setCustomerReturnReason(soReturn.getCustomerReturnReason());
            // A blank or non-numeric return reason is replaced by the code '1008'; for example
            // '12' stays '12' and 'abc' becomes '1008'.
            request.setReturnReason(StringUtils.isNotBlank(soReturn.getReturnReason()) && NumberUtils.isNumber(soReturn.getReturnReason()) ? soReturn.getReturnReason() : "1008");
            request.setIsLockOrder(soReturn.getIsLockOrder());

            // 门店信息
            request.setStoreId(soReturn.getStoreId());
            request.setChannelMode(so.getChannelMode());
            request.setPushSource(so.getPushSource());

            SoReturnVO soReturnVO = null;
            soReturnVO = new SoReturnVO();
            // The return is copied into a SoReturnVO to obtain its getReturnReasonStr text for the
            // reason description.
            BeanUtils.copyProperties(soReturn, soReturnVO);
            request.setReturnReasonDesc(StringUtils.isNotBlank(request.getReturnReason()) ? soReturnVO.getReturnReasonStr() : null);//退货原因
            this.omqOmsSendMsg(OmqTopicSceneEnum.OMQ_OMS_AFTERSALEORDER_STATUS_SYNC, Arrays.asList(request), callMethod);
        } catch (Exception e) {
            logger.error("OmsSoRocketMQAspectServiceImpl.omsSendMsgAfterSaleStatus发送消息,类型:{},数据:{},异常:{}", OmqTopicSceneEnum.OMQ_OMS_AFTERSALEORDER_STATUS_SYNC.getDesc(), Objects.nonNull(request) ? JSONObject.toJSONString(request) : null, e);
            LogHelper.logMqInvoke(OmqTopicSceneEnum.OMQ_OMS_AFTERSALEORDER_STATUS_SYNC.getTopic(), "oms", Objects.isNull(request) ? null : JSONObject.toJSONString(request), null, callMethod + ":" + ExceptionUtils.getFullStackTrace(e));
        }
    }

    /**
     * Builds the refund-complete event from the refund and its order. Order fields fall back to
     * null when soPO is null, and the refund time is sent as formatted text.
     */
    @Override
    public void omsSendMsgRefundmentComplete(RefundmentPO refundmentPO, SoPO soPO, String callMethod) {
        OrderEventRequest.RefundCompleteStatusSync request = null;
        try {
            request = new OrderEventRequest.RefundCompleteStatusSync();
            request.setSerProdNo(Objects.nonNull(soPO) ? soPO.getSerProdNo() : null);
            request.setSerBizNo(Objects.nonNull(soPO) ? soPO.getSerBizNo() : null);
            request.setRefundmentCode(refundmentPO.getRefundmentCode());
            request.setRefundmentTime(Objects.nonNull(refundmentPO) && Objects.nonNull(refundmentPO.getRefundmentTime()) ? DateUtils.time2Str(refundmentPO.getRefundmentTime()) : null);
            request.setSysSource(Objects.nonNull(soPO) ? soPO.getSysSource() : null);
            request.setReturnCode(Objects.nonNull(refundmentPO) ? refundmentPO.getReturnCode() : null);
            request.setAmount(Objects.nonNull(refundmentPO) ? refundmentPO.getAmount() : null);
            request.setVoucher(Objects.nonNull(refundmentPO) ? refundmentPO.getVoucher() : null);
            request.setOrderCode(Objects.nonNull(refundmentPO) ? refundmentPO.getOrderCode() : null);
            request.setOutOrderCode(Objects.nonNull(soPO) ? soPO.getOutOrderCode() : null);
            // 门店信息
            request.setStoreId(Objects.nonNull(soPO) ? soPO.getStoreId() : null);
            request.setChannelMode(Objects.nonNull(soPO) ? soPO.getChannelMode() : null);
            this.omqOmsSendMsg(OmqTopicSceneEnum.OMQ_OMS_REFUND_COMPLETESTATUS_SYNC, Arrays.asList(request), callMethod);
        } catch (Exception e) {
            logger.error("OmsSoRocketMQAspectServiceImpl.omsSendMsgRefundmentComplete发送消息,类型:{},数据:{},异常:{}", OmqTopicSceneEnum.OMQ_OMS_REFUND_COMPLETESTATUS_SYNC.getDesc(), Objects.nonNull(request) ? JSONObject.toJSONString(request) : null, ExceptionUtils.getFullStackTrace(e));
            LogHelper.logMqInvoke(OmqTopicSceneEnum.OMQ_OMS_REFUND_COMPLETESTATUS_SYNC.getTopic(), "oms", Objects.isNull(request) ? null : JSONObject.toJSONString(request), null, callMethod + ":" + ExceptionUtils.getFullStackTrace(e));
        }
    }

    /**
     * Builds the cancel event for whichever topic the caller passes; a missing cancel date is sent
     * as the current time and a missing reason id as an empty code.
     */
    @Override
    public void omsCancelOrder(OmqTopicSceneEnum omqTopicSceneEnum, SoPO soPo, String callMethod) {
        OrderEventRequest.OrderCancelSync request = null;
        try {
            request = new OrderEventRequest.OrderCancelSync();
            request.setOrderCode(soPo.getOrderCode());
            request.setOrderCancelDate(DateUtils.time2Str(soPo.getOrderCancelDate() == null ? new Date() : soPo.getOrderCancelDate()));
            request.setOutOrderCode(soPo.getOutOrderCode());
            request.setOrderCsCancelReason(soPo.getOrderCsCancelReason());
            request.setOrderCsCancelReasonCode(soPo.getOrderCancelReasonId() == null ? "" : String.valueOf(soPo.getOrderCancelReasonId()));
            request.setSerBizNo(soPo.getSerBizNo());
            request.setSerProdNo(soPo.getSerProdNo());
            request.setSysSource(soPo.getSysSource());
            request.setDefineCancelReason(soPo.getDefineCancelReason());
            // 门店信息
            request.setStoreId(soPo.getStoreId());
            request.setChannelMode(soPo.getChannelMode());
            this.omqOmsSendMsg(omqTopicSceneEnum, Arrays.asList(request), callMethod);
        } catch (Exception e) {
            logger.error("OmsSoRocketMQAspectServiceImpl.omsCancelOrder发送消息,类型:{},数据:{},异常:{}", omqTopicSceneEnum.getDesc(), Objects.nonNull(request) ? JSONObject.toJSONString(request) : null, ExceptionUtils.getFullStackTrace(e));
            LogHelper.logMqInvoke(Objects.nonNull(omqTopicSceneEnum) ? omqTopicSceneEnum.getTopic() : null, "oms", Objects.isNull(request) ? null : JSONObject.toJSONString(request), null, callMethod + ":" + ExceptionUtils.getFullStackTrace(e));
        }
    }

    /**
     * Loads the order's non-deleted invoices and sends them as detail lines, each marked with the
     * INVOICE_UPLOADTYPE_SHIPEDHC upload type, with order fields taken from the json argument. An
     * order without invoices still sends an empty list, and a storeId text that is not a number
     * throws and is logged by the catch.
     */
    @Override
    public void omsSendInvoice(String orderCode, JSONObject json, String callMethod) {
        com.calvatro.oms.backend.common.model.dto.event.request.OrderEventRequest.OrderInvoiceSync request = null;
        try {
            List<SoInvoicePO> invoices = soInvoiceMapper.list(new QueryParam().eq("orderCode", orderCode).eq("isDeleted", 0));
            // 订单发票
            request = new com.calvatro.oms.backend.common.model.dto.event.request.OrderEventRequest.OrderInvoiceSync();
            List<OrderEventRequest.OrderInvoiceSync.OrderInvoiceDetail> orderInvoiceDetailList = invoices.stream().map(item -> {
                OrderEventRequest.OrderInvoiceSync.OrderInvoiceDetail orderInvoiceDetail = new com.calvatro.oms.backend.common.model.dto.event.request.OrderEventRequest.OrderInvoiceSync.OrderInvoiceDetail();
                orderInvoiceDetail.setInvoiceCode(item.getInvoiceCode());
                orderInvoiceDetail.setInvoiceStatus(item.getInvoiceStatus());
                orderInvoiceDetail.setPdfImgUrl(item.getPdfUrl());
                orderInvoiceDetail.setUploadType(OmsCommonEnums.INVOICE_UPLOADTYPE_SHIPEDHC.getCode());
                return orderInvoiceDetail;
            }).collect(Collectors.toList());
            request.setOrderInvoiceDetailList(orderInvoiceDetailList);
            request.setOrderCode(orderCode);
            request.setSysSource(json.getString("sysSource"));
            request.setOutOrderCode(json.getString("outOrderCode"));
            request.setStoreId(Objects.nonNull(json.getString("storeId")) ? Long.valueOf(Long.parseLong(json.getString("storeId"))) : null);
            request.setChannelMode(json.getString("channelMode"));
            this.omqOmsSendMsg(OmqTopicSceneEnum.OMQ_OMS_ORDER_INVOICE_SYNC, Arrays.asList(request), callMethod);
        } catch (Exception e) {
            logger.error("OmsSoRocketMQAspectServiceImpl.omsSendInvoice发送消息,数据:{},异常:{}", orderCode, ExceptionUtils.getFullStackTrace(e));
            LogHelper.logMqInvoke(OmqTopicSceneEnum.OMQ_OMS_ORDER_INVOICE_SYNC.getTopic(), "oms", Objects.isNull(request) ? null : JSONObject.toJSONString(request), null, callMethod + ":" + ExceptionUtils.getFullStackTrace(e));
        }
    }

    /**
     * Loads one non-deleted order, filtered by whichever of the two codes are non-blank, and sends
     * an order sync event built from it.
     */
    @Override
    public void omsSyncOrder(String orderCode, String outOrderCode, String callMethod) {
        OrderEventRequest.OrderSync request = null;
        try {
            EntityQueryParam eq = new EQ(SoPO.class).eq("isDeleted", 0);
            if (StringUtils.isNotBlank(orderCode)) {
                eq.eq("orderCode", orderCode);
            }
            if (StringUtils.isNotBlank(outOrderCode)) {
                eq.eq("outOrderCode", outOrderCode);
            }
            SoPO soPO = this.soMapper.get(eq.selects("orderCode", "sysSource", "outOrderCode", "serProdNo", "serBizNo", "storeId", "channelMode"));
            // Channels listed, comma-separated, in the IS_RX_CHECK_MAYI config are skipped when
            // the order lacks serBizNo or serProdNo.
            List<String> antsChannelList = Arrays.asList(pageInfoManager.getStringByKey("IS_RX_CHECK_MAYI").split(","));
            if (Objects.nonNull(soPO) && antsChannelList.contains(soPO.getSysSource()) && (StringUtils.isBlank(soPO.getSerBizNo()) || StringUtils.isBlank(soPO.getSerProdNo()))) {
                logger.info("【oms发消息】【同步订单】订单：{},平台单号：{},蚂蚁渠道，产品服务编号或服务单据编号为空", orderCode, outOrderCode);
                return;
            }
            request = new OrderEventRequest.OrderSync();
            request.setOrderCode(soPO.getOrderCode());
            request.setOutOrderCode(soPO.getOutOrderCode());
            request.setSysSource(soPO.getSysSource());
            request.setSerBizNo(soPO.getSerBizNo());
            request.setSerProdNo(soPO.getSerProdNo());
            // 门店信息
            request.setStoreId(soPO.getStoreId());
            request.setChannelMode(soPO.getChannelMode());
            this.omqOmsSendMsg(OmqTopicSceneEnum.OMQ_OMS_ORDER_SYNC, Arrays.asList(request), callMethod);
        } catch (Exception e) {
            logger.error("OmsSoRocketMQAspectServiceImpl.omsSyncOrder发送消息,数据:{},异常:{}", orderCode, ExceptionUtils.getFullStackTrace(e));
            LogHelper.logMqInvoke(OmqTopicSceneEnum.OMQ_OMS_ORDER_SYNC.getTopic(), "oms", Objects.isNull(request) ? null : JSONObject.toJSONString(request), null, callMethod + ":" + ExceptionUtils.getFullStackTrace(e));
        }
    }

    /**
     * Sends the order itself only when its new status code is greater than the original: original
     * 1030 and new 1040 sends, an equal or lower value sends nothing. An original value that
     * OrderStatus.of rejects is logged and also sends nothing.
     */
    @Override
    public void omsSendOrderStatus(SoPO s, Integer orderStatusOriginal, String callMethod) {
        OrderStatus orderStatussOriginalEum = null;
        try {
            orderStatussOriginalEum = OrderStatus.of(orderStatusOriginal);
        } catch (Exception e) {
            logger.error("OmsSoRocketMQAspectServiceImpl.omsSendOrderStatus so:{}数据库原始数据：{}异常:{}", JSON.toJSONString(s), orderStatusOriginal, ExceptionUtils.getFullStackTrace(e));
        }
        if (orderStatussOriginalEum == null || s.getOrderStatus() == null) {
            return;
        }
        if (orderStatussOriginalEum.code < s.getOrderStatus()) {
            // SoPO is not from the event request package, so omsSoRocketMQSend fills the body
            // through the template stored for this topic and callMethod.
            this.omqOmsSendMsg(OmqTopicSceneEnum.OMQ_OMS_ORDER_STATUS_SYNC, Arrays.asList(s), callMethod);
        }
    }

    /**
     * objList must hold a SoPackagePO first. The event goes out only when no original status is
     * given or it differs from the package's current status; the logistics time is the moment of
     * sending, and an unknown status code gets an empty description.
     */
    @Override
    public void omqOmsSendMsglogisticstatus(OmqTopicSceneEnum omqTopicSceneEnum, Integer originalStatus, SoPO soPO, List<Object> objList, String callMethod) {
        OrderEventRequest.LogisticStatusSync request = null;
        try {
            SoPackagePO soPackagePO = (SoPackagePO) objList.get(0);
            Integer PackageStatus = soPackagePO.getPackageStatus();
            PackageStatusEnum packageStatusEnum = PackageStatusEnum.getByCode(PackageStatus);
            if (originalStatus == null || !originalStatus.equals(soPackagePO.getPackageStatus())) {
                request = new OrderEventRequest.LogisticStatusSync();
                request.setOrderCode(soPackagePO.getOrderCode());
                request.setLogisticsTime(DateUtils.time2Str(new Date()));
                request.setPackageStatus(soPackagePO.getPackageStatus());
                request.setDeliveryCompanyId(soPackagePO.getDeliveryCompanyId());
                request.setDeliveryCompanyName(soPackagePO.getDeliveryCompanyName());
                request.setDeliveryExpressNbr(soPackagePO.getDeliveryExpressNbr());
                request.setPackageStatusDesc(packageStatusEnum == null ? "" : packageStatusEnum.getName());
                request.setDeliverMobile(soPackagePO.getDeliverMobile());
                request.setDeliverName(soPackagePO.getDeliverName());
                request.setStoreId(soPackagePO.getStoreId());
                request.setChannelMode(Objects.isNull(soPO) ? null : soPO.getChannelMode());
                this.omqOmsSendMsg(omqTopicSceneEnum, Arrays.asList(request), callMethod);
            }
        } catch (Exception e) {
            logger.error("OmsSoRocketMQAspectServiceImpl.omqOmsSendMsglogisticstatus发送消息异常:{}", ExceptionUtils.getFullStackTrace(e));
            LogHelper.logMqInvoke(Objects.nonNull(omqTopicSceneEnum) ? omqTopicSceneEnum.getTopic() : null, "oms", Objects.isNull(request) ? null : JSONObject.toJSONString(request), null, callMethod + ":" + ExceptionUtils.getFullStackTrace(e));
        }

    }

    /**
     * Builds the delivery event and sends it through the normal path under a fixed method name, so
     * only a mapping stored under that name applies to it.
     */
    @Override
    public void omqOmsSendMsgDeliverySync(DeliveryPackageDTO dto, SoPO soPO) {
        OrderEventRequest.OrderDeliverySync orderDeliverySync = new OrderEventRequest.OrderDeliverySync();
        try {
            orderDeliverySync = convertOrderDeliverySync(dto, soPO);
            this.omqOmsSendMsg(OmqTopicSceneEnum.OMQ_OMS_ORDER_DELIVERY_SYNC, Arrays.asList(orderDeliverySync), "com.calvatro.oms.api.controller.openapi.NotifyOrderDeliverStatusController.execute");
        } catch (Exception e) {
            logger.error("OmsSoRocketMQAspectServiceImpl.omqOmsSendMsgDeliverySync发送消息,数据:{},异常:{}", Objects.nonNull(orderDeliverySync) ? JSONObject.toJSONString(orderDeliverySync) : null, ExceptionUtils.getFullStackTrace(e));
            LogHelper.logMqInvoke(OmqTopicSceneEnum.OMQ_OMS_ORDER_DELIVERY_SYNC.getTopic(), "oms", Objects.isNull(orderDeliverySync) ? null : JSONObject.toJSONString(orderDeliverySync), null, "com.calvatro.oms.api.controller.openapi.NotifyOrderDeliverStatusController.execute:" + ExceptionUtils.getFullStackTrace(e));
        }
    }

    /**
     * Sends the delivery event straight to the omsUniformProducer bean with a fixed tag, skipping
     * the result check, validation, per-channel config and store exclusion of omsSoRocketMQSend.
     * Only SendFailedException is caught; other exceptions, including any from
     * convertOrderDeliverySync, reach the caller.
     */
    @Override
    public void sendDeliveryMq(DeliveryPackageDTO dto, SoPO soPO) {
        Map<String, String> properties = new HashMap<>();
        properties.put("queueSelectorId", soPO.getOrderCode());
        String tag = "OMQ_OMS_ORDER_DELIVERY_SYNC_MDT";
        OrderEventRequest.OrderDeliverySync orderDeliverySync = null;
        try {
            orderDeliverySync = convertOrderDeliverySync(dto, soPO);
            OmsProducer producer = (OmsProducer) context.getBean("omsUniformProducer");
            String msgId = producer.sendMessage(orderDeliverySync, properties, tag, ProtocolType.JSON);
            logger.info("发送发货消息,消息体:{},tags:{},消息id:{}", JSONObject.toJSONString(orderDeliverySync), tag, msgId);
        } catch (SendFailedException e) {
            logger.error("发送发货消息异常", e);
            LogHelper.logMqInvoke("OMQ_OMS", "oms", JSONObject.toJSONString(orderDeliverySync), null, "发货通知门店通异常:" + ExceptionUtils.getFullStackTrace(e));
        }
    }

    /**
     * Builds the delivery event from the request DTO and the order. Package lines are joined to
     * order items by soItemId, falling back to a match on thirdMerchantProductCode; lines that
     * still match no order item are left out.
     */
    private OrderEventRequest.OrderDeliverySync convertOrderDeliverySync(DeliveryPackageDTO dto, SoPO soPO) {
        OrderEventRequest.OrderDeliverySync orderDeliverySync = new OrderEventRequest.OrderDeliverySync();
        orderDeliverySync.setOrderCode(soPO.getOrderCode());
        orderDeliverySync.setOutOrderCode(soPO.getOutOrderCode());
        // The delivery mode defaults to the WU_LIU key when the DTO has none.
        orderDeliverySync.setDeliveryMode(Objects.isNull(dto.getDeliveryMode()) ? DeliveryEnum.WU_LIU.getKey() : dto.getDeliveryMode());
        orderDeliverySync.setSelfPickCode(dto.getSelfPickCode());
        orderDeliverySync.setSysSource(soPO.getSysSource());
        orderDeliverySync.setStoreId(soPO.getStoreId());
        orderDeliverySync.setChannelMode(soPO.getChannelMode());
        orderDeliverySync.setSerBizNo(soPO.getSerBizNo());
        orderDeliverySync.setSerProdNo(soPO.getSerProdNo());
        // The completion flag reads the current status from the database rather than from soPO,
        // and is true only for DELIVERED.
        Integer orderStatus = soMapper.getForInteger(new Q("orderStatus").eq("orderCode", soPO.getOrderCode()));
        if (Objects.equals(orderStatus, OrderStatus.DELIVERED.code)) {
            orderDeliverySync.setIsDeliveryCompleted(true);
        } else {
            orderDeliverySync.setIsDeliveryCompleted(false);
        }

        List<SoItemPO> soItems = soItemMapper.list(new Q().eq("orderCode", soPO.getOrderCode()));
        // Indexes order items by id for the per-package join below; Collectors.toMap requires the
        // ids to be unique.
        Map<Long, SoItemPO> mapsSoItemPO = soItems.stream().collect(Collectors.toMap(SoItemPO::getId, soItem -> soItem));
        List<OrderEventRequest.OrderDeliverySync.OrderPackageBean> orderPackageList = new ArrayList<>();
        List<DeliveryPackageDTO.Package> packages = dto.getPackages();

        // 查询平台退货仓库id
        Map<String, String> thirdWarehouseMap = new HashMap<>();
        // Only channels listed in NEED_DELIVERY_RETURN_WAREHOUSE_CHANNELS query return warehouses:
        // packages with a non-empty warehouseCode go to the store SOA service, and
        // thirdWarehouseMap ends up keyed by express number with the third-party return warehouse
        // id.
        if (InitializedSoConstant.NEED_DELIVERY_RETURN_WAREHOUSE_CHANNELS.contains(soPO.getSysSource())) {
            List<SoPackagePO> soPackageList = soPackageMapper.list(new Q("warehouseCode", "deliveryExpressNbr").notNvl("warehouseCode").neq("warehouseCode", "").eq("orderCode", soPO.getOrderCode()).eq("isDeleted", 0));
            if (CollUtil.isNotEmpty(soPackageList)) {
                List<StoreReturnWarehouseCacheResponse> warehouseResponseList = SoaSdk.invoke(new StoreQueryReturnWarehouseByStoreIdsRequest(soPO.getStoreId(),
                        soPackageList.stream().map(SoPackagePO::getWarehouseCode).collect(Collectors.toList())));

                if (CollUtil.isNotEmpty(warehouseResponseList)) {
                    // When two responses share a warehouse code the later one wins; packages whose
                    // code got no response are skipped.
                    Map<String, String> map = warehouseResponseList.stream().collect(Collectors.toMap(StoreReturnWarehouseCacheResponse::getWarehouseCode, StoreReturnWarehouseCacheResponse::getThirdReturnWarehouseId, (v1, v2) -> v2));
                    for (SoPackagePO po : soPackageList) {
                        if (po.getWarehouseCode() == null || !map.containsKey(po.getWarehouseCode())) {
                            continue;
                        }
                        thirdWarehouseMap.put(po.getDeliveryExpressNbr(), map.get(po.getWarehouseCode()));
                    }
                }
            }
        }

        // dto.getPackages() must not be null; an empty list yields an empty package list.
        if (packages.size() > 0) {
            packages.forEach(packageO -> {
                OrderEventRequest.OrderDeliverySync.OrderPackageBean orderPackageBean = new OrderEventRequest.OrderDeliverySync.OrderPackageBean();
                orderPackageBean.setCustomerCode(packageO.getCustomerCode());
                orderPackageBean.setDeliveryCompanyId(packageO.getDeliveryCompanyId());
                orderPackageBean.setDeliveryCompanyName(packageO.getDeliveryCompanyName());
                orderPackageBean.setDeliveryExpressNbr(packageO.getDeliveryExpressNbr());
                // Receiver mobile and logistics time come from the order and are the same for
                // every package; rider name and phone come from the package's deliverer.
                orderPackageBean.setGoodReceiverMobile(soPO.getGoodReceiverMobile());
                orderPackageBean.setOrderLogisticsTime(DateUtils.time2Str(soPO.getOrderLogisticsTime()));
                orderPackageBean.setRiderName(packageO.getDeliverName());
                orderPackageBean.setRiderPhone(packageO.getDeliverMobile());
                orderPackageBean.setDeliveryMode(dto.getDeliveryMode());

                List<DeliveryPackageDTO.Item> packageOItems = packageO.getItems();
                List<OrderEventRequest.OrderDeliverySync.OrderPackageBean.OrderPackageDetailBean> orderPackageDetailList = new ArrayList<>();

                if (packageOItems.size() > 0) {
                    packageOItems.forEach(packageOItem -> {
                        // Writes the matched soItemId back into the caller's DTO item, so this
                        // call changes the DTO it was given.
                        if (Objects.isNull(packageOItem.getSoItemId())) {
                            SoItemPO matchedItem = soItems.stream().filter(s -> StringUtils.isNotBlank(s.getThirdMerchantProductCode()) && s.getThirdMerchantProductCode().equals(packageOItem.getCode())).findFirst().orElse(null);
                            if (Objects.nonNull(matchedItem)) {
                                packageOItem.setSoItemId(matchedItem.getId());
                            }
                        }
                        SoItemPO soItemPO = mapsSoItemPO.get(packageOItem.getSoItemId());
                        if (soItemPO != null) {
                            OrderEventRequest.OrderDeliverySync.OrderPackageBean.OrderPackageDetailBean orderPackageDetailBean = new OrderEventRequest.OrderDeliverySync.OrderPackageBean.OrderPackageDetailBean();
                            orderPackageDetailBean.setCode(soItemPO.getCode());
                            orderPackageDetailBean.setMpId(soItemPO.getMpId());
                            orderPackageDetailBean.setOutSkuCode(soItemPO.getOutSkuCode());
                            orderPackageDetailBean.setOutSpuCode(soItemPO.getOutSpuCode());
                            orderPackageDetailBean.setProductCname(soItemPO.getProductCname());
                            // The shipped quantity is the package line's delivery number when
                            // present, else the order item's productItemOutNum.
                            orderPackageDetailBean.setProductItemOutNum(Objects.nonNull(packageOItem.getDeliveryNum()) ? packageOItem.getDeliveryNum() : soItemPO.getProductItemOutNum());
                            orderPackageDetailBean.setStoreMpId(soItemPO.getStoreMpId());
                            orderPackageDetailBean.setCombineStoreMpId(soItemPO.getRelationMpId());
                            orderPackageDetailList.add(orderPackageDetailBean);
                        }
                    });
                    // A package with no items is not given a detail list at all.
                    orderPackageBean.setOrderPackageDetailList(orderPackageDetailList);
                }
                orderPackageList.add(orderPackageBean);
            });
        }
        orderDeliverySync.setOrderPackageList(orderPackageList);
        return orderDeliverySync;
    }

    /**
     * Sends the prescription audit status. When the passed record is null or has no order code, it
     * is loaded by orderCode; the code sent is always the record's, so with no record the request
     * carries null fields and omsSoRocketMQSend drops it for lacking an order code.
     */
    @Override
    public void omqOmsSendRxAuditStatus(SoOrdonnanceCheckPO soOrdonnanceCheckPO, String orderCode, JSONObject json, String callMethod) {
        OrderEventRequest.OrderRxAuditStatusSync request = null;
        try {
            if (Objects.isNull(soOrdonnanceCheckPO) || StringUtils.isBlank(soOrdonnanceCheckPO.getOrderCode())) {
                if (StringUtils.isNotBlank(orderCode)) {
                    soOrdonnanceCheckPO = soOrdonnanceCheckMapper.get(new EQ(SoOrdonnanceCheckPO.class).eq("orderCode", orderCode).eq("isDeleted", 0));
                }
            }
            orderCode = Objects.nonNull(soOrdonnanceCheckPO) ? soOrdonnanceCheckPO.getOrderCode() : null;
            request = new OrderEventRequest.OrderRxAuditStatusSync();
            request.setOrderCode(orderCode);
            request.setCustomerServiceCheck(Objects.nonNull(soOrdonnanceCheckPO) ? soOrdonnanceCheckPO.getCustomerServiceCheck() : null);
            // Check times are sent as formatted text, and null when either the record or the time
            // is missing.
            request.setCustomerServiceCheckTime(Objects.nonNull(soOrdonnanceCheckPO) && Objects.nonNull(soOrdonnanceCheckPO.getCustomerServiceCheckTime()) ? DateUtils.time2Str(soOrdonnanceCheckPO.getCustomerServiceCheckTime()) : null);
            request.setCustomerServiceReason(Objects.nonNull(soOrdonnanceCheckPO) ? soOrdonnanceCheckPO.getCustomerServiceReason() : null);
            request.setCustomerServiceCheckTitle(Objects.nonNull(soOrdonnanceCheckPO) ? soOrdonnanceCheckPO.getCustomerServiceCheckTitle() : null);
            request.setPharmacistCheck(Objects.nonNull(soOrdonnanceCheckPO) ? soOrdonnanceCheckPO.getPharmacistCheck() : null);
            request.setPharmacistCheckTime(Objects.nonNull(soOrdonnanceCheckPO) && Objects.nonNull(soOrdonnanceCheckPO.getPharmacistCheckTime()) ? DateUtils.time2Str(soOrdonnanceCheckPO.getPharmacistCheckTime()) : null);
            request.setPharmacistReason(Objects.nonNull(soOrdonnanceCheckPO) ? soOrdonnanceCheckPO.getPharmacistReason() : null);
            request.setPharmacistCheckTitle(Objects.nonNull(soOrdonnanceCheckPO) ? soOrdonnanceCheckPO.getPharmacistCheckTitle() : null);

            // 门店信息
            request.setStoreId(Objects.nonNull(json.getString("storeId")) ? Long.valueOf(Long.parseLong(json.getString("storeId"))) : null);
            // storeId arrives as text in json and is parsed to Long, so json must not be null and
            // its storeId must be numeric when present.
            request.setChannelMode(json.getString("channelMode"));
            this.omqOmsSendMsg(OmqTopicSceneEnum.OMQ_OMS_RX_ORDER_AUDITSTATUS_SYN, Arrays.asList(request), callMethod);
        } catch (Exception e) {
            logger.error("OmsSoRocketMQAspectServiceImpl.omqOmsSendRxAuditStatus发送消息,数据:{},异常:{}", orderCode, ExceptionUtils.getFullStackTrace(e));
            LogHelper.logMqInvoke(OmqTopicSceneEnum.OMQ_OMS_RX_ORDER_AUDITSTATUS_SYN.getTopic(), "oms", Objects.isNull(request) ? null : JSONObject.toJSONString(request), null, callMethod + ":" + ExceptionUtils.getFullStackTrace(e));
        }

    }


}
