/*
 * Sends order notifications, mostly as SMS, for shipping, payment, cancellation, after-sales
 * review and service codes. Entry points load the order (SoPO) and, for returns, the return record
 * (SoReturnPO) by code, then choose a MessageWarnTypeEnum template code and fill a map of
 * brace-delimited placeholders. Nearly every SMS path ends in sendSmsPushMessage, which does
 * nothing unless the omsSendSms flag is on and uses a cache key to send each event once. User and
 * merchant cancellations go to MessageProducerService instead. Most senders catch and log their
 * own exceptions, so a failed notification never reaches the caller.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.cache.BaseProxy;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.enums.OmsMsgCenterEnum;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.SoPackageDTO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.service.MessageCenterManageService;
import com.calvatro.oms.backend.order.service.MessageProducerService;
import com.calvatro.oms.backend.order.soa.facade.dto.message.MessageObjectEnum;
import com.calvatro.oms.backend.order.soa.facade.dto.message.MessageWarnTypeEnum;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.util.date.DateFormat;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.social.request.SmsSendSmsRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * A Spring singleton. The cache proxy, the two mappers and the message producer are injected, and
 * the flags come from configuration properties, so every call shares the same cache and flag
 * values.
 */
@Service
public class MessageCenterManageServiceImpl implements MessageCenterManageService {
    private static final Logger LOGGER = LoggerFactory.getLogger(MessageCenterManageServiceImpl.class);

    @Resource
    private BaseProxy cacheProxy;
    @Resource
    private SoMapper soMapper;
    @Resource
    private SoReturnMapper soReturnMapper;
    @Resource
    private MessageProducerService messageProducerService;
    /**
     * Master switch for SMS: when false, sendSmsPushMessage and sendTxSmsMessage return at once
     * without calling the SMS service or touching the cache.
     */
    @Value("${oms.need.send.sms}")
    private boolean omsSendSms;
    @Value("${oms.need.send.localEmail}")
    private boolean omsSendLocalEmail;
    @Value("${oms.need.send.weixin}")
    private boolean omsSendWeixin;
    /**
     * Lifetime passed to the cache when a dedup key is stored; addCache falls back to 1440 when
     * this is null.
     */
    @Value("${oms.need.send.cache.expirMins}")
    private Integer messageCacheExpirMins;

    /**
     * Placeholder keys for the SMS template map; each key is the literal braced token, and each
     * sender fills only the tokens its template needs. ORDER_CODE and ORDER_CODE_URL are both
     * given the same order code.
     */
    private final static String USER_NAME = "{用户名}";
    private final static String ORDER_CODE = "{订单号}";
    private final static String ORDER_CODE_URL = "{orderCode}";
    private final static String SO_RETURN_ID = "{orderAfterSalesId}";
    private final static String PAY_AMOUNT = "{付款金额}";
    private final static String ACCOUNT_AMOUNT = "{佣金}";
    private final static String MERCHANT_NAME = "{品牌商}";
    private final static String ORDER_AMOUNT = "{订单金额}";
    private final static String REMARK = "{备注}";
    private final static String PRODUCT_TITLE = "{商品标题}";
    private final static String DELIVERY_COMPANY_NAME = "{物流公司}";
    private final static String DELIVERY_EXPRESS_NBR = "{物流单号}";
    private final static String RETURN_CODE = "{退货单号}";
    private final static String ORDER_CREATE_TIME = "{下单时间}";
    private final static String UP_ACCOUNT_AMOUNT = "{上级佣金}";
    private final static String MANAGER_NAME = "{客户经理}";
    private final static String MERCHANT_NAME2 = "{商家}";
    private final static String SERVICE_CODE = "{服务码}";


    @Override
    @Async
    public void pushMessage(String orderCode) {
        // 获取订单信息
        SoPO so = soMapper.get(new Q().eq("orderCode", orderCode));
        // An unknown order code ends the call silently, with no log.
        if (null == so) {
            return;
        }
        LOGGER.info(String.format("pushMessage触发以下订单编码 %s 的状态跟踪：%d", so.getOrderCode(), so.getOrderStatus()));
        // 订单状态发生变化,如果是取消则推送消息
        if (!so.getOrderStatus().equals(OrderStatus.TO_PAY.code) && !so.getOrderStatus().equals(OrderStatus.PAIED.code) && so.getOrderStatus().equals(OrderStatus.CLOSED.code)) {
            cancelOrderPushMessage(so);
        }
    }

    /**
     * 发货消息推送
     *
     * @param soPackageDTO
     */
    @Override
    @Async(value = "userAsync")
    public void sendOrderPushMessage(SoPackageDTO soPackageDTO, List<String> productNames) {
        // Every exception in the body is caught below, so a failed shipping notice never reaches
        // the asynchronous caller.
        try {
            LOGGER.info("sendOrderPushMessage soPackageDTO ===========> " + JsonUtils.objectToJsonString(soPackageDTO));
            LOGGER.info("sendOrderPushMessage productNames ===========> " + JsonUtils.objectToJsonString(productNames));
            if (soPackageDTO == null) {
                return;
            }

            // 获取订单信息
            SoPO so = soMapper.get(new Q(new String[]{"userName", "goodReceiverMobile", "companyId", "userId"}).eq("orderCode", soPackageDTO.getOrderCode()));
            LOGGER.info("sendOrderPushMessage so ===========> " + JsonUtils.objectToJsonString(so));
            String productCname = "";
            if (CollectionUtils.isNotEmpty(productNames)) {
                // Builds the product label for the template: ["Tea"] gives "Tea", and ["Tea",
                // "Cup"] gives "Tea 等", so only the first name is shown. A null or empty list
                // leaves the label as "".
                productCname = productNames.size() > 1 ? productNames.get(0) + " 等" : productNames.get(0);
            }

            Date curDate = new Date();
            // Date.compareTo returns 1 when the cutoff (now minus one day) is later than the
            // shipping time. Example: now is day 5 10:00, cutoff is day 4 10:00, and a package
            // shipped day 4 09:00 is skipped. A package with no shipping time always goes on to
            // send.
            if (Objects.nonNull(soPackageDTO.getOrderLogisticsTime()) && DateUtils.addDays(curDate, -1).compareTo(soPackageDTO.getOrderLogisticsTime()) == 1) {
                LOGGER.info("【包裹的发货时间都超过1天，则不发短信】订单号：{},包裹单号:{}", soPackageDTO.getOrderCode(), soPackageDTO.getPackageCode());
                return;
            }
            // The package code is passed on as the dedup code, so each package of an order can
            // trigger its own shipping SMS once.
            sendDeliveryMessage(so.getUserName(),
                    so.getUserId(),
                    soPackageDTO.getOrderCode(),
                    soPackageDTO.getPackageCode(),
                    soPackageDTO.getDeliveryCompanyName(),
                    soPackageDTO.getDeliveryExpressNbr(),
                    so.getGoodReceiverMobile(),
                    so.getCompanyId(),
                    productCname);

        } catch (Exception e) {
            LOGGER.error("发货发送消息失败e", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 发送发货提醒
     *
     * @param userName
     * @param userId
     * @param orderCode
     * @param packageCode
     * @param deliveryCompanyName
     * @param deliveryExpressNbr
     * @param goodReceiverMobile
     * @param companyId
     * @param productName
     */
    private void sendDeliveryMessage(String userName, Long userId, String orderCode, String packageCode, String deliveryCompanyName, String deliveryExpressNbr,
                                     String goodReceiverMobile, Long companyId, String productName) {
        try {
            // Without both a carrier name and a tracking number the shipping template cannot be
            // filled, so nothing is sent.
            if (StringUtils.isBlank(deliveryCompanyName) || StringUtils.isBlank(deliveryExpressNbr)) {
                return;
            }
            Map<String, String> param = new HashMap<>();
            param.put(USER_NAME, userName);
            param.put(ORDER_CODE, orderCode);
            param.put(ORDER_CODE_URL, orderCode);
            param.put(PRODUCT_TITLE, productName);
            param.put(DELIVERY_COMPANY_NAME, deliveryCompanyName);
            param.put(DELIVERY_EXPRESS_NBR, deliveryExpressNbr);
            // The dedup key is built from packageCode, DELIVERED.operate and the
            // BRANDMANU_DESPATCH template code.
            sendSmsPushMessage(userId,
                    companyId,
                    MessageWarnTypeEnum.BRANDMANU_DESPATCH.getMessageWarnType(),
                    param,
                    goodReceiverMobile,
                    packageCode,
                    OrderStatus.DELIVERED.operate);
        } catch (Exception le) {
            OdyExceptionFactory.log(le);
            LogUtils.getLogger(getClass()).error("用户下单立即发送消息失败：", le);
        }
    }

    /**
     * 支付成功
     */
    public void paySuccessPushMessage(SoPO so) {
        // Null orders and orders whose isLeaf equals SO_IS_LEAF_2 produce no payment message.
        if (so == null) {
            return;
        }
        if (SoConstant.SO_IS_LEAF_2.equals(so.getIsLeaf())) {
            return;
        }
        String orderCode = so.getOrderCode();
        // The company id is read from the current session, not from the order as in the other
        // senders. It is only passed through to sendSmsPushMessage, which does not use it.
        Long companyId = SessionHelper.getCompanyId();
        // Starts at 0 so the variable is set before the try; it is replaced by the order's user id
        // on the first line inside.
        Long userId = 0L;
        try {
            userId = so.getUserId();
            BigDecimal totalAmount = so.getOrderAmount();
            // A null delivery fee counts as zero so the addition below cannot fail on it.
            BigDecimal fee = so.getOrderDeliveryFee() == null ? BigDecimal.ZERO : so.getOrderDeliveryFee();

            Map<String, String> param = new HashMap<>();
            param.put(USER_NAME, so.getUserName());
            param.put(ORDER_CODE, orderCode);
            param.put(ORDER_CODE_URL, orderCode);
            // The paid amount is the order amount plus the delivery fee. Example: 100.00 + 8.00
            // gives "108.00", which both PAY_AMOUNT and ORDER_AMOUNT receive. A null order amount
            // throws here and is logged by the catch.
            param.put(PAY_AMOUNT, totalAmount.add(fee).toString());
            param.put(ORDER_CREATE_TIME, DateFormat.DATE_DASH_TIME_COLON_NO_SECOND.format(so.getCreateTime()));
            param.put(REMARK, so.getOrderRemarkUser());
            param.put(ORDER_AMOUNT, totalAmount.add(fee).toString());
            param.put(MERCHANT_NAME, so.getMerchantName());

            // 佣金信息
            BigDecimal totalBrokerage = BigDecimal.ZERO;
            // Both brokerage values stay zero, so the ACCOUNT_AMOUNT and UP_ACCOUNT_AMOUNT
            // placeholders are always filled with "0".
            BigDecimal parentTotalBrokerage = BigDecimal.ZERO;
            param.put(ACCOUNT_AMOUNT, totalBrokerage.toString());
            param.put(UP_ACCOUNT_AMOUNT, parentTotalBrokerage.toString());
            LogUtils.getLogger(getClass()).debug("totalBrokerage=" + totalBrokerage + "   parentTotalBrokerage =" + parentTotalBrokerage);


            // 消息接收对象
            Map<String, Long> recevier = new HashMap<>();
            recevier.put(MessageObjectEnum.MEMBER.getMessageObjectEnum(), userId);
            recevier.put(MessageObjectEnum.BRANDSMANU.getMessageObjectEnum(), so.getMerchantId());

            LogUtils.getLogger(getClass()).debug("支付成功消息推送参数：" + param.toString());
            // Orders whose source equals ORDER_SOURCE_DRAW_GROUPON get no payment SMS. The
            // parameters are still built and logged.
            if (!SoConstant.ORDER_SOURCE_DRAW_GROUPON.equals(so.getOrderSource())) {
                sendSmsPushMessage(
                        userId,
                        companyId,
                        MessageWarnTypeEnum.ORDER_PAID.getMessageWarnType(),
                        param,
                        so.getGoodReceiverMobile(),
                        orderCode,
                        OrderStatus.PAIED.operate);

            }
        } catch (Exception le) {
            OdyExceptionFactory.log(le);
            LogUtils.getLogger(getClass()).error("支付成功发送消息失败", le);
        }
    }

    /**
     * 取消订单推送，按取消类型（0 用户，1 商家）发送消息中心通知
     *
     * @param so
     */
    private void cancelOrderPushMessage(SoPO so) {
        // Taken from the session only for the error log; the push itself carries the whole order.
        Long companyId = SessionHelper.getCompanyId();
        String orderCode = so.getOrderCode();
        try {
            //取消类型
            Integer orderCanceOperateType = so.getOrderCanceOperateType();
            // Only cancel type 0 (user) and 1 (merchant) are pushed; null or any other value sends
            // nothing.
            if (orderCanceOperateType == null) {
                return;
            }
            if (orderCanceOperateType == 0) {
                // The message key is the enum code followed by the order code. This gives each
                // order and cancel type its own key.
                messageProducerService.omsMsgCenterPushAsync(OmsMsgCenterEnum.USER_CANCEL.code, OmsMsgCenterEnum.USER_CANCEL.code + so.getOrderCode(), so, null, null);
            } else if (orderCanceOperateType == 1) {
                messageProducerService.omsMsgCenterPushAsync(OmsMsgCenterEnum.MERCHANT_CANCEL.code, OmsMsgCenterEnum.MERCHANT_CANCEL.code + so.getOrderCode(), so, null, null);
            }
        } catch (Exception le) {
            OdyExceptionFactory.log(le);
            LogUtils.getLogger(getClass()).error("根据订单编号" + orderCode + "公司id=" + companyId + "获取订单信息出错", le);
        }
    }

    /**
     * 系统取消推送
     *
     * @param so
     */
    private void systemCancelOrderPushMessage(SoPO so) {
        // User id and company id come from the order. The dedup code is the order code with
        // CLOSED.operate.
        Long userId = so.getUserId();
        Long companyId = so.getCompanyId();
        String orderCode = so.getOrderCode();
        try {
            // 请求参数
            Map<String, String> param = new HashMap<>();
            param.put(USER_NAME, so.getUserName());
            param.put(ORDER_CODE, orderCode);
            param.put(ORDER_CODE_URL, orderCode);
            param.put(ORDER_CREATE_TIME, DateFormat.DATE_DASH_TIME_COLON_NO_SECOND.format(so.getCreateTime()));

            // 消息接收对象
            Map<String, Long> recevier = new HashMap<>();
            recevier.put(MessageObjectEnum.MEMBER.getMessageObjectEnum(), userId);

            // ORDER_CANCELLED is the template here. userCancelOrderPushMessage uses the same
            // operate with ORDER_CANCELLED_USER, so their dedup keys differ only by template code.
            sendSmsPushMessage(userId,
                    companyId,
                    MessageWarnTypeEnum.ORDER_CANCELLED.getMessageWarnType(),
                    param,
                    so.getGoodReceiverMobile(),
                    orderCode,
                    OrderStatus.CLOSED.operate);
        } catch (Exception le) {
            OdyExceptionFactory.log(le);
            LogUtils.getLogger(getClass()).error("系统取消推送消息失败:", le);
        }
    }

    /**
     * 用户取消推送
     *
     * @param so
     */
    private void userCancelOrderPushMessage(SoPO so) {
        // Builds the same placeholders as the system-cancel path; it differs only in the receiver
        // enum and the template code.
        Long userId = so.getUserId();
        Long companyId = so.getCompanyId();
        String orderCode = so.getOrderCode();
        try {
            // 请求参数
            Map<String, String> param = new HashMap<>();
            param.put(USER_NAME, so.getUserName());
            param.put(ORDER_CODE, orderCode);
            param.put(ORDER_CODE_URL, orderCode);
            param.put(ORDER_CREATE_TIME, DateFormat.DATE_DASH_TIME_COLON_NO_SECOND.format(so.getCreateTime()));

            // 消息接收对象
            Map<String, Long> recevier = new HashMap<>();
            recevier.put(MessageObjectEnum.CONSUMER.getMessageObjectEnum(), userId);

            // The dedup key is the order code plus CLOSED.operate plus the ORDER_CANCELLED_USER
            // template code.
            sendSmsPushMessage(userId,
                    companyId,
                    MessageWarnTypeEnum.ORDER_CANCELLED_USER.getMessageWarnType(),
                    param,
                    so.getGoodReceiverMobile(),
                    orderCode,
                    OrderStatus.CLOSED.operate);
        } catch (Exception le) {
            OdyExceptionFactory.log(le);
            LogUtils.getLogger(getClass()).error("用户取消推送消息失败:", le);
        }
    }

    /**
     * 提醒支付推送（线下支付订单不发送）
     *
     * @param so
     */
    public void notifyPayOrderPushMessage(SoPO so) {
        // A null order is logged as an error and sends nothing, so callers may pass the result of
        // a lookup directly.
        if (so == null) {
            LogUtils.getLogger(getClass()).error("提醒支付发送消息推送消息给用户时异常，无法获取订单信息!!!");
            return;
        }
        // Orders with no payment type, or with the offline type ORDER_PAYMENT_TYPE_UNDER, get no
        // pay reminder.
        if (so.getOrderPaymentType() == null || Objects.equals(so.getOrderPaymentType(), SoConstant.ORDER_PAYMENT_TYPE_UNDER)) {
            return;
        }

        Long companyId = so.getCompanyId();
        Long userId = so.getUserId();
        String orderCode = so.getOrderCode();
        try {
            // 请求参数
            Map<String, String> param = new HashMap<>();
            param.put(USER_NAME, so.getUserName());
            param.put(ORDER_CODE, orderCode);
            param.put(ORDER_CODE_URL, orderCode);


            // 消息接收对象
            Map<String, Long> recevier = new HashMap<>();
            recevier.put(MessageObjectEnum.MEMBER.getMessageObjectEnum(), userId);

            // Keyed on the order code with TO_PAY.operate, so within the cache lifetime a second
            // reminder for the same order is skipped.
            sendSmsPushMessage(userId, companyId, MessageWarnTypeEnum.ORDER_TO_PAID.getMessageWarnType(),
                    param, so.getGoodReceiverMobile(), orderCode, OrderStatus.TO_PAY.operate);
        } catch (Exception le) {
            OdyExceptionFactory.log(le);
            LogUtils.getLogger(getClass()).error("用户下单立即发送消息失败：", le);
        }

    }

    /**
     * 退货通知
     *
     * @param returnCode
     */
    @Override
    @Async
    public void returnPushMessage(String returnCode) {
        // Runs asynchronously like pushMessage; the return record and its order are both looked up
        // here, so callers pass only the return code.
        LOGGER.info(String.format("触发售后请求returnPushMessage check 1 售货单号：%s ", returnCode));

        // A blank code, a missing return record or a missing order each end the call silently.
        if (StringUtils.isBlank(returnCode)) {
            return;
        }
        LOGGER.info(String.format("触发售后请求returnPushMessage check 2 售货单号：%s", returnCode));

        SoReturnPO soReturnPO = soReturnMapper.get(new Q().eq("returnCode", returnCode));
        if (soReturnPO == null) {
            return;
        }
        LOGGER.info(String.format("触发售后请求returnPushMessage check 2 售货单号：%s", returnCode));

        SoPO so = soMapper.get(new Q().eq("orderCode", soReturnPO.getOrderCode()));
        if (so == null) {
            return;
        }
        LOGGER.info(String.format("触发售后请求returnPushMessage 售货单号：%s 售货单状态 %s ", returnCode, soReturnPO.getReturnStatus()));
        //待审核
        if (Objects.equals(ReturnConstant.RETURN_STATUS_TO_AUDIT, soReturnPO.getReturnStatus())) {
            createReturnOrderPushMessage(so, soReturnPO);
        } else if (Objects.equals(ReturnConstant.RETURN_STATUS_AUDIT_PASS, soReturnPO.getReturnStatus())) {
            passReturnOrderPushMessage(so, soReturnPO);
        } else if (Objects.equals(ReturnConstant.RETURN_STATUS_AUDIT_REJECT, soReturnPO.getReturnStatus())) {
            // Both rejection stages share one sender. The status passed as operate keeps their
            // dedup keys apart, so one return can be told about an audit rejection and later an
            // inspection rejection.
            notPassReturnOrderPushMessage(so, soReturnPO, ReturnConstant.RETURN_STATUS_AUDIT_REJECT);
        } else if (Objects.equals(ReturnConstant.RETURN_STATUS_CHECK_PASS, soReturnPO.getReturnStatus())) {
            passInspectionReturnOrderPushMessage(so, soReturnPO);
        } else if (Objects.equals(ReturnConstant.RETURN_STATUS_CHECK_REJECT, soReturnPO.getReturnStatus())) {
            notPassReturnOrderPushMessage(so, soReturnPO, ReturnConstant.RETURN_STATUS_CHECK_REJECT);
        }
    }

    @Override
    @Async
    public void serviceCodePushMessage(String orderCode, String serviceCode){
        LOGGER.info(String.format("触发售后请求serviceCodePushMessage check 1 订单号：%s ", orderCode));

        if (StringUtils.isBlank(orderCode)) {
            return;
        }
        SoPO so = soMapper.get(new Q().eq("orderCode", orderCode));
        if (so == null) {
            return;
        }
        sendServiceCodePushMessage(so, serviceCode);
    }

    /**
     * 商家驳回取消推送
     *
     */
    public void merchantRejectOrder(SoPO so) {
        // Logs and returns on a null order; the log text is shared with other paths.
        if (Objects.isNull(so)) {
            LogUtils.getLogger(getClass()).error("订单发送服务给用户时异常，订单内容为空!!!");
            return;
        }

        String orderCode = so.getOrderCode();
        LOGGER.info(String.format("触发发送驳回取消请求， 订单号 ：%s ", orderCode));
        Long companyId = so.getCompanyId();
        try {
            // 请求参数
            Map<String, String> param = new HashMap<>();
            param.put(USER_NAME, so.getUserName());
            param.put(ORDER_CODE, orderCode);
            // The user id and operate are both null, so String.valueOf makes the dedup key the
            // order code, then "null", then the SEND_SERVICE_CODE template code.
            // sendServiceCodePushMessage uses the same template with DELIVERED.operate, so the two
            // keys do not collide.
            sendSmsPushMessage(null,
                    companyId,
                    MessageWarnTypeEnum.SEND_SERVICE_CODE.getMessageWarnType(),
                    param,
                    so.getGoodReceiverMobile(),
                    orderCode,
                    null);
        } catch (Exception le) {
            LogUtils.getLogger(getClass()).error("商家驳回取消订单提醒短信发送失败：", le);
        }

    }

    /**
     * 验货通过
     */
    private void passInspectionReturnOrderPushMessage(SoPO so, SoReturnPO soReturnPO) {
        // The null checks repeat the dispatcher's so this private sender keeps its own
        // precondition.
        if (so == null) {
            LogUtils.getLogger(getClass()).error("订单验货通过推送消息给用户时异常，无法获取订单信息!!!");
            return;
        }
        String orderCode = so.getOrderCode();
        if (soReturnPO == null) {
            LogUtils.getLogger(getClass()).error("订单验货通过推送消息给用户时异常，无法获取订单售后信息，订单号{}", orderCode);
            return;
        }
        LOGGER.info(String.format("触发售后请求passInspectionReturnOrderPushMessage 订单号 ：%s ", soReturnPO.getReturnCode()));
        // This sender takes the company and user ids from the order. The audit-pass and reject
        // senders take them from the return record.
        Long companyId = so.getCompanyId();
        Long userId = so.getUserId();
        String returnCode = soReturnPO.getReturnCode();
        try {
            // 请求参数
            Map<String, String> param = new HashMap<>();
            param.put(USER_NAME, so.getUserName());
            param.put(ORDER_CODE, orderCode);
            // A null return id throws here and is logged by the catch, so no SMS is sent.
            param.put(SO_RETURN_ID, soReturnPO.getId().toString());
            // 消息接收对象
            Map<String, Long> recevier = new HashMap<>();
            recevier.put(MessageObjectEnum.MEMBER.getMessageObjectEnum(), userId);

            // Dedup is on the return code with RETURN_STATUS_CHECK_PASS as operate, so each return
            // gets at most one inspection-pass SMS while the cache entry lives.
            sendSmsPushMessage(userId,
                    companyId,
                    MessageWarnTypeEnum.PRODUCT_RETURN_OVER.getMessageWarnType(),
                    param,
                    so.getGoodReceiverMobile(),
                    returnCode,
                    ReturnConstant.RETURN_STATUS_CHECK_PASS);
        } catch (Exception le) {
            OdyExceptionFactory.log(le);
            LogUtils.getLogger(getClass()).error("验货通过发送消息失败：", le);
        }
    }

    /**
     * 商家驳回退货申请/商家驳回退货货物
     */
    private void notPassReturnOrderPushMessage(SoPO so, SoReturnPO soReturnPO, Integer operate) {
        // Called for both audit and inspection rejections; operate carries the status that
        // triggered it.
        if (so == null) {
            LogUtils.getLogger(getClass()).error("订单售后审核不通过推送消息给用户时异常，无法获取订单信息!!!");
            return;
        }
        String orderCode = so.getOrderCode();
        if (soReturnPO == null) {
            LogUtils.getLogger(getClass()).error("订单售后审核不通过推送消息给用户时异常，无法获取订单售后信息，订单号{}", orderCode);
            return;
        }
        LOGGER.info(String.format("触发售后请求notPassReturnOrderPushMessage 订单号 ：%s ", soReturnPO.getReturnCode()));
        // Company and user ids are taken from the return record, not from the order.
        Long companyId = soReturnPO.getCompanyId();
        Long userId = soReturnPO.getUserId();
        String returnCode = soReturnPO.getReturnCode();
        try {
            // 请求参数
            Map<String, String> param = new HashMap<>();
            param.put(USER_NAME, so.getUserName());
            param.put(ORDER_CODE, orderCode);
            param.put(SO_RETURN_ID, soReturnPO.getId().toString());
            // 消息接收对象
            Map<String, Long> recevier = new HashMap<>();
            recevier.put(MessageObjectEnum.MEMBER.getMessageObjectEnum(), userId);
            // The PRODUCT_RETURN_FAIL template is used for both rejection kinds. Only the operate
            // value, and so the cache key, tells them apart.
            sendSmsPushMessage(userId,
                    companyId,
                    MessageWarnTypeEnum.PRODUCT_RETURN_FAIL.getMessageWarnType(),
                    param,
                    so.getGoodReceiverMobile(),
                    returnCode,
                    operate);
        } catch (Exception le) {
            OdyExceptionFactory.log(le);
            LogUtils.getLogger(getClass()).error("售后审核通过发送消息失败：", le);
        }
    }

    /**
     * 售后申请审核通过
     *
     * @param so
     * @param soReturnPO
     */
    private void passReturnOrderPushMessage(SoPO so, SoReturnPO soReturnPO) {
        // Both arguments are checked so the method can be called apart from returnPushMessage.
        if (so == null) {
            LogUtils.getLogger(getClass()).error("订单售后审核通过推送消息给用户时异常，无法获取订单信息!!!");
            return;
        }
        String orderCode = so.getOrderCode();
        if (soReturnPO == null) {
            LogUtils.getLogger(getClass()).error("订单售后审核通过推送消息给用户时异常，无法获取订单售后信息，订单号{}", orderCode);
            return;
        }
        LOGGER.info(String.format("触发售后请求passReturnOrderPushMessage 订单号 ：%s ", soReturnPO.getReturnCode()));
        // The recipient ids come from the return record; the mobile number still comes from the
        // order.
        Long companyId = soReturnPO.getCompanyId();
        Long userId = soReturnPO.getUserId();
        String returnCode = soReturnPO.getReturnCode();
        try {
            // 请求参数
            Map<String, String> param = new HashMap<>();
            param.put(USER_NAME, so.getUserName());
            param.put(ORDER_CODE, orderCode);
            param.put(SO_RETURN_ID, soReturnPO.getId().toString());
            // Unlike the other return senders this one also fills RETURN_CODE, in addition to the
            // return id.
            param.put(RETURN_CODE, soReturnPO.getReturnCode());

            // 消息接收对象
            Map<String, Long> recevier = new HashMap<>();
            recevier.put(MessageObjectEnum.MEMBER.getMessageObjectEnum(), userId);
            sendSmsPushMessage(userId
                    , companyId
                    , MessageWarnTypeEnum.PRODUCT_RETURN_SUC.getMessageWarnType()
                    , param
                    , so.getGoodReceiverMobile()
                    , returnCode
                    , ReturnConstant.RETURN_STATUS_AUDIT_PASS);
        } catch (Exception le) {
            OdyExceptionFactory.log(le);
            LogUtils.getLogger(getClass()).error("售后审核通过发送消息失败：", le);
        }
    }

    /**
     * 退货申请
     *
     * @param soPO
     * @param soReturnPO
     */
    private void createReturnOrderPushMessage(SoPO soPO, SoReturnPO soReturnPO) {
        // Runs when a return is awaiting audit (RETURN_STATUS_TO_AUDIT).
        if (soPO == null) {
            LogUtils.getLogger(getClass()).error("订单发起售后推送消息给用户时异常，无法获取订单信息!!!");
            return;
        }
        String orderCode = soPO.getOrderCode();
        if (soReturnPO == null) {
            LogUtils.getLogger(getClass()).error("订单发起售后推送消息给用户时异常，无法获取订单售后信息，订单号{}", orderCode);
            return;
        }
        LOGGER.info(String.format("触发售后请求createReturnOrderPushMessage 订单号 ：%s ", soReturnPO.getReturnCode()));
        Long companyId = soPO.getCompanyId();
        Long userId = soPO.getUserId();
        String returnCode = soReturnPO.getReturnCode();
        try {
            // A null order amount throws on toString below and is logged by the catch.
            BigDecimal totalAmount = soPO.getOrderAmount();
            BigDecimal totalBrokerage = BigDecimal.ZERO;
            // 请求参数
            Map<String, String> param = new HashMap<>();
            param.put(USER_NAME, soPO.getUserName());
            param.put(ORDER_CODE, orderCode);
            param.put(ORDER_CODE_URL, orderCode);
            param.put(SO_RETURN_ID, soReturnPO.getId().toString());
            param.put(RETURN_CODE, returnCode);
            param.put(MERCHANT_NAME, soPO.getMerchantName());
            // The amount here is the bare order amount with no delivery fee, unlike the payment
            // message. Example: an order of 100.00 with 8.00 delivery shows "100.00".
            param.put(PAY_AMOUNT, totalAmount.toString());
            param.put(ACCOUNT_AMOUNT, totalBrokerage.toString());
            // The merchant name fills both MERCHANT_NAME and MERCHANT_NAME2. MANAGER_NAME is
            // always empty, so each token the template uses has a value.
            param.put(MERCHANT_NAME2, soPO.getMerchantName());
            param.put(MANAGER_NAME, "");

            // 消息接收对象
            Map<String, Long> recevier = new HashMap<>();
            recevier.put(MessageObjectEnum.MEMBER.getMessageObjectEnum(), userId);
            // Keyed on the return code with RETURN_STATUS_TO_AUDIT, so repeated triggers for the
            // same pending return send once.
            sendSmsPushMessage(userId
                    , companyId
                    , MessageWarnTypeEnum.PRODUCT_RETURN.getMessageWarnType()
                    , param
                    , soPO.getGoodReceiverMobile()
                    , returnCode
                    , ReturnConstant.RETURN_STATUS_TO_AUDIT);

        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("用户申请售后立即发送消息失败：", e);
        }

    }

    /**
     * 发送服务码
     *
     * @param serviceCode
     */

    private void sendServiceCodePushMessage(SoPO soPO, String serviceCode) {
        //订单号或者服务码
        if (StringUtils.isBlank(soPO.getServiceCode()) && StringUtils.isBlank(serviceCode)) {
            // A code is needed from at least one source; if both the argument and the order's
            // stored code are blank, nothing is sent.
            LogUtils.getLogger(getClass()).error("订单发送服务码推送消息给用户时异常，订单没有服务码!!!");
            return;
        }
        String orderCode = soPO.getOrderCode();
        LOGGER.info(String.format("触发发送服务码请求， 订单号 ：%s ", orderCode));
        Long companyId = soPO.getCompanyId();
        Long userId = soPO.getUserId();
        try {
            // 请求参数
            Map<String, String> param = new HashMap<>();
            param.put(USER_NAME, soPO.getUserName());
            param.put(ORDER_CODE, orderCode);
            param.put(ORDER_CODE_URL, orderCode);
            // A non-blank argument wins; otherwise the order's stored code is used. Example:
            // argument "" and stored "A1" gives "A1".
            param.put(SERVICE_CODE, StringUtils.defaultIfBlank(serviceCode, soPO.getServiceCode()));

            // The dedup key uses the order code and DELIVERED.operate, so each order receives its
            // service-code SMS once per cache lifetime even if the code changes.
            sendSmsPushMessage(userId
                    , companyId
                    , MessageWarnTypeEnum.SEND_SERVICE_CODE.getMessageWarnType()
                    , param
                    , soPO.getGoodReceiverMobile()
                    , orderCode
                    , OrderStatus.DELIVERED.operate);
        } catch (Exception le) {
            LogUtils.getLogger(getClass()).error("发送给用户服务码立即发送消息失败：", le);
        }
    }

    /**
     * 地址拼接
     * @param so
     * @return
     */
    public static final String getUserGoodAdress(SoPO so) {
        // Joins country, province, city, county and street address in that order, with no
        // separators, skipping null parts. An order with every part null yields "".
        StringBuffer stringBuffer = new StringBuffer("");
        if (so.getGoodReceiverCountry() != null)
            stringBuffer.append(so.getGoodReceiverCountry());
        if (so.getGoodReceiverProvince() != null)
            stringBuffer.append(so.getGoodReceiverProvince());
        if (so.getGoodReceiverCity() != null)
            stringBuffer.append(so.getGoodReceiverCity());
        if (so.getGoodReceiverCounty() != null)
            stringBuffer.append(so.getGoodReceiverCounty());
        if (so.getGoodReceiverAddress() != null)
            stringBuffer.append(so.getGoodReceiverAddress());
        return stringBuffer.toString();
    }


    /**
     * Returns null for a blank mobile; otherwise a one-entry map from the MEMBER receiver key to
     * the mobile number.
     */
    private Map<String, String> createRecevierSMSObject(String goodReceiverMobile) {
        if (StringUtils.isBlank(goodReceiverMobile)) {
            return null;
        }
        Map<String, String> recevierSMS = new HashMap<>();
        recevierSMS.put(MessageObjectEnum.MEMBER.getMessageObjectEnum(), goodReceiverMobile);
        return recevierSMS;
    }

    /**
     * 发送短信，发送成功后按单号、操作和模板缓存，避免重复发送
     *
     * @param userId
     * @param companyId
     * @param templateCode
     * @param param
     * @param mobile
     * @param code
     * @param operate
     */
    private boolean sendSmsPushMessage(Long userId, Long companyId, String templateCode, Map<String, String> param, String mobile, String code, Integer operate) {
        // With SMS switched off the method still reports true, so callers cannot tell a skipped
        // send from a real one.
        if (!omsSendSms) {
            return true;
        }
        // Concatenates code, operate and template with no separators. Example: code "R1", operate
        // 3 and template "T" give "OMS_SMS_R13T". A null operate becomes the text "null".
        String cacheKey = "OMS_SMS_" + code + String.valueOf(operate) + templateCode;
        // Sends only if no entry exists yet for this key; a key that is still cached means this
        // event was already sent successfully.
        if (checkCacheNotExist(cacheKey)) {
            LogUtils.getLogger(getClass()).debug(mobile + "-----短信参数：" + param.toString());
            SmsSendSmsRequest smsSendSmsRequest = new SmsSendSmsRequest();
            smsSendSmsRequest.setMobile(mobile);
            smsSendSmsRequest.setUserId(userId);
            smsSendSmsRequest.setNodeCode(templateCode);
            smsSendSmsRequest.setParam(param);
            // The request is copied into a new SmsSendSmsRequest before the SDK call. companyId is
            // accepted but never placed on the request.
            Boolean invoke = SoaSdk.invoke(new SmsSendSmsRequest().copyFrom(smsSendSmsRequest));
            // Only a Boolean.TRUE result stores the key. A false or null result leaves the cache
            // unchanged, so a later trigger of the same event tries again.
            if (invoke != null && invoke) {
                addCache(cacheKey);
            }
        }
        return true;
    }

    /**
     * A public variant of sendSmsPushMessage with no cache check. Every call with SMS enabled
     * sends again, and it returns true whatever the SDK result is.
     */
    public boolean sendTxSmsMessage(Long userId, Long companyId, String templateCode, Map<String, String> param, String mobile, String code, Integer operate) {
        if (!omsSendSms) {
            return true;
        }
        LogUtils.getLogger(getClass()).debug(mobile + "-----示例项目短信参数：" + param.toString());
        SmsSendSmsRequest smsSendSmsRequest = new SmsSendSmsRequest();
        smsSendSmsRequest.setMobile(mobile);
        smsSendSmsRequest.setUserId(userId);
        smsSendSmsRequest.setNodeCode(templateCode);
        smsSendSmsRequest.setParam(param);
        Boolean invoke = SoaSdk.invoke(new SmsSendSmsRequest().copyFrom(smsSendSmsRequest));
        return true;
    }


    private boolean addCache(String key) {
        // Stores a placeholder value of 1; only whether the key is present matters, as
        // checkCacheNotExist shows. The lifetime is the configured value, or 1440 when it is
        // unset.
        return cacheProxy.add(key, new Integer(1), messageCacheExpirMins != null ? messageCacheExpirMins : 1440);
    }

    private boolean checkCacheNotExist(String key) {
        // Any stored value, whatever it is, counts as already sent.
        return cacheProxy.get(key) == null;
    }

    /**
     * These accessors expose the injected flags. The local-email and Weixin flags are read nowhere
     * else in this class, and only the SMS flag and the expiry value change its behaviour.
     */
    public boolean isOmsSendSms() {
        return omsSendSms;
    }

    public void setOmsSendSms(boolean omsSendSms) {
        this.omsSendSms = omsSendSms;
    }

    public boolean isOmsSendLocalEmail() {
        return omsSendLocalEmail;
    }

    public void setOmsSendLocalEmail(boolean omsSendLocalEmail) {
        this.omsSendLocalEmail = omsSendLocalEmail;
    }

    public boolean isOmsSendWeixin() {
        return omsSendWeixin;
    }

    public void setOmsSendWeixin(boolean omsSendWeixin) {
        this.omsSendWeixin = omsSendWeixin;
    }

    public Integer getMessageCacheExpirMins() {
        return messageCacheExpirMins;
    }

    public void setMessageCacheExpirMins(Integer messageCacheExpirMins) {
        this.messageCacheExpirMins = messageCacheExpirMins;
    }
}
