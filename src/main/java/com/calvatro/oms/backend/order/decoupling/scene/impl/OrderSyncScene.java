/*
 * Pushes a cleaned order to a remote order-status endpoint and sends order-status notifications,
 * in two modes. The synchronous entry reads a CreateSoDTO, a FlowContext and a businessType from
 * the request map. A businessType of 2 pushes the order and writes the returned third-party code
 * and a sync flag onto the order row, and a businessType of 3 sends status notifications. The push
 * payload is built from the order row, coupon discount totals, coupon details fetched by id
 * through SoaSdk, and the first team and Rx records. The asynchronous entry skips type 2 and
 * otherwise hands the order code to the async sync service, while updateSoTeam separately
 * refreshes a team order's service period.
 */
package com.calvatro.oms.backend.order.decoupling.scene.impl;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.service.OmsDecouplingDoScene;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.enums.OrderSourceEnum;
import com.calvatro.oms.backend.order.mapper.SoCouponItemMapper;
import com.calvatro.oms.backend.order.mapper.SoCouponMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderRxMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderTeamMapper;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.po.SoOrderRxPO;
import com.calvatro.oms.backend.order.model.po.SoOrderTeamPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.CouponAmountVO;
import com.calvatro.oms.backend.order.model.vo.CouponVO;
import com.calvatro.oms.backend.order.model.vo.PushOrderStatusVO;
import com.calvatro.oms.backend.order.model.vo.QueryServicePeriodVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.MessageCenterManageService;
import com.calvatro.oms.backend.order.service.OmsSoRocketMQAspectService;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoOrderTeamService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.soa.ddjk.patientConsultation.PushOrderStatusClient;
import com.calvatro.oms.backend.order.soa.ddjk.patientConsultation.QueryServicePeriodClient;
import com.calvatro.oms.backend.order.soa.model.dto.ReturnResult;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;

import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.promotion.request.CouponGetCouponListByIdRequest;
import ody.soa.promotion.response.CouponGetCouponListByIdRespone;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * 订单同步场景，提供同步、异步两种处理方式
 */
@Component
public class OrderSyncScene implements OmsDecouplingDoScene {

    private final static Logger logger = LogUtils.getLogger(OrderSyncScene.class);

    /**
     * Used only by businessMqDo, which passes it just the order code and the caller name.
     */
    @Resource
    OmsSoRocketMQAspectService omsSoRocketMQAspectService;
    @Resource
    private OrderStatusService orderStatusService;

    @Resource
    private MessageCenterManageService messageCenterManageService;

    /**
     * Called only from pushOrderToDdjk, which retries once on network errors.
     */
    @Resource
    private PushOrderStatusClient pushOrderStatusClient;

    @Resource
    private SoMapper soMapper;

    @Resource
    private SoService soService;

    @Resource
    private SoCouponItemMapper soCouponItemMapper;

    @Resource
    private SoCouponMapper soCouponMapper;

    @Resource
    private SoOrderTeamMapper soOrderTeamMapper;

    @Resource
    private SoOrderRxMapper soOrderRxMapper;

    /**
     * Queried only by updateSoTeam for the team order's service period.
     */
    @Resource
    private QueryServicePeriodClient queryServicePeriodClient;

    @Resource
    private SoOrderTeamService soOrderTeamService;

    @Resource
    private SoItemService soItemService;

    /**
     * Expects the map keys "CreateSoDTO", "ctx" and "businessType" to hold those exact types; a
     * value of another type makes the casts below throw ClassCastException.
     */
    @Override
    public void businessSyncDo(JSONObject request,String callMethod) {
        //同步的方式（支持对象传递）：
        try {
            logger.info("【业务场景】{}【同步】【参数】{}【调用方入口】{}【start】", this.getClass().getName(),JSONObject.toJSONString(request),callMethod);
            //实体对象+原上下文的方式
            //清洗后的CreateSoDTO
            CreateSoDTO input = (CreateSoDTO)request.get("CreateSoDTO");
            //推送多点健康，原上下文信息
            FlowContext ctx = (FlowContext)request.get("ctx");
            //处理场景值,拿到到场景值后，进行原始business/mq业务逻辑调用
            Integer businessType = (Integer) request.get("businessType");
            // businessType is compared by value, so null or any value other than 2 or 3 makes this
            // call only log start and end; one value can match at most one branch.
            if(businessType!=null && businessType.equals(2)){
                originalPutSo(input, ctx);
            }
            if(businessType!=null && businessType.equals(3)){
                originalMQ(input);
            }
        } finally {
            // Runs even when a branch throws, so the end line is logged before the exception
            // reaches the caller.
            logger.info("【业务场景】{}【同步】【参数】{}【调用方入口】{}【end】", this.getClass().getName(), JSONObject.toJSONString(request),callMethod);
        }
    }

    /**
     * Any failure inside, including a non-"200" push result, leaves this method as a
     * RuntimeException whose message carries the original message.
     */
    private void originalPutSo(CreateSoDTO input, FlowContext ctx) {
        try {
            BigDecimal orderAmount = input.getOrderAmount();
            String orderCode = input.getOrderCode();
            logger.info("orderAmount:{},orderCode:{}", orderAmount, orderCode);

            // The order row is read once and reused for the zero-amount source check and the
            // channel code; it is null when no row has this order code.
            SoVO soVoModel = soService.get(new Q().eq("orderCode", orderCode).selectAll());

            // compareTo ignores scale, so an amount of 0.00 counts as zero here, where
            // BigDecimal.equals would not.
            if(null != orderAmount && orderAmount.compareTo(BigDecimal.ZERO) == 0) {
                logger.info("orderAmount == 0");
                SoPO po = new SoPO();
                // The status moves to TO_DELIVERY only when the row is missing or its source is
                // not the disease-team source; for disease-team orders the update below carries no
                // status.
                if(Objects.isNull(soVoModel) || !Objects.equals(OrderSourceEnum.DDJK_DISEASE_TEAM.getCode(), soVoModel.getOrderSource())){
                    po.setOrderStatus(OrderStatus.TO_DELIVERY.getCode());
                }
                soMapper.update(new UpdateParam(po,true).eq("orderCode", orderCode));
            }

            //添加推送多点订单步骤逻辑，成功是拿到返回的三方订单号(多点返回的订单号)，修改原订单信息
            PushOrderStatusVO pushOrderStatusVO = getPushOrderStatusVO(input);
            // Falls back to a null channel code when the order row was not found.
            pushOrderStatusVO.setChannelCode(soVoModel != null ? soVoModel.getSysSource() : null);

            // The push itself retries once after 500 ms on socket timeout, connect or socket
            // errors; other failures go straight to the catch below.
            ReturnResult result = pushOrderToDdjk(pushOrderStatusVO);
            // A null result throws NullPointerException here, which the catch turns into a
            // RuntimeException.
            Objects.requireNonNull(result, "PushOrderFlow result is null");
            String pushStatus = result.getCode();
            Object data = result.getData();
            SoPO po = new SoPO();
            String firdtPushOrderFlage = (String) ctx.get("FIRST_PUSH_ORDER_FLAGE");
            // Whatever the endpoint returned as data becomes the third-party code through
            // toString; missing data leaves both codes null.
            String thirdOrderCode = null == data ? null : data.toString();
            po.setThirdOrderCode(thirdOrderCode);
            po.setOutOrderCode(thirdOrderCode);
            //如果是首次推送多点，需要拦截逻辑
            //非首次推送多点，不需要拦截
            if (firdtPushOrderFlage != null&& firdtPushOrderFlage.trim().equals("true")) {
                // Success means the trimmed code equals "200": " 200" passes, while "201" or a
                // null code fails.
                if (pushStatus == null || !pushStatus.trim().equals("200")) {
                    // The failed attempt is stored as sync flag 2 together with any returned code
                    // before the exception is thrown, so the row records the failure.
                    po.setSyncFlag(2);
                    soMapper.update(new UpdateParam(po, true).eq("orderCode", orderCode));
                    throw OdyExceptionFactory.businessException("010035", new Object[]{"请检查订单状态 "});
                }
                else {
                    // Sync flag 1 marks a successful push.
                    po.setSyncFlag(1);
                    soMapper.update(new UpdateParam(po, true).eq("orderCode", orderCode));
                }
            }else{
                // Same "200" rule as the first-push branch.
                if (pushStatus == null || !pushStatus.trim().equals("200")) {
                    po.setSyncFlag(2);
                    soMapper.update(new UpdateParam(po, true).eq("orderCode", orderCode));
                    throw OdyExceptionFactory.businessException("010035", new Object[]{"订单推送多点健康失败"});
                }
                else {
                    po.setSyncFlag(1);
                    soMapper.update(new UpdateParam(po, true).eq("orderCode", orderCode));
                }
            }
            // Holds the same value as thirdOrderCode, but an empty string instead of null when the
            // endpoint returned no data.
            String pushedOrderCode = null != result && null != data ? result.getData().toString() : "";
            // Written back into the DTO so that the caller's object carries the pushed codes.
            input.setThirdOrderCode(pushedOrderCode);
            input.setOutOrderCode(pushedOrderCode);
            logger.info("PushOrderFlow end...");
        }catch (Exception e){
            // Logged at info level; the message of the rethrown exception is built from
            // e.getMessage(), which may be null.
            logger.info("PushOrderFlow Exception", e);
            //这里需要抛异常
            throw new RuntimeException("PushOrderFlow Exception"+e.getMessage());
        } finally {
            // The flag is removed whether the push succeeded or not, so later calls on the same
            // context take the non-first path.
            ctx.removeRunData("FIRST_PUSH_ORDER_FLAGE");
        }
    }

    /**
     * Child order codes are collected first and the parent code last, e.g. children A and B with
     * parent P give [A, B, P].
     */
    private void originalMQ(CreateSoDTO input) {
        List<String> orderCodes =new ArrayList<>();
        if(input.getChildOrderList()!=null){
            orderCodes.addAll(input.getChildOrderList().stream().map(SoDTO::getOrderCode).collect(Collectors.toList()));
        }
        orderCodes.add(input.getOrderCode());

        // For a paid order, outside channels get the operate-10 notification before operate-20,
        // and every paid order gets operate-20; a null status falls into the else branch.
        if(input.getOrderStatus()!=null && input.getOrderStatus().equals(OrderStatus.PAIED.code)) {
            if(InitializedSoConstant.OUT_CHANNELS.contains(input.getSysSource())){
                logger.info("订单编号为：{}，操作类型为：{}，推送订单状态消息通知",orderCodes, OrderDict.ORDER_STATUS_CHANGE_NOTIFY_OPERATE_10);
                orderStatusService.orderStatusNotify(orderCodes, OrderDict.ORDER_STATUS_CHANGE_NOTIFY_OPERATE_10,null);
            }
            logger.info("订单编号为：{}，操作类型为：{}，推送订单状态消息通知",orderCodes, OrderDict.ORDER_STATUS_CHANGE_NOTIFY_OPERATE_20);
            orderStatusService.orderStatusNotify(orderCodes, OrderDict.ORDER_STATUS_CHANGE_NOTIFY_OPERATE_20,null);
        }else {
            logger.info("订单编号为：{}，操作类型为：{}，推送订单状态消息通知",orderCodes, OrderDict.ORDER_STATUS_CHANGE_NOTIFY_OPERATE_10);
            // Orders that are not paid get only operate-10, and then a message-center push for the
            // parent code alone.
            orderStatusService.orderStatusNotify(orderCodes, OrderDict.ORDER_STATUS_CHANGE_NOTIFY_OPERATE_10,null);
            // 创建订单推送消息中心
            messageCenterManageService.pushMessage(input.getOrderCode());
        }
    }


    @Override
    public void businessMqDo(JSONObject request,String callMethod) {
        //异步方式的实现：
        try {
            logger.info("【业务场景】{}【异步】【参数】{}【调用方入口】{}【start】", this.getClass().getName(), JSONObject.toJSONString(request),callMethod);
            String orderCode = null;
            //清洗后的CreateSoDTO
            CreateSoDTO input = (CreateSoDTO)request.get("CreateSoDTO");

            Integer businessType = (Integer) request.get("businessType");
            // Type 2 is fully handled by the synchronous push, so there is no async work to queue.
            if(businessType!=null && businessType.equals(2)){//推多点非mq异步，直接return
                return;
            }

            if(input==null){
                orderCode =  (String) request.get("orderCode");
            }else {
                orderCode = input.getOrderCode();
            }
            // The code comes from the DTO when present, with the request's own "orderCode" entry
            // as the fallback whether the DTO or its code is missing; it may still be null when
            // passed on.
            if(orderCode==null) {
                orderCode = (String) request.get("orderCode");
            }
            //异步的消息：
            omsSoRocketMQAspectService.omsSyncOrder(orderCode, null,callMethod);
        } finally {
            logger.info("【业务场景】{}【异步】【参数】{}【调用方入口】{}【end】", this.getClass().getName(), JSONObject.toJSONString(request),callMethod);
        }
    }

    @Override
    public String omqTopicScene() {
        // The scene key under which this handler is matched to its topic scene.
        return OmqTopicSceneEnum.OMQ_OMS_ORDER_SYNC.getScene();
    }

    /**
     * 推送订单到多点健康，网络异常时等待500毫秒后重试一次
     */
    private ReturnResult pushOrderToDdjk(PushOrderStatusVO pushOrderStatusVO) throws Exception {
        // May return null when the client returns null; exceptions from the single retry, and
        // InterruptedException from the sleep, propagate to the caller.
        logger.info("推送订单到多点健康req:{}", JSONObject.toJSONString(pushOrderStatusVO));
        ReturnResult result = null;
        // ConnectException is a subclass of SocketException, so it must be caught before the
        // broader SocketException; SocketTimeoutException is not a SocketException and needs its
        // own clause.
        try {
            result = pushOrderStatusClient.pushOrderStatus(pushOrderStatusVO);
        }catch (SocketTimeoutException e){
            Thread.sleep(500);
            result = pushOrderStatusClient.pushOrderStatus(pushOrderStatusVO);
        }catch (ConnectException e){
            Thread.sleep(500);
            result = pushOrderStatusClient.pushOrderStatus(pushOrderStatusVO);
        }catch (SocketException e){
            Thread.sleep(500);
            result = pushOrderStatusClient.pushOrderStatus(pushOrderStatusVO);
        }
        logger.info("推送订单到多点健康rep:{}", JSONObject.toJSONString(result));
        return result;
    }

    private PushOrderStatusVO getPushOrderStatusVO(CreateSoDTO input) {
        PushOrderStatusVO pushOrderStatusVO = new PushOrderStatusVO();
        pushOrderStatusVO.setOrderCode(input.getOrderCode());
        pushOrderStatusVO.setPatientConsultationId(Objects.isNull(input.getPatientConsultationInfo())
                ?null:input.getPatientConsultationInfo().getPatientConsultationId());
        // Amounts and creation time come from the stored row, not from the DTO; String.valueOf
        // turns a null amount into the text "null".
        final SoVO soVO = soMapper.getSoByOrderCode(input.getOrderCode());
        pushOrderStatusVO.setOrderAmount(String.valueOf(soVO.getOrderAmount()));
        pushOrderStatusVO.setPaymentAmount(String.valueOf(soVO.getPaymentAmount()));
        CouponAmountVO couponAmountVO = soCouponItemMapper.getDiscountAmount(input.getOrderCode());
        // Both discount strings must parse as decimals; for example "5.00" and "3.50" sum to a
        // total discount of "8.50".
        BigDecimal platformDiscountAmount = new BigDecimal(couponAmountVO.getPlatformDiscountAmount());
        BigDecimal merchantDiscountAmount = new BigDecimal(couponAmountVO.getMerchantDiscountAmount());
        pushOrderStatusVO.setPlatformDiscountAmount(couponAmountVO.getPlatformDiscountAmount());
        pushOrderStatusVO.setMerchantDiscountAmount(couponAmountVO.getMerchantDiscountAmount());
        pushOrderStatusVO.setDiscountAmount(String.valueOf(platformDiscountAmount.add(merchantDiscountAmount)));
        // A new formatter is created on each call, because SimpleDateFormat keeps mutable state.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        pushOrderStatusVO.setOrderCreateTime(formatter.format(soVO.getOrderCreateTime()));

        // The appId defaults to the channel number as text, with channel 4 mapped to "101" and
        // channel 2 to "102"; for example channel 3 gives "3" and a null channel gives "null".
        String appId = String.valueOf(input.getOrderChannel());
        if (Objects.equals(input.getOrderChannel(), 4)){
            appId = "101";
        }
        if (Objects.equals(input.getOrderChannel(), 2)){
            appId = "102";
        }
        pushOrderStatusVO.setAppId(appId);
        //拼接优惠券信息
        List<CouponVO> couponVOList = soCouponMapper.getCouponList(input.getOrderCode());
        if(CollectionUtils.isNotEmpty(couponVOList)){
            List<Long> ids = couponVOList.stream()
                    .map(CouponVO::getCouponId).collect(Collectors.toList());
            // Ids are collected without de-duplication or null filtering before the lookup.
            if (CollectionUtils.isNotEmpty(ids)){
                CouponGetCouponListByIdRequest couponGetCouponListByIdRequest = new CouponGetCouponListByIdRequest();
                couponGetCouponListByIdRequest.setIds(ids);
                List<CouponGetCouponListByIdRespone> respones =  SoaSdk.invoke(new CouponGetCouponListByIdRequest().copyFrom(couponGetCouponListByIdRequest));
                if(CollectionUtils.isNotEmpty(respones)){
                    // Responses without an id are dropped, and for a repeated id the later
                    // response wins.
                    Map<Long, CouponGetCouponListByIdRespone> map =  respones.stream()
                            .filter(s -> null != s.getId())
                            .collect(Collectors.toMap(CouponGetCouponListByIdRespone::getId, Function.identity(),(a,b)->b));
                    for(CouponVO couponVO :couponVOList){
                        // Blank rule and name fields get placeholder text so that the payload
                        // never carries them empty.
                        if (StringUtils.isBlank(couponVO.getMoneyRule())){
                            couponVO.setMoneyRule("暂无规则");
                        }
                        if(StringUtils.isBlank(couponVO.getCouponName())){
                            couponVO.setCouponName("暂无名称");
                        }
                        // Every coupon is first reset to placeholder title, current time, zero
                        // value and discount type 0, so coupons with no lookup result are sent
                        // with these defaults.
                        couponVO.setThemeTitle("暂无标题");
                        couponVO.setStartTime(new Date());
                        couponVO.setEndTime(new Date());
                        couponVO.setCouponValue(BigDecimal.ZERO);
                        couponVO.setCouponDiscountType(0);
                        //拼接优惠券
                        CouponGetCouponListByIdRespone respone = map.get(couponVO.getCouponId());
                        // Each field of a matched response overrides the default only when it is
                        // present.
                        if (null != respone){
                            couponVO.setThemeTitle(StringUtils.isBlank(respone.getThemeTitle())?"暂无标题":respone.getThemeTitle());
                            couponVO.setStartTime(null == respone.getStartTime()?new Date():respone.getStartTime());
                            couponVO.setEndTime(null == respone.getEndTime()?new Date():respone.getEndTime());
                            couponVO.setCouponValue(null == respone.getCouponValue()?BigDecimal.ZERO:respone.getCouponValue());
                            couponVO.setCouponDiscountType(null == respone.getCouponDiscountType()?0:respone.getCouponDiscountType());
                        }
                    }
                    //封装优惠券
                    pushOrderStatusVO.setCoupon(couponVOList);
                }
            }
        }

        //拼接互联网医院数据
        List<SoOrderTeamPO> soOrderTeamVOList = soOrderTeamMapper.list(new Q().eq("orderCode", input.getOrderCode()).selectAll());
        // Team records, Rx records and the order row are read by order code and used only if team
        // records exist.
        List<SoOrderRxPO> soOrderRxPOS = soOrderRxMapper.list(new Q().eq("orderCode", input.getOrderCode()).selectAll());
        SoVO soVoModel = soService.get(new Q().eq("orderCode", input.getOrderCode()).selectAll());
        // Only the first team record and first Rx record are used; with no team records none of
        // the team fields, user, patient or channel are set.
        if (CollectionUtils.isNotEmpty(soOrderTeamVOList)){
            SoOrderTeamPO soOrderTeamPO = soOrderTeamVOList.get(0);
            // A non-blank period must be an integer string, otherwise Integer.valueOf throws
            // NumberFormatException.
            pushOrderStatusVO.setServicePeriod(StringUtils.isBlank(soOrderTeamPO.getServicePeriod())?null:Integer.valueOf(soOrderTeamPO.getServicePeriod()));
            pushOrderStatusVO.setTeamDiseaseCenterId(soOrderTeamPO.getTeamDiseaseCenterId());
            pushOrderStatusVO.setUserId(soVoModel.getUserId());
            if (CollectionUtils.isNotEmpty(soOrderRxPOS)){
                pushOrderStatusVO.setPatientId(soOrderRxPOS.get(0).getPatientId());
            }else {
                pushOrderStatusVO.setPatientId(null);
            }
            pushOrderStatusVO.setOrderChannel(Objects.isNull(soVoModel.getOrderChannel())?null:soVoModel.getOrderChannel().toString());
            // The system channel is always "1" for team orders.
            pushOrderStatusVO.setSysChannel("1");
        }else {
            logger.info("封装团队疾病数据为空，订单号{}", input.getOrderCode());
        }
        return pushOrderStatusVO;
    }

    /**
     * Public and not called within this class; it acts only when the order has team records.
     */
    public void updateSoTeam(String orderCode){
        try {

            final List<SoOrderTeamPO> soOrderTeamPOList = soOrderTeamMapper.list(new Q().eq("orderCode", orderCode).selectAll());
            logger.info("获取团队疾病订单数据为{}", JSONObject.toJSONString(soOrderTeamPOList));
            if(CollectionUtils.isNotEmpty(soOrderTeamPOList)){
                QueryServicePeriodVO queryServicePeriodVO =  new QueryServicePeriodVO();
                queryServicePeriodVO.setOrderCode(orderCode);
                // The remote period query runs only when at least one team record exists.
                ReturnResult returnResult = queryServicePeriodClient.queryServicePeriod(queryServicePeriodVO);
                logger.info("【获取团队疾病服务周期】返回数据为{}", JSONObject.toJSONString(returnResult));
                if(!Objects.isNull(returnResult)){
                    // The update happens only when the response reports success and carries data;
                    // other results are just logged.
                    if(returnResult.getSuccess() && !Objects.isNull(returnResult.getData())){
                        // The data is converted to JSON and read back, so the fields can be read
                        // whatever object type the client returned.
                        JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(returnResult.getData()));
                        // Times are epoch milliseconds turned into Dates; a missing value stays
                        // null.
                        Long startTime = jsonObject.getLong("startTime");
                        Long expectEndTime = jsonObject.getLong("expectEndTime");
                        Long actualEndTime = jsonObject.getLong("actualEndTime");
                        SoOrderTeamPO soOrderTeamPO = new SoOrderTeamPO();
                        soOrderTeamPO.setOrderCode(orderCode);
                        soOrderTeamPO.setStartTime(Objects.isNull(startTime)? null : new Date(startTime));
                        soOrderTeamPO.setExpectEndTime(Objects.isNull(expectEndTime)? null : new Date(expectEndTime));
                        soOrderTeamPO.setActualEndTime(Objects.isNull(actualEndTime)? null : new Date(actualEndTime));
                        // Only the three time fields are written, on rows matched by orderCode.
                        soOrderTeamService.updateFieldsWithTx(soOrderTeamPO, param -> param.eqField("orderCode"), "actualEndTime", "startTime", "expectEndTime");
                    }else {
                        logger.info("【获取团队疾病服务周期】失败，失败原因为{}，订单号{}", returnResult.getErrorMsg(), orderCode);
                    }
                }else {
                    logger.info("【获取团队疾病服务周期】失败，响应体为空，订单号{}", orderCode);
                }
            }
        }catch (Exception e){
            // Exceptions are printed and logged but not rethrown, so callers never see a failed
            // refresh.
            e.printStackTrace();
            logger.error("修改团队疾病订单数据异常订单号{}，异常{}", orderCode, e);
        }
    }

}
