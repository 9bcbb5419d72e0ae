/*
 * Connects orders to the external POP order platform in three ways: some methods publish a
 * JSONObject payload through omsDecouplingService, some call SOA endpoints through SoaSdk or
 * orderClientApi, and others build a PopSignRequest, sign it with userSecret and POST the signed
 * fields as a form to a URL built from baseURL. Retry state lives in the so_ants_task_schedule
 * rows, which soAntsTaskScheduleMapper reads and writes. A new compensation task is inserted only
 * when taskCount finds no matching row. Answered POP calls mark their task as succeeded or failed
 * and write a PopCallBackLog entry. For sign-off sync on two channels, the outcome either clears
 * or raises an exception work order keyed by package code.
 */
package com.calvatro.oms.backend.order.service.impl;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jzt.jk.center.odts.api.order.OrderClientApi;
import com.jzt.jk.center.odts.model.dto.client.OdtsRes;
import com.jzt.jk.center.odts.model.dto.client.PopRes;
import com.jzt.jk.center.odts.model.dto.order.OrderDeliverDTO;
import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.BusinessException;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.enums.OrderFlowLogTypeEnum;
import com.calvatro.oms.backend.common.service.OmsDecouplingService;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.DutyEnum;
import com.calvatro.oms.backend.order.enums.ExceptionNodeEnum;
import com.calvatro.oms.backend.order.enums.ewo.BillStatusEnum;
import com.calvatro.oms.backend.order.enums.ewo.BillTypeEnum;
import com.calvatro.oms.backend.order.enums.ewo.ExceptionTypeEnum;
import com.calvatro.oms.backend.order.mapper.PreSoMapper;
import com.calvatro.oms.backend.order.mapper.SoAntsTaskScheduleMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoOrdonnanceCheckMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.dto.DeliveryPackageDTO;
import com.calvatro.oms.backend.order.model.dto.OrderChangeSelfDeliveryDTO;
import com.calvatro.oms.backend.order.model.dto.jzt.MDTDeliveryStatusDTO;
import com.calvatro.oms.backend.order.model.po.OrderFlowLogPO;
import com.calvatro.oms.backend.order.model.po.PopCallBackLogPO;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.po.pop.OrderCancelPO;
import com.calvatro.oms.backend.order.model.po.pop.OrderInvoicePO;
import com.calvatro.oms.backend.order.model.po.pop.OrderReceivePO;
import com.calvatro.oms.backend.order.model.po.pop.OrderRefundAgreePO;
import com.calvatro.oms.backend.order.model.po.pop.OrderRefundRejectPO;
import com.calvatro.oms.backend.order.model.po.pop.OrderStatusChangePO;
import com.calvatro.oms.backend.order.model.po.pop.POPThirdFreightTemplatePO;
import com.calvatro.oms.backend.order.model.po.pop.PddOrderInvoicePO;
import com.calvatro.oms.backend.order.model.po.pop.SoAntsTaskSchedulePO;
import com.calvatro.oms.backend.order.model.po.pop.ZaDeliveryPO;
import com.calvatro.oms.backend.order.model.vo.DeliveryFailPackageVO;
import com.calvatro.oms.backend.order.model.vo.PopVO;
import com.calvatro.oms.backend.order.model.vo.SoAntsTaskScheduleVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.service.ExceptionWorkOrderService;
import com.calvatro.oms.backend.order.service.OmsSoRocketMQAspectService;
import com.calvatro.oms.backend.order.service.OrderFlowLogService;
import com.calvatro.oms.backend.order.service.PopCallBackLogService;
import com.calvatro.oms.backend.order.service.PopClientService;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.soa.facade.promotion.PromotionFacade;
import com.calvatro.oms.backend.order.util.HttpUtil;
import com.calvatro.oms.backend.util.HttpHelper;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.BeanUtils;

import java.io.UnsupportedEncodingException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.odts.request.OrderCancelRequest;
import ody.soa.odts.request.OrderInvoiceRequest;
import ody.soa.odts.request.OrderRefundAgreeRequest;
import ody.soa.odts.request.OrderRefundRejectRequest;
import ody.soa.odts.request.OrderStatusChangeRequest;
import ody.soa.odts.request.PddInvoicePushRequest;
import ody.soa.odts.request.StoreIdConvertThirdStoreIdRequest;
import ody.soa.odts.response.PopResponse;
import ody.soa.odts.response.StoreIdConvertThirdStoreIdResponse;
import ody.soa.oms.request.ExceptionOrderRequest;
import ody.soa.oms.request.PopSignRequest;
import ody.soa.util.CommonConstant;
import ody.soa.util.PopSignUtil;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class PopClientServiceImpl implements PopClientService {

    protected final Logger logger = LogUtils.getLogger(getClass());

    @Resource
    private SoAntsTaskScheduleMapper soAntsTaskScheduleMapper;

    @Resource
    private PopCallBackLogService popCallBackLogService;

    @Resource
    private SoMapper soMapper;

    @Resource
    private PreSoMapper preSoMapper;

    @Resource
    private SoPackageMapper soPackageMapper;

    @Resource
    private SoErrorService soErrorService;

    @Resource
    private OrderFlowLogService orderFlowLogService;

    @Resource
    private SoPackageService soPackageService;

    @Resource
    private SoOrdonnanceCheckMapper soOrdonnanceCheckMapper;

    @Resource
    OmsSoRocketMQAspectService omsSoRocketMQAspectService;

    @Resource
    OmsDecouplingService omsDecouplingService;

    /**
     * Reference to this same service obtained from the Spring context; mayiComplete calls
     * orderStatusChangeRepetition through it rather than through this, so any Spring proxy around
     * the bean applies to that call.
     */
    @Resource
    private PopClientServiceImpl popClientService;

    @Resource
    private ExceptionWorkOrderService exceptionWorkOrderService;

    /**
     * Secret passed to PopSignUtil.getSign by every method here that signs a POP request; the sign
     * is computed over the other PopSignRequest fields, so it must be set only after they are
     * final.
     */
    @Value("${api.pop.userSecret}")
    private String userSecret;

    /**
     * JSON object read only by the task-based exectue: its keys are the values found in
     * popChannelCode, and each value is itself JSON carrying a "platform" entry used when signing.
     */
    @Value("${api.pop.sourcePlatform}")
    private String sourcePlatform;

    /**
     * JSON object turned into a lookup map by JsonUtils.toMap on each use; keys are matched
     * against a rider phone or a package delivery company id, and the values (quotes removed)
     * replace them, with a null value becoming "OTHER".
     */
    @Value("${api.pop.deliveryCompanyId}")
    private String deliveryCompanyId;

    /**
     * JSON map from a task's channel code to the key looked up in sourcePlatform; see the platform
     * resolution in the task-based exectue.
     */
    @Value("${api.pop.popChannelCode}")
    private String popChannelCode;

    /**
     * Prefix of POP URLs: getUrl appends cmd directly (dropping one doubled slash), while
     * exectue(cmd, body, platform, merchantShopId) inserts "/" between them.
     */
    @Value("${api.pop.baseURL}")
    private String baseURL;

    /**
     * Client used by orderDelivery, orderDeliveryResult and updateDeliverResult; its responses are
     * OdtsRes wrappers whose inner PopRes carries the business code.
     */
    @Resource
    private OrderClientApi orderClientApi;

    /**
     * 接单
     *
     * @param receivePO
     * @param orderCode
     * @param actionType
     * @param sysSource
     * @param merchantShopId
     * @return
     */
    @Override
    public boolean orderReceive(OrderReceivePO receivePO, String orderCode, Integer actionType, String sysSource, Long merchantShopId, boolean needSaveDb) {
        // The decoupling service receives this same JSONObject, and the return value is whatever
        // sits under "popStatus" after businessDo returns; if the handler never writes it back,
        // the initial false is returned. Both "channelCode" and "sysSource" carry sysSource.
        Boolean popStatus = false;
        JSONObject request = new JSONObject();
        request.put("receivePO", receivePO);
        request.put("orderCode", orderCode);
        request.put("actionType", actionType);
        request.put("channelCode", sysSource);
        request.put("merchantShopId", merchantShopId);
        request.put("needSaveDb", needSaveDb);
        request.put("popStatus", popStatus);
        request.put("sysSource", sysSource);
        request.put("buType", 0);
        // The fully qualified method name is passed with the topic scene so the decoupling service
        // can tell which entry point produced the message.
        omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_CONFIRM_ORDER_SYNC,"com.calvatro.oms.backend.order.service.impl.PopClientServiceImpl.orderReceive");
        return (Boolean) request.get("popStatus");
    }

    @Override
    public void prescriptionCheck(String reason, String sysSource, String orderCode, Integer actionType) {
        // Nothing is returned, so the audit status sync result is not visible to the caller; the
        // payload goes to the RX audit status scene with businessType 0.
        JSONObject request = new JSONObject();
        request.put("reason", reason);
        request.put("channelCode", sysSource);
        request.put("orderCode", orderCode);
        request.put("actionType", actionType);
        request.put("businessType", 0);
        omsDecouplingService.businessDo(request,OmqTopicSceneEnum.OMQ_OMS_RX_ORDER_AUDITSTATUS_SYN,"com.calvatro.oms.backend.order.service.impl.PopClientServiceImpl.prescriptionCheck");
    }

    /**
     * 订单状态同步（发货、完单）
     *
     * @param statusChangePO
     * @param orderCode
     * @param sysSource
     * @return
     */
    @Override
    public boolean orderStatusChange(OrderStatusChangePO statusChangePO, String sysSource, String orderCode, Integer actionType, Long merchantShopId) {
        // Parsed from the deliveryCompanyId configuration on every call; only the rider phone
        // branch below uses it.
        Map<String, Object> map = JsonUtils.toMap(deliveryCompanyId);

        // The branches are exclusive. For channel 210014, deliver and over action types are
        // remapped to the ZA B2C action types and the rider phone is left as is. On any other
        // call, a rider phone found as a key in the map is replaced by its value; for example,
        // with map {"K":"V"}, "K" becomes "V". When the phone is not a key, channels 210012 and
        // 1002470003 get "OTHER".
        if (SoConstant.POP_ACTION_TYPE_ORDER_STATUS_DELIVER.equals(actionType)
                && (InitializedSoConstant.CHANNEL_CODE_210014.equals(sysSource))) {
            actionType = SoConstant.POP_ACTION_TYPE_ZA_B2C_DELIVER;
        }else if (actionType.equals(SoConstant.POP_ACTION_TYPE_ORDER_STATUS_OVER)
                && InitializedSoConstant.CHANNEL_CODE_210014.equals(sysSource)) {
            actionType = SoConstant.POP_ACTION_TYPE_ZA_B2C_OVER;
        }else if (map.containsKey(statusChangePO.getRiderPhone())) {
            // The value's string form is stripped of double quotes, so a value that serializes as
            // a quoted string still yields a bare code; a key mapped to null becomes "OTHER".
            statusChangePO.setRiderPhone(null != map.get(statusChangePO.getRiderPhone()) ? map.get(statusChangePO.getRiderPhone()).toString().replace("\"", "") : "OTHER");
        } else if (StringUtils.isNotBlank(sysSource) && (InitializedSoConstant.CHANNEL_CODE_210012.equals(sysSource) || InitializedSoConstant.CHANNEL_CODE_1002470003.equals(sysSource))) {
            statusChangePO.setRiderPhone("OTHER");
        }
        try {
            LogUtils.getLogger(PromotionFacade.class).info("调用SOA订单状态同步接口（发货、完单）入参：{}", JSONObject.toJSONString(statusChangePO));

            OrderStatusChangeRequest orderStatusChangeRequest = new OrderStatusChangeRequest();
            // Properties with matching names are copied first, so the explicit setters that follow
            // override order code, action type, channel and shop id from the arguments.
            BeanUtils.copyProperties(statusChangePO, orderStatusChangeRequest);
            orderStatusChangeRequest.setOrderCode(orderCode);
            orderStatusChangeRequest.setActionType(actionType);
            orderStatusChangeRequest.setChannelCode(sysSource);
            // A null shop id stays null instead of turning into the text "null" through
            // String.valueOf.
            orderStatusChangeRequest.setMerchantShopId(merchantShopId == null ? null : String.valueOf(merchantShopId));
            // 平台门店id传store_code
            if (InitializedSoConstant.CHANNEL_CODE_210023.equals(sysSource)) {
                // For channel 210023, the platform shop id is the pre-order's store code; this
                // lookup expects a row, and a null result ends in a NullPointerException that the
                // catch below does not handle.
                PreSoPO preSoPO = preSoMapper.get(new Q().eq("orderCode", orderCode));
                orderStatusChangeRequest.setPlatformShopId(preSoPO.getStoreCode());
            }

            // The result is judged by responseHandle: a null response, a non-zero status or a code
            // other than "0" counts as failure.
            PopResponse invoke = SoaSdk.invoke(orderStatusChangeRequest);
            boolean requestPopStatus = responseHandle(invoke, "订单状态同步接口（发货、完单）");
            // A failure only records a so error entry for the order; no compensation task is
            // created here, so any retry is left to the caller.
            if (!requestPopStatus) {
                soErrorService.addSoErrorData(orderCode, null, "调用SOA订单状态同步接口（发货、完单）失败！");
            }
            return requestPopStatus;
        } catch (SoaSdkException.SoaSdkResponseException e) {
            LogUtils.getLogger(PromotionFacade.class).error("调用SOA订单状态同步接口（发货、完单）出错:" + e.getMessage() + "：code=" + e.getCode());
            soErrorService.addSoErrorData(orderCode, null, "调用SOA订单状态同步接口（发货、完单）出错:" + e.getMessage() + "：code=" + e.getCode());
            return false;
        }
    }

    @Override
    public boolean orderDelivery(String data, String orderCode, Integer actionType, String sysSource, Long merchantShopId) {
        // data is sent unchanged as the request param, so it must already be the JSON the POP side
        // expects (for example the output of getZaDeliveryInfo). Success is decided by
        // responseHandle(OdtsRes), which looks only at the inner PopRes code.
        try {
            logger.info("订单编号为：{}，渠道编码为：{}，操作类型为：{}，商家店铺id为：{}，调用soa发货信息同步接口请求param参数为：{}", orderCode, sysSource, actionType, merchantShopId, data);

            LogUtils.getLogger(PopClientServiceImpl.class).info("调用SOA快递信息同步(发货)入参：{}", data);

            OrderDeliverDTO orderDeliveryRequest = new OrderDeliverDTO();
            orderDeliveryRequest.setParam(data);
            orderDeliveryRequest.setActionType(actionType);
            orderDeliveryRequest.setOrderCode(orderCode);
            orderDeliveryRequest.setChannelCode(sysSource);
            orderDeliveryRequest.setMerchantShopId(merchantShopId == null ? null : String.valueOf(merchantShopId));
            logger.info("订单编号为：{}，渠道编码为：{}，操作类型为：{}，商家店铺id为：{}，调用soa发货信息同步接口请求参数为：{}", orderCode, sysSource, actionType, merchantShopId, JSON.toJSONString(orderDeliveryRequest));
            // The request travels through orderClientApi rather than SoaSdk; the catch below still
            // expects a SoaSdkResponseException for remote errors.
            OdtsRes<PopRes> deliver = orderClientApi.deliver(orderDeliveryRequest);

            boolean requestPopStatus = responseHandle(deliver, "快递信息同步(发货)");
            if (!requestPopStatus) {
                soErrorService.addSoErrorData(orderCode, null, "调用SOA快递信息同步(发货)失败！");
            }
            return requestPopStatus;
        } catch (SoaSdkException.SoaSdkResponseException e) {
            e.printStackTrace();
            soErrorService.addSoErrorData(orderCode, null, "调用SOA快递信息同步(发货)接口出错:" + e.getMessage() + "：code=" + e.getCode());
            LogUtils.getLogger(PopClientServiceImpl.class).error("调用SOA快递信息同步(发货)接口出错:" + e.getMessage() + "：code=" + e.getCode());
            return false;
        }
    }

    @Override
    public List<DeliveryFailPackageVO> orderDeliveryResult(Map data, String orderCode, Integer actionType, String sysSource, Long merchantShopId) {
        // Returns the packages that failed, and an empty list means none failed. data is
        // serialized as the request param and is also read for its logisticsList, which supplies
        // the package codes when the whole call fails.
        String dataStr = JSONObject.toJSONString(data);
        logger.info("订单编号为：{}，渠道编码为：{}，操作类型为：{}，商家店铺id为：{}，调用soa发货信息同步接口请求param参数为：{}", orderCode, sysSource, actionType, merchantShopId, dataStr);

        LogUtils.getLogger(PopClientServiceImpl.class).info("调用SOA快递信息同步(发货)入参：{}", dataStr);
        OrderDeliverDTO orderDeliveryRequest = new OrderDeliverDTO();
        orderDeliveryRequest.setParam(dataStr);
        orderDeliveryRequest.setActionType(actionType);
        orderDeliveryRequest.setOrderCode(orderCode);
        orderDeliveryRequest.setChannelCode(sysSource);
        orderDeliveryRequest.setMerchantShopId(merchantShopId == null ? null : String.valueOf(merchantShopId));
        logger.info("订单编号为：{}，渠道编码为：{}，操作类型为：{}，商家店铺id为：{}，调用soa发货信息同步接口请求参数为：{}", orderCode, sysSource, actionType, merchantShopId, JSON.toJSONString(orderDeliveryRequest));
        // Only read if the call fails: then every entry needs a non-null "packageCode", and a
        // missing list makes the failure loop throw.
        List<Map<String, Object>> logisticsList = (List<Map<String, Object>>) data.get("logisticsList");

        OdtsRes<PopRes> deliver;
        try {
            deliver = orderClientApi.deliver(orderDeliveryRequest);
            logger.info("调用pop-soa接口：快递信息同步(发货)，接口返回结果为：{}", JSON.toJSONString(deliver));
            // A non-200 outer code is rethrown as a BusinessException so the catch below builds
            // the failure list from that code and message; for example, code 500 gives each
            // package error code "500".
            if (!Objects.equals(deliver.getCode(), 200)) {
                throw new BusinessException(String.valueOf(deliver.getCode()), deliver.getMessage());
            }
        } catch (Exception e) {
            logger.info("调用pop-soa接口：快递信息同步(发货)，接口异常：", e);
            // FHYC_100000 is the default code, kept for exceptions that carry no code of their
            // own, including a NullPointerException from a null deliver; SDK and business
            // exceptions replace it with their own code.
            String code = ExceptionTypeEnum.FHYC_100000.getCode();
            if (e instanceof SoaSdkException.SoaSdkResponseException) {
                code = ((SoaSdkException.SoaSdkResponseException) e).getCode();
            }
            if (e instanceof BusinessException) {
                code = ((BusinessException) e).getErrorCode();
            }
            // The whole request failed, so every package in logisticsList gets the same code and
            // message.
            List<DeliveryFailPackageVO> failPackageVOList = new ArrayList<>();
            for (Map<String, Object> map : logisticsList) {
                DeliveryFailPackageVO failPackageVO = new DeliveryFailPackageVO(map.get("packageCode").toString(), code, e.getMessage());
                failPackageVOList.add(failPackageVO);
            }
            return failPackageVOList;
        }
        // After an accepted call, per-package errors come from data.errorList and are converted by
        // a JSON round trip, so their field names must match DeliveryFailPackageVO; a missing data
        // or errorList means every package succeeded.
        if (deliver != null && deliver.getData() != null) {
            if (CollectionUtils.isNotEmpty(deliver.getData().getErrorList())) {
                List<DeliveryFailPackageVO> failPackageVOList = JSONObject.parseArray(JSONObject.toJSONString(deliver.getData().getErrorList()), DeliveryFailPackageVO.class);
                return failPackageVOList;
            } else {
                return new ArrayList<>();
            }
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public List<DeliveryFailPackageVO> updateDeliverResult(Map data, String orderCode, Integer actionType, String sysSource, Long merchantShopId) {
        // Same flow as orderDeliveryResult, including the default error code and the per-package
        // failure list, but it calls updateDeliver to change tracking numbers; keep the two
        // methods in step when one changes.
        String dataStr = JSONObject.toJSONString(data);
        logger.info("订单编号为：{}，渠道编码为：{}，操作类型为：{}，商家店铺id为：{}，调用soa修改物流单号同步接口请求param参数为：{}", orderCode, sysSource, actionType, merchantShopId, dataStr);

        LogUtils.getLogger(PopClientServiceImpl.class).info("调用SOA快递信息同步(修改物流单号)入参：{}", dataStr);
        OrderDeliverDTO orderDeliveryRequest = new OrderDeliverDTO();
        orderDeliveryRequest.setParam(dataStr);
        orderDeliveryRequest.setActionType(actionType);
        orderDeliveryRequest.setOrderCode(orderCode);
        orderDeliveryRequest.setChannelCode(sysSource);
        orderDeliveryRequest.setMerchantShopId(merchantShopId == null ? null : String.valueOf(merchantShopId));
        logger.info("订单编号为：{}，渠道编码为：{}，操作类型为：{}，商家店铺id为：{}，调用soa修改物流单号同步接口请求参数为：{}", orderCode, sysSource, actionType, merchantShopId, JSON.toJSONString(orderDeliveryRequest));

        List<Map<String, Object>> logisticsList = (List<Map<String, Object>>) data.get("logisticsList");
        OdtsRes<PopRes> deliver;
        try {
            deliver = orderClientApi.updateDeliver(orderDeliveryRequest);
            logger.info("调用pop-soa接口：快递信息同步(修改物流单号)，接口返回结果为：{}", JSON.toJSONString(deliver));
            if (!Objects.equals(deliver.getCode(), 200)) {
                throw new BusinessException(String.valueOf(deliver.getCode()), deliver.getMessage());
            }
        } catch (Exception e) {
            logger.info("调用pop-soa接口：快递信息同步(修改物流单号)，接口异常：", e);
            String code = ExceptionTypeEnum.FHYC_100000.getCode();
            if (e instanceof SoaSdkException.SoaSdkResponseException) {
                code = ((SoaSdkException.SoaSdkResponseException) e).getCode();
            }
            if (e instanceof BusinessException) {
                code = ((BusinessException) e).getErrorCode();
            }
            List<DeliveryFailPackageVO> failPackageVOList = new ArrayList<>();
            for (Map<String, Object> map : logisticsList) {
                DeliveryFailPackageVO failPackageVO = new DeliveryFailPackageVO(map.get("packageCode").toString(), code, e.getMessage());
                failPackageVOList.add(failPackageVO);
            }
            return failPackageVOList;
        }

        if (deliver != null && deliver.getData() != null) {
            if (CollectionUtils.isNotEmpty(deliver.getData().getErrorList())) {
                List<DeliveryFailPackageVO> failPackageVOList = JSONObject.parseArray(JSONObject.toJSONString(deliver.getData().getErrorList()), DeliveryFailPackageVO.class);
                return failPackageVOList;
            } else {
                return new ArrayList<>();
            }
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Builds the delivery JSON stored as a task's filterRecord or sent as a delivery param.
     * statusChangePO.getStatus() must be non-null, since it is converted with toString.
     */
    public String getZaDeliveryInfo(OrderStatusChangePO statusChangePO, String orderCode, String sysSource, String outOrderCode, List<SoPackagePO> soPackagePOList) {
        Map<String, Object> map = JsonUtils.toMap(deliveryCompanyId);
        ZaDeliveryPO zaDeliveryPO = new ZaDeliveryPO();
        zaDeliveryPO.setPlatformOrderId(outOrderCode);
        zaDeliveryPO.setStatus(statusChangePO.getStatus().toString());
        // The business numbers are copied only for channels 210012 and 1002470003; for other
        // channels these fields stay unset in the JSON.
        if (InitializedSoConstant.CHANNEL_CODE_210012.equals(sysSource) || InitializedSoConstant.CHANNEL_CODE_1002470003.equals(sysSource)) {
            zaDeliveryPO.setSerBizNo(statusChangePO.getSerBizNo());
            zaDeliveryPO.setSerProdNo(statusChangePO.getSerProdNo());
        }
        // With no packages, the split flag and logistics list are left unset rather than set to
        // false and empty.
        if (!soPackagePOList.isEmpty()) {
            // More than one package marks the order as split: two packages give true, one gives
            // false.
            boolean isSplitOrder = soPackagePOList.size() > 1 ? true : false;
            zaDeliveryPO.setIsSplitOrder(isSplitOrder);
            List<ZaDeliveryPO.Logistics> logisticsList = new ArrayList<>();
            for (SoPackagePO packagePO : soPackagePOList) {
                ZaDeliveryPO.Logistics logistics = new ZaDeliveryPO.Logistics();
                // Provider code resolution, first match wins: the mapped value with quotes
                // removed, or "OTHER" when the key maps to null; then "OTHER" for channels 210012
                // and 1002470003; otherwise the raw delivery company id. For example, id "X"
                // missing from the map on another channel stays "X".
                if (map.containsKey(packagePO.getDeliveryCompanyId())) {
                    logistics.setLogisticsProviderCode(null != map.get(packagePO.getDeliveryCompanyId()) ? map.get(packagePO.getDeliveryCompanyId()).toString().replace("\"", "") : "OTHER");
                } else if (StringUtils.isNotBlank(sysSource) && (InitializedSoConstant.CHANNEL_CODE_210012.equals(sysSource) || InitializedSoConstant.CHANNEL_CODE_1002470003.equals(sysSource))) {
                    logistics.setLogisticsProviderCode("OTHER");
                }
                if (StringUtils.isBlank(logistics.getLogisticsProviderCode())) {
                    logistics.setLogisticsProviderCode(packagePO.getDeliveryCompanyId());
                }
                logistics.setLogisticsProviderName(packagePO.getDeliveryCompanyName());
                logistics.setLogisticsCode(packagePO.getDeliveryExpressNbr());
                logistics.setRecipientPhone(packagePO.getGoodReceiverMobile());
                // Each logistics entry starts unsynced with isSync 0.
                logistics.setIsSync(0);
                logisticsList.add(logistics);
            }
            zaDeliveryPO.setLogisticsList(logisticsList);
        }

        return JSONObject.toJSONString(zaDeliveryPO);
    }

    private String getZaDeliveryInfo(OrderStatusChangePO statusChangePO, String orderCode, String sysSource, String outOrderCode) {
        // Loads only the six columns the public overload reads, and only for packages not marked
        // deleted; any other package field is null in the result.
        List<SoPackagePO> soPackagePOList = soPackageMapper.list((new Q(new String[]{"packageCode", "orderCode", "deliveryCompanyId", "deliveryCompanyName", "deliveryExpressNbr", "goodReceiverMobile"}).eq("orderCode", orderCode)).eq("isDeleted", 0));
        return getZaDeliveryInfo(statusChangePO, orderCode, sysSource, outOrderCode, soPackagePOList);
    }

    @Override
    public PopResponse refundAgree(OrderRefundAgreePO agreePO, String channelCode, String orderCode, Integer actionType, String merchantShopId) {
        // Created before the call so the catch can set the error message on an empty response and
        // return it instead of null; callers must read status and msg to tell success from
        // failure.
        PopResponse response = new PopResponse();
        try {
            // copyFrom fills the request from the PO first; the setters then override action type,
            // channel, shop id and order code.
            OrderRefundAgreeRequest request = new OrderRefundAgreeRequest().copyFrom(agreePO);
            request.setActionType(actionType);
            request.setChannelCode(channelCode);
            request.setMerchantShopId(merchantShopId);
            request.setOrderCode(orderCode);
            logger.info("开始调用odts同意退款SOA服务, 中台订单号：{},三方订单号：{},请求参数：{}", orderCode, agreePO.getPlatformOrderId(), JSON.toJSONString(request));
            response = SoaSdk.invoke(request);
            logger.info("结束调用odts同意退款SOA服务, 中台订单号：{},三方订单号：{},返回结果：{}", orderCode, agreePO.getPlatformOrderId(), JSON.toJSONString(response));
            return response;
        } catch (SoaSdkException.SoaSdkResponseException e) {
            e.printStackTrace();
            // On failure, the logged response is still the empty placeholder, because the call
            // never assigned one.
            logger.info("请求odts同意退款接口失败参数{},返回值{}", JSONObject.toJSONString(agreePO), JSONObject.toJSONString(response));
            response.setMsg(e.getMessage());
            return response;
        }
    }

    @Override
    public PopResponse refundReject(OrderRefundRejectPO rejectPO, String channelCode, String orderCode, Integer actionType, String merchantShopId, String orderRefuseReasonId) {
        // Same flow as refundAgree, with the refuse reason id also set on the request; errors are
        // returned as an empty response carrying the message.
        PopResponse response = new PopResponse();
        try {
            OrderRefundRejectRequest request = new OrderRefundRejectRequest().copyFrom(rejectPO);
            request.setActionType(actionType);
            request.setChannelCode(channelCode);
            request.setMerchantShopId(merchantShopId);
            request.setReasonId(orderRefuseReasonId);
            request.setOrderCode(orderCode);
            logger.info("开始调用odts驳回退款SOA服务, 中台订单号：{},三方订单号：{},请求参数：{}", orderCode, rejectPO.getPlatformOrderId(), JSON.toJSONString(request));
            response = SoaSdk.invoke(request);
            logger.info("结束调用odts驳回退款SOA服务, 中台订单号：{},三方订单号：{},返回结果：{}", orderCode, rejectPO.getPlatformOrderId(), JSON.toJSONString(response));
            return response;
        } catch (SoaSdkException.SoaSdkResponseException e) {
            e.printStackTrace();
            logger.info("请求odts驳回退款接口失败参数{},返回值{}", JSONObject.toJSONString(rejectPO), JSONObject.toJSONString(response));
            response.setMsg(e.getMessage());
            return response;
        }
    }

    @Override
    public PopResponse cancelOrder(OrderCancelPO orderCancelPO, String channelCode, String orderCode, Integer actionType) {
        // No catch here, so SoaSdk exceptions reach the caller. orderCode appears only in the log
        // lines; the request carries whatever copyFrom took from orderCancelPO.
        OrderCancelRequest request = new OrderCancelRequest().copyFrom(orderCancelPO);
        request.setActionType(actionType);
        request.setChannelCode(channelCode);
        logger.info("开始调用odts取消订单SOA服务, 中台订单号：{},三方订单号：{},请求参数：{}", orderCode, orderCancelPO.getPlatformOrderId(), JSON.toJSONString(request));
        PopResponse response = SoaSdk.invoke(request);
        logger.info("结束调用odts取消订单SOA服务, 中台订单号：{},三方订单号：{},返回结果：{}", orderCode, orderCancelPO.getPlatformOrderId(), JSON.toJSONString(response));
        return response;
    }

    @Override
    public void invoiceRefund(OrderInvoicePO orderInvoicePO, String sysSource, String orderCode, Integer actionType) {
        // The invoice PO is serialized into filterRecord and sent to the invoice sync scene;
        // thirdInvoiceRefund uses the same scene with an already-serialized invoice string.
        JSONObject request = new JSONObject();
        request.put("orderCode", orderCode);
        request.put("taskActionType", actionType);
        request.put("filterRecord", JSONObject.toJSONString(orderInvoicePO));
        request.put("channelCode", sysSource);
        //异步执行方法
        omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_ORDER_INVOICE_SYNC,"com.calvatro.oms.backend.order.service.impl.PopClientServiceImpl.invoiceRefund");
    }

    @Override
    public PopResponse pddInvoicePush(PddOrderInvoicePO orderInvoicePO, SoAntsTaskSchedulePO item) {
        // Action type, channel and order code come from the task row; only the platform order id
        // is taken from the invoice PO.
        PddInvoicePushRequest request = new PddInvoicePushRequest();
        request.setActionType(item.getTaskActionType());
        request.setChannelCode(item.getChannelCode());
        request.setOrderCode(item.getOrderCode());
        request.setPlatformOrderId(orderInvoicePO.getPlatformOrderId());
        PopResponse response = null;
        try {
            logger.info("开始调用odts发票回传pddInvoicePush,请求参数：{}", JSON.toJSONString(request));
            response = SoaSdk.invoke(request);
            logger.info("结束调用odts发票回传pddInvoicePush,返回结果：{}", JSON.toJSONString(response));
        } catch (Exception e) {
            logger.error("PopClientServiceImpl.pddInvoicePush  error ：{}", e.getMessage());
            //异常也算失败次数加1
            soAntsTaskScheduleMapper.updateSoAntsTaskScheduleById(item.getId(), 0, "0", 1);
            return response;
        }
        // Status 0 marks the task succeeded with (1, "1", null); any other status records the same
        // failure update as the exception path.
        Integer status = response.getStatus();
        if (status == 0) {
            soAntsTaskScheduleMapper.updateSoAntsTaskScheduleById(item.getId(), 1, "1", null);
        } else {
            soAntsTaskScheduleMapper.updateSoAntsTaskScheduleById(item.getId(), 0, "0", 1);
        }
        return response;
    }

    //回调第三方发票信息
    @Override
    public void thirdInvoiceRefund(String invoiceInfo, String sysSource, String orderCode, Integer actionType) {
        // filterRecord is stored as given, unlike invoiceRefund, which serializes a PO first.
        JSONObject request = new JSONObject();
        request.put("orderCode", orderCode);
        request.put("taskActionType", actionType);
        request.put("filterRecord", invoiceInfo);
        request.put("channelCode", sysSource);
        //异步执行方法
        omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_ORDER_INVOICE_SYNC,"com.calvatro.oms.backend.order.service.impl.PopClientServiceImpl.thirdInvoiceRefund");
    }


    /**
     * 根据订单号列表获取失败任务列表
     *
     * @param map
     * @return
     */
    @Override
    public List<SoAntsTaskSchedulePO> antsTaskListByOrderCode(Map<String, Object> map) {
        return soAntsTaskScheduleMapper.selectAntsTaskListByOrderCode(map);
    }

    /**
     * 根据订单号列表以及订单状态获取失败任务总数
     *
     * @param antsTaskListParam
     * @return
     */
    @Override
    public Integer antsTaskListByOrderCodeCount(Map<String, Object> antsTaskListParam) {
        return soAntsTaskScheduleMapper.antsTaskListByOrderCodeCount(antsTaskListParam);
    }

    /**
     * 根据订单号和类型获取订单明文地址
     *
     * @param order
     * @param cmd
     * @return
     * @throws Exception
     */
    @Override
    public String queryOrderPlaintextAddr(SoPO order, String cmd) throws Exception {
        // Supports only two channels: 210003 signs as "MT" and 210005 as "EB", and any other
        // channel throws. The signed body holds only the platform order id. The address is read
        // from data.shipInfo.shipAddr; for example,
        // {"status":0,"code":"0","data":{"shipInfo":{"shipAddr":"A"}}} returns "A". A missing
        // response, data or shipInfo returns null.
        String url = getUrl(cmd);
        PopSignRequest signRequest = new PopSignRequest();
        signRequest.setCmd(cmd);
        String platform;
        if (StringUtils.equals(order.getSysSource(), InitializedSoConstant.CHANNEL_CODE_210003)) {
            platform = "MT";
        } else if (StringUtils.equals(order.getSysSource(), InitializedSoConstant.CHANNEL_CODE_210005)) {
            platform = "EB";
        } else {
            throw new RuntimeException("暂不支持的渠道[" + order.getSysSource() + "]");
        }
        signRequest.setPlatform(platform);
        signRequest.setMerchantCode("HYS");
        // The internal store id is sent as the shop id without conversion; a null store id becomes
        // the text "null".
        signRequest.setMerchantShopId(String.valueOf(order.getStoreId()));
        signRequest.setTimestamp(DateUtil.current());
        signRequest.setOperator("oms");
        JSONObject body = new JSONObject();
        body.put("platformOrderId", order.getOutOrderCode());
        signRequest.setBody(body.toJSONString());
        // The sign is computed only after every other field, including timestamp and body, is set,
        // because getInvokePopParams sends exactly these signed values.
        String token = PopSignUtil.getSign(signRequest, userSecret);
        signRequest.setSign(token);
        logger.info("调用pop接口生成签名信息：sign:{}", token);
        Map<String, String> params = getInvokePopParams(signRequest);
        logger.info("调用pop订单详情查询接口平台订单号为：{}，请求链接为：{}，请求信息为：{}", order.getOutOrderCode(), url, JSON.toJSONString(params));
        String response = HttpHelper.postForm(url, params, null);
        logger.info("调用pop订单详情查询接口平台订单号为：{}，请求链接为：{}，返回结果为：{}", order.getOutOrderCode(), url, response);
        if (null == response) {
            logger.info("null == response");
            return null;

        }

        PopResponse popResponse = JSON.parseObject(response, PopResponse.class);
        // Success needs both status 0 and code "0"; a failure is logged with the POP message and
        // null is returned, the same as an empty answer.
        if (Objects.equals(popResponse.getStatus(), 0) && Objects.equals(popResponse.getCode(), "0")) {
            if (popResponse.getData() == null) {
                return null;
            }
            // The cast relies on fastjson producing a JSONObject for an object-valued data field.
            JSONObject orderInfo = (JSONObject) popResponse.getData();
            JSONObject shipInfo = orderInfo.getJSONObject("shipInfo");
            if (shipInfo == null) {
                return null;
            }
            return shipInfo.getString("shipAddr");
        }
        logger.error("调用pop订单详情查询接口平台订单号为：{}失败:{}", order.getOutOrderCode(), popResponse.getMsg());
        return null;
    }

    /**
     * 查询物流信息
     *
     * @param body
     * @return
     * @throws Exception
     */
    @Override
    public String queryLogisticsInfo(String body, String sysSource, String merchantShopId, String operator) throws Exception {
        // Maps the channel to the platform used for signing: 210017 gives "MT", 210016 gives "EB"
        // and 0000190011 gives "210010"; any other channel throws, and a null sysSource throws
        // NullPointerException from the switch.
        String platform;
        switch (sysSource) {
            case "210017":
                platform = "MT";
                break;
            case "210016":
                platform = "EB";
                break;
            case "0000190011":
                platform = "210010";
                break;
            default:
                throw new RuntimeException("暂不支持的渠道[" + sysSource + "]");
        }

        return this.callPop(body, "orders/query-logistics-info", platform, merchantShopId, operator);
    }

    @Override
    public String callPop(String body, String cmd, String platform, String merchantShopId, String operator) throws Exception {
        // Signing is delegated to generatePopSignParam. The result is "" for no response, a failed
        // status or code, or null data; on success it is the data re-serialized as JSON, so
        // callers cannot tell an empty answer from a failure.
        String url = getUrl(cmd);
        Map<String, String> params = generatePopSignParam(body, cmd, platform, merchantShopId, operator);

        logger.info("调用pop接口开始,请求参数：{}", JSON.toJSONString(params));
        String response = HttpHelper.postForm(url, params, null);
        logger.info("调用pop接口结束,返回结果为：{}", response);
        if (null == response) {
            return "";
        }

        PopResponse popResponse = JSON.parseObject(response, PopResponse.class);
        if (Objects.equals(popResponse.getStatus(), 0) && Objects.equals(popResponse.getCode(), "0")) {
            if (popResponse.getData() == null) {
                return "";
            }
            return JSON.toJSONString(popResponse.getData());
        }
        logger.error("调用pop接口失败：{}", popResponse.getMsg());
        return "";
    }

    private Map<String, String> generatePopSignParam(String body, String cmd, String platform, String merchantShopId, String operator) throws Exception {
        // Same signing steps as getPopSignRequest, except the body is already a string; a blank
        // operator becomes "oms".
        PopSignRequest signRequest = new PopSignRequest();
        signRequest.setCmd(cmd);
        signRequest.setPlatform(platform);
        signRequest.setMerchantCode("HYS");
        signRequest.setMerchantShopId(merchantShopId);
        signRequest.setTimestamp(DateUtil.current());
        if (StringUtils.isBlank(operator)) {
            signRequest.setOperator("oms");
        } else {
            signRequest.setOperator(operator);
        }
        signRequest.setBody(body);
        String token = PopSignUtil.getSign(signRequest, userSecret);
        signRequest.setSign(token);
        logger.info("generatePopSignParam调用pop接口生成签名信息：sign:{}", token);
        return getInvokePopParams(signRequest);
    }



    /**
     * 根据订单号获取pop订单都失败订单的订单号集合
     *
     * @param map
     * @return
     */
    @Override
    public List<SoAntsTaskSchedulePO> selectOrderCodeList(Map<String, Object> map) {
        return soAntsTaskScheduleMapper.selectOrderCodeList(map);
    }

    /**
     * 任务更新
     *
     * @param vo
     * @return
     */
    @Override
    public int updateSoAntsTaskScheduleWithTx(SoAntsTaskScheduleVO vo) {
        // Only these seven fields are copied into a fresh PO; which row is updated is decided by
        // the mapper's updateSoAntsTaskSchedule, and the returned count comes from it.
        SoAntsTaskSchedulePO po = new SoAntsTaskSchedulePO();
        po.setOrderCode(vo.getOrderCode());
        po.setTaskActionType(vo.getTaskActionType());
        po.setTaskStatus(vo.getTaskStatus());
        po.setRetryCount(vo.getRetryCount());
        po.setIsAvailable(vo.getIsAvailable());
        po.setIsSuccess(vo.getIsSuccess());
        po.setIsDeleted(vo.getIsDeleted());
        return soAntsTaskScheduleMapper.updateSoAntsTaskSchedule(po);
    }

    public PopVO exectue(Object obj, SoAntsTaskSchedulePO taskInfo, String url, String cmd, String orderCode) {
        logger.info("url:{}", url);
        // params and response are declared outside the try so the catch can still pass whatever
        // was built to syncSignException.
        Map<String, String> params = new HashMap();
        String response = null;
        try {
            // May return null; getPopSignRequest then signs with an empty shop id instead of
            // failing.
            StoreIdConvertThirdStoreIdResponse soaResponse = getStoreIdConvertThirdStoreIdResponse(url, cmd, orderCode);
            Long timestamp = System.currentTimeMillis();
            // Platform resolution runs through two config maps: the task channel is looked up in
            // popChannelCode, that value is the key into sourcePlatform, and the entry's
            // "platform" is used. For example, popChannelCode {"A":"B"} and sourcePlatform
            // {"B":{"platform":"P"}} give channel "A" the platform "P". A missing key throws and
            // ends in the catch as a failure.
            HashMap popChannelMap = JSON.parseObject(popChannelCode, HashMap.class);
            HashMap<String, Object> hashMap = JSON.parseObject(sourcePlatform, HashMap.class);
            HashMap sourceMap = JSON.parseObject(hashMap.get(popChannelMap.get(taskInfo.getChannelCode()).toString()).toString(), HashMap.class);

            PopSignRequest signRequest = getPopSignRequest(obj, sourceMap.get("platform").toString(), cmd, soaResponse, timestamp, null);
            params = getInvokePopParams(signRequest);

            response = HttpHelper.postForm(url, params, null);
            // A null response returns without touching the task, the callback log or the sign
            // exception records.
            if (null == response) {
                logger.info("null == response");
                return null;
            }
            logger.info("param :{},body:{}", JSONObject.toJSONString(signRequest), response);

            PopVO popVO = JSON.parseObject(response, PopVO.class);
            // Records the task outcome and the callback log before the sign exception check, which
            // needs the parsed popVO.
            recordPopCallBackLog(taskInfo, params, response, popVO);
            String errorMessage = popVO != null ? popVO.getMsg() : "";
            // Answered calls are checked at the POP_TO_THIRD node with POP's message; a null popVO
            // still counts as a failure there.
            syncSignException(taskInfo, url, params, response, popVO, ExceptionNodeEnum.POP_TO_THIRD, errorMessage);
            return popVO;
        } catch (Exception ex) {
            OdyExceptionFactory.log(ex);
            logger.warn("执行POP请求时发生异常", ex);
            // Any exception counts as a task failure and is recorded as a sign exception at the
            // ZT_TO_POP node, with the exception message as detail and the response, if any, as
            // output.
            soAntsTaskScheduleMapper.updateSoAntsTaskScheduleById(taskInfo.getId(), 0, "0", 1);
            syncSignException(taskInfo, url, params, response, null, ExceptionNodeEnum.ZT_TO_POP, ex.getMessage());
            return null;
        }
    }

    /**
     * Does nothing unless both the task and the parsed answer exist. Status 0 marks the task
     * succeeded, and anything else adds a failure. The signed request and the raw response are
     * then stored as a PopCallBackLog for the task's order and action type.
     */
    private void recordPopCallBackLog(SoAntsTaskSchedulePO taskInfo, Map<String, String> params, String response, PopVO popVO) {
        if (null != taskInfo && null != popVO) {
            // 返回信息
            if (popVO.getStatus() == 0) {
                soAntsTaskScheduleMapper.updateSoAntsTaskScheduleById(taskInfo.getId(), 1, "1", null);
            } else {
                soAntsTaskScheduleMapper.updateSoAntsTaskScheduleById(taskInfo.getId(), 0, "0", 1);
            }
            // 新增pop的回调信息
            PopCallBackLogPO popCallBackLogPO = new PopCallBackLogPO();
            popCallBackLogPO.setOrderCode(taskInfo.getOrderCode());
            popCallBackLogPO.setTaskActionType(taskInfo.getTaskActionType());
            popCallBackLogPO.setRequestData(JSON.toJSONString(params));
            popCallBackLogPO.setResponseData(response);
            popCallBackLogService.addWithTx(popCallBackLogPO);
        }
    }

    public PopVO exectue(Object obj, SoAntsTaskSchedulePO taskInfo, String url, String cmd, String platform, String source, String operator, String orderCode) {
        logger.info("url:{}", url);
        try {
            // Variant with caller-supplied platform and operator; unlike the other task-based
            // exectue, it records no sign exceptions, but still marks the task failed on an
            // exception.
            StoreIdConvertThirdStoreIdResponse soaResponse = getStoreIdConvertThirdStoreIdResponse(url, cmd, orderCode);
            Long timestamp = System.currentTimeMillis();
            // 生成签名,获取传递给pop的参数
            PopSignRequest signRequest = getPopSignRequest(obj, platform, cmd, soaResponse, timestamp, operator);
            Map<String, String> params = getInvokePopParams(signRequest);

            String response = HttpHelper.postForm(url, params, null);
            if (null == response) {
                logger.info("null == response");
                return null;
            }
            logger.info("param :{},body:{}", JSONObject.toJSONString(signRequest), response);

            PopVO popVO = JSON.parseObject(response, PopVO.class);
            this.recordPopCallBackLog(taskInfo, params, response, popVO);
            return popVO;
        } catch (Exception ex) {
            OdyExceptionFactory.log(ex);
            logger.warn("执行POP请求时发生异常", ex);
            soAntsTaskScheduleMapper.updateSoAntsTaskScheduleById(taskInfo.getId(), 0, "0", 1);
            return null;
        }
    }

    public PopVO exectuePop(Object obj, String url, String cmd, String platform, String orderCode) {
        logger.info("url:{}", url);
        try {
            // Plain call with no task: no task update, no callback log and no sign exception; an
            // exception or a missing response yields null.
            StoreIdConvertThirdStoreIdResponse soaResponse = getStoreIdConvertThirdStoreIdResponse(url, cmd, orderCode);
            Long timestamp = System.currentTimeMillis();
            // 生成签名,获取传递给pop的参数
            PopSignRequest signRequest = getPopSignRequest(obj, platform, cmd, soaResponse, timestamp, null);
            Map<String, String> params = getInvokePopParams(signRequest);

            String response = HttpHelper.postForm(url, params, null);
            if (null == response) {
                logger.info("null == response");
                return null;
            }
            logger.info("param :{},body:{}", JSONObject.toJSONString(signRequest), response);

            PopVO popVO = JSON.parseObject(response, PopVO.class);
            return popVO;
        } catch (Exception ex) {
            OdyExceptionFactory.log(ex);
            logger.warn("执行POP请求时发生异常", ex);
            return null;
        }
    }

    @Override
    public PopVO exectue(Object obj, String platform, String appkey, String url, String cmd, String orderCode) {
        logger.info("url:{}", url);
        try {
            // Like exectuePop, but it logs the request and response at info level and errors at
            // error level; failures return null.
            StoreIdConvertThirdStoreIdResponse soaResponse = getStoreIdConvertThirdStoreIdResponse(url, cmd, orderCode);
            Long timestamp = System.currentTimeMillis();
            // 生成签名,获取传递给pop的参数
            PopSignRequest signRequest = getPopSignRequest(obj, platform, cmd, soaResponse, timestamp, null);
            Map<String, String> params = getInvokePopParams(signRequest);

            logger.info("pop配送单接口请求地址：{}, 请求参数：{}", url, JSON.toJSONString(params));
            String response = HttpHelper.postForm(url, params, null);
            logger.info("pop配送单接口请求参数：{}，返回结果：{}", JSON.toJSONString(params), response);
            if (null == response) {
                logger.info("null == response");
                return null;
            }

            PopVO popVO = JSON.parseObject(response, PopVO.class);
            return popVO;
        } catch (Exception ex) {
            OdyExceptionFactory.log(ex);
            logger.error("调用POP的order-logistics-create接口时发生异常", ex);
            return null;
        }
    }

    private StoreIdConvertThirdStoreIdResponse getStoreIdConvertThirdStoreIdResponse(String url, String cmd, String orderCode) {
        // Each early return yields null, which the sign builders turn into an empty merchant shop
        // id: blank order code, no order row, an order without a store id, or a SOA answer with a
        // blank platform store id. SoaSdk exceptions are not caught here and reach the caller's
        // catch.
        if (StringUtils.isBlank(orderCode)) {
            logger.info("调用pop接口url：{}，cmd信息：{}，订单编号为空", url, cmd, orderCode);
            return null;
        }
        // 获取soPo信息
        SoPO soPo = soMapper.get(new Q().eq("orderCode", orderCode));
        if (Objects.isNull(soPo)) {
            logger.info("调用pop接口url：{}，cmd信息：{}，订单编号为：{},查询订单信息返回结果为空", url, cmd, orderCode);
            return null;
        }

        if (Objects.isNull(soPo.getStoreId())) {
            logger.info("调用pop接口url：{}，cmd信息：{}，订单编号为：{},查询订单信息返回结果为空", url, cmd, orderCode);
            return null;
        }

        StoreIdConvertThirdStoreIdRequest request = new StoreIdConvertThirdStoreIdRequest();
        request.setStoreId(soPo.getStoreId());
        StoreIdConvertThirdStoreIdResponse soaResponse = SoaSdk.invoke(request);
        if (Objects.isNull(soaResponse) || StringUtils.isBlank(soaResponse.getPlatformStoreId())) {
            logger.info("调用pop接口url：{}，cmd信息：{}，订单编号为：{},中台店铺id为：{}，查询匹配三方店铺id调用soa接口信息为：{}", url, cmd, orderCode, soPo.getStoreId(), Objects.isNull(soaResponse) ? "" : JSON.toJSONString(soaResponse));
            return null;
        }
        return soaResponse;
    }

    private Map<String, String> getInvokePopParams(PopSignRequest signRequest) {
        // These eight keys are the form fields POP receives; the timestamp is sent as its decimal
        // string.
        Map<String, String> params = new HashMap<>();
        // 调用pop传值
        params.put("cmd", signRequest.getCmd());
        params.put("platform", signRequest.getPlatform());
        params.put("merchantCode", signRequest.getMerchantCode());
        params.put("merchantShopId", signRequest.getMerchantShopId());
        params.put("timestamp", String.valueOf(signRequest.getTimestamp()));
        params.put("operator", signRequest.getOperator());
        params.put("body", signRequest.getBody());
        params.put("sign", signRequest.getSign());
        return params;
    }

    private PopSignRequest getPopSignRequest(Object obj, String platform, String cmd, StoreIdConvertThirdStoreIdResponse storeIdConvertThirdStoreIdResponse, Long timestamp, String operator) throws UnsupportedEncodingException {
        // The object is serialized with fastjson as the body, so its field names and nulls follow
        // fastjson's defaults. The shop id comes from the converted third-party store id or is
        // empty, and the sign is computed last.
        PopSignRequest signRequest = new PopSignRequest();
        signRequest.setCmd(cmd);
        signRequest.setPlatform(platform);
        signRequest.setMerchantCode("HYS");
        if (Objects.isNull(storeIdConvertThirdStoreIdResponse) || Objects.isNull(storeIdConvertThirdStoreIdResponse.getPlatformStoreId())) {
            signRequest.setMerchantShopId("");
        } else {
            signRequest.setMerchantShopId(storeIdConvertThirdStoreIdResponse.getPlatformStoreId());
        }
        signRequest.setTimestamp(timestamp);
        if (StringUtils.isBlank(operator)) {
            signRequest.setOperator("oms");
        } else {
            signRequest.setOperator(operator);
        }
        String requestBody = JSON.toJSONString(obj);
        signRequest.setBody(requestBody);
        String token = PopSignUtil.getSign(signRequest, userSecret);
        signRequest.setSign(token);
        logger.info("调用pop接口生成签名信息：sign:{},signRequest：{}", token, JSON.toJSONString(signRequest));
        return signRequest;
    }

    private PopSignRequest getPopSignRequest(Object obj, String platform, String cmd, String merchantShopId, Long timestamp, String operator) throws UnsupportedEncodingException {
        // Same as the overload above, but the shop id is given directly and a blank value becomes
        // "".
        PopSignRequest signRequest = new PopSignRequest();
        signRequest.setCmd(cmd);
        signRequest.setPlatform(platform);
        signRequest.setMerchantCode("HYS");
        signRequest.setMerchantShopId(StrUtil.blankToDefault(merchantShopId, ""));
        signRequest.setTimestamp(timestamp);
        if (StringUtils.isBlank(operator)) {
            signRequest.setOperator("oms");
        } else {
            signRequest.setOperator(operator);
        }
        String requestBody = JSON.toJSONString(obj);
        signRequest.setBody(requestBody);
        String token = PopSignUtil.getSign(signRequest, userSecret);
        signRequest.setSign(token);
        logger.info("调用pop接口生成签名信息：sign:{},signRequest：{}", token, JSON.toJSONString(signRequest));
        return signRequest;
    }

    @Override
    public PopVO exectue(String cmd, String body, String platform, String merchantShopId) {
        // Joins base and cmd with "/" instead of using getUrl: base "B" and cmd "c" give "B/c".
        // The eight form fields are built by hand with the same keys getInvokePopParams uses.
        String url = this.baseURL + "/" + cmd;
        logger.info("调用pop平台请求cmd为：:{},platform为：{}，商家店铺为：{}，请求链接为：{}，body体为：{}，", cmd, platform, merchantShopId, url, body);
        try {
            Long timestamp = System.currentTimeMillis();
            // 生成签名,获取传递给pop的参数
            PopSignRequest signRequest = new PopSignRequest();
            signRequest.setCmd(cmd);
            signRequest.setPlatform(platform);
            signRequest.setTimestamp(timestamp);
            signRequest.setOperator("oms");
            signRequest.setBody(body);
            signRequest.setMerchantCode("HYS");
            signRequest.setMerchantShopId(merchantShopId);
            String token = PopSignUtil.getSign(signRequest, this.userSecret);
            signRequest.setSign(token);
            logger.info("token:{}", token);
            Map<String, String> params = new HashMap();
            params.put("cmd", cmd);
            params.put("merchantShopId", merchantShopId);
            params.put("merchantCode", "HYS");
            params.put("platform", platform);
            params.put("timestamp", timestamp + "");
            params.put("operator", "oms");
            params.put("body", body);
            params.put("sign", token);
            logger.info("调用pop平台请求cmd为：:{},platform为：{}，商家店铺为：{}，请求链接为：{}，body体为：{}，实际请求参数为：{}", cmd, platform, merchantShopId, url, body, JSON.toJSONString(params));
            // The params map goes through a JSON round trip into a plain Map for HttpUtil, which
            // posts it; a null response returns null, as do exceptions.
            String response = HttpUtil.sendSimplePostRequest(url, JSONObject.parseObject(JSONObject.toJSONString(params), Map.class));
            logger.info("调用pop平台请求cmd为：:{},platform为：{}，商家店铺为：{}，请求链接为：{}，body体为：{}，实际请求参数为：{}，返回结果为：{}", cmd, platform, merchantShopId, url, body, JSON.toJSONString(params), response);
            if (null == response) {
                logger.info("调用pop平台请求cmd为：:{},platform为：{}，商家店铺为：{}，请求链接为：{}，body体为：{}，实际请求参数为：{}，返回结果为空", cmd, platform, merchantShopId, url, body, JSON.toJSONString(params));
                return null;
            } else {
                PopVO popVO = JSON.parseObject(response, PopVO.class);
                return popVO;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            OdyExceptionFactory.log(ex);
            logger.info("调用pop平台请求cmd为：:{},platform为：{}，商家店铺为：{}，请求链接为：{}，body体为：{}，请求pop发生异常，异常信息为：{}", cmd, platform, merchantShopId, url, body, ex.getMessage());
            return null;
        }
    }

    @Override
    public List<POPThirdFreightTemplatePO> getThirdFreightTemplate() {
       // Returns a new empty list on each call; callers get no templates from this implementation.
       return new ArrayList<>();
    }

    public void addSoAntsTaskSchedulePO(String orderCode, Integer taskActionType, String filterRecord, String sysSource) {
        // Builds a pending task, inserts it only when taskCount finds no matching row, and
        // swallows every exception after logging, so callers cannot tell whether the task was
        // stored. The log texts describe the receive-order failure case, but any task action type
        // passes through here.
        SoAntsTaskSchedulePO soAntsTaskSchedulePO = null;
        try {
            logger.info("门店通回调中台更新订单信息接口：订单编号为：{}，同步pop接口接单soa接口返回失败，需要增加任务：{},接口信息为：{}", orderCode, taskActionType, filterRecord);
            // 增加ants补偿任务
            soAntsTaskSchedulePO = packageSoAntsTaskSchedule(orderCode, taskActionType, filterRecord, sysSource);
            logger.info("门店通回调中台更新订单信息接口：订单编号为：{}，同步pop接口接单soa接口返回失败，需要增加任务：{},接口信息为：{}，任务数据封装为：{}", orderCode, taskActionType, filterRecord, JSON.toJSONString(soAntsTaskSchedulePO));
            //查询现任务列表，无该任务才进行新增操作
            int count = soAntsTaskScheduleMapper.taskCount(soAntsTaskSchedulePO);
            logger.info("门店通回调中台更新订单信息接口：订单编号为：{}，同步pop接口接单soa接口返回失败，需要增加任务：{},接口信息为：{}，查询任务列表返回是否存在信息为：{}", orderCode, taskActionType, filterRecord, count);
            logger.info("addSoAntsTaskSchedulePO count:{}", count);
            if (count > 0) {
                logger.info("门店通回调中台更新订单信息接口：订单编号为：{}，同步pop接口接单soa接口返回失败，需要增加任务：{},接口信息为：{}，查询任务列表存在该任务，则跳过", orderCode, taskActionType, filterRecord);
                return;
            }
            soAntsTaskScheduleMapper.insert(soAntsTaskSchedulePO);
        } catch (Exception e) {
            e.printStackTrace();
            OdyExceptionFactory.log(e);
            logger.error("门店通回调中台更新订单信息接口：订单编号为：{}，同步pop接口接单soa接口返回失败，需要增加任务：{},接口信息为：{}，添加信息异常,异常信息为：{}", orderCode, taskActionType, filterRecord, e);
        }
    }

    private String getBody(Object obj, String orderCode) {
        // Returns the object's JSON unchanged when both business numbers are present; otherwise it
        // fills them from the order. Each non-blank order value replaces the body's own value: a
        // body with serBizNo "a" and no serProdNo, for an order holding "x" and "y", ends up with
        // "x" and "y".
        String jsonStr = JSON.toJSONString(obj);
        JSONObject bodyJson = JSON.parseObject(jsonStr);
        String serBizNo = bodyJson.getString("serBizNo");
        String serProdNo = bodyJson.getString("serProdNo");
        if (StringUtils.isNotBlank(serBizNo) && StringUtils.isNotBlank(serProdNo)) {
            return jsonStr;
        }
        SoPO soPO = soMapper.get(new Q().selectAll().eq("orderCode", orderCode));
        if (null != soPO && StringUtils.isNotBlank(soPO.getSerBizNo())) {
            bodyJson.put("serBizNo", soPO.getSerBizNo());
        }
        if (null != soPO && StringUtils.isNotBlank(soPO.getSerProdNo())) {
            bodyJson.put("serProdNo", soPO.getSerProdNo());
        }
        return bodyJson.toJSONString();
    }

    public void zhonganComplete(SoPO soPO) {
        // The two channel checks are independent ifs. For 0000240003, a type 106 flow log is
        // written first, then every non-deleted package is passed to soPackageService.createPOP
        // with the arguments 5 and "N".
        if (InitializedSoConstant.CHANNEL_CODE_0000240003.equals(soPO.getSysSource())) {
            // Converts the current local time through the system zone back into a Date, which
            // gives the current instant; the same value fills both creation time fields.
            Instant instant = LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant();
            Date now = Date.from(instant);
            OrderFlowLogPO orderFlowLogPO = new OrderFlowLogPO();
            orderFlowLogPO.setOrderCode(soPO.getOrderCode());
            orderFlowLogPO.setCreateTime(now);
            orderFlowLogPO.setFlowType(OrderFlowLogTypeEnum.FLOW_TYPE_106.getFlowType());
            orderFlowLogPO.setFlowDesc(OrderFlowLogTypeEnum.FLOW_TYPE_106.getFlowDesc());
            orderFlowLogPO.setFlowTypeDesc(OrderFlowLogTypeEnum.FLOW_TYPE_106.getFlowTypeDesc());
            orderFlowLogPO.setCreateTimeDb(now);
            orderFlowLogPO.setCompanyId(soPO.getCompanyId());
            orderFlowLogService.addWithTx(orderFlowLogPO);
            List<SoPackagePO> list = soPackageMapper.list((new Q().eq("orderCode", soPO.getOrderCode())).eq("isDeleted", 0));
            String str = JSONObject.toJSONString(list);
            // Packages are converted by a JSON round trip, so only fields whose names match
            // DeliveryPackageDTO.Package carry over.
            List<DeliveryPackageDTO.Package> packageList = JSONObject.parseArray(str, DeliveryPackageDTO.Package.class);
            DeliveryPackageDTO inDTO = new DeliveryPackageDTO();
            inDTO.setOrderCode(soPO.getOrderCode());
            inDTO.setPackages(packageList);
            // 回调pop接口
            soPackageService.createPOP(inDTO, soPO, 5, "N");
        }
        if (InitializedSoConstant.CHANNEL_CODE_210014.equals(soPO.getSysSource())) {
            // For channel 210014, the delivery JSON is built with status 5 and sent at once; a
            // false result throws, so any transaction around the caller can roll back and
            // zhonganCompleteList stops at that order.
            OrderStatusChangePO statusChangePO = new OrderStatusChangePO();
            statusChangePO.setStatus(5);
            String filterRecord = getZaDeliveryInfo(statusChangePO, soPO.getOrderCode(), soPO.getSysSource(), soPO.getOutOrderCode());
            // The order's store id is passed as the merchant shop id.
            boolean requestPopStatus = orderDelivery(filterRecord, soPO.getOrderCode(), SoConstant.POP_ACTION_TYPE_ORDER_DELIVER, soPO.getSysSource(), soPO.getStoreId());
            if (!requestPopStatus) {
                throw new RuntimeException("订单同步pop失败");
            }
        }
    }

    public void zhonganCompleteList(List<SoPO> soPOList) {
        // Runs in list order; an exception from one order leaves the remaining orders unprocessed
        // and the earlier ones already sent.
        for (SoPO soPO : soPOList) {
            zhonganComplete(soPO);
        }
    }

    public void mayiComplete(List<SoPO> soPOList) {
        // Calls no POP endpoint directly: each order becomes a sign-off compensation task with the
        // ZA B2C over action type and its business numbers, and duplicates are skipped by
        // addSoAntsTaskSchedulePO.
        for (SoPO soPO : soPOList) {
            OrderStatusChangePO statusChangePO = new OrderStatusChangePO();
            statusChangePO.setStatus(SoConstant.ORDER_STATUS_SIGN);
            statusChangePO.setSerBizNo(soPO.getSerBizNo());
            statusChangePO.setSerProdNo(soPO.getSerProdNo());
            Integer actionType = SoConstant.POP_ACTION_TYPE_ZA_B2C_OVER;
            popClientService.orderStatusChangeRepetition(statusChangePO, soPO.getOrderCode(), soPO.getSysSource(), actionType,soPO.getOutOrderCode());
        }
    }

    private SoAntsTaskSchedulePO packageSoAntsTaskSchedule(String orderCode, Integer taskActionType, String filterRecord, String sysSource) {
        // Pending task: status 0, not successful, retry count 0, available and not deleted; user
        // and audit fields stay null and the company id comes from CommonConstant.
        Instant instant = LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant();
        Date now = Date.from(instant);
        SoAntsTaskSchedulePO soAntsTaskSchedule = new SoAntsTaskSchedulePO();
        soAntsTaskSchedule.setOrderCode(orderCode);
        soAntsTaskSchedule.setTaskActionType(taskActionType);
        soAntsTaskSchedule.setTaskStatus(0);
        soAntsTaskSchedule.setFilterRecord(filterRecord);
        soAntsTaskSchedule.setRetryCount(0);
        soAntsTaskSchedule.setIsAvailable(1);
        soAntsTaskSchedule.setIsSuccess(0);
        soAntsTaskSchedule.setUserId(null);
        soAntsTaskSchedule.setUserName(null);
        soAntsTaskSchedule.setMerchantId(null);
        soAntsTaskSchedule.setIsDeleted(0);
        soAntsTaskSchedule.setVersionNo(0);
        soAntsTaskSchedule.setCreateUserip(null);
        soAntsTaskSchedule.setCreateUsermac(null);
        soAntsTaskSchedule.setCreateUserid(null);
        soAntsTaskSchedule.setCreateUsername(null);
        soAntsTaskSchedule.setCreateTime(now);
        soAntsTaskSchedule.setUpdateUserip(null);
        soAntsTaskSchedule.setUpdateUsermac(null);
        soAntsTaskSchedule.setUpdateUserid(null);
        soAntsTaskSchedule.setUpdateUsername(null);
        soAntsTaskSchedule.setUpdateTime(now);
        soAntsTaskSchedule.setServerIp(null);
        soAntsTaskSchedule.setClientVersionno("0");
        soAntsTaskSchedule.setCompanyId(CommonConstant.COMPANY_ID);
        soAntsTaskSchedule.setChannelCode(sysSource);
        return soAntsTaskSchedule;
    }

    public SoAntsTaskSchedulePO soAntsTaskSuccess(String orderCode, Integer taskActionType, String filterRecord, String sysSource) {
        // Same as packageSoAntsTaskSchedule except that status and success flag are 1, so the row
        // records a call that already succeeded; it only builds the PO, and addSoAntsTaskSchedule
        // stores it.
        Instant instant = LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant();
        Date now = Date.from(instant);
        SoAntsTaskSchedulePO soAntsTaskSchedule = new SoAntsTaskSchedulePO();
        soAntsTaskSchedule.setOrderCode(orderCode);
        soAntsTaskSchedule.setTaskActionType(taskActionType);
        soAntsTaskSchedule.setTaskStatus(1);
        soAntsTaskSchedule.setFilterRecord(filterRecord);
        soAntsTaskSchedule.setRetryCount(0);
        soAntsTaskSchedule.setIsAvailable(1);
        soAntsTaskSchedule.setIsSuccess(1);
        soAntsTaskSchedule.setUserId(null);
        soAntsTaskSchedule.setUserName(null);
        soAntsTaskSchedule.setMerchantId(null);
        soAntsTaskSchedule.setIsDeleted(0);
        soAntsTaskSchedule.setVersionNo(0);
        soAntsTaskSchedule.setCreateUserip(null);
        soAntsTaskSchedule.setCreateUsermac(null);
        soAntsTaskSchedule.setCreateUserid(null);
        soAntsTaskSchedule.setCreateUsername(null);
        soAntsTaskSchedule.setCreateTime(now);
        soAntsTaskSchedule.setUpdateUserip(null);
        soAntsTaskSchedule.setUpdateUsermac(null);
        soAntsTaskSchedule.setUpdateUserid(null);
        soAntsTaskSchedule.setUpdateUsername(null);
        soAntsTaskSchedule.setUpdateTime(now);
        soAntsTaskSchedule.setServerIp(null);
        soAntsTaskSchedule.setClientVersionno("0");
        soAntsTaskSchedule.setCompanyId(CommonConstant.COMPANY_ID);
        soAntsTaskSchedule.setChannelCode(sysSource);
        return soAntsTaskSchedule;
    }

    public Pair<Boolean, Integer> addSoAntsTaskSchedule(SoAntsTaskSchedulePO soAntsTaskSchedule) {
        // Left is false only when a matching task already exists; right is the insert count when
        // an insert ran. An exception also yields left true with right null, so check right before
        // treating the task as stored.
        try {
            //查询现任务列表，无该任务才进行新增操作
            int count = soAntsTaskScheduleMapper.taskCount(soAntsTaskSchedule);
            logger.info(" count:{}", count);
            if (count > 0) {
                logger.info("埋点表已经存在该订单: {} 类型为: {} 的数据", soAntsTaskSchedule.getOrderCode(), soAntsTaskSchedule.getTaskActionType());
                return Pair.of(false, null);
            }
            Integer insert = soAntsTaskScheduleMapper.insert(soAntsTaskSchedule);
            return Pair.of(true, insert);
        } catch (Exception ex) {
            OdyExceptionFactory.log(ex);
            logger.error("新增任务添加到so_ants_task_schedule表失败,insertData:{}", JSONObject.toJSONString(soAntsTaskSchedule));
        }
        return Pair.of(true, null);
    }

    public boolean responseHandle(PopResponse invoke, String text) {
        // A response counts as success only with status 0 and code "0"; null counts as failure.
        // For example, status 0 with code "1" returns false.
        logger.info("调用pop-soa接口：{}，接口返回结果为：", text, JSON.toJSONString(invoke));
        LogUtils.getLogger(PromotionFacade.class).info("调用SOA" + text + "接口出参" + JSON.toJSONString(invoke));
        if (invoke == null) {
            LogUtils.getLogger(PromotionFacade.class).error("调用SOA" + text + "接口, 返回了NULL值");
            logger.info("调用pop-soa接口：{}，接口返回结果为空，返回false", text);
            return false;
        }
        Integer status = invoke.getStatus();
        String code = invoke.getCode();
        if (status != 0 || !"0".equals(code)) {
            logger.info("调用pop-soa接口：{}，接口返回结果失败，状态status，codebu不为0，返回false", text);
            LogUtils.getLogger(PromotionFacade.class).error("调用SOA" + text + "接口返回状态失败！");
            return false;
        }
        return true;
    }

    public boolean responseHandle(OdtsRes<PopRes> invoke, String text) {
        // Checks only the inner PopRes code; a null wrapper or null data is a failure, and the
        // wrapper's own code is not looked at.
        logger.info("调用pop-soa接口：{}，接口返回结果为：{}", text, JSON.toJSONString(invoke));
        LogUtils.getLogger(PromotionFacade.class).info("调用SOA" + text + "接口出参" + JSON.toJSONString(invoke));
        if (invoke == null || invoke.getData() == null) {
            LogUtils.getLogger(PromotionFacade.class).error("调用SOA" + text + "接口, 返回了NULL值");
            logger.info("调用pop-soa接口：{}，接口返回结果为空，返回false", text);
            return false;
        }
        String code = invoke.getData().getCode();
        if (!Objects.equals("0", code)) {
            logger.info("调用pop-soa接口：{}，接口返回结果失败，状态status，codebu不为0，返回false", text);
            LogUtils.getLogger(PromotionFacade.class).error("调用SOA" + text + "接口返回状态失败！");
            return false;
        }
        return true;
    }

    // 订单状态同步改为添加补偿任务，重复任务不再新增
    @Override
    public void orderStatusChangeRepetition(OrderStatusChangePO statusChangePO, String orderCode, String sysSource, Integer actionType, String outOrderCode) {
        // For channel 210011, a rider phone found in the map is replaced by its value, with no
        // "OTHER" fallback for unknown phones, and the PO itself becomes the filterRecord. Other
        // channels store the package-based delivery JSON. The task is then queued instead of
        // calling POP, and an existing matching task is left as is.
        String filterRecord;

        if (InitializedSoConstant.CHANNEL_CODE_210011.equals(sysSource)) {
            Map<String, Object> map = JsonUtils.toMap(deliveryCompanyId);
            if (map.containsKey(statusChangePO.getRiderPhone())) {
                statusChangePO.setRiderPhone(null != map.get(statusChangePO.getRiderPhone()) ? map.get(statusChangePO.getRiderPhone()).toString().replace("\"", "") : "OTHER");
            }
            filterRecord = JSONObject.toJSONString(statusChangePO);
        } else {
            filterRecord = getZaDeliveryInfo(statusChangePO, orderCode, sysSource, outOrderCode);
        }

        logger.info(" 蚂蚁保险  filterRecord :{} ", filterRecord);
        // 添加补偿任务
        addSoAntsTaskSchedulePO(orderCode, actionType, filterRecord, sysSource);
    }

    /**
     * 卖家配送状态同步接口
     *
     * @param
     * @return
     */
    public PopResponse modifySellerDelivery(PopSignRequest signRequestDto, MDTDeliveryStatusDTO deliveryStatusDTO, String cmd, SoPO soPO) throws Exception {
        // The URL is built from cmd, while the signed cmd and platform come from signRequestDto.
        // The body holds only the platform order id, and the shop id is the order's internal store
        // id as text. The parsed response is returned without checking its status; null means no
        // answer.
        String url = getUrl(cmd);
        Long timestamp = System.currentTimeMillis();
        OrderChangeSelfDeliveryDTO dto = new OrderChangeSelfDeliveryDTO();
        dto.setPlatformOrderId(deliveryStatusDTO.getPlatformOrderId());
        PopSignRequest signRequest = getPopSignRequest(dto, signRequestDto.getPlatform(), signRequestDto.getCmd(), String.valueOf(soPO.getStoreId()), timestamp, null);
        Map<String, String> params = getInvokePopParams(signRequest);
        logger.info("调用pop转商家自送接口平台订单号为：{}，请求链接为：{}，请求信息为：{}", deliveryStatusDTO.getPlatformOrderId(), url, JSON.toJSONString(params));

        String response = HttpHelper.postForm(url, params, null);
        logger.info("调用pop转商家自送接口平台订单号为：{}，请求链接为：{}，请求信息为：{}，返回结果为：{}", deliveryStatusDTO.getPlatformOrderId(), url, JSON.toJSONString(params), response);
        if (null == response) {
            logger.info("null == response");
            return null;
        }

        PopResponse popResponse = JSON.parseObject(response, PopResponse.class);
        return popResponse;
    }

    public void pushOrderInvoice(OrderInvoicePO requestData, SoAntsTaskSchedulePO item) {
        // A missing order makes soPO null, and the resulting exception is caught and counted as a
        // task failure. The platform shop id is set only when a pre-order row exists. A null SOA
        // response leaves the task untouched; otherwise status 0 marks success and any other
        // status adds a failure.
        try {
            SoPO soPO = soMapper.get(new Q().eq("orderCode", item.getOrderCode()).selectAll());
            OrderInvoiceRequest request = new OrderInvoiceRequest();
            request.setActionType(item.getTaskActionType());
            request.setChannelCode(soPO.getSysSource());
            request.setOrderCode(soPO.getOrderCode());
            request.setPlatformOrderId(soPO.getOutOrderCode());
            PreSoPO preSoPO = preSoMapper.get(new Q().eq("orderCode", item.getOrderCode()));
            if (!Objects.isNull(preSoPO)) {
                request.setPlatformShopId(preSoPO.getStoreCode());
            }
            request.seteInvoiceUrl(requestData.geteInvoiceUrl());
            logger.info("订单编号为：{}，外部订单号为：{}，渠道编码为：{}，调用soa接口回传pop发票信息,请求参数：{}", soPO.getOrderCode(), soPO.getOutOrderCode(), soPO.getSysSource(), JSON.toJSONString(request));
            PopResponse response = SoaSdk.invoke(request);
            logger.info("订单编号为：{}，外部订单号为：{}，渠道编码为：{}，调用soa接口回传pop发票信息,请求参数：{}，返回结果为：{}", soPO.getOrderCode(), soPO.getOutOrderCode(), soPO.getSysSource(), JSON.toJSONString(request), Objects.isNull(response) ? "空" : JSON.toJSONString(response));
            if (Objects.nonNull(response)) {
                Integer status = response.getStatus();
                if (status == 0) {
                    soAntsTaskScheduleMapper.updateSoAntsTaskScheduleById(item.getId(), 1, "1", null);
                } else {
                    soAntsTaskScheduleMapper.updateSoAntsTaskScheduleById(item.getId(), 0, "0", 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("PopClientServiceImpl.pddInvoicePush  error ：{}", e.getMessage());
            soAntsTaskScheduleMapper.updateSoAntsTaskScheduleById(item.getId(), 0, "0", 1);
        }
    }

    /**
     * 拼接pop请求地址
     */
    private String getUrl(String cmd) {
        // One slash is removed only when base ends with "/" and cmd starts with one: "B/" and "/x"
        // give "B/x", "B/" and "x" give "B/x", and "B" and "x" give "Bx". When base ends with "/",
        // cmd must not be empty, or substring throws.
        String base = baseURL;
        if (StringUtils.isNotBlank(base) && "/".equals(base.substring(base.length() - 1)) && "/".equals(cmd.substring(0, 1))) {
            base = base.substring(0, base.length() - 1);
        }
        return base + cmd;
    }

    /**
     * 验证签收回调状态是否成功，成功清除相关工单，失败记录签收异常
     *
     * @param
     * @return
     */
    private void syncSignException(SoAntsTaskSchedulePO taskInfo, String url, Map<String, String> params, String response, PopVO popVO, ExceptionNodeEnum nodeEnum
            , String exceptionDetail) {
        // Only sign-off tasks matter here: the ZA B2C over action type on channel 210012 or
        // 1002470003. Every other task returns without any work order change.
        boolean follow = taskInfo.getTaskActionType().intValue() == SoConstant.POP_ACTION_TYPE_ZA_B2C_OVER.intValue()
                && (InitializedSoConstant.CHANNEL_CODE_210012.equals(taskInfo.getChannelCode())
                || InitializedSoConstant.CHANNEL_CODE_1002470003.equals(taskInfo.getChannelCode()));
        if (follow) {
            List<SoPackageVO> packageList = soPackageService.list(new Q().eq("orderCode", taskInfo.getOrderCode()).selectAll());
            if (CollectionUtil.isEmpty(packageList)) {
                logger.info("记录蚂蚁签收同步失败异常没有查到包裹，orderCode:{}", taskInfo.getOrderCode());
                return;
            }
            //多个子单时取签收时间最早的子单，没有签收时间则取第一个
            SoPackageVO packageVO = packageList.stream().filter(o -> o.getSignTime() != null)
                    .min(Comparator.comparing(SoPackageVO::getSignTime))
                    .orElseGet(() -> packageList.get(0));
            // A status-0 answer clears the package's sign-off work orders; a missing answer or any
            // other status records a new sign exception for that package.
            if (null != popVO && popVO.getStatus() == 0) {
                exceptionWorkOrderService.clearRelatedWorkOrderWithTx(packageVO.getPackageCode(), BillTypeEnum.SIGN_FOR_SOMETHING.getCode());
            } else {
                addSignException(taskInfo, packageVO.getPackageCode(), url, "同步签收", params, response, nodeEnum, exceptionDetail);
            }
        }
    }

    private void addSignException(SoAntsTaskSchedulePO taskInfo, String billCode, String apiUrl, String apiName, Map<String, String> params, String response, ExceptionNodeEnum nodeEnum, String exceptionDetail) {
        // Builds a pending (WAIT_DONE) sign-off work order of type QSYC_001, charged to the
        // technical party, keyed by package code. It stores the signed params as input and the raw
        // response as output, which is null when the call threw, and hands it to
        // exceptionWorkOrderService.
        ExceptionOrderRequest request = new ExceptionOrderRequest();
        request.setBillType(BillTypeEnum.SIGN_FOR_SOMETHING.getCode());
        request.setBillCode(billCode);
        request.setOrderCode(taskInfo.getOrderCode());
        request.setOutOrderCode(taskInfo.getOutOrderCode());
        request.setBillStatus(BillStatusEnum.WAIT_DONE.getCode());
        request.setApiName(apiName);
        request.setApiUrl(apiUrl);
        request.setInputParam(JSON.toJSONString(params));
        request.setOutputParam(response);
        request.setSysSource(taskInfo.getChannelCode());
        request.setExceptionTypeCode(ExceptionTypeEnum.QSYC_001.getCode());
        request.setExceptionTypeName(ExceptionTypeEnum.QSYC_001.getName());
        request.setExceptionNode(nodeEnum.getCode());
        request.setExceptionDetail(exceptionDetail);
        request.setDuty(DutyEnum.TECHNICAL_PARTY.getCode());
        request.setVersionNo(0);
        logger.info("签收同步状态异常：{}", JSON.toJSONString(request));
        exceptionWorkOrderService.addExceptionOrder(request);
    }


}
