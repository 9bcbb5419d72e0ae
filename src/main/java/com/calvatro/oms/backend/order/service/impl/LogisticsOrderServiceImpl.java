/*
 * Creates and cancels third-party delivery orders (rider calls) for store orders through the pop
 * gateway, trying each configured delivery channel in order. asyncSendOrder validates the order,
 * pushes its picking status, stores a scheduled call when the expected delivery time is not yet
 * due, makes sure a delivery record exists and, for immediate sends, publishes a
 * SendLogisticsOrderEvent. The @Async listener hands that event to sendOrder, which takes a
 * per-order lock, validates again through checkBeforeSendOrder and walks the channels sorted by
 * sort via loopSendLogisticsOrder and doSendLogisticsOrder. A success writes the company and
 * waybill number onto the package; if every channel fails, the order is either cancelled or the
 * failure is reported to MDT, depending on whether store staff may deliver. Each pop create call
 * that returns is appended to the delivery record's remark JSON, and its status is synced to MDT.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.service.OmsDecouplingService;
import com.calvatro.oms.backend.event.SendLogisticsOrderEvent;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.O2OLogisticsCompanyEnum;
import com.calvatro.oms.backend.order.enums.PackageStatusEnum;
import com.calvatro.oms.backend.order.enums.PopPackageStatusEnum;
import com.calvatro.oms.backend.order.mapper.CallRiderRecordMapper;
import com.calvatro.oms.backend.order.mapper.PreSoMapper;
import com.calvatro.oms.backend.order.mapper.SoDeliveryMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.ThirdPlatformLogisticsStatusCallbackRecordMapper;
import com.calvatro.oms.backend.order.model.dto.PopCancelLogisticsOrderRequestDTO;
import com.calvatro.oms.backend.order.model.dto.PopCreateLogisticsOrderRequestDto;
import com.calvatro.oms.backend.order.model.dto.SendLogisticsOrderContext;
import com.calvatro.oms.backend.order.model.dto.SendLogisticsOrderResultDto;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.dto.SoDeliveryDTO;
import com.calvatro.oms.backend.order.model.dto.SoPackageDTO;
import com.calvatro.oms.backend.order.model.dto.mdt.AsyncSendLogisticsOrderRespDto;
import com.calvatro.oms.backend.order.model.po.CallRiderRecordPO;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.model.po.SoDeliveryPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.PopVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageItemVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.omsenum.OmsEnums;
import com.calvatro.oms.backend.order.service.LogisticsOrderService;
import com.calvatro.oms.backend.order.service.MessageCenterManageService;
import com.calvatro.oms.backend.order.service.OmsSoRocketMQAspectService;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.SoDeliveryService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoPackageItemService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.StoreDeliveryRuleService;
import com.calvatro.oms.backend.order.soa.service.OdtsService;
import com.calvatro.oms.backend.order.util.MdtClientUtils;
import com.calvatro.oms.backend.util.MdtSourceUtil;
import com.calvatro.oms.backend.util.SendLogisticsOrderUtils;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.date.DateUtils;
import com.calvatro.util.spring.SpringApplicationContext;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.merchant.response.MerchantDeliveryRuleResponse;
import ody.soa.odts.response.AuthQueryAuthConfigListResponse;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * 配送单（呼叫骑手）相关逻辑
 *
 */
@Service(value = "logisticsOrderService")
public class LogisticsOrderServiceImpl implements LogisticsOrderService {


    private static final Logger logger = LoggerFactory.getLogger(LogisticsOrderServiceImpl.class);

    @Resource
    private SoMapper soMapper;

    @Resource
    private PreSoMapper preSoMapper;

    @Resource
    private SoService soService;


    @Resource
    private SoDeliveryService soDeliveryService;

    @Resource
    private SoPackageService soPackageService;


    /**
     * Reads the delivery record by orderCode and packageCode in asyncSendOrder, and by orderCode
     * alone when updateDeliveryLog appends to its remark history.
     */
    @Resource
    private SoDeliveryMapper soDeliveryMapper;


    /**
     * Supplies the per-store authorization for each delivery channel; checkBeforeSendOrder stops
     * with an error when any channel has none.
     */
    @Resource
    private OdtsService odtsService;

    @Resource
    private SoItemMapper soItemMapper;

    @Resource
    private OrderStatusService orderStatusService;

    /**
     * Gives the store's delivery rule (channels, their sort and the isStoreDelivery switch) and is
     * the one path by which delivery status is synced to MDT.
     */
    @Resource
    private StoreDeliveryRuleService storeDeliveryRuleService;

    /**
     * Executes the pop HTTP calls for both the create and the cancel endpoints, each built as
     * baseURL followed by a relative path.
     */
    @Autowired
    private PopClientServiceImpl popClientService;

    @Resource
    private SoPackageItemService soPackageItemService;

    @Autowired
    private SoItemService soItemService;

    /**
     * Holds scheduled rider calls; asyncSendOrder inserts at most one row per order code after
     * checking the count first.
     */
    @Autowired
    private CallRiderRecordMapper callRiderRecordMapper;

    @Autowired
    private MessageCenterManageService messageCenterManageService;

    @Autowired
    private ThirdPlatformLogisticsStatusCallbackRecordMapper statusCallbackRecordMapper;

    @Resource
    private MdtClientUtils mdtClientUtils;

    @Resource
    OmsSoRocketMQAspectService omsSoRocketMQAspectService;

    @Resource
    private OmsDecouplingService omsDecouplingService;


    /**
     * pop接口的地址
     */
    @Value("${api.pop.baseURL:}")
    private String baseURL;

    @Value("${api.order.immediatelyCompleted}")
    private String immediatelyCompleted;


    /**
     * 美团配送的deliveryServiceCode
     */
    @Value("${meituan.peisong.deliveryServiceCode}")
    private Integer deliveryServiceCode;

    /**
     * Used by sendOrder with the key oms:dosendorder:{orderCode}, so two concurrent sends of the
     * same order cannot both reach pop.
     */
    @Resource
    private IProjectLock projectLock;


    /**
     * 创建配送单之前，对参数进行校验以及数据封装
     *
     * @param orderCode
     * @return
     */
    private SendLogisticsOrderContext checkBeforeSendOrder(String orderCode, SendLogisticsOrderContext context, boolean throwFlag) throws Exception {

        // The order is loaded with every column because the context later hands it to request
        // building and status sync.
        SoVO so = soService.get(new Q().eq("orderCode", orderCode).selectAll());

        if (so == null) {
            // 无效的订单号
            throw OdyExceptionFactory.businessException("080044");
        }

        // The order is stored in the context before any other check, so the catch block in
        // sendOrder can still build a status update from it when a later check throws.
        context.setSo(so);
        // preSoPO is stored as loaded, even when no pre-order row exists.
        PreSoPO preSoPO = preSoMapper.get(new Q().eq("orderCode", orderCode));

        context.setPreSoPO(preSoPO);

        // 判断该订单是否可以发单
        if (!Objects.equals(so.getOrderStatus(), OrderStatus.TO_DELIVERY.code)) {
            // 待配送状态的才能发单
            throw OdyExceptionFactory.businessException("080097");
        }

        // Only the listed columns are loaded; they are the item fields the rest of the send path
        // reads from the context.
        List<SoPackageItemVO> soPackageItemVoList = soPackageItemService.list(new Q(new String[]{"packageCode", "productItemOutNum", "productItemNum",
                "productCname", "unit", "productGrossWeight", "productItemAmount"}).eq("orderCode", orderCode));

        if (CollectionUtils.isEmpty(soPackageItemVoList)) {
            // 没有找到该订单的包裹明细信息
            throw OdyExceptionFactory.businessException("782001");
        }

        context.setSoPackageItemVoList(soPackageItemVoList);


        // Only one package per order is read here, and the rest of the flow treats that package as
        // the order's single package.
        SoPackageVO packageVO = soPackageService.get(new Q().eq("orderCode", orderCode).selectAll());

        // The already-sent check applies only when throwFlag is true: sendOrder passes true and is
        // rejected here, while asyncSendOrder passes false and handles the same case itself by
        // returning success.
        if (packageVO != null && StringUtils.isNotBlank(packageVO.getDeliveryCompanyId())
                && !Objects.equals(packageVO.getPackageStatus(), PackageStatusEnum.CANCEL.getCode())
                && throwFlag
        ) {
            //已经生成过配送单，已经分配过配送公司，且配送单状态不为取消状态，直接抛出异常
            throw OdyExceptionFactory.businessException("791019");
        }

        context.setPackageVO(packageVO);

        //读取配置的调用配送接口方式
        MerchantDeliveryRuleResponse response = storeDeliveryRuleService.getStoreDeliveryRuleByStoreId(so.getStoreId());


        logger.info("准备调用pop创建配送单接口，开始读取中台配置的配送方式。 订单号：{}, 门店ID：{}, 配送方式信息：{}", orderCode, so.getStoreId(), JSON.toJSONString(response));

        // A store with no rule or an empty channel list cannot be sent, so validation stops here
        // before any authorization lookups.
        if (Objects.isNull(response) || CollectionUtils.isEmpty(response.getMerchantDeliveryChannelResponses())) {
            throw OdyExceptionFactory.businessException("080146");
        }

        List<MerchantDeliveryRuleResponse.MerchantDeliveryChannelResponse> deliveryChannelResponseList = response.getMerchantDeliveryChannelResponses();

        /**
         * 获取配送认证信息, 需要遍历list，多个渠道都需要设置
         */
        Map<String, AuthQueryAuthConfigListResponse> authDtoMap = new HashMap<>();


        // Each channel must map to a known company and have store authorization; the first one
        // that fails aborts the whole check, even if other channels would work.
        for (MerchantDeliveryRuleResponse.MerchantDeliveryChannelResponse deliveryChannelResponse : deliveryChannelResponseList) {

            O2OLogisticsCompanyEnum logisticsCompanyEnum = O2OLogisticsCompanyEnum.getByCode(deliveryChannelResponse.getCode());

            if (logisticsCompanyEnum == null) {
                throw new OdyBusinessException("040007");
            }

            // The store id is passed as a string, and Objects.toString turns a null id into the
            // text null.
            AuthQueryAuthConfigListResponse storeAuthDTO = odtsService.queryStoreAuthByStoreId(logisticsCompanyEnum.getChannelCode(), Objects.toString(so.getStoreId()));


            if (storeAuthDTO == null) {
                logger.info("未获取到storeAuthDTO，订单号：{}，店铺Id：{}", orderCode, so.getStoreId());
                throw OdyExceptionFactory.businessException("030000", logisticsCompanyEnum.getChannelCode(), Objects.toString(so.getStoreId()));
            }

            // Keyed by the enum code, which is the same code the channel rule carries, so later
            // steps can find a channel's authorization from its rule.
            authDtoMap.put(logisticsCompanyEnum.getCode(), storeAuthDTO);

            // Set inside the loop, so after it finishes the context holds the city code of the
            // last channel in the list.
            context.setCitycode(deliveryChannelResponse.getCitycode());

        }


        context.setAuthDtoMap(authDtoMap);

        //置位配送规则
        context.setDeliveryRuleResponse(response);

        List<String> collect = deliveryChannelResponseList.stream().map(MerchantDeliveryRuleResponse.MerchantDeliveryChannelResponse::getCode).collect(Collectors.toList());

        // Every context gets the single configured deliveryServiceCode, whichever channel is used.
        context.setDeliveryServiceCode(deliveryServiceCode);


        return context;
    }


    /**
     * 异步发单
     *
     * @param orderCode
     * @return
     * @throws Exception
     */
    @Override
    public AsyncSendLogisticsOrderRespDto asyncSendOrder(String orderCode) throws Exception {

        // Entry for the front-end send; it runs only the checks and bookkeeping, and the pop call
        // itself happens later through the event listener.
        logger.info("开始调用美团发单接口！订单号：{}", orderCode);

        SendLogisticsOrderContext context = new SendLogisticsOrderContext();

        // throwFlag false lets an order that already has a company pass, so the next check can
        // answer it idempotently instead of failing.
        checkBeforeSendOrder(orderCode, context, false);

        //订单已经发单，直接返回成功标志
        if (StringUtils.isNotBlank(context.getPackageVO().getDeliveryCompanyId())
                && !Objects.equals(context.getPackageVO().getPackageStatus(), PackageStatusEnum.CANCEL.getCode())) {
            //订单已经发单，直接返回成功标志
            AsyncSendLogisticsOrderRespDto response = new AsyncSendLogisticsOrderRespDto();
            response.setCode(0);
            response.setMessage("操作成功");
            response.setData(O2OLogisticsCompanyEnum.getByCode(context.getPackageVO().getDeliveryCompanyId()).getMdtLogisticsPlatype());
            return response;
        }

        // 指定渠道的订单直接推送拣货状态，否则异步解耦推送
        if (InitializedSoConstant.PUSH_ORDER_PICKING_STATUS.contains(context.getSo().getSysSource())) {
            soService.pushOrderPickingStatusWithTx(context.getSo().getOrderCode());
        } else {
            // 异步推送解耦
            SoPO soPO = soMapper.get(new Q(new String[]{"orderType", "orderCode", "parentOrderCode", "userId", "sysSource", "merchantId", "merchantName", "outOrderCode", "storeId", "goodReceiverName", "goodReceiverMobile",
                    "goodReceiverProvince", "goodReceiverCity", "goodReceiverArea", "goodReceiverAddress", "goodReceiverPostcode", "goodReceiverProvinceCode", "goodReceiverCityCode",
                    "goodReceiverAreaCode", "sysSource", "serProdNo", "serBizNo", "orderStatus", "orderLogisticsTime"}).eq("orderCode", orderCode));
            // The message carries the selected order columns plus orderCode, sysSource and buType
            // 1 at the top level.
            JSONObject request = new JSONObject();
            request.put("soPO", soPO);
            request.put("orderCode", soPO.getOrderCode());
            request.put("sysSource", soPO.getSysSource());
            request.put("buType", 1);
            omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_ORDER_PICKINGSTATUS_SYNC, "com.calvatro.oms.backend.order.service.impl.SoServiceImpl.pushOrderPickingStatusWithTx");
        }

        List<MerchantDeliveryRuleResponse.MerchantDeliveryChannelResponse> deliveryRuleList = context.getDeliveryRuleResponse().getMerchantDeliveryChannelResponses();

        // 按照配置的顺序进行排序
        Collections.sort(deliveryRuleList, Comparator.comparing(MerchantDeliveryRuleResponse.MerchantDeliveryChannelResponse::getSort));

        // A non-null expected delivery date marks a scheduled delivery.
        boolean deliverFlag = !Objects.isNull(context.getSo().getExpectDeliverDate());  //预约配送标识，true--预约配送 false--正常配送

        // Without a date the send is always immediate; with one, SendLogisticsOrderUtils.isSendNow
        // decides whether the time has come.
        boolean isSendNow = !deliverFlag || SendLogisticsOrderUtils.isSendNow(context.getSo().getExpectDeliverDate());

        // -1 means the call-record table was not checked; it changes only for scheduled orders
        // that are not yet due.
        int count = -1;
        // A scheduled order that is not yet due is only recorded here and no event is published
        // for it; the call record is what later triggers the send.
        if (deliverFlag && !isSendNow) {

            //如果发现呼叫表中存在该订单，就不用再插入了
            count = callRiderRecordMapper.countRecordByOrderCode(orderCode);
            // The count check keeps repeated requests from adding a second call record;
            // operationStatus starts at 0 and deliveryFlag is 1 because this branch requires
            // deliverFlag.
            if (count <= 0) {
                CallRiderRecordPO callRiderRecordPO = new CallRiderRecordPO();
                callRiderRecordPO.setOrderCode(orderCode);
                callRiderRecordPO.setDeliveryFlag(deliverFlag ? 1 : 0);
                callRiderRecordPO.setDeliveryTime(context.getSo().getExpectDeliverDate());
                callRiderRecordPO.setOperationStatus(0);
                callRiderRecordPO.setCreateTime(new Date());
                callRiderRecordPO.setUpdateTime(new Date());
                callRiderRecordMapper.insert(callRiderRecordPO);
            }

        }


        //如果该包裹的配送记录已存在，就不用再插入了
        SoDeliveryPO delivery = soDeliveryMapper.get(new Q().eq("orderCode", orderCode).eq("packageCode", context.getPackageVO().getPackageCode()));
        if (Objects.isNull(delivery)) {
            delivery = SendLogisticsOrderUtils.constructSoDelivery(context.getPackageVO());
            //创建配送记录
            soDeliveryService.batchAddWithTx(Lists.newArrayList(delivery.convertTo(SoDeliveryDTO.class)));
        }

        // Equivalent to isSendNow, since isSendNow is already true whenever deliverFlag is false.
        if (!deliverFlag || (deliverFlag && isSendNow)) {
            //发布事件
            SpringApplicationContext.publishEvent(new SendLogisticsOrderEvent(orderCode));
        }

        AsyncSendLogisticsOrderRespDto response = new AsyncSendLogisticsOrderRespDto();
        response.setCode(0);

        // Message rules: no expected date gives 操作成功, a scheduled order gives 预约成功, and a
        // scheduled order that already had a call record (count > 0) gives 已预约.
        String message = !deliverFlag ? "操作成功" : "预约成功";
        if (deliverFlag && count > 0) {
            message = "已预约";
        }

        response.setMessage(message);
        // Reports the platform type of the first channel after sorting, not the one that will
        // finally accept the order, since that is only known after sendOrder runs.
        response.setData(O2OLogisticsCompanyEnum.getByCode(deliveryRuleList.get(0).getCode()).getMdtLogisticsPlatype());
        return response;
    }


    /**
     * Runs the rider call for events from asyncSendOrder; with Spring async support enabled it
     * runs on another thread, so its result and exceptions never reach the original request.
     */
    @Async
    @EventListener(classes = SendLogisticsOrderEvent.class)
    public void doSendLogisticsOrderEvent(SendLogisticsOrderEvent event) throws Exception {

        logger.info("接受到异步的呼叫骑手事件，订单号：{}", event.getOrderCode());

        // A null sort means no channel is skipped, so every configured channel may be tried.
        sendOrder(event.getOrderCode(), null);
    }


    /**
     * sort, when not null, skips channels whose sort is not greater than it, which lets a caller
     * move on after a given channel.
     */
    @Override
    public SendLogisticsOrderResultDto sendOrder(String orderCode, Integer sort) throws Exception {

        logger.info("准备调用pop创建配送单接口！订单号：{}", orderCode);
        // Tracks whether the lock was taken, so the finally block releases only a lock this call
        // owns.
        boolean lock = false;
        String lockKey = "oms:dosendorder:" + orderCode;
        SendLogisticsOrderResultDto sendResult = null;
        SendLogisticsOrderContext context = new SendLogisticsOrderContext();
        context.setSort(sort);
        try {
            //加锁，防止被多次调用
            lock = projectLock.tryLock(lockKey);

            // A call that cannot get the lock returns null without touching pop; callers must
            // allow a null result.
            if (!lock) {
                logger.info("重复调用pop创建配送单接口！订单号：{}", orderCode);
                return sendResult;
            }

            //发单前检查
            checkBeforeSendOrder(orderCode, context, true);

            List<MerchantDeliveryRuleResponse.MerchantDeliveryChannelResponse> deliveryRuleList = context.getDeliveryRuleResponse().getMerchantDeliveryChannelResponses();

            // 按照配置的顺序进行排序
            Collections.sort(deliveryRuleList, Comparator.comparing(MerchantDeliveryRuleResponse.MerchantDeliveryChannelResponse::getSort));

            //调用配送接口
            sendResult = loopSendLogisticsOrder(context, deliveryRuleList);

            if (sendResult.isSuccess()) {

                // The response data is turned into a JSONObject by a JSON round trip so its keys
                // can be read whatever type pop returned.
                JSONObject data = JSONObject.parseObject(JSONObject.toJSONString(sendResult.getPopVO().getData()));

                // mtPeisongId is stored as the package thirdCode; cancelLogisticsOrder takes this
                // id as its mtPeisongId argument.
                String mtPeisongId = data.getString("mtPeisongId");
                //更新包裹信息
                SoPackageDTO soPackageDTO = new SoPackageDTO();
                soPackageDTO.setPackageCode(context.getPackageVO().getPackageCode());

                soPackageDTO.setOrderCode(orderCode);

                soPackageDTO.setThirdCode(mtPeisongId);

                soPackageDTO.setDeliveryCompanyId(sendResult.getLogisticCompanyEnum().getCode());
                soPackageDTO.setDeliveryCompanyName(sendResult.getLogisticCompanyEnum().getName());

                //运单号优先取sf_bill_id，其次取返回的orderId
                StringBuilder builder = new StringBuilder();
                // Waybill number order: a non-blank sf_bill_id first, then a non-blank
                // data.orderId, and only if both are missing a generated value.
                if (data.containsKey("sf_bill_id") && StringUtils.isNotBlank(data.getString("sf_bill_id"))) {
                    builder.append(data.getString("sf_bill_id"));
                } else if (data.containsKey("data") && data.getJSONObject("data").containsKey("orderId") && StringUtils.isNotBlank(data.getJSONObject("data").getString("orderId"))) {
                    builder.append(data.getJSONObject("data").getString("orderId"));
                } else {
                    //如果外呼单号不存在，就生成运单号，作为配送单的标识
                    builder.append(sendResult.getLogisticCompanyEnum().getPopCode()).append(DateFormatUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss:SS")).append(new Random().nextInt(100));
                }

                soPackageDTO.setDeliveryExpressNbr(builder.toString());
                // The package moves to WAIT_DELIVER.
                soPackageDTO.setPackageStatus(PopPackageStatusEnum.WAIT_DELIVER.getCode());
                soPackageDTO.setUpdateTime(new Date());

                // The WHERE clause matches on the dto's orderCode and packageCode, and only the
                // listed columns are written.
                soPackageService.updateFieldsWithTx(soPackageDTO, param -> param.eqField("orderCode").eqField("packageCode"),
                        new String[]{"thirdCode", "thirdDesc", "deliveryCompanyId", "deliveryCompanyName", "deliveryExpressNbr", "packageStatus", "updateTime"});

            } else {

                // Reached when no channel succeeded, including the case where the sort filter left
                // no channel to try.
                SoPO soPO = soService.getPO(new Q().eq("orderCode", orderCode));

                // isStoreDelivery equal to 0 means the store has no self-delivery fallback, so the
                // order is closed; any other value, null included, keeps the order open and only
                // reports the failure.
                if (Objects.equals(context.getDeliveryRuleResponse().getIsStoreDelivery(), 0)) {
                    //调用失败，且不支持店员自送，直接取消订单

                    logger.info("调用pop创建配送单失败，并且该店铺不支持店员自送，开始走取消订单流程，订单号：{}", orderCode);
                    try {
                        SoDTO dto = BeanUtils.copyProperties(soPO, SoDTO.class);

                        dto.setOrderCsCancelReason("呼叫美团、达达三方快递配送失败(不支持店员自送)，自动取消订单");
                        dto.setOrderCancelReasonId(OmsEnums.REASON_CONFIG_CANCELORDER_SYSTEM_ITEM_YLBZQX.getCode());
                        // REASON_DETAIL_MAP is keyed by the reason code as a string, hence the +
                        // ""; when it has no entry for the code, the enum's own message is used.
                        if (MapUtils.isNotEmpty(InitializedSoConstant.REASON_DETAIL_MAP) && InitializedSoConstant.REASON_DETAIL_MAP.containsKey(OmsEnums.REASON_CONFIG_CANCELORDER_SYSTEM_ITEM_YLBZQX.getCode() + "")) {
                            dto.setDefineCancelReason(InitializedSoConstant.REASON_DETAIL_MAP.get(OmsEnums.REASON_CONFIG_CANCELORDER_SYSTEM_ITEM_YLBZQX.getCode() + ""));
                        } else {
                            //设置取消原因
                            dto.setDefineCancelReason(OmsEnums.REASON_CONFIG_CANCELORDER_SYSTEM_ITEM_YLBZQX.getMsg());
                        }
                        dto.setOrderStatus(OrderStatus.CLOSED.code);
                        dto.setOrderCanceOperateType(SoConstant.ORDER_CANCEL_TYPE_SYS);
                        dto.setOrderCancelType(OmsEnums.ORDER_CANCEL_TYPE_SHIPNOTENOUGH.getCode());
                        // The order is cancelled first and then its status is synced to MDT; a
                        // failure in either step is logged and swallowed, so sendOrder still
                        // returns the failed result.
                        soService.cancelOrderWithTx(dto, true, true);

                        //同步订单状态给门店通
                        syncOrderStatus2MDT(soPO);
                    } catch (Exception e) {

                        logger.error("调用pop创建配送单失败，并且该店铺不支持店员自送，走取消订单流程时发生异常！，订单号：" + orderCode, e);

                    }

                } else {
                    // Store delivery is allowed, so the order stays open and MDT is told that
                    // every delivery company failed.
                    storeDeliveryRuleService.syncDeliveryStatus2MDT(soPO, SendLogisticsOrderUtils.constructDeliveryStatusDto(0, "所有的配送公司都呼叫失败了"),
                            7);
                }

            }
        } catch (Exception e) {
            // Any exception from the lock, validation or the update above lands here.
            logger.error("sendOrder方法发生异常！", e);
            String message = e.getMessage();
            // Sends status 7 with the exception message, using the platform type of the last
            // company tried when there is a result and 7 otherwise; the exception is then rethrown
            // to the caller.
            storeDeliveryRuleService.syncDeliveryStatus2MDT(SendLogisticsOrderUtils.constructSoPO(context.getSo()),
                    SendLogisticsOrderUtils.constructDeliveryStatusDto(7, message),
                    sendResult != null ? sendResult.getLogisticCompanyEnum().getMdtLogisticsPlatype().intValue() : 7);
            throw e;
        } finally {
            // Unlock errors are ignored so they cannot hide the method's own result or exception.
            if (lock) {
                try {
                    //解锁
                    projectLock.unlock(lockKey);
                } catch (Exception e) {
                }
            }
        }

        logger.info("结束调用pop创建配送单接口！订单号：{}", orderCode);

        return sendResult;

    }


    /***
     * 循环调用物流公司创建配送单，直到全部配送公司调用结束或者有一个配送公司成功为止
     * @param context
     * @param deliveryRuleList
     * @return
     */
    private SendLogisticsOrderResultDto loopSendLogisticsOrder(SendLogisticsOrderContext context, List<MerchantDeliveryRuleResponse.MerchantDeliveryChannelResponse> deliveryRuleList) {

        // Stays null if the rule list is empty and no sort was given, because the loop then never
        // runs.
        SendLogisticsOrderResultDto sendOrderResult = null;

        //过滤已经发单的配送公司
        if (context.getSort() != null) {
            // Example: channels with sort 1, 2 and 3 and a context sort of 1 leave 2 and 3; a
            // context sort of 3 leaves none, and the method returns an unsuccessful result with no
            // company.
            deliveryRuleList = deliveryRuleList.stream().filter(rule -> rule.getSort() > context.getSort()).collect(Collectors.toList());

            if (CollectionUtils.isEmpty(deliveryRuleList)) {
                return new SendLogisticsOrderResultDto(null, false, null);
            }
        }


        // Channels are tried one at a time; the first success ends the loop, and otherwise the
        // last channel's result is returned.
        for (int i = 0; i < deliveryRuleList.size(); i++) {

            O2OLogisticsCompanyEnum companyEnum = O2OLogisticsCompanyEnum.getByCode(deliveryRuleList.get(i).getCode());

            try {
                // A failed result from doSendLogisticsOrder already includes its own retries and
                // MDT sync, so the loop simply moves on to the next channel.
                sendOrderResult = doSendLogisticsOrder(context, deliveryRuleList.get(i));

                //调用成功的话，直接返回成功标志
                if (sendOrderResult.isSuccess()) {
                    return sendOrderResult;
                }
            } catch (Exception e) {
                // An exception from one channel becomes an unsuccessful result carrying the
                // message and is reported to MDT for that company, and the loop still tries the
                // remaining channels.
                String message = e.getMessage();
                PopVO popVO = new PopVO();
                popVO.setMsg(message);

                sendOrderResult = new SendLogisticsOrderResultDto(popVO, false, companyEnum);

                logger.error("调用pop创建配送单接口发生异常！：订单号:" + context.getSo().getOrderCode() + "，物流公司：" + companyEnum.getName(), e);

                storeDeliveryRuleService.syncDeliveryStatus2MDT(SendLogisticsOrderUtils.constructSoPO(context.getSo()),
                        SendLogisticsOrderUtils.constructDeliveryStatusDto(7, message),
                        companyEnum.getMdtLogisticsPlatype());
            }

        }

        return sendOrderResult;
    }


    /**
     * 调用pop创建配送单接口
     *
     * @param context
     * @param rule
     * @return
     * @throws Exception
     */
    private SendLogisticsOrderResultDto doSendLogisticsOrder(SendLogisticsOrderContext context, MerchantDeliveryRuleResponse.MerchantDeliveryChannelResponse rule) throws Exception {


        // Counts the 4999 retries for this one channel; it starts again at zero for each channel.
        int count = 0;
        PopVO popVO = null;
        boolean sendOrderResult = false;
        boolean meituanRetryFlag = false;
        O2OLogisticsCompanyEnum companyEnum = null;


        // Each pass rebuilds the request from the context, sends it to pop, appends to the
        // delivery log and syncs to MDT, then decides whether to retry.
        while (true) {
            companyEnum = O2OLogisticsCompanyEnum.getByCode(rule.getCode());

            // The request is built from the context for this rule, using the channel authorization
            // collected by checkBeforeSendOrder.
            PopCreateLogisticsOrderRequestDto requestDto = SendLogisticsOrderUtils.convert2PopSendLogisticsRequestDto(context, rule);

            //调用pop创建配送单接口
            logger.info("开始调用pop创建配送单接口：订单号:{}，物流公司：{}，请求数据:{}", context.getSo().getOrderCode(), companyEnum.getName(), JSON.toJSONString(requestDto));
            // The full URL is baseURL joined directly to the relative path, and the relative path
            // and order code are also passed separately.
            popVO = popClientService.exectue(requestDto, companyEnum.getPopCode(), null, baseURL + "logistics/order-logistics-create", "logistics/order-logistics-create", requestDto.getOrderCode());
            logger.info("结束调用pop创建配送单接口：订单号:{}，物流公司：{}，请求数据:{}，返回数据：{}",
                    context.getSo().getOrderCode(), companyEnum.getName(), JSON.toJSONString(requestDto), JSON.toJSONString(popVO));


            //判断是否发单成功
            sendOrderResult = SendLogisticsOrderUtils.isSuccessSendLogisticsOrder(popVO);

            //更新发单日志
            updateDeliveryLog(context.getSo().getOrderCode(), companyEnum, popVO);

            //同步配送状态给门店通
            storeDeliveryRuleService.syncDeliveryStatus2MDT(SendLogisticsOrderUtils.constructSoPO(context.getSo()),
                    SendLogisticsOrderUtils.constructDeliveryStatusDto(sendOrderResult ? 0 : 7,
                            popVO != null ? popVO.getMsg() : "pop没有返回错误提示"), companyEnum.getMdtLogisticsPlatype());

            if (!sendOrderResult) {
                //发单失败了，如果是下面情况再次重发，最多重试3次
                //1、4999错误需要重试
                meituanRetryFlag = (popVO != null && StringUtils.equals("4999", popVO.getCode()));
                //2、等待11s后再次重发
                if (meituanRetryFlag) {
                    count++;
                    // Every 4999 failure waits 11 seconds on the current thread before the retry
                    // decision.
                    Thread.sleep(11000);
                }

                //重试次数不能大于3
                if (meituanRetryFlag && count <= 3) {
                    continue;
                }

            }

            break;
        }

        return new SendLogisticsOrderResultDto(popVO, sendOrderResult, companyEnum);

    }


    /***
     * 修改发单日志
     * @param orderCode
     * @param companyEnum
     * @param popVO
     */
    private void updateDeliveryLog(String orderCode, O2OLogisticsCompanyEnum companyEnum, PopVO popVO) {

        //判断是否发单成功
        boolean success = SendLogisticsOrderUtils.isSuccessSendLogisticsOrder(popVO);

        // The record is found by orderCode alone, so the log goes to the first match whatever the
        // package.
        SoDeliveryPO delivery = soDeliveryMapper.get(new Q().eq("orderCode", orderCode));

        String formatMsg = "";

        // Only MTPS and DDPS have message templates; for any other company the description is
        // empty.
        if (O2OLogisticsCompanyEnum.MTPS == companyEnum) {
            formatMsg = success ? "调用美团呼叫骑手接口成功" : "调用美团呼叫骑手接口失败，错误信息：%s";
        } else if (O2OLogisticsCompanyEnum.DDPS == companyEnum) {
            formatMsg = success ? "调用达达呼叫骑手接口成功" : "调用达达呼叫骑手接口失败, 错误信息：%s";
        }

        JSONObject object = new JSONObject();


        // The failure templates insert pop's message through %s, and the success templates have no
        // placeholder, so the extra argument is ignored.
        object.put("wayBillDesc", String.format(formatMsg, popVO != null ? popVO.getMsg() : "pop没有返回错误信息"));
        object.put("wayBillTime", DateUtils.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss"));

        JSONArray array = null;

        // The remark holds a JSON array of {wayBillDesc, wayBillTime} entries; each call reads it,
        // adds one entry at the end and writes the whole array back.
        String remark = delivery.getRemark();

        if (StringUtils.isNotBlank(remark)) {
            array = JSONArray.parseArray(remark);
        } else {
            array = new JSONArray();
        }

        array.add(object);


        SoDeliveryPO deliveryPO = new SoDeliveryPO();
        deliveryPO.setRemark(array.toJSONString());

        // A fresh PO with only remark set, together with withUpdateFields("remark"), limits the
        // update to that column of the matched row.
        soDeliveryMapper.update(new UpdateParam(deliveryPO, true).withUpdateFields("remark").eq("id", delivery.getId()));

    }


    /**
     * Sends a cancel request for an existing delivery order to pop and returns pop's raw response;
     * judging whether it succeeded is left to the caller.
     */
    @Override
    public PopVO cancelLogisticsOrder(String orderCode, String mtPeisongId, String cancelReason, O2OLogisticsCompanyEnum companyEnum) {
        PopCancelLogisticsOrderRequestDTO requestDTO = new PopCancelLogisticsOrderRequestDTO();
        requestDTO.setMtPeisongId(mtPeisongId);
        // No cancel reason id is sent; only the free-text cancelReason goes to pop.
        requestDTO.setCancelReasonId(null);
        requestDTO.setOrderCode(orderCode);
        requestDTO.setCancelReason(cancelReason);

        //调用pop取消配送单接口
        logger.info("开始调用pop取消配送单接口：订单号:{}，物流公司：{}，请求数据:{}", orderCode, companyEnum.getName(), JSON.toJSONString(requestDTO));
        PopVO popVO = popClientService.exectue(requestDTO, companyEnum.getPopCode(), null, baseURL + "logistics/order-logistics-cancel"
                , "logistics/order-logistics-cancel", orderCode);
        logger.info("结束调用pop取消配送单接口：订单号:{}，物流公司：{}，请求数据:{}，返回数据：{}",
                orderCode, companyEnum.getName(), JSON.toJSONString(requestDTO), JSON.toJSONString(popVO));

        return popVO;
    }

    /**
     * Tells MDT the order is cancelled after sendOrder closes it; orderId and orderCode both carry
     * the order code, with fixed orderStatus 5 and orderSource 1.
     */
    private void syncOrderStatus2MDT(SoPO soVO) {

        Map<String, Object> paramMap = new HashMap<>();

        paramMap.put("orderId", soVO.getOrderCode());
        paramMap.put("orderCode", soVO.getOrderCode());
        // The sourceType string from MdtSourceUtil must be numeric, since Integer.parseInt throws
        // otherwise, and sendOrder's cancel branch catches and logs that exception.
        Integer sourceType = Integer.parseInt(MdtSourceUtil.getInstance().getSourceBySysSource(soVO.getSysSource()));
        paramMap.put("sourceType", sourceType);
        paramMap.put("orderStatus", 5);
        paramMap.put("orderSource", "1");
        logger.error("调用pop创建配送单接口发生异常, 开始调用门店通接口取消订单， 订单号：{}, 请求参数：{}", soVO.getOrderCode(), JSON.toJSONString(paramMap));

        // The MDT result is only logged; nothing here checks it or retries.
        JSONObject jsonObject = mdtClientUtils.updateOrderStatus(paramMap);

        logger.error("调用pop创建配送单接口发生异常, 结束调用门店通接口取消订单， 订单号：{}, 请求参数：{}，返回结果：{}", soVO.getOrderCode(), JSON.toJSONString(paramMap), jsonObject.toJSONString());
    }


}
