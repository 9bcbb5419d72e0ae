/*
 * Sends order-related text messages to customers through an external message service over HTTP,
 * using URLs and app credentials from MessageCenterUrlProperties. sendSmsList posts an event batch
 * as it is, while the order reminder methods build a SendSmsRequest with a configured template
 * tag, the customer's phone and an optional parameter map, then hand it to sendSmsMSg, which signs
 * and posts it. For several reminder types, a per-order cache key stops the same reminder being
 * sent again until the key expires. The key is set only after a response whose status reads "200".
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.cache.BaseProxy;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.ObjectUtil;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.dto.SendSmsListDto;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.annotation.SoaServiceRegister;
import com.calvatro.third.sms.service.configure.properties.MessageCenterUrlProperties;
import com.calvatro.third.sms.service.model.response.PushEventResponse;
import com.calvatro.third.sms.service.model.response.SendSmsResponse;
import com.calvatro.third.sms.service.utils.Md5Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import ody.soa.oms.SendTxUserRemindSmsService;
import ody.soa.oms.request.SmsSendSubmitSuccessRequest;
import ody.soa.oms.request.SmsSendTXMsgRequest;
import ody.soa.social.request.SendSmsRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@SoaServiceRegister(interfaceClass = SendTxUserRemindSmsService.class)
@Service("SendTxUserRemindSmsService")
public class SendSmsService implements SendTxUserRemindSmsService {
    /**
     * Six template tags come from configuration, one per reminder kind. The self-pickup tag is
     * shared by reminder types "3" and "5".
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SendSmsService.class);

    @Value("${oms.order.rejectRefund.templateTag}")
    private String rejectRefundTemplateTag;

    @Value("${oms.order.cancelOrder.templateTag}")
    private String cancelOrderTemplateTag;

    @Value("${oms.order.selfPickUp.templateTag}")
    private String selfPickUpTemplateTag;

    @Value("${oms.order.shortageCancel.templateTag}")
    private String shortageCancelTemplateTag;

    @Value("${oms.order.nonPayment.templateTag}")
    private String nonPaymentOrderTemplateTag;

    @Value("${oms.order.submitOrder.templateTag}")
    private String submitOrderTemplateTag;

    @Autowired
    private RestTemplate smsRestTemplate;

    @Autowired
    private MessageCenterUrlProperties urlProperties;

    @Resource
    private BaseProxy cacheProxy;

    @Resource
    private SoService soService;


    @Override
    public PushEventResponse sendSmsList(SendSmsListDto dto) {
        PushEventResponse pushEventResponse = new PushEventResponse();
        try{
            String url = urlProperties.getBaseUrl() + urlProperties.getEventPushUrl();
            LOGGER.info("发送短信请求信息为：{}", JSONObject.toJSONString(dto));
            pushEventResponse = smsRestTemplate.postForObject(url, dto, PushEventResponse.class);
            LOGGER.info("请求发送短信的结果：{}", Objects.isNull(pushEventResponse) ? null : JSONObject.toJSONString(pushEventResponse));
        }catch (Exception e){
            LOGGER.error("发送信息失败！");
            e.printStackTrace();
        }

        return pushEventResponse;
    }

    @Override
    public void sendTxSubmitOrderMessage(InputDTO<SmsSendSubmitSuccessRequest> inputDTO) {
        SmsSendSubmitSuccessRequest smsSendSubmitSuccessRequest = inputDTO.getData();
        String phone = smsSendSubmitSuccessRequest.getPhone();
        if (phone == null) {
            LogUtils.getLogger(this.getClass()).error("手机号码为空不能进行进行短信消息推送!!!");
            return;
        }
        LOGGER.info(String.format("触发下单发送短信的用户姓名 电话 ：%s ", phone));
        SendSmsRequest sendSmsRequest = new SendSmsRequest();
        sendSmsRequest.setTemplateTag(submitOrderTemplateTag);
        sendSmsRequest.setMobile(phone);
        sendSmsMSg(sendSmsRequest);
    }

    @Override
    public void sendTxUserRemindMessage(SoPO so, String templateType) {
        if(Objects.isNull(so)){
            LogUtils.getLogger(this.getClass()).error("订单发送服务给用户时异常，订单内容为空!!!");
            return;
        }
        String orderCode = so.getOrderCode();
        SendSmsRequest sendSmsRequest = new SendSmsRequest();
        // Starts as an empty response, so when a cached key skips the send, the status check below
        // reads this object rather than a real reply.
        SendSmsResponse sendSmsResponse = new SendSmsResponse();
        LOGGER.info(String.format("触发短信提醒订单详情信息为 ：%s ", so));
        switch (templateType) {
            case "1":
                LOGGER.info(String.format("触发订单提交成功提醒支付消息， 订单号 ：%s"
                        + "用户手机号为 : %s ", orderCode, so.getThirdUserId()));
                sendSmsRequest.setMobile(so.getThirdUserId());
                sendSmsRequest.setTemplateTag(nonPaymentOrderTemplateTag);
                // Example: order "A1" gives key "A1OMS_SEND_MSG_FLAG". A blank cache value means
                // no successful send is recorded for this order and type.
                String key = so.getOrderCode() + "OMS_SEND_MSG_FLAG";
                if(ObjectUtil.isBlank(cacheProxy.get(key))){
                    sendSmsResponse = sendSmsMSg(sendSmsRequest);
                }
                if(String.valueOf(sendSmsResponse.getStatus()).equals("200")){
                    addCache(key);
                }
                break;
            case "2":
                // Shortage cancellation has no cache guard, so every call sends a message.
                LOGGER.info(String.format("商家缺货取消订单， 订单号 ：%s ，用户手机号为: %s", orderCode, so.getThirdUserId()));
                sendSmsRequest.setMobile(so.getThirdUserId());
                Map<String, Object> paramMap = new HashMap<>(16);
                paramMap.put("orderCode", so.getOrderCode());
                sendSmsRequest.setParamsMap(paramMap);
                sendSmsRequest.setTemplateTag(shortageCancelTemplateTag);
                sendSmsMSg(sendSmsRequest);
                break;
            case "3":
                LOGGER.info(String.format("触发长时间未自提短信提醒， 订单号 ：%s ,"
                        + "用户手机号为: %s", orderCode, so.getThirdUserId()));
                sendSmsRequest.setMobile(so.getThirdUserId());
                Map<String, Object> paramMapForSelfPick = new HashMap<>(16);
                paramMapForSelfPick.put("orderCode", so.getOrderCode());
                sendSmsRequest.setParamsMap(paramMapForSelfPick);
                sendSmsRequest.setTemplateTag(selfPickUpTemplateTag);

                // Cases "3" and "5" share a template but use different key suffixes, so the first
                // pickup reminder and the six-hour one are deduplicated separately.
                String pickUpKey = so.getOrderCode() + "OMS_SEND_MSG_PICK_UP_FLAG";

                if(ObjectUtil.isBlank(cacheProxy.get(pickUpKey))){
                    sendSmsResponse = sendSmsMSg(sendSmsRequest);
                }
                if(String.valueOf(sendSmsResponse.getStatus()).equals("200")){
                    addCache(pickUpKey);
                }
                break;
            case "4":
                LOGGER.info(String.format("订单取消金额返回成功，短信提醒， 订单号 ：%s 用户手机号为: %s", orderCode, so.getThirdUserId()));
                sendSmsRequest.setMobile(so.getThirdUserId());
                Map<String, Object> paramMap1 = new HashMap<>(16);
                paramMap1.put("orderCode", so.getOrderCode());
                sendSmsRequest.setParamsMap(paramMap1);
                sendSmsRequest.setTemplateTag(cancelOrderTemplateTag);

                // Refund reminders use their own suffix, so they do not clash with pickup keys for
                // the same order.
                String soReturnKey = so.getOrderCode() + "OMS_SEND_MSG_PICK_UP_FLAG_SO_RETURN";
                if(ObjectUtil.isBlank(cacheProxy.get(soReturnKey))){
                    sendSmsResponse = sendSmsMSg(sendSmsRequest);
                }
                if(String.valueOf(sendSmsResponse.getStatus()).equals("200")){
                    addCache(soReturnKey);
                }
                break;
            case "5":
                LOGGER.info(String.format("触发长时间未自提(6小时)短信提醒， 订单号 ：%s ,"
                        + "用户手机号为: %s", orderCode, so.getThirdUserId()));
                sendSmsRequest.setMobile(so.getThirdUserId());
                Map<String, Object> paramMap2 = new HashMap<>(16);
                paramMap2.put("orderCode", so.getOrderCode());
                sendSmsRequest.setParamsMap(paramMap2);
                sendSmsRequest.setTemplateTag(selfPickUpTemplateTag);

                String pickUpSixHourKey = so.getOrderCode() + "OMS_SEND_MSG_PICK_UP_FLAG_6";

                if(ObjectUtil.isBlank(cacheProxy.get(pickUpSixHourKey))){
                    sendSmsResponse = sendSmsMSg(sendSmsRequest);
                }
                if(String.valueOf(sendSmsResponse.getStatus()).equals("200")){
                    addCache(pickUpSixHourKey);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 驳回售后申请的短信提醒
     *
     * @param soPO       订单内容
     * @param soReturnVo 申请售后内容
     */
    @Override
    public void sendRejectReturnMsg(SoPO soPO, SoReturnVO soReturnVo) {
        // soPO and soReturnVo must be non-null, because their getters are called without checks.
        // There is no cache guard, so each rejection sends a message.
        SendSmsRequest sendSmsRequest = new SendSmsRequest();
        Map<String, Object> paramMap = new HashMap<>(16);
        paramMap.put("orderCode", soPO.getOrderCode());
        paramMap.put("rejectReason", soReturnVo.getAuditReason());
        sendSmsRequest.setMobile(soPO.getThirdUserId());
        sendSmsRequest.setTemplateTag(rejectRefundTemplateTag);
        sendSmsRequest.setParamsMap(paramMap);
        sendSmsMSg(sendSmsRequest);
    }

    //发送短信消息
    private SendSmsResponse sendSmsMSg(SendSmsRequest sendSmsRequest){
        // Every outgoing request carries this same fixed user id.
        sendSmsRequest.setUserId(1367299633865248769L);
        SendSmsResponse sendSmsResponse = new SendSmsResponse();
        try{
            String url = urlProperties.getBaseUrl() + urlProperties.getSendSmsUrl();
            // The app id is sent as is, but it is parsed with Long.valueOf for signing. A
            // non-numeric id throws NumberFormatException, which the catch below absorbs, and the
            // empty response is returned.
            sendSmsRequest.setAppId(urlProperties.getAppId());

            long ts = System.currentTimeMillis();
            // The signature is computed over the app id, app secret and ts. The same ts is then
            // set as the request timestamp, so the two stay consistent for the receiver.
            String sign = Md5Utils.encrypt(Long.valueOf(urlProperties.getAppId()), urlProperties.getAppSecret(), ts);
            sendSmsRequest.setSign(sign);
            sendSmsRequest.setTimestamp(ts);
            LOGGER.info("云禾模块开始发送短信：{}", sendSmsRequest);
            sendSmsResponse = smsRestTemplate.postForObject(url, sendSmsRequest, SendSmsResponse.class);
            LOGGER.info("云禾模块请求发送短信的结果：{}", sendSmsResponse);
        }catch (Exception e){
            LOGGER.error("云禾模块发送信息失败！");
            e.printStackTrace();
        }

        return sendSmsResponse;
    }

    //加入缓存当天不再重复发送提醒信息
    private boolean addCache(String key){
        // The stored value is 1 and the expiry argument is 24*60 = 1440. The boolean result is
        // ignored by every caller in this class.
        return cacheProxy.add(key,1,24*60);
    }

    @Override
    public void sendReturnsAmountRemindMessage(InputDTO<SmsSendTXMsgRequest> inputDTO) {
        SmsSendTXMsgRequest smsSendTXMsgRequest = inputDTO.getData();
        // The order is looked up by code among rows with is_deleted = 0. If the lookup yields
        // null, sendTxUserRemindMessage logs an error and returns without sending.
        SoPO soPO = soService.getPO(new Q().eq("orderCode", smsSendTXMsgRequest.getOrderCode()).eq("is_deleted", 0));
        sendTxUserRemindMessage(soPO,"4");
    }
}
