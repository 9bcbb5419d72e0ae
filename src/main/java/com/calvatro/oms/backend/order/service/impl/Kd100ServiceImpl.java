/*
 * Turns Kuaidi100 tracking data into order-system records and can query Kuaidi100 live for a
 * waybill's track. Both entry points take tracking data for one package: saveDeliveryMsg takes a
 * subscription callback object and saveQueryDeliveryMsg takes a raw JSON query result. Each looks
 * the package up (a reissue package first), inserts or updates its delivery row with the node list
 * as sorted JSON, and publishes the earliest collection, delivery and sign times. Each then maps
 * the carrier state to a platform package status, writes it to the package or reissue package, and
 * for some channels marks the order completed. getDeliveryTrackLog calls Kuaidi100 directly and
 * returns the track nodes without writing anything.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.producer.Producer;
import com.calvatro.oms.backend.common.enums.kd.KD100HighPackageStatusEnum;
import com.calvatro.oms.backend.common.enums.kd.MiddlePlatPackageStatus;
import com.calvatro.oms.backend.common.model.dto.kd.KDDeliveryRemarkDTO;
import com.calvatro.oms.backend.common.model.vo.kd.CallbackVO;
import com.calvatro.oms.backend.common.model.vo.kd.KD100CallBackReqVO;
import com.calvatro.oms.backend.common.model.vo.kd.ResultItem;
import com.calvatro.oms.backend.order.constants.EleBirdPackageStatusEnum;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.PackageStatusEnum;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.dto.SoLogisticsModifyLogDTO;
import com.calvatro.oms.backend.order.model.po.SoDeliveryPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.po.SoPackageReissuePO;
import com.calvatro.oms.backend.order.model.po.pop.OrderStatusChangePO;
import com.calvatro.oms.backend.order.model.vo.SoLogisticsModifyLogVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.service.Kd100Service;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.SoDeliveryService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoLogisticsModifyLogService;
import com.calvatro.oms.backend.order.service.SoPackageReissueService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.service.StateMachineService;
import com.calvatro.oms.backend.util.DateUtils;
import com.calvatro.oms.backend.util.ExpNoUtils;
import com.calvatro.project.base.UpdateParamBuilder;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.util.BeanUtils;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import ody.soa.oms.request.DeliveryTrackLogRequest;
import ody.soa.oms.response.DeliveryTrackLogResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.curator.shaded.com.google.common.collect.ImmutableList;
import org.apache.curator.shaded.com.google.common.collect.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 快递100服务
 */
@Service
public class Kd100ServiceImpl implements Kd100Service {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Resource
    private SoPackageService soPackageService;

    @Resource
    private SoPackageReissueService soPackageReissueService;

    @Resource
    private SoDeliveryService soDeliveryService;

    @Resource
    private SoPackageMapper soPackageMapper;

    @Resource
    private SoItemMapper soItemMapper;

    @Autowired
    private PopClientServiceImpl popClientService;

    @Resource
    private SoItemService soItemService;

    @Resource
    private OrderStatusService orderStatusService;

    @Resource
    private SoLogisticsModifyLogService soLogisticsModifyLogService;

    @Resource
    private SoMapper soMapper;

    @Autowired
    private QueryKuaidi100Service queryKuaidi100Service;


    /**
     * Publishes an SoPackagePO carrying the order code, package code and the collection, delivery
     * and sign times as JSON; getDeliveryNodeTime is its only sender here.
     */
    @Resource(name = "deliveryNodeTimeUpdateProducer")
    private Producer deliveryNodeTimeUpdateProducer;

    /**
     * Audit identity stamped into create and update user fields on every write this class makes,
     * since callbacks have no logged-in user.
     */
    public static final String SYSTEM_USER = "system";
    public static final Long SYSTEM_USER_ID = -1L;

    /**
     * Used for non-reissue packages so the package status change goes through the state machine;
     * reissue packages are written directly through soPackageReissueService instead.
     */
    @Resource
    private StateMachineService stateMachineService;

    /**
     * 中台下发回调处理包裹，以及订单状态处理
     * 1.判断当前包裹物流信息是否被保存，冲对物流轨迹进行保存和更新操作
     * 2。更新包裹信息
     * 3。判断订单是否订单状态需要变更
     */
    @Override
    public void saveDeliveryMsg(Object object) {
        if (object == null) {
            logger.info("接收快递100返回订阅消息为空");
            return;
        }
        logger.info("接收快递100返回订阅消息为：{}", object.toString());
        // The argument must be a KD100CallBackReqVO, or this cast throws ClassCastException; the
        // package code comes from the wrapper and all tracking data from its param's lastResult.
        KD100CallBackReqVO callBackReqVO = (KD100CallBackReqVO) object;
        CallbackVO callbackVO = callBackReqVO.getParam();
        CallbackVO.LastResult lastResult = callbackVO.getLastResult();
        String callBackReqVOString = JSON.toJSONString(callBackReqVO);
        logger.info("接收快递100返回订阅消息为：{}", callBackReqVOString);
        //获取到包裹编号
        String packageCode = callBackReqVO.getPackageCode();
        logger.info("接收快递100返回订阅消息为{}，返回的包裹号为：{}", callBackReqVOString, packageCode);

        // A row in the logistics modify log for this waybill number means the package's waybill
        // was changed, so a callback for the old number is dropped before anything is written. If
        // the lookup itself fails, the error is only logged and processing goes on as if no change
        // existed.
        if (StringUtils.isNotBlank(lastResult.getNu())) {
            SoLogisticsModifyLogDTO soLogisticsModifyLogDTO = new SoLogisticsModifyLogDTO();
            soLogisticsModifyLogDTO.setDeliveryExpressNbr(lastResult.getNu());
            try {
                List<SoLogisticsModifyLogVO> soLogisticsModifyLogVOS = soLogisticsModifyLogService.selectListByPackageCode(soLogisticsModifyLogDTO);
                if (soLogisticsModifyLogVOS.size() > 0) {
                    logger.info("快递100订阅更新物流节点失败，该物流单号已经被改，包裹号：{}， 物流单号：{}", packageCode, lastResult.getNu());
                    return;
                }
            } catch (Exception e) {
                logger.error("查询物流变更记录失败！");
            }
        }

        SoPackageVO soPackageVO = new SoPackageVO();
        boolean isReissue = false;
        // The reissue table is checked first; a hit copies its properties into a fresh VO and sets
        // isReissue, which later routes the status write to the reissue table and skips order
        // completion.
        SoPackageReissuePO soPackageReissue = soPackageReissueService.getPO(new Q().eq("packageCode", packageCode));
        if (Objects.nonNull(soPackageReissue)) {
            logger.info("接收快递100回调查询的包裹为补发货包裹，包裹号{}", packageCode);
            isReissue = true;
            BeanUtils.copyProperties(soPackageReissue, soPackageVO);
        } else {
            // Only the listed columns are loaded, so other VO fields such as remark, companyId or
            // orderLogisticsTime stay empty here and are copied empty into a new delivery row.
            soPackageVO = soPackageService.get(new Q(new String[]{"packageCode", "orderCode", "merchantId",
                    "userId", "deliveryCompanyName", "collectionTime",
                    "deliveryTime", "signTime", "createTime"})
                    .eq("packageCode", packageCode));
        }
        if (Objects.isNull(soPackageVO)) {
            logger.info("接收快递100返回订阅消息为{}，返回的包裹号为：{}，查询数据库未查询到包裹信息", callBackReqVOString, packageCode);
            throw OdyExceptionFactory.businessException("080023");
        }
        logger.info("接收快递100返回订阅消息为{}，返回的包裹号为：{}，查询数据库查询到包裹信息为：{}", callBackReqVOString, packageCode, JSON.toJSONString(soPackageVO));
        // Finds the live delivery row for this order and package; its presence decides between
        // inserting and updating the trail below.
        SoDeliveryPO po = soDeliveryService.getPO(new Q()
                .eq("orderCode", soPackageVO.getOrderCode())
                .eq("packageCode", soPackageVO.getPackageCode()).eq("isDeleted", 0));
        logger.info("接收快递100返回订阅消息为{}，返回的包裹号为：{}，查询数据库查询到包裹物流数据信息为：{}", callBackReqVOString, packageCode, Objects.isNull(po) ? "空" : JSON.toJSONString(po));
        // This is the callback's own list, so adding the synthetic node below changes the list
        // held by the callback object too.
        List<ResultItem> resultItems = lastResult.getData();
        //新增已创建预下单节点
        if (CollectionUtils.isNotEmpty(resultItems)) {
            // A synthetic node with status code "0" and the package creation time is appended only
            // when the carrier sent at least one node, so an empty callback adds no trail.
            ResultItem resultItem = new ResultItem();
            resultItem.setStatusCode("0");
            resultItem.setContext(PackageStatusEnum.WAIT_DELIVER.getRemarkB2C());
            resultItem.setTime(DateUtils.date2Str(soPackageVO.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            resultItems.add(resultItem);
        }
        // Insert needs both no existing row and at least one node; every other case goes to the
        // update helper, which writes nothing when the node list is empty.
        if (po == null && CollectionUtils.isNotEmpty(resultItems)) {
            addSoDeliveryPoByCallBackVO(lastResult, packageCode, soPackageVO, resultItems);
        } else {
            updateDeliveryPOByCallBackVO(lastResult, packageCode, soPackageVO, resultItems);
        }

        // This query filters on "is_deleted" while the others filter on "isDeleted"; an order that
        // is not found leaves soPo null and the log call below throws.
        SoPO soPo = soMapper.get(new Q().eq("orderCode", soPackageVO.getOrderCode()).eq("is_deleted", 0));
        logger.info("订单编号为：{}，查询订单信息返回订单状态为：{}，渠道编码信息为：{}，订单具体信息为：{}", soPackageVO.getOrderCode(), soPo.getOrderStatus(), soPo.getSysSource(), JSON.toJSONString(soPo));
        //送揽更新
        getDeliveryNodeTime(resultItems, soPackageVO);
        // getDeliveryNodeTime has already run, so node times are published even when the state
        // turns out to be unmapped and 800150 is thrown here.
        MiddlePlatPackageStatus middlePlatPackageStatus = fromJZYDStatus(lastResult.getState());
        if (middlePlatPackageStatus == null) {
            throw OdyExceptionFactory.businessException("800150");
        }

        //如果订单已完成或已签收，则不更新包裹，不处理后面的逻辑
        if (soPo.getOrderStatus() == OrderStatus.COMPLETED.getCode().intValue()
                || soPo.getOrderStatus() == OrderStatus.SIGNED.getCode().intValue()) {
            // Returning here leaves the delivery row and the published node times in place; only
            // the package status and the order are left untouched.
            return;
        }

        //更新包裹
        SoPackagePO packagePO = new SoPackagePO();
        // packagePO is not saved as a whole; it only holds the values that are copied into the
        // field maps for the two writes below.
        packagePO.setUpdateTime(new Date());
        packagePO.setUpdateUserid(SYSTEM_USER_ID);
        packagePO.setUpdateUsername(SYSTEM_USER);
        packagePO.setPackageCode(soPackageVO.getPackageCode());
        packagePO.setOrderCode(soPackageVO.getOrderCode());
        packagePO.setPackageStatus(middlePlatPackageStatus.getCode());
        // The raw carrier state is kept as deliveryAdvancedState next to the mapped package
        // status; a null or non-numeric state would already have failed in fromJZYDStatus.
        packagePO.setDeliveryAdvancedState(Integer.valueOf(lastResult.getState()));

        logger.info("订单编号为：{}，查询订单信息返回订单状态为：{}，渠道编码信息为：{}，更新包裹信息为：{}", soPackageVO.getOrderCode(), soPo.getOrderStatus(), soPo.getSysSource(), JSON.toJSONString(soPackageVO));

        // Reissue packages get their status and advanced state written straight to the reissue
        // table and then stop, so a reissue never triggers order completion.
        if (isReissue) {
            int packageRes = soPackageReissueService.updateFieldsByParamWithTx(new UF()
                    .update("updateTime", new Date())
                    .update("updateUserid", SYSTEM_USER_ID)
                    .update("deliveryAdvancedState", packagePO.getDeliveryAdvancedState())
                    .update("packageStatus", packagePO.getPackageStatus())
                    .eq("packageCode", soPackageVO.getPackageCode()));
            logger.info("更新补发包裹状态，订单编号为：{}，查询订单信息返回订单状态为：{}，渠道编码信息为：{}，更新包裹信息为：{}，返回结果为：{}",
                    soPackageVO.getOrderCode(), soPo.getOrderStatus(), soPo.getSysSource(), JSON.toJSONString(soPackageVO), packageRes);
            return;
        }
        Map<String, Object> moreUpdates = new HashMap<>();
        moreUpdates.put("updateTime", new Date());
        moreUpdates.put("updateUserid", SYSTEM_USER_ID);
        moreUpdates.put("deliveryAdvancedState", packagePO.getDeliveryAdvancedState());
        // The state machine updates the package matched by packageCode to the mapped status and
        // also writes the extra fields in moreUpdates; the returned row count gates the rest.
        int packageRes = stateMachineService.updateSoPackageByFieldWithTx("packageCode", ImmutableList.of(soPackageVO.getPackageCode()),
                packagePO.getPackageStatus(), moreUpdates);
        logger.info("订单编号为：{}，查询订单信息返回订单状态为：{}，渠道编码信息为：{}，更新包裹信息为：{}，返回结果为：{}",
                soPackageVO.getOrderCode(), soPo.getOrderStatus(), soPo.getSysSource(), JSON.toJSONString(soPackageVO), packageRes);

        // Zero updated rows ends the callback quietly, while saveQueryDeliveryMsg throws 800151 in
        // the same case.
        if (packageRes < 1) {
            return;
        }

        // Fixed at true, so in practice completion depends on the package status, the channel and
        // the item counts.
        Boolean soPackageStatus = true;
        // The order is read again here without the deleted filter, and its channel is taken from
        // this second read.
        SoPO so = soMapper.get(new Q().eq("orderCode", soPackageVO.getOrderCode()));
        boolean soItemStatus = true;
        //特定渠道：订单下所有商品的未发货和未处理数量都为0时才可完成
        if (InitializedSoConstant.CHANNEL_CODE_210014.equals(so.getSysSource())
                || InitializedSoConstant.CHANNEL_CODE_0000240003.equals(so.getSysSource())) {
            // For the two listed channels every item's undelivered and unprocessed counts are
            // summed with nulls as zero. Two items with 1 and 0 undelivered and 0 unprocessed give
            // a sum of 1, so the order is not completed.
            List<SoItemPO> itemPOS = soItemMapper.list(new QueryParam()
                    .eq("orderCode", soPackageVO.getOrderCode()).eq("isDeleted", 0));
            int uDeliveryNum = 0;
            for (SoItemPO soItemPO : itemPOS) {
                logger.info("soItemPO.id:{},soItemPO.getOrderCode:{},soItemPO.getItemStatus:{}", soItemPO.getId(), soItemPO.getOrderCode(), soItemPO.getItemStatus());
                int unDeliveryNum = soItemPO.getUnDeliveryNum() == null ? 0 : soItemPO.getUnDeliveryNum().intValue();
                int unDoNum = soItemPO.getUnDoNum() == null ? 0 : soItemPO.getUnDoNum().intValue();
                uDeliveryNum += unDeliveryNum + unDoNum;
            }
            soItemStatus = uDeliveryNum == 0 ? true : false;
        }
        // True only when the status just mapped from the carrier equals the DELIVERED code of
        // EleBirdPackageStatusEnum.
        Boolean isPackageStatus = Objects.equals(packagePO.getPackageStatus(), EleBirdPackageStatusEnum.DELIVERED.getCode());

        // Only orders whose channel is in ZHONGAN_CHANNELS can be completed by a tracking
        // callback; other channels keep their order status.
        Boolean isImmediatelyCompleted = InitializedSoConstant.ZHONGAN_CHANNELS.contains(so.getSysSource());

        logger.info("soPackageStatus:{},isPackageStatus:{},isImmediatelyCompleted:{}", soPackageStatus, isPackageStatus, isImmediatelyCompleted);
        // All four flags must hold. The order is then set to COMPLETED, with the completion date
        // written as a formatted string of the current time.
        if (soPackageStatus && isPackageStatus && isImmediatelyCompleted && soItemStatus) {
            String updateTime = com.calvatro.util.date.DateUtils.date2Str(new Date());
            Map<String, Object> updates = new HashMap<>();
            updates.put("orderStatus", OrderStatus.COMPLETED.getCode());
            updates.put("orderCompleteDate", updateTime);
            orderStatusService.updateByCodeListWithTx(null, ImmutableList.of(so.getOrderCode()), updates);
        }
    }

    /**
     * Sends the status-change notify with operate code 40 for one order once no item quantity is
     * left undelivered or unprocessed and both flags are true. For example, item totals of 0 and 0
     * with both flags true send the notify, while any positive total skips it. The item quantities
     * must be non-null, since BigDecimal.add throws on null, and null flags would fail when
     * unboxed.
     */
    public void sendOrderDeliveryFinishMq(SoPO so, Boolean kd100SoPackageStatus, Boolean soPackageStatus) {
        List<SoItemPO> soItemPOS = soItemService.listPO(new Q().eq("orderCode", so.getOrderCode()).eq("isDeleted", 0));
        BigDecimal standard = BigDecimal.ZERO;
        BigDecimal unDeliveryNum = BigDecimal.ZERO;
        for (SoItemPO soItemPO : soItemPOS) {
            standard = standard.add(soItemPO.getUnDoNum());
            unDeliveryNum = unDeliveryNum.add(soItemPO.getUnDeliveryNum());
        }
        logger.info("standard.compareTo(BigDecimal.ZERO) :{}, unDeliveryNum.compareTo(BigDecimal.ZERO) : {}, kd100SoPackageStatus:{}, soPackageStatus:{}", standard.compareTo(BigDecimal.ZERO), unDeliveryNum.compareTo(BigDecimal.ZERO), kd100SoPackageStatus, soPackageStatus);
        if (standard.compareTo(BigDecimal.ZERO) <= 0 &&
                unDeliveryNum.compareTo(BigDecimal.ZERO) <= 0 &&
                kd100SoPackageStatus && soPackageStatus) {
            List<String> orderCodesList = Lists.newArrayList();
            orderCodesList.add(so.getOrderCode());
            orderStatusService.orderStatusNotify(orderCodesList, OrderDict.ORDER_STATUS_CHANGE_NOTIFY_OPERATE_40, null);
        }
    }

    /**
     * Handles the same work as saveDeliveryMsg for a Kuaidi100 query result given as a JSON
     * string. It reads the fields data, nu, state and com. It has no modify-log check and no check
     * for completed orders, and it throws when the package update changes no row.
     */
    public void saveQueryDeliveryMsg(String packageCode, String request) {
        // A null or empty package code or body is ignored without logging or error.
        if (StringUtils.isEmpty(packageCode) || StringUtils.isEmpty(request)) {
            return;
        }

        // The body must be a JSON object, or parseObject throws before anything is read or
        // written.
        JSONObject deliveryJSONObject = JSONObject.parseObject(request);

        SoPackageVO soPackageVO = new SoPackageVO();
        boolean isReissue = false;
        // Reissue packages are found first as in saveDeliveryMsg; the not-found check below only
        // covers the regular package table, because the reissue branch always has a VO.
        SoPackageReissuePO soPackageReissue = soPackageReissueService.getPO(new Q().eq("packageCode", packageCode));
        if (Objects.nonNull(soPackageReissue)) {
            logger.info("回调查询的包裹为补发货包裹，包裹号{}", packageCode);
            isReissue = true;
            BeanUtils.copyProperties(soPackageReissue, soPackageVO);
        } else {
            soPackageVO = soPackageService.get(new Q(new String[]{"packageCode", "orderCode", "merchantId",
                    "userId", "deliveryCompanyName", "collectionTime", "deliveryTime", "signTime", "createTime"})
                    .eq("packageCode", packageCode));
            logger.info("回调查询的包裹的结果 soPackageVO:{}", JSON.toJSONString(soPackageVO));
            if (soPackageVO == null) {
                logger.error("根据包裹号:" + packageCode + "未查询到包裹信息");
                throw OdyExceptionFactory.businessException("080023");
            }
        }

        SoDeliveryPO po = soDeliveryService.getPO(new Q()
                .eq("orderCode", soPackageVO.getOrderCode())
                .eq("packageCode", soPackageVO.getPackageCode()).eq("isDeleted", 0));

        // Each entry of data is copied field by field into a ResultItem; entries must be JSON
        // objects or the cast throws.
        JSONArray dataArray = deliveryJSONObject.getJSONArray("data");
        List<ResultItem> resultItems = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(dataArray)) {
            for (int i = 0; i < dataArray.size(); i++) {
                ResultItem resultItem = new ResultItem();
                JSONObject dataObject = (JSONObject) dataArray.get(i);
                resultItem.setAreaCenter(dataObject.getString("areaCenter"));
                resultItem.setAreaCode(dataObject.getString("areaCode"));
                resultItem.setContext(dataObject.getString("context"));
                resultItem.setLocation(dataObject.getString("location"));
                resultItem.setFtime(dataObject.getString("ftime"));
                resultItem.setStatus(dataObject.getString("status"));
                resultItem.setAreaName(dataObject.getString("areaName"));
                resultItem.setTime(dataObject.getString("time"));
                resultItem.setAreaPinYin(dataObject.getString("areaPinYin"));
                resultItem.setStatusCode(dataObject.getString("statusCode"));
                resultItems.add(resultItem);
            }
        }
        //新增已创建预下单节点
        if (CollectionUtils.isNotEmpty(resultItems)) {
            // Same synthetic node as in the callback path: status "0" at the package creation
            // time, appended only when the query returned at least one node.
            ResultItem resultItem = new ResultItem();
            resultItem.setStatusCode("0");
            resultItem.setContext(PackageStatusEnum.WAIT_DELIVER.getRemarkB2C());
            resultItem.setTime(DateUtils.date2Str(soPackageVO.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            resultItems.add(resultItem);
        }
        // Inline version of addSoDeliveryPoByCallBackVO, with waybill number, state and carrier
        // code read from the JSON instead of lastResult.
        if (po == null && CollectionUtils.isNotEmpty(resultItems)) {
            logger.info("当前物流信息暂未保存到delivery表，orderCode={},packageCode={}", soPackageVO.getOrderCode(), packageCode);
            SoDeliveryPO soDeliveryPO = new SoDeliveryPO();
            soDeliveryPO.setPackageCode(soPackageVO.getPackageCode());
            soDeliveryPO.setOrderCode(soPackageVO.getOrderCode());
            soDeliveryPO.setLogisticsTime(soPackageVO.getOrderLogisticsTime());
            soDeliveryPO.setDeliveryExpressNbr(deliveryJSONObject.getString("nu"));
            soDeliveryPO.setRemark(deliveryRemark(resultItems));
            // The state is mapped here for the delivery type and again after the trail is saved; a
            // null result is only rejected by the later check.
            MiddlePlatPackageStatus middlePlatPackageStatus = fromJZYDStatus(deliveryJSONObject.getString("state"));
            //如果包裹已经揽件，则更新包裹对于的物流表状态，如果是已签收，则更新物流表的同步已签收标示为99
            if (middlePlatPackageStatus.getCode() == null) {
                soDeliveryPO.setDeliveryType(1);
            } else {
                soDeliveryPO.setDeliveryType(middlePlatPackageStatus.getCode());
                if (MiddlePlatPackageStatus.HAS_ARRIVED.equals(middlePlatPackageStatus)) {
                    soDeliveryPO.setSyncFlag(99);
                } else if (MiddlePlatPackageStatus.HAS_RETURN.equals(middlePlatPackageStatus)) {
                    //设置退回状态
                    soDeliveryPO.setThirdCancelReason("Kd100回调退回");
                    soDeliveryPO.setThirdCancelCode("Kd100");
                }
            }
            soDeliveryPO.setCreateTime(new Date());
            soDeliveryPO.setCreateUserid(SYSTEM_USER_ID);
            soDeliveryPO.setCreateUsername(SYSTEM_USER);
            soDeliveryPO.setType(1);
            soDeliveryPO.setDeliveryCompanyId(deliveryJSONObject.getString("com"));
            setSoPackageVoBySoDeliveryPO(soPackageVO, soDeliveryPO);
            // addWithTx must return a positive value; null or less than 1 is treated as a failed
            // insert and throws 800148.
            Long res = soDeliveryService.addWithTx(soDeliveryPO);
            logger.info("saveDeliveryMsg 保存deliveryPO的结果={}", res);
            if (res == null || res < 1) {
                logger.error("当前物流包裹同步失败,包裹编号={},订单编号={}", packageCode, soPackageVO.getOrderCode());
                throw OdyExceptionFactory.businessException("800148");
            }
        } else {
            logger.info("当前物流信息已保存,需要更新物流轨迹,orderCode={},packageCode={}", soPackageVO.getOrderCode(), packageCode);
            // An existing row is only rewritten when nodes arrived; an empty query leaves the
            // stored trail as it was.
            if (CollectionUtils.isNotEmpty(resultItems)) {
                SoDeliveryPO updatePo = new SoDeliveryPO();
                updatePo.setPackageCode(soPackageVO.getPackageCode());
                updatePo.setOrderCode(soPackageVO.getOrderCode());
                updatePo.setRemark(deliveryRemark(resultItems));
                updatePo.setUpdateTime(new Date());
                updatePo.setUpdateUserid(SYSTEM_USER_ID);
                updatePo.setUpdateUsername(SYSTEM_USER);
                MiddlePlatPackageStatus middlePlatPackageStatus = fromJZYDStatus(deliveryJSONObject.getString("state"));
                //如果是已签收，则更新物流表的同步已签收标示为99
                if (MiddlePlatPackageStatus.HAS_ARRIVED.equals(middlePlatPackageStatus)) {
                    updatePo.setSyncFlag(99);
                } else if (MiddlePlatPackageStatus.HAS_RETURN.equals(middlePlatPackageStatus)) {
                    //设置退回状态
                    updatePo.setThirdCancelReason("Kd100回调退回");
                    updatePo.setThirdCancelCode("Kd100");
                }
                // Matches on orderCode and packageCode and writes only the listed fields; zero
                // updated rows throws 800149.
                int res = soDeliveryService.updateWithTx(updatePo, new UpdateParamBuilder().eqFields(new String[]{"orderCode", "packageCode"}).updateFields(new String[]{"updateUserid", "updateTime", "syncFlag", "thirdCancelCode", "thirdCancelReason", "remark"}));
                if (res < 1) {
                    logger.error("更新delivery记录行出现错误,orderCode={},packageCode={}", soPackageVO.getOrderCode(), packageCode);
                    throw OdyExceptionFactory.businessException("800149");
                }
            }
        }
        //送揽更新
        getDeliveryNodeTime(resultItems, soPackageVO);
        // The state drives both the package status and deliveryAdvancedState, so it must be a
        // numeric string that maps to a known status.
        MiddlePlatPackageStatus middlePlatPackageStatus = fromJZYDStatus(deliveryJSONObject.getString("state"));
        if (middlePlatPackageStatus == null) {
            throw OdyExceptionFactory.businessException("800150");
        }
        //更新包裹
        SoPackagePO packagePO = new SoPackagePO();
        packagePO.setUpdateTime(new Date());
        packagePO.setUpdateUserid(SYSTEM_USER_ID);
        packagePO.setUpdateUsername(SYSTEM_USER);
        packagePO.setPackageCode(soPackageVO.getPackageCode());
        packagePO.setOrderCode(soPackageVO.getOrderCode());
        packagePO.setPackageStatus(middlePlatPackageStatus.getCode());
        packagePO.setDeliveryAdvancedState(Integer.valueOf(deliveryJSONObject.getString("state")));
        // As in the callback path, reissue packages are written directly and return before any
        // order completion check.
        if (isReissue) {
            int packageRes = soPackageReissueService.updateFieldsByParamWithTx(new UF()
                    .update("updateTime", new Date())
                    .update("updateUserid", SYSTEM_USER_ID)
                    .update("deliveryAdvancedState", packagePO.getDeliveryAdvancedState())
                    .update("packageStatus", packagePO.getPackageStatus())
                    .eq("packageCode", soPackageVO.getPackageCode()));
            logger.info("更新补发包裹状态，订单编号为：{}，更新包裹信息为：{}，返回结果为：{}", soPackageVO.getOrderCode(), JSON.toJSONString(soPackageVO), packageRes);
            return;
        }
        Map<String, Object> moreUpdates = new HashMap<>();
        moreUpdates.put("updateTime", new Date());
        moreUpdates.put("updateUserid", SYSTEM_USER_ID);
        moreUpdates.put("deliveryAdvancedState", packagePO.getDeliveryAdvancedState());
        int packageRes = stateMachineService.updateSoPackageByFieldWithTx("packageCode", ImmutableList.of(soPackageVO.getPackageCode()),
                packagePO.getPackageStatus(), moreUpdates);
        // Unlike saveDeliveryMsg, which returns silently, a package update that changes no row
        // throws 800151 here.
        if (packageRes < 1) {
            logger.error("更新包裹状态出错,订单编号={},包裹编号={}", soPackageVO.getOrderCode(), packageCode);
            throw OdyExceptionFactory.businessException("800151");
        }
        // The completion check below is the same as in saveDeliveryMsg: a delivered status, a
        // channel in ZHONGAN_CHANNELS and, for the two listed channels, no undelivered or
        // unprocessed item quantity.
        Boolean soPackageStatus = true;
        SoPO so = soMapper.get(new Q().eq("orderCode", soPackageVO.getOrderCode()));
        boolean soItemStatus = true;
        //特定渠道：订单下所有商品的未发货和未处理数量都为0时才可完成
        if (InitializedSoConstant.CHANNEL_CODE_210014.equals(so.getSysSource())
                || InitializedSoConstant.CHANNEL_CODE_0000240003.equals(so.getSysSource())) {
            List<SoItemPO> itemPOS = soItemMapper.list(new QueryParam()
                    .eq("orderCode", soPackageVO.getOrderCode()).eq("isDeleted", 0));
            int uDeliveryNum = 0;
            for (SoItemPO soItemPO : itemPOS) {
                logger.info("soItemPO.id:{},soItemPO.getOrderCode:{},soItemPO.getItemStatus:{}", soItemPO.getId(), soItemPO.getOrderCode(), soItemPO.getItemStatus());
                int unDeliveryNum = soItemPO.getUnDeliveryNum() == null ? 0 : soItemPO.getUnDeliveryNum().intValue();
                int unDoNum = soItemPO.getUnDoNum() == null ? 0 : soItemPO.getUnDoNum().intValue();
                uDeliveryNum += unDeliveryNum + unDoNum;
            }
            soItemStatus = uDeliveryNum == 0 ? true : false;
        }
        Boolean isPackageStatus = Objects.equals(packagePO.getPackageStatus(), EleBirdPackageStatusEnum.DELIVERED.getCode());
        Boolean isImmediatelyCompleted = InitializedSoConstant.ZHONGAN_CHANNELS.contains(so.getSysSource());
        logger.info("orderCode:{}, soPackageStatus:{},isPackageStatus:{},isImmediatelyCompleted:{},soItemStatus:{}", soPackageVO.getOrderCode(), soPackageStatus, isPackageStatus, isImmediatelyCompleted, soItemStatus);
        if (soPackageStatus && isPackageStatus && isImmediatelyCompleted && soItemStatus) {
            String updateTime = com.calvatro.util.date.DateUtils.date2Str(new Date());
            Map<String, Object> updates = new HashMap<>();
            updates.put("orderStatus", OrderStatus.COMPLETED.getCode());
            updates.put("orderCompleteDate", updateTime);
            orderStatusService.updateByCodeListWithTx(null, ImmutableList.of(so.getOrderCode()), updates);
        }
    }

    /**
     * Despite the name, this fills the delivery PO from the package VO. It gives the row a new
     * code from ExpNoUtils, sets isDeleted 0 and isAvailable 1, and copies merchant, remark,
     * carrier name, company and user.
     */
    private void setSoPackageVoBySoDeliveryPO(SoPackageVO soPackageVO, SoDeliveryPO soDeliveryPO) {
        soDeliveryPO.setCode(ExpNoUtils.generateExpNo());
        soDeliveryPO.setMerchantId(soPackageVO.getMerchantId());
        soDeliveryPO.setDeliveryRemark(soPackageVO.getRemark());
        soDeliveryPO.setDeliveryCompanyName(soPackageVO.getDeliveryCompanyName());
        soDeliveryPO.setCompanyId(soPackageVO.getCompanyId());
        soDeliveryPO.setIsDeleted(0);
        soDeliveryPO.setIsAvailable(1);
        soDeliveryPO.setUserId(soPackageVO.getUserId());
    }

    /**
     * 蚂蚁家，如果是部分下发或部分签收。回调订单完成态。增补一个部分下发的流程。
     */
    public void mayiPopOrderStatus(SoPO so, Boolean kd100SoPackageStatus, List<SoPackagePO> soPackagePOS) {
        //非指定渠道不处理
        if (!InitializedSoConstant.CHANNEL_CODE_210012.equals(so.getSysSource())
            && !InitializedSoConstant.CHANNEL_CODE_1002470003.equals(so.getSysSource())) {
            return;
        }
        // The undelivered quantities are summed next to the unprocessed ones, but only the
        // unprocessed total decides the early return; both must be non-null for BigDecimal.add.
        List<SoItemPO> soItemPOS = soItemService.listPO(new Q().eq("orderCode", so.getOrderCode()).eq("isDeleted", 0));
        BigDecimal standard = BigDecimal.ZERO;
        BigDecimal unDeliveryNum = BigDecimal.ZERO;
        for (SoItemPO soItemPO : soItemPOS) {
            standard = standard.add(soItemPO.getUnDoNum());
            unDeliveryNum = unDeliveryNum.add(soItemPO.getUnDeliveryNum());
        }
        if (standard.compareTo(BigDecimal.ZERO) > 0) {
            return;
        }
        if (!kd100SoPackageStatus) {
            return;
        }
        OrderStatusChangePO statusChangePO = new OrderStatusChangePO();
        statusChangePO.setStatus(SoConstant.ORDER_STATUS_SIGN);
        statusChangePO.setSerBizNo(so.getSerBizNo());
        statusChangePO.setSerProdNo(so.getSerProdNo());
        Integer actionType = SoConstant.POP_ACTION_TYPE_ZA_B2C_OVER;
        // Packages without an advanced state are judged by package status alone; later packages
        // can only move the result to delivery-not-signed, never back to signed.
        for (SoPackagePO soPackagePO : soPackagePOS) {
            if (soPackagePO.getDeliveryAdvancedState() == null) {
                if (Objects.equals(soPackagePO.getPackageStatus(), PackageStatusEnum.HAS_SEND_TO.getCode())) {
                    statusChangePO.setStatus(SoConstant.ORDER_STATUS_DELIVERY_NOT_SIGN);
                    actionType = SoConstant.POP_ACTION_TYPE_MY_B2C_DELIVERY_NOT_SIGN;
                }
                continue;
            }
            if (Objects.equals(soPackagePO.getDeliveryAdvancedState(), KD100HighPackageStatusEnum.KD_100_501_STATUS.getStatus()) || Objects.equals(soPackagePO.getDeliveryAdvancedState()
                    , KD100HighPackageStatusEnum.KD_100_205_STATUS.getStatus())) {
                statusChangePO.setStatus(SoConstant.ORDER_STATUS_DELIVERY_NOT_SIGN);
                actionType = SoConstant.POP_ACTION_TYPE_MY_B2C_DELIVERY_NOT_SIGN;
            }
        }
        // A still-signed result sends two notices in order with the same PO: delivery-not-signed
        // first, then signed. For example, two packages whose advanced states match neither listed
        // entry produce both calls; one matching the 205 entry produces a single
        // delivery-not-signed call.
        if (Objects.equals(actionType, SoConstant.POP_ACTION_TYPE_ZA_B2C_OVER)) {
            //订单回调先改为部分下发，再改为签收
            statusChangePO.setStatus(SoConstant.ORDER_STATUS_DELIVERY_NOT_SIGN);
            actionType = SoConstant.POP_ACTION_TYPE_MY_B2C_DELIVERY_NOT_SIGN;
            popClientService.orderStatusChangeRepetition(statusChangePO, so.getOrderCode(), so.getSysSource(), actionType, so.getOutOrderCode());
            statusChangePO.setStatus(SoConstant.ORDER_STATUS_SIGN);
            actionType = SoConstant.POP_ACTION_TYPE_ZA_B2C_OVER;
            popClientService.orderStatusChangeRepetition(statusChangePO, so.getOrderCode(), so.getSysSource(), actionType, so.getOutOrderCode());
        } else {
            popClientService.orderStatusChangeRepetition(statusChangePO, so.getOrderCode(), so.getSysSource(), actionType, so.getOutOrderCode());
        }
    }

    /**
     * Maps a Kuaidi100 state string to a platform package status by comparing its integer value
     * with each KD100HighPackageStatusEnum entry in turn. Null input returns null, and a
     * non-numeric string makes Integer.valueOf throw NumberFormatException. A numeric state
     * matching no entry also returns null, which callers reject with 800150. Several carrier
     * states share one result; for example the 1, 101 and 103 entries all give HAS_FETCH_GOODS.
     */
    private MiddlePlatPackageStatus fromJZYDStatus(String kdExpressStatus) {
        if (kdExpressStatus == null) return null;
        Integer kdStatus = Integer.valueOf(kdExpressStatus);
        if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_102_STATUS.getStatus())) return MiddlePlatPackageStatus.READY_TO_DISPATCH;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_1_STATUS.getStatus())) return MiddlePlatPackageStatus.HAS_FETCH_GOODS;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_101_STATUS.getStatus())) return MiddlePlatPackageStatus.HAS_FETCH_GOODS;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_103_STATUS.getStatus())) return MiddlePlatPackageStatus.HAS_FETCH_GOODS;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_0_STATUS.getStatus())) return MiddlePlatPackageStatus.DISPATCHING;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_1001_STATUS.getStatus())) return MiddlePlatPackageStatus.DISPATCHING;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_1002_STATUS.getStatus())) return MiddlePlatPackageStatus.DISPATCHING;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_1003_STATUS.getStatus())) return MiddlePlatPackageStatus.DISPATCHING;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_7_STATUS.getStatus())) return MiddlePlatPackageStatus.DISPATCHING;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_5_STATUS.getStatus())) return MiddlePlatPackageStatus.DISPATCHING;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_8_STATUS.getStatus())) return MiddlePlatPackageStatus.CLEARANCE;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_10_STATUS.getStatus())) return MiddlePlatPackageStatus.CLEARANCE;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_11_STATUS.getStatus())) return MiddlePlatPackageStatus.CLEARANCE;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_12_STATUS.getStatus())) return MiddlePlatPackageStatus.CLEARANCE;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_2_STATUS.getStatus())) return MiddlePlatPackageStatus.DIFFICULT;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_201_STATUS.getStatus())) return MiddlePlatPackageStatus.DIFFICULT;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_202_STATUS.getStatus())) return MiddlePlatPackageStatus.DIFFICULT;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_13_STATUS.getStatus())) return MiddlePlatPackageStatus.DIFFICULT;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_204_STATUS.getStatus())) return MiddlePlatPackageStatus.DIFFICULT;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_206_STATUS.getStatus())) return MiddlePlatPackageStatus.DIFFICULT;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_207_STATUS.getStatus())) return MiddlePlatPackageStatus.DIFFICULT;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_208_STATUS.getStatus())) return MiddlePlatPackageStatus.DIFFICULT;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_209_STATUS.getStatus())) return MiddlePlatPackageStatus.DIFFICULT;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_501_STATUS.getStatus())) return MiddlePlatPackageStatus.HAS_SEND_TO;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_205_STATUS.getStatus())) return MiddlePlatPackageStatus.HAS_SEND_TO;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_3_STATUS.getStatus())) return MiddlePlatPackageStatus.HAS_ARRIVED;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_301_STATUS.getStatus())) return MiddlePlatPackageStatus.HAS_ARRIVED;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_302_STATUS.getStatus())) return MiddlePlatPackageStatus.HAS_ARRIVED;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_303_STATUS.getStatus())) return MiddlePlatPackageStatus.HAS_ARRIVED;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_304_STATUS.getStatus())) return MiddlePlatPackageStatus.HAS_ARRIVED;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_6_STATUS.getStatus())) return MiddlePlatPackageStatus.HAS_RETURN;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_4_STATUS.getStatus())) return MiddlePlatPackageStatus.HAS_RETURN;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_401_STATUS.getStatus())) return MiddlePlatPackageStatus.HAS_RETURN;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_14_STATUS.getStatus())) return MiddlePlatPackageStatus.HAS_RETURN;
        else if (kdStatus.equals(KD100HighPackageStatusEnum.KD_100_203_STATUS.getStatus())) return MiddlePlatPackageStatus.HAS_RETURN;
        else return null;
    }

    /**
     * Turns nodes into remark DTOs of time, description and status, sorted newest first, and
     * returns them as a JSON string, or null when there are no nodes. Times are compared as
     * strings, which follows time order for the yyyy-MM-dd HH:mm:ss form. Each node needs a
     * non-null time, since the natural-order comparator throws on null.
     */
    private String deliveryRemark(List<ResultItem> resultItems) {
        List<KDDeliveryRemarkDTO> deliveryRemark = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(resultItems)) {
            resultItems.forEach(resultItem -> {
                KDDeliveryRemarkDTO remarkDTO = new KDDeliveryRemarkDTO();
                remarkDTO.setWayBillTime(resultItem.getTime());
                remarkDTO.setWayBillDesc(resultItem.getContext());
                remarkDTO.setStatus(resultItem.getStatus());
                deliveryRemark.add(remarkDTO);
            });
        }
        if (CollectionUtils.isNotEmpty(deliveryRemark)) {
            deliveryRemark.sort(Comparator.comparing(KDDeliveryRemarkDTO::getWayBillTime).reversed());
            logger.info("JSON.toJSONString(deliveryRemark):{}", JSON.toJSONString(deliveryRemark));
            return JSON.toJSONString(deliveryRemark);
        }
        return null;
    }

    /**
     * Publishes the earliest collection, delivery and sign times found in the nodes, but only for
     * times the package does not already have. Any failure, including a non-numeric status code,
     * is logged and not rethrown, so the caller's save carries on.
     */
    private void getDeliveryNodeTime(List<ResultItem> resultItems, SoPackageVO soPackageVO) {
        logger.info("订单：{}，进入推送揽收，送达，签收时间逻辑：数据：{}", soPackageVO.getOrderCode(), JSONObject.toJSONString(resultItems));
        // With no nodes nothing is published; this check is the reason the synthetic creation node
        // is only added when real nodes exist.
        if (!CollectionUtils.isNotEmpty(resultItems)) {
            return;
        }
        SoPackagePO soPackage = new SoPackagePO();
        try {
            soPackage.setOrderCode(soPackageVO.getOrderCode());
            soPackage.setPackageCode(soPackageVO.getPackageCode());
            List<Date> collectionTimeList = Lists.newArrayList();
            List<Date> deliveryTimeList = Lists.newArrayList();
            List<Date> signTimeList = Lists.newArrayList();
            // A node whose time does not parse as yyyy-MM-dd HH:mm:ss in the system zone is logged
            // and skipped. Its status code must still be numeric, or Integer.valueOf throws out of
            // the loop and ends the whole push.
            resultItems.forEach(resultItem -> {
                Date date1 = null;
                try {
                    Instant instant = LocalDateTime.parse(resultItem.getTime(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                            .atZone(ZoneId.systemDefault()).toInstant();
                    date1 = Date.from(instant);
                } catch (Exception e) {
                    logger.error("订单：{}，推送揽收，送达，签收时间当前物流节点时间解析错误，当前节点数据：{}", soPackageVO.getOrderCode(), JSONObject.toJSONString(resultItem));
                }

                if (date1 != null) {
                    // A node is counted in the first matching set only, checked as collection,
                    // then delivery, then sign.
                    if (KD100HighPackageStatusEnum.COLLECTION_STATUS.contains(Integer.valueOf(resultItem.getStatusCode()))) {
                        collectionTimeList.add(date1);
                    } else if (KD100HighPackageStatusEnum.DELIVERY_STATUS.contains(Integer.valueOf(resultItem.getStatusCode()))) {
                        deliveryTimeList.add(date1);
                    } else if (KD100HighPackageStatusEnum.SIGN_STATUS.contains(Integer.valueOf(resultItem.getStatusCode()))) {
                        signTimeList.add(date1);
                    }
                }
            });

            //如果三个时间都取不到，就不处理揽收，送达，签收的时间
            if (collectionTimeList.size() == 0 && deliveryTimeList.size() == 0 && signTimeList.size() == 0) {
                logger.info("订单：{}，推送揽收，送达，签收时间,未获取到可用的时间", soPackageVO.getOrderCode());
                return;
            }

            // Each category keeps its earliest time; for collection times found at T1 and T3, T1
            // is chosen.
            soPackage.setCollectionTime(collectionTimeList.size() > 0 ? Collections.min(collectionTimeList) : null);
            soPackage.setDeliveryTime(deliveryTimeList.size() > 0 ? Collections.min(deliveryTimeList) : null);
            soPackage.setSignTime(signTimeList.size() > 0 ? Collections.min(signTimeList) : null);
            //如果包裹原本的数据 有揽收，送达，签收时间，就不对数据进行更新
            boolean updateCollectionTime = true;
            boolean updateDeliveryTime = true;
            boolean updateSignTime = true;
            // Collection time is published only when the package has none and one was found;
            // otherwise the message carries the package's stored value, which may be null.
            if (soPackageVO.getCollectionTime() != null || soPackage.getCollectionTime() == null) {
                updateCollectionTime = false;
                //包裹原本有的不更新，包裹本身没有的才插入
                soPackage.setCollectionTime(soPackageVO.getCollectionTime());
            }
            // If the package has no delivery time, the fallback order is: a delivery node time,
            // then the package's stored sign time, then a sign node time. For example, with no
            // stored times and only a sign node at T5, the delivery time becomes T5 and is marked
            // for update.
            if (soPackageVO.getDeliveryTime() != null) {
                updateDeliveryTime = false;
                //包裹原本有的不更新，包裹本身没有的才插入
                soPackage.setDeliveryTime(soPackageVO.getDeliveryTime());

            } else {
                //如果送达时间没有，那就用已签收的节点时间
                Date date = soPackage.getDeliveryTime() == null ? soPackageVO.getSignTime() == null ? soPackage.getSignTime() : soPackageVO.getSignTime() : soPackage.getDeliveryTime();
                if (date == null) {
                    updateDeliveryTime = false;
                }
                soPackage.setDeliveryTime(date);
            }
            // Sign time follows the same rule as collection: it is published only when the package
            // has none and one was found.
            if (soPackageVO.getSignTime() != null || soPackage.getSignTime() == null) {
                updateSignTime = false;
                //包裹原本有的不更新，包裹本身没有的才插入
                soPackage.setSignTime(soPackageVO.getSignTime());
            }
            logger.info("订单：{}，送更新揽收、送达、签收时间, updateCollectionTime:{}, updateDeliveryTime:{}, updateSignTime:{}", soPackageVO.getOrderCode(), updateCollectionTime, updateDeliveryTime, updateSignTime);
            // The message always carries all three times, but it is sent only if at least one of
            // them is new for the package.
            if (!updateCollectionTime && !updateDeliveryTime && !updateSignTime) {
                //此时包裹已持久化的所有时间都不需要发生改变
                return;
            }
            deliveryNodeTimeUpdateProducer.sendMessage(soPackage, ProtocolType.JSON);
        } catch (Exception e) {
            logger.error("订单：{}，推送更新揽收、送达、签收时间失败，数据：{}，错误：{}", soPackageVO.getOrderCode(), JSONObject.toJSONString(soPackage), e);
        }
    }


    /**
     * Inserts the first delivery row for a package from a callback. Its delivery type is the
     * mapped status code, or 1 when the status has no code. A row that is already signed gets sync
     * flag 99, and a returned one gets a Kd100 cancel code and reason. A null or non-positive
     * insert result throws 800148.
     */
    private void addSoDeliveryPoByCallBackVO(CallbackVO.LastResult lastResult, String packageCode, SoPackageVO soPackageVO, List<ResultItem> resultItems) {
        logger.info("当前物流信息暂未保存到delivery表，orderCode={},packageCode={}", soPackageVO.getOrderCode(), packageCode);
        logger.info("接收快递100返回订阅消息物流数据为{}，返回的包裹号为：{}，查询数据库查询到包裹数据信息为：{}，需要增加包裹物流信息", JSON.toJSONString(lastResult), packageCode, JSON.toJSONString(soPackageVO));
        SoDeliveryPO soDeliveryPO = new SoDeliveryPO();
        soDeliveryPO.setPackageCode(soPackageVO.getPackageCode());
        soDeliveryPO.setOrderCode(soPackageVO.getOrderCode());
        soDeliveryPO.setLogisticsTime(soPackageVO.getOrderLogisticsTime());
        soDeliveryPO.setDeliveryExpressNbr(lastResult.getNu());
        soDeliveryPO.setRemark(deliveryRemark(resultItems));
        MiddlePlatPackageStatus middlePlatPackageStatus = fromJZYDStatus(lastResult.getState());
        //如果包裹已经揽件，则更新包裹对于的物流表状态，如果是已签收，则更新物流表的同步已签收标示为99
        if (middlePlatPackageStatus.getCode() == null) {
            soDeliveryPO.setDeliveryType(1);
        } else {
            soDeliveryPO.setDeliveryType(middlePlatPackageStatus.getCode());
            if (MiddlePlatPackageStatus.HAS_ARRIVED.equals(middlePlatPackageStatus)) {
                soDeliveryPO.setSyncFlag(99);
            } else if (MiddlePlatPackageStatus.HAS_RETURN.equals(middlePlatPackageStatus)) {
                soDeliveryPO.setThirdCancelReason("Kd100回调退回");
                soDeliveryPO.setThirdCancelCode("Kd100");
            }
        }
        soDeliveryPO.setCreateTime(new Date());
        soDeliveryPO.setCreateUserid(SYSTEM_USER_ID);
        soDeliveryPO.setCreateUsername(SYSTEM_USER);

        soDeliveryPO.setType(1);
        soDeliveryPO.setDeliveryCompanyId(lastResult.getCom());
        setSoPackageVoBySoDeliveryPO(soPackageVO, soDeliveryPO);
        logger.info("接收快递100返回订阅消息物流数据为{}，返回的包裹号为：{}，查询数据库查询到包裹数据信息为：{}，保存物流节点信息为：{}", JSON.toJSONString(lastResult), packageCode, JSON.toJSONString(soPackageVO), JSON.toJSONString(soDeliveryPO));
        Long res = soDeliveryService.addWithTx(soDeliveryPO);
        logger.info("接收快递100返回订阅消息物流数据为{}，返回的包裹号为：{}，查询数据库查询到包裹数据信息为：{}，保存物流节点信息返回结果为；{}", JSON.toJSONString(lastResult), packageCode, JSON.toJSONString(soPackageVO), res);
        if (res == null || res < 1) {
            logger.error("当前物流包裹同步失败,包裹编号={},订单编号={}", packageCode, soPackageVO.getOrderCode());
            throw OdyExceptionFactory.businessException("800148");
        }
    }

    /**
     * Rewrites the trail and status flags of an existing delivery row matched by order and package
     * code. It does nothing when there are no nodes, and throws 800149 when no row was updated.
     */
    private void updateDeliveryPOByCallBackVO(CallbackVO.LastResult lastResult, String packageCode, SoPackageVO soPackageVO, List<ResultItem> resultItems) {
        logger.info("当前物流信息已保存,需要更新物流轨迹,orderCode={},packageCode={}", soPackageVO.getOrderCode(), packageCode);
        logger.info("接收快递100返回订阅消息物流数据为{}，返回的包裹号为：{}，查询数据库查询到包裹数据信息为：{}，需要更新包裹物流信息", JSON.toJSONString(lastResult), packageCode, JSON.toJSONString(soPackageVO));
        if (CollectionUtils.isNotEmpty(resultItems)) {
            SoDeliveryPO updatePo = new SoDeliveryPO();
            updatePo.setPackageCode(soPackageVO.getPackageCode());
            updatePo.setOrderCode(soPackageVO.getOrderCode());
            updatePo.setRemark(deliveryRemark(resultItems));
            updatePo.setUpdateTime(new Date());
            updatePo.setUpdateUserid(SYSTEM_USER_ID);
            updatePo.setUpdateUsername(SYSTEM_USER);
            // Only the signed and returned statuses set extra fields; other statuses leave
            // syncFlag and the cancel fields unset on the PO that is written.
            MiddlePlatPackageStatus middlePlatPackageStatus = fromJZYDStatus(lastResult.getState());
            //如果是已签收，则更新物流表的同步已签收标示为99
            if (MiddlePlatPackageStatus.HAS_ARRIVED.equals(middlePlatPackageStatus)) {
                updatePo.setSyncFlag(99);
            } else if (MiddlePlatPackageStatus.HAS_RETURN.equals(middlePlatPackageStatus)) {
                //设置退回状态
                updatePo.setThirdCancelReason("Kd100回调退回");
                updatePo.setThirdCancelCode("Kd100");
            }
            logger.info("接收快递100返回订阅消息物流数据为{}，返回的包裹号为：{}，查询数据库查询到包裹数据信息为：{}，更新物流节点信息为：{}", JSON.toJSONString(lastResult), packageCode, JSON.toJSONString(soPackageVO), JSON.toJSONString(updatePo));
            int res = soDeliveryService.updateWithTx(updatePo, new UpdateParamBuilder().eqFields(new String[]{"orderCode", "packageCode"}).updateFields(new String[]{"updateUserid", "updateTime", "syncFlag", "thirdCancelCode", "thirdCancelReason", "remark"}));
            logger.info("接收快递100返回订阅消息物流数据为{}，返回的包裹号为：{}，查询数据库查询到包裹数据信息为：{}，更新物流节点信息返回结果为；{}", JSON.toJSONString(lastResult), packageCode, JSON.toJSONString(soPackageVO), res);
            if (res < 1) {
                logger.error("更新delivery记录行出现错误,orderCode={},packageCode={}", soPackageVO.getOrderCode(), packageCode);
                throw OdyExceptionFactory.businessException("800149");
            }
        }
    }

    /**
     * Answers a track query for a carrier code and waybill number by finding its packages, calling
     * Kuaidi100 live with the newest package's sender mobile, and mapping the returned nodes. A
     * missing package or a blank reply sets flag false with a message. A reply whose message is
     * not "ok" gives flag true and an empty list. Any exception is only logged, and the DTO is
     * returned as it stood.
     */
    @Override
    public OutputDTO<List<DeliveryTrackLogResponse>> getDeliveryTrackLog(InputDTO<DeliveryTrackLogRequest> inputDTO) {
        logger.info("进入查询配送轨迹逻辑，数据：{}", JSONObject.toJSONString(inputDTO));
        OutputDTO<List<DeliveryTrackLogResponse>> dto = new OutputDTO<>();
        try {
            dto.setFlag(true);
            dto.setErrorMessage(null);

            DeliveryTrackLogRequest data = inputDTO.getData();
            //查询物流信息
            String expressCompanyCode = data.getExpressCompanyCode();
            String waybillNumber = data.getWaybillNumber();
            //通过运单号获取包裹信息
            List<SoPackagePO> soPackageList = soPackageMapper.list(new Q().eq("deliveryCompanyId", expressCompanyCode)
                    .eq("deliveryExpressNbr", waybillNumber).desc("createTime"));
            // Packages are ordered newest first, so the first one supplies the sender mobile for
            // the query and the status and carrier name shown on every node.
            if (Objects.isNull(soPackageList) || soPackageList.size() == 0) {
                String errorMessage = "运单 " + waybillNumber + " 未获取到包裹信息";
                logger.error(errorMessage);
                dto.setFlag(false);
                dto.setErrorMessage(errorMessage);
                return dto;
            }

            //获取到包裹信息去调用快递100接口
            String kd100Result = queryKuaidi100Service.actualQueryKuaidi100(soPackageList.get(0).getGoodSenderMobile(), expressCompanyCode, waybillNumber, data.getSortType());
            if (StringUtils.isBlank(kd100Result)) {
                String errorMessage = "运单 " + waybillNumber + " 快递100返回空";
                logger.error(errorMessage);
                dto.setFlag(false);
                dto.setErrorMessage(errorMessage);
                return dto;
            }

            // The reply must be a JSON object; its top-level com and nu are copied into every
            // response node.
            Map<String, Object> result = JSONObject.parseObject(kd100Result, new TypeReference<Map<String, Object>>() {
            });
            logger.info("快递100返回值解析：{}", JSONObject.toJSONString(result));

            List<DeliveryTrackLogResponse> list = new ArrayList<>();
            if ("ok".equals(result.get("message"))) {
                // The data value is serialized and parsed again to get a JSONArray of node
                // objects, each read for context, ftime and status.
                JSONArray data1 = JSONObject.parseArray(JSONObject.toJSONString(result.get("data")));
                data1.forEach(o -> {
                    JSONObject o1 = (JSONObject) o;
                    DeliveryTrackLogResponse response = new DeliveryTrackLogResponse();
                    response.setTrackDesc(o1.getString("context"));
                    response.setExpressCompanyCode((String) result.get("com"));
                    response.setTrackTime(o1.getString("ftime"));
                    response.setWaybillNumber((String) result.get("nu"));
                    // The waybill status is the stored package status for every node, not the
                    // carrier's per-node status, which goes into the description field instead.
                    response.setWaybillStatus(soPackageList.get(0).getPackageStatus());
                    response.setWaybillStatusDesc((String) o1.get("status"));
                    response.setExpressCompanyName(soPackageList.get(0).getDeliveryCompanyName());
                    list.add(response);
                });
            }
            dto.setData(list);
        } catch (Exception e) {
            logger.error("查询配送轨迹逻辑失败，数据：{}，错误：{}", JSONObject.toJSONString(inputDTO), e);
        }
        return dto;
    }

}
