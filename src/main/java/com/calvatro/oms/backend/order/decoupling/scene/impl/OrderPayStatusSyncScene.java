/*
 * Handles the order pay status sync scene. businessSyncDo acts only when buType is 0. It first
 * sends an order status notification for paid orders, then pushes the payment status to an
 * external client. Each step has its own try/catch, so a failure in the first does not stop the
 * second, and neither failure reaches the caller. pushPaymentStatus chooses the client by order
 * source and retries by calling itself. On success it calls updateSoTeam, which copies the service
 * period into disease team order rows. businessMqDo builds an OrderPayStatusSync event from the
 * order and the payment flow and sends it to the pay status topic.
 */
package com.calvatro.oms.backend.order.decoupling.scene.impl;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.model.dto.event.request.OrderEventRequest;
import com.calvatro.oms.backend.common.service.OmsDecouplingDoScene;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.enums.OrderSourceEnum;
import com.calvatro.oms.backend.order.mapper.SoOrderTeamMapper;
import com.calvatro.oms.backend.order.model.po.SoOrderTeamPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.PushPaymentStatusVO;
import com.calvatro.oms.backend.order.model.vo.QueryServicePeriodVO;
import com.calvatro.oms.backend.order.service.OmsSoRocketMQAspectService;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.SoOrderTeamService;
import com.calvatro.oms.backend.order.service.SoOrderpayFllowService;
import com.calvatro.oms.backend.order.soa.ddjk.patientConsultation.PushCyPaymentStatusClient;
import com.calvatro.oms.backend.order.soa.ddjk.patientConsultation.PushPaymentStatusClient;
import com.calvatro.oms.backend.order.soa.ddjk.patientConsultation.QueryServicePeriodClient;
import com.calvatro.oms.backend.order.soa.ddjk.query.ObjectResult;
import com.calvatro.oms.backend.order.soa.facade.dto.finance.OrderpayFllowInputDTO;
import com.calvatro.oms.backend.order.soa.model.dto.ReturnResult;
import com.calvatro.oms.backend.util.DateUtils;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.project.support.base.db.Q;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 同步订单支付状态
 */

@Component
public class OrderPayStatusSyncScene implements OmsDecouplingDoScene, ApplicationContextAware {
    private static final Logger logger = LogUtils.getLogger(OrderPayStatusSyncScene.class);

    /**
     * Spring stores the context here through setApplicationContext.
     */
    private ApplicationContext context;

    @Resource
    OmsSoRocketMQAspectService omsSoRocketMQAspectService;

    @Resource
    private OrderStatusService orderStatusService;

    @Resource
    private SoOrderpayFllowService soOrderpayFllowService;

    @Resource
    private PushPaymentStatusClient pushPaymentStatusClient;

    @Resource
    private PushCyPaymentStatusClient pushCyPaymentStatusClient;

    @Resource
    private SoOrderTeamMapper soOrderTeamMapper;

    @Resource
    private QueryServicePeriodClient queryServicePeriodClient;

    @Resource
    private SoOrderTeamService soOrderTeamService;

    @Override
    public void businessSyncDo(JSONObject request, String callMethod) {
        try{
            logger.info("【业务场景】{}【同步】【参数】{}【调用方入口】{}【start】",this.getClass().getName(), JSONObject.toJSONString(request), callMethod);
            // The request carries live objects rather than parsed JSON: the caller must put an
            // SoPO instance under the key "soPo". Note the lowercase "o", unlike the "soPO" key
            // used by the picking scene.
            SoPO soPo = (SoPO) request.get("soPo");
            Integer buType = request.getInteger("buType");
            Integer orderStatus = soPo.getOrderStatus();
            // Only buType 0 runs the two steps below. Any other value leaves the sync step with
            // just its start and end logs.
            if(buType == 0){
                try {
                    logger.info("订单编号为：{}，发起支付成功回调请求，当前订单状态信息为：{}，订单支付类型为：{}，订单支付状态为：{}，推送用户支付成功MQ消息", soPo.getOrderCode(), orderStatus, soPo.getOrderPaymentType(), soPo.getOrderPaymentStatus());
                    // Notifies only when the payment type is 1 or 2 and the payment status is 3.
                    // For example, type 2 with status 3 notifies, while type 1 with status 2 does
                    // not.
                    if ((2 == soPo.getOrderPaymentType().intValue() || 1 == soPo.getOrderPaymentType().intValue())
                            && 3 == soPo.getOrderPaymentStatus().intValue()){
                        orderStatusService.orderStatusNotify(ImmutableList.of(soPo.getOrderCode()), OrderDict.ORDER_STATUS_CHANGE_NOTIFY_OPERATE_20, null);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    OdyExceptionFactory.log(e);
                    logger.error("订单编号为：{}，发起支付成功回调请求当前订单状态信息为：{},，发生异常，异常信息为：{}", soPo.getOrderCode(), orderStatus, e);
                }
                try {
                    // The caller must also put this VO in the request as an object. The attempt
                    // counter starts at 1, which gives pushPaymentStatus three attempts in total.
                    PushPaymentStatusVO pushPaymentStatusVO = (PushPaymentStatusVO) request.get("pushPaymentStatusVO");
                    pushPaymentStatus(pushPaymentStatusVO,soPo,1);
                }catch (Exception e){
                    e.printStackTrace();
                    logger.info("pushPaymentStatus 异常",e);
                }
            }
        }finally {
            logger.info("【业务场景】{}【同步】【参数】{}【调用方入口】{}【end】",this.getClass().getName(), JSONObject.toJSONString(request), callMethod);
        }
    }

    /**
     * num is the attempt number of the current call. Each failed attempt calls this method again
     * with num plus one, so the same VO and order are resent with no delay between attempts.
     */
    public void pushPaymentStatus(PushPaymentStatusVO pushPaymentStatusVO, SoPO soPO, int num) throws Exception{
        logger.info("pushPaymentStatus req:{}，重试次数:{}，订单编号为：{}", JSONObject.toJSONString(pushPaymentStatusVO),num, soPO.getOrderCode());
        ObjectResult<String> res=new ObjectResult<>();
        if(soPO!=null){
            // 问诊及疾病团队订单与其他订单推送至不同的客户端
            if(Objects.equals(soPO.getOrderSource(), OrderSourceEnum.DDJK_WENZHEN.getCode())
                    || Objects.equals(soPO.getOrderSource(), OrderSourceEnum.DDJK_DISEASE_TEAM.getCode())){
                res = pushPaymentStatusClient.pushPaymentStatus(pushPaymentStatusVO);
            } else {
                res = pushCyPaymentStatusClient.pushCyPaymentStatus(pushPaymentStatusVO);
            }
        }
        logger.info("pushPaymentStatus rep:{}",JSONObject.toJSONString(res));
        // Success requires a non-blank code equal to "200". Any other code, including a null or
        // blank one, takes the retry path.
        if(StringUtils.isNotBlank(res.getCode())&&res.getCode().equals("200")){
            logger.info("推送成功");
            updateSoTeam(soPO.getOrderCode());
        }else {
            // Trace: attempt 1 fails, so num becomes 2; attempt 2 fails, so num becomes 3; attempt
            // 3 fails, and 3 > 2 throws error 010035. The recursion is therefore at most three
            // calls deep.
            if(num>2){
                logger.info("尝试{}次后还是失败",num);
                throw OdyExceptionFactory.businessException("010035",new Object[]{"请检查订单状态 "});
            }else {
                logger.info("推送失败尝试自旋:{}",num);
                num++;
                pushPaymentStatus(pushPaymentStatusVO,soPO,num);
            }
        }
    }

    /**
     * Reads the team rows for the order code. Only when at least one row exists does it query the
     * service period and write three time fields back. Any exception is caught and logged, so a
     * failure here does not turn a successful push into a failure.
     */
    public void updateSoTeam(String orderCode){
        try {
            List<SoOrderTeamPO> soOrderTeam=soOrderTeamMapper.list(new Q().eq("orderCode", orderCode).selectAll());
            logger.info("获取团队疾病订单数据为{}",JSONObject.toJSONString(soOrderTeam));
            if(CollectionUtils.isNotEmpty(soOrderTeam)){
                QueryServicePeriodVO req=new QueryServicePeriodVO();
                req.setOrderCode(orderCode);
                ReturnResult returnResult=queryServicePeriodClient.queryServicePeriod(req);
                logger.info("【获取团队疾病服务周期】返回数据为{}",JSONObject.toJSONString(returnResult));
                if(!Objects.isNull(returnResult)){
                    if(returnResult.getSuccess()&&!Objects.isNull(returnResult.getData())){
                        // The data is serialized and parsed again so its fields can be read by
                        // name, whatever type getData returns.
                        JSONObject data=JSONObject.parseObject(JSONObject.toJSONString(returnResult.getData()));
                        // The values are read as epoch milliseconds, which is what new Date(long)
                        // takes. A missing field becomes a null Date instead of failing.
                        Long startTime=data.getLong("startTime");
                        Long expectEndTime=data.getLong("expectEndTime");
                        Long actualEndTime=data.getLong("actualEndTime");
                        SoOrderTeamPO soOrderTeamPO=new SoOrderTeamPO();
                        soOrderTeamPO.setOrderCode(orderCode);
                        soOrderTeamPO.setStartTime(Objects.isNull(startTime)?null:new Date(startTime));
                        soOrderTeamPO.setExpectEndTime(Objects.isNull(expectEndTime)?null:new Date(expectEndTime));
                        soOrderTeamPO.setActualEndTime(Objects.isNull(actualEndTime)?null:new Date(actualEndTime));
                        // Only actualEndTime, startTime and expectEndTime are named for update,
                        // and rows are matched on the orderCode field of the PO.
                        soOrderTeamService.updateFieldsWithTx(soOrderTeamPO,param -> param.eqField("orderCode"),"actualEndTime","startTime","expectEndTime");
                    }else {
                        logger.info("【获取团队疾病服务周期】失败，失败原因为{}，订单号{}",returnResult.getErrorMsg(),orderCode);
                    }
                }else {
                    logger.info("【获取团队疾病服务周期】失败，响应体为空，订单号{}",orderCode);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            logger.error("修改团队疾病订单数据异常订单号{}，异常{}",orderCode,e);
        }
    }

    @Override
    public void businessMqDo(JSONObject request, String callMethod) {
        try{
            logger.info("【业务场景】{}【异步】【参数】{}【调用方入口】{}【start】",this.getClass().getName(), JSONObject.toJSONString(request), callMethod);
            // Reads the same "soPo" key as the sync path, and also expects the order and payment
            // flow as objects in the request.
            SoPO soPO = (SoPO) request.get("soPo");
            BigDecimal payAmount = request.getBigDecimal("payAmount");
            OrderpayFllowInputDTO orderPayFlow = (OrderpayFllowInputDTO) request.get("orderPayFlow");

            // Copies the order's matching fields into the event through a JSON round trip. The
            // lines below then set the fields that come from the payment flow or the request.
            OrderEventRequest.OrderPayStatusSync orderPayStatusSync = JSONObject.parseObject(JSONObject.toJSONString(soPO), OrderEventRequest.OrderPayStatusSync.class);
            // Precedence runs from the request's payAmount, to the flow amount, to zero. For
            // example, with payAmount null and a flow amount of 12.50 the event carries 12.50.
            // With both absent it carries 0.
            orderPayStatusSync.setPayAmount(Objects.nonNull(payAmount) ? payAmount : Objects.nonNull(orderPayFlow) ? orderPayFlow.getAmount() : BigDecimal.ZERO);
            orderPayStatusSync.setPaymentNo(Objects.nonNull(orderPayFlow) ? orderPayFlow.getPaymentNo() : null);
            orderPayStatusSync.setStoreId(soPO.getStoreId());
            orderPayStatusSync.setChannelMode(soPO.getChannelMode());
            orderPayStatusSync.setPaymentChannel(Objects.nonNull(orderPayFlow) ? orderPayFlow.getPaymentChannel() : null);
            // The gateway description is looked up only when both the flow and its payment channel
            // are present; otherwise it stays null.
            orderPayStatusSync.setPaymentChannelDesc(Objects.nonNull(orderPayFlow) && Objects.nonNull(orderPayFlow.getPaymentChannel()) ? OrderDictUtils.getCodeName("ORDER_PAYMENT_GATEWAY_DSC", orderPayFlow.getPaymentChannel()) : null);
            // The confirm time comes from the flow's pay time first, then the order's confirm
            // date, then the current time. DateUtils.time2Str formats the chosen time as a string.
            orderPayStatusSync.setOrderPaymentConfirmDate(DateUtils.time2Str(Objects.nonNull(orderPayFlow) && Objects.nonNull(orderPayFlow.getPayTime()) ? orderPayFlow.getPayTime() :
                    Objects.nonNull(soPO.getOrderPaymentConfirmDate()) ? soPO.getOrderPaymentConfirmDate() : new Date()));

            // The single event is wrapped in a one-element list for the send call.
            omsSoRocketMQAspectService.omqOmsSendMsg(OmqTopicSceneEnum.OMQ_OMS_ORDER_PAYSTATUS_SYNC, Arrays.asList(orderPayStatusSync), callMethod);
        }finally {
            logger.info("【业务场景】{}【异步】【参数】{}【调用方入口】{}【end】",this.getClass().getName(), JSONObject.toJSONString(request), callMethod);
        }
    }

    @Override
    public String omqTopicScene() {
        return OmqTopicSceneEnum.OMQ_OMS_ORDER_PAYSTATUS_SYNC.getScene();
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.context = applicationContext;
    }
}
