/*
 * Connects order packages to an external logistics center: it queries waybill traces through
 * LogisticsClientApi to check that a waybill exists, build track logs and summarise an order's
 * packages, and it handles trace callbacks pushed by that center. A callback is processed in two
 * loops over the local rows with the callback's waybill: first normal packages, then reissue
 * packages. For each row, the code inserts or updates the delivery record with a JSON trace remark
 * and publishes package node times on an MQ producer. It then updates the package status, through
 * the state machine for normal packages and the reissue service for reissue rows. Normal packages
 * in certain channels can also complete their order. waybillQuery swallows remote failures and
 * returns null, so each caller checks for a null response or empty trace details before using
 * data.
 */
package com.calvatro.oms.backend.order.service.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jzt.jk.center.logistics.api.LogisticsClientApi;
import com.jzt.jk.center.logistics.model.req.WaybillQueryReq;
import com.jzt.jk.center.logistics.model.resp.LogisticsResponse;
import com.jzt.jk.center.logistics.model.resp.WaybillQueryResp;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.producer.Producer;
import com.calvatro.oms.backend.common.enums.kd.MiddlePlatPackageStatus;
import com.calvatro.oms.backend.common.model.dto.kd.KDDeliveryRemarkDTO;
import com.calvatro.oms.backend.common.model.vo.PackageDevileryVo;
import com.calvatro.oms.backend.common.model.vo.kd.LogisticsCallbackVO;
import com.calvatro.oms.backend.common.model.vo.kd.TraceDetails;
import com.calvatro.oms.backend.order.constants.EleBirdPackageStatusEnum;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.enums.PackageStatusEnum;
import com.calvatro.oms.backend.order.mapper.SoDeliveryMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.po.SoDeliveryPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.po.SoPackageReissuePO;
import com.calvatro.oms.backend.order.model.vo.SoPackageReissueVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.service.LogisticsCenterService;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.SoDeliveryService;
import com.calvatro.oms.backend.order.service.SoPackageReissueService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.service.StateMachineService;
import com.calvatro.oms.backend.order.util.DateUtils;
import com.calvatro.oms.backend.util.ExpNoUtils;
import com.calvatro.project.base.UpdateParamBuilder;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.util.BeanUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.oms.request.DeliveryTrackLogRequest;
import ody.soa.oms.request.QueryDeliveryTrackLogRequest;
import ody.soa.oms.response.DeliveryTrackLogResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.curator.shaded.com.google.common.collect.ImmutableList;
import org.apache.curator.shaded.com.google.common.collect.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class LogisticsCenterServiceImpl implements LogisticsCenterService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Resource
    private LogisticsClientApi logisticsClientApi;
    @Resource
    private SoPackageMapper soPackageMapper;
    @Resource
    private SoPackageService soPackageService;
    @Resource
    private SoPackageReissueService soPackageReissueService;
    @Resource
    private SoDeliveryService soDeliveryService;
    @Resource
    private SoDeliveryMapper soDeliveryMapper;
    @Resource
    private SoMapper soMapper;
    @Resource
    private SoItemMapper soItemMapper;
    @Resource
    private StateMachineService stateMachineService;
    @Resource
    private OrderStatusService orderStatusService;
    /**
     * Used only by getDeliveryNodeTime, which sends a SoPackagePO carrying collection, delivery
     * and sign times with the JSON protocol.
     */
    @Resource(name = "deliveryNodeTimeUpdateProducer")
    private Producer deliveryNodeTimeUpdateProducer;
    /**
     * These two values are written as the creator or updater on every package, reissue and
     * delivery write made from a callback.
     */
    public static final String SYSTEM_USER = "system";
    public static final Long SYSTEM_USER_ID = -1L;

    @Override
    public boolean waybillExist(String waybillCode) {
        // Only the waybill code is sent; the company code and sender mobile stay null.
        WaybillQueryReq req = coverWaybillQueryReq(waybillCode, null, null);
        LogisticsResponse<WaybillQueryResp> res = waybillQuery(req);
        // A failed remote call and a waybill with no traces both end here as false, because
        // waybillQuery turns exceptions into null.
        if (res != null && res.getData() != null && !CollectionUtils.isEmpty(res.getData().getTraceDetails())) {
            return true;
        }
        return false;
    }

    /**
     * Any exception from the remote call is logged with the waybill code and then dropped, so the
     * result is null rather than a thrown error; each caller must treat null like an empty answer.
     */
    private LogisticsResponse<WaybillQueryResp> waybillQuery(WaybillQueryReq req) {
        LogisticsResponse<WaybillQueryResp> res = null;
        try {
            res = logisticsClientApi.waybillQuery(req);
            logger.info("物流中心返回值：{}", JSONObject.toJSONString(res));
        } catch (Exception e) {
            logger.error("物流中心查询物流信息失败,物流单号：{}，：{}", req.getWaybillCode(), e);
        }
        return res;
    }

    @Override
    public OutputDTO<List<DeliveryTrackLogResponse>> getDeliveryTrackLog(InputDTO<DeliveryTrackLogRequest> inputDTO) {
        // A missing local package and an empty logistics answer both return flag false with a
        // message. An unexpected exception returns flag false with no message and no data.
        logger.info("getDeliveryTrackLog查询物流信息，入参：{}", JSONObject.toJSONString(inputDTO));
        OutputDTO<List<DeliveryTrackLogResponse>> dto = new OutputDTO<>();
        try {
            dto.setFlag(true);
            dto.setErrorMessage(null);
            DeliveryTrackLogRequest data = inputDTO.getData();
            String expressCompanyCode = data.getExpressCompanyCode();
            String waybillNumber = data.getWaybillNumber();

            // The local package must match both the company id and the waybill number. The rows
            // are sorted by creation time, newest first, so get(0) below picks the latest package
            // if a waybill number was reused.
            List<SoPackagePO> soPackageList = soPackageMapper.list(new Q().eq("deliveryCompanyId", expressCompanyCode).eq("deliveryExpressNbr", waybillNumber).desc("createTime"));
            if (Objects.isNull(soPackageList) || soPackageList.size() == 0) {
                String errorMessage = "运单 " + waybillNumber + " 未获取到包裹信息";
                logger.error(errorMessage);
                dto.setFlag(false);
                dto.setErrorMessage(errorMessage);
                return dto;
            }
            // Built from the same request fields read above, so the remote query uses the caller's
            // company code and waybill number, not the stored package's.
            WaybillQueryReq req = coverWaybillQueryReq(inputDTO.getData().getWaybillNumber(), inputDTO.getData().getExpressCompanyCode(), null);
            LogisticsResponse<WaybillQueryResp> res = waybillQuery(req);
            if (res == null || res.getData() == null || CollectionUtils.isEmpty(res.getData().getTraceDetails())) {
                String errorMessage = "运单 " + waybillNumber + " 物流中心返回空";
                logger.error(errorMessage);
                dto.setFlag(false);
                dto.setErrorMessage(errorMessage);
                return dto;
            }

            // One response row per remote trace detail; the company name comes from the newest
            // local package because the remote answer does not supply it.
            List<DeliveryTrackLogResponse> list = coverDeliveryTrackLogResponse(res.getData(), soPackageList.get(0));
            dto.setData(list);
            return dto;
        } catch (Exception e) {
            dto.setFlag(false);
            logger.error("查询物流中心配送轨迹逻辑失败，数据：{}，错误：{}", JSONObject.toJSONString(inputDTO), e);
            return dto;
        }
    }

    @Override
    public List<PackageDevileryVo> queryLogisticsList(String orderCode) {
        // Each package of the order is queried one at a time. Packages whose waybill has no traces
        // are left out, but numbering follows the position in the full list. If the first of two
        // packages has no traces, the result holds only one entry, named "包裹2".
        logger.info("queryLogisticsList查询物流信息，入参：{}", orderCode);
        List<SoPackageVO> packageVOList = soPackageMapper.packageListByOrderCode(orderCode);
        List<PackageDevileryVo> packageDeliveryList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(packageVOList)) {
            for (int i = 0; i < packageVOList.size(); i++) {
                // Unlike the other queries, this one also passes the sender mobile stored on the
                // package.
                WaybillQueryReq req = coverWaybillQueryReq(packageVOList.get(i).getDeliveryExpressNbr(), packageVOList.get(i).getDeliveryCompanyId(), packageVOList.get(i).getGoodSenderMobile());
                LogisticsResponse<WaybillQueryResp> res = waybillQuery(req);
                if (res == null || res.getData() == null || CollectionUtils.isEmpty(res.getData().getTraceDetails())) {
                    continue;
                }
                PackageDevileryVo packageDevileryVo = coverPackageDevileryVo(res.getData());
                packageDevileryVo.setDeliveryName(packageVOList.get(i).getDeliveryCompanyName());
                packageDevileryVo.setPackageName("包裹" + (i + 1));
                packageDeliveryList.add(packageDevileryVo);
            }
        }
        return packageDeliveryList;
    }

    /**
     * Builds a query request; any argument passed as null stays null on the request.
     */
    private WaybillQueryReq coverWaybillQueryReq(String waybillCode, String expressCompCode, String senderMobile) {
        WaybillQueryReq req = new WaybillQueryReq();
        req.setExpressCompCode(expressCompCode);
        req.setWaybillCode(waybillCode);
        req.setSenderMobile(senderMobile);
        return req;
    }

    /**
     * Takes the message of whichever trace detail the logistics center lists first. A null or
     * empty response gives an empty VO with no number or track.
     */
    private PackageDevileryVo coverPackageDevileryVo(WaybillQueryResp resp) {
        PackageDevileryVo packageDevileryVo = new PackageDevileryVo();
        if (resp != null && CollectionUtils.isNotEmpty(resp.getTraceDetails())) {
            packageDevileryVo.setDeliveryNumber(resp.getWaybillCode());
            packageDevileryVo.setDeliveryTrack(resp.getTraceDetails().get(0).getTraceMessage());
        }
        return packageDevileryVo;
    }

    /**
     * Waybill-level values (company code, waybill code, waybill status) are repeated on every row,
     * while the description, time and status name come from each trace. Time is formatted by
     * DateUtils.date2String; an empty or null response gives an empty list.
     */
    private List<DeliveryTrackLogResponse> coverDeliveryTrackLogResponse(WaybillQueryResp resp, SoPackagePO soPackage) {
        List<DeliveryTrackLogResponse> logList = new ArrayList<>();
        if (resp != null && CollectionUtils.isNotEmpty(resp.getTraceDetails())) {
            List<DeliveryTrackLogResponse> collect = resp.getTraceDetails().stream().map(c -> {
                DeliveryTrackLogResponse response = new DeliveryTrackLogResponse();
                response.setExpressCompanyCode(resp.getExpressCompCode());
                response.setExpressCompanyName(soPackage.getDeliveryCompanyName());
                response.setTrackDesc(c.getTraceMessage());
                response.setTrackTime(DateUtils.date2String(c.getTraceTime()));
                response.setWaybillNumber(resp.getWaybillCode());
                response.setWaybillStatus(resp.getWaybillStatus());
                response.setWaybillStatusDesc(PackageStatusEnum.getByCode(c.getTraceStatus()).getName());
                return response;
            }).collect(Collectors.toList());
            return collect;
        }
        return logList;
    }

    @Override
    public void saveLogisticsMsg(LogisticsCallbackVO logisticsVO) {
        // The callback is serialised once and reused in the logs of every package in both loops.
        String callBackReqVOString = JSON.toJSONString(logisticsVO);
        List<SoPackageVO> packageList = soPackageService.list(new Q("packageCode", "orderCode", "merchantId", "userId", "deliveryCompanyName"
                , "collectionTime", "deliveryTime", "signTime", "createTime", "packageStatus")
                .eq("deliveryExpressNbr", logisticsVO.getWaybillCode()));
        // First loop: every normal package row carrying this waybill number. The same callback can
        // therefore update several packages and orders.
        for (SoPackageVO packageVO : packageList) {
            String packageCode = packageVO.getPackageCode();
            SoPackageVO soPackageVO = new SoPackageVO();
            boolean isReissue = false;
            // When the package code is also in the reissue table, the reissue record's fields are
            // used instead of the package row. The status update then goes to the reissue table,
            // skipping the delivered guard and auto-completion.
            SoPackageReissuePO soPackageReissue = soPackageReissueService.getPO(new Q().eq("packageCode", packageCode));
            if (Objects.nonNull(soPackageReissue)) {
                logger.info("接收物流中心回调查询的包裹为补发货包裹，包裹号{}", packageCode);
                isReissue = true;
                BeanUtils.copyProperties(soPackageReissue, soPackageVO);
            } else {
                BeanUtils.copyProperties(packageVO, soPackageVO);
            }
            logger.info("接收物流中心返回订阅消息为{}，返回的包裹号为：{}，查询数据库查询到包裹信息为：{}", callBackReqVOString, packageCode, JSON.toJSONString(soPackageVO));

            // This non-deleted delivery row for the order and package decides below whether the
            // callback inserts a new delivery record or updates the existing one.
            SoDeliveryPO po = soDeliveryService.getPO(new Q().eq("orderCode", soPackageVO.getOrderCode()).eq("packageCode", soPackageVO.getPackageCode()).eq("isDeleted", 0));
            logger.info("接收物流中心返回订阅消息为{}，返回的包裹号为：{}，查询数据库查询到包裹物流数据信息为：{}", callBackReqVOString, packageCode, Objects.isNull(po) ? "空" : JSON.toJSONString(po));
            // Copied so that adding the synthetic trace below does not change the callback's own
            // list. Without the copy, each package in both loops would append another wait-deliver
            // entry to the shared list.
            List<TraceDetails> resultItems = logisticsVO.getTraceDetails() == null ? null : new ArrayList<>(logisticsVO.getTraceDetails());

            if (CollectionUtils.isNotEmpty(resultItems)) {
                // Only when the callback has at least one trace, a wait-deliver entry is appended
                // with the package creation time, so the stored remark history also shows when the
                // package was created.
                TraceDetails traceDetail = new TraceDetails();
                //待发货消息
                traceDetail.setTraceStatus(PackageStatusEnum.WAIT_DELIVER.getCode());
                traceDetail.setTraceMessage(PackageStatusEnum.WAIT_DELIVER.getRemarkB2C());
                traceDetail.setTraceTime(soPackageVO.getCreateTime());
                resultItems.add(traceDetail);
            }

            //根据回调实体插入delivery表记录
            if (po == null && CollectionUtils.isNotEmpty(resultItems)) {
                // An insert needs both no existing row and at least one trace. Otherwise the
                // update path runs, and it does nothing for empty traces, so an empty callback for
                // a package without a delivery row writes no delivery data.
                addSoDeliveryPoByCallBackVO(logisticsVO, packageCode, soPackageVO, resultItems);
            } else {
                //根据回调实体更新delivery表记录
                updateDeliveryPOByCallBackVO(logisticsVO, packageCode, soPackageVO, resultItems);
            }

            // The order is read with is_deleted 0 and dereferenced in the next log, so a matching
            // non-deleted order is required; otherwise the exception ends the whole callback.
            SoPO soPo = soMapper.get(new Q().eq("orderCode", soPackageVO.getOrderCode()).eq("is_deleted", 0));
            logger.info("订单编号为：{}，查询订单信息返回订单状态为：{}，渠道编码信息为：{}，订单具体信息为：{}", soPackageVO.getOrderCode(), soPo.getOrderStatus(), soPo.getSysSource(), JSON.toJSONString(soPo));

            //更新配送节点时间
            getDeliveryNodeTime(resultItems, soPackageVO);

            //更新包裹状态
            SoPackagePO packagePO = new SoPackagePO();
            // The new status is the callback's waybill-level status, not the status of any single
            // trace.
            packagePO.setUpdateTime(new Date());
            packagePO.setUpdateUserid(SYSTEM_USER_ID);
            packagePO.setUpdateUsername(SYSTEM_USER);
            packagePO.setPackageCode(soPackageVO.getPackageCode());
            packagePO.setOrderCode(soPackageVO.getOrderCode());
            packagePO.setPackageStatus(logisticsVO.getWaybillStatus());
            logger.info("订单编号为：{}，查询订单信息返回订单状态为：{}，渠道编码信息为：{}，更新包裹信息为：{}", soPackageVO.getOrderCode(),soPo.getOrderStatus(), soPo.getSysSource(), JSON.toJSONString(soPackageVO));
            // Reissue rows are updated directly in the reissue table by package code, without the
            // state machine and without the auto-completion checks below.
            if (isReissue) {
                //补发包裹状态更新
                int packageRes = soPackageReissueService.updateFieldsByParamWithTx(new UF().update("updateTime", new Date()).update("updateUserid", SYSTEM_USER_ID).update("packageStatus", packagePO.getPackageStatus()).eq("packageCode", soPackageVO.getPackageCode()));
                logger.info("更新补发包裹状态，订单编号为：{}，查询订单信息返回订单状态为：{}，渠道编码信息为：{}，更新包裹信息为：{}，返回结果为：{}", soPackageVO.getOrderCode(),soPo.getOrderStatus(), soPo.getSysSource(), JSON.toJSONString(soPackageVO), packageRes);
            } else {
                // Once a package is stored as DELIVERED, a callback with a higher status code is
                // not applied. For example, stored DELIVERED plus a callback code above it skips
                // to the next package, which also skips auto-completion.
                if (Objects.equals(packageVO.getPackageStatus(), PackageStatusEnum.DELIVERED.getCode()) && packagePO.getPackageStatus().intValue() > PackageStatusEnum.DELIVERED.getCode()) {
                    logger.info("跳过包裹状态更新，订单编号为：{}，更新包裹编号为：{}，包裹状态：{}，更新状态：{}", packageVO.getOrderCode(), packageVO.getPackageCode(), packageVO.getPackageStatus(), packagePO.getPackageStatus());
                    continue;
                }
                Map<String, Object> moreUpdates = new HashMap<>();
                moreUpdates.put("updateTime", new Date());
                moreUpdates.put("updateUserid", SYSTEM_USER_ID);
                // The state machine applies the new status to this one package code together with
                // the extra columns, and returns the number of rows changed.
                int packageRes = stateMachineService.updateSoPackageByFieldWithTx("packageCode", ImmutableList.of(soPackageVO.getPackageCode()),
                        packagePO.getPackageStatus(), moreUpdates);
                logger.info("订单编号为：{}，查询订单信息返回订单状态为：{}，渠道编码信息为：{}，更新包裹信息为：{}，返回结果为：{}", soPackageVO.getOrderCode(), soPo.getOrderStatus(), soPo.getSysSource(), JSON.toJSONString(soPackageVO), packageRes);

                //自动完结
                if (packageRes < 1) {
                    continue;
                }
                Boolean soPackageStatus = true;
                // The order is read again here without the deletion filter, to get its channel
                // (sysSource) for the completion rules.
                SoPO so = soMapper.get(new Q().eq("orderCode", soPackageVO.getOrderCode()));
                boolean soItemStatus = true;

                //指定渠道订单，需所有商品的未发货及未处理数量均为0
                if (InitializedSoConstant.CHANNEL_CODE_210014.equals(so.getSysSource()) || InitializedSoConstant.CHANNEL_CODE_0000240003.equals(so.getSysSource())) {
                    // For the two listed channels, the undelivered and unprocessed quantities of
                    // all non-deleted items are summed, with null counted as 0. Items (0, 0) and
                    // (1, 0) give 1, which blocks completion; other channels skip this check.
                    List<SoItemPO> itemPOS = soItemMapper.list(new QueryParam().eq("orderCode", soPackageVO.getOrderCode()).eq("isDeleted", 0));
                    int uDeliveryNum = 0;
                    for (SoItemPO soItemPO : itemPOS) {
                        logger.info("soItemPO.id:{},soItemPO.getOrderCode:{},soItemPO.getItemStatus:{}", soItemPO.getId(), soItemPO.getOrderCode(), soItemPO.getItemStatus());
                        int unDeliveryNum = soItemPO.getUnDeliveryNum() == null ? 0 : soItemPO.getUnDeliveryNum().intValue();
                        int unDoNum = soItemPO.getUnDoNum() == null ? 0 : soItemPO.getUnDoNum().intValue();
                        uDeliveryNum = (uDeliveryNum + unDeliveryNum + unDoNum);
                    }
                    if (uDeliveryNum != 0) {
                        soItemStatus = false;
                    }
                }

                //判断包裹状态是否为 DELIVERED
                Boolean isPackageStatus = Objects.equals(packagePO.getPackageStatus(), EleBirdPackageStatusEnum.DELIVERED.getCode());
                //判断订单是否强制完结渠道
                Boolean isImmediatelyCompleted = InitializedSoConstant.ZHONGAN_CHANNELS.contains(so.getSysSource());
                logger.info("soPackageStatus:{},isPackageStatus:{},isImmediatelyCompleted:{}", soPackageStatus, isPackageStatus, isImmediatelyCompleted);

                // Completion needs the new status to equal EleBirdPackageStatusEnum.DELIVERED's
                // code, the channel to be in ZHONGAN_CHANNELS, and the item check to pass.
                if (soPackageStatus && isPackageStatus && isImmediatelyCompleted && soItemStatus) {
                    // The completion date is stored as a string formatted by the shared date
                    // utility, together with the COMPLETED status code.
                    String updateTime= com.calvatro.util.date.DateUtils.date2Str(new Date());
                    Map<String,Object> updates = new HashMap<>();
                    updates.put("orderStatus", OrderStatus.COMPLETED.getCode());
                    updates.put("orderCompleteDate", updateTime);
                    // 更新订单状态为已完成
                    orderStatusService.updateByCodeListWithTx(null, ImmutableList.of(so.getOrderCode()), updates);
                }
            }
        }

        // Second loop: every reissue row carrying this waybill number goes through the same
        // delivery and node-time steps. Its status is always written to the reissue table, with no
        // delivered guard and no order completion.
        List<SoPackageReissueVO> packageReissueList = soPackageReissueService.list(new Q("packageCode", "orderCode", "merchantId", "userId", "deliveryCompanyName"
                , "collectionTime", "deliveryTime", "signTime", "createTime")
                .eq("deliveryExpressNbr", logisticsVO.getWaybillCode()));
        for (SoPackageReissueVO packageReissueVO : packageReissueList) {
            String packageCode = packageReissueVO.getPackageCode();
            SoPackageVO soPackageVO = new SoPackageVO();
            // The reissue record is copied into a SoPackageVO so the shared delivery and node-time
            // helpers can take it.
            BeanUtils.copyProperties(packageReissueVO, soPackageVO);
            logger.info("接收物流中心返回订阅消息为{}，返回的包裹号为：{}，查询数据库查询到包裹信息为：{}", callBackReqVOString, packageCode, JSON.toJSONString(soPackageVO));

            SoDeliveryPO po = soDeliveryService.getPO(new Q().eq("orderCode", soPackageVO.getOrderCode()).eq("packageCode", soPackageVO.getPackageCode()).eq("isDeleted", 0));
            logger.info("接收物流中心返回订阅消息为{}，返回的包裹号为：{}，查询数据库查询到包裹物流数据信息为：{}", callBackReqVOString, packageCode, Objects.isNull(po) ? "空" : JSON.toJSONString(po));
            // Copied for the same reason as in the first loop: the synthetic wait-deliver entry
            // must not build up on the callback's list.
            List<TraceDetails> resultItems = logisticsVO.getTraceDetails() == null ? null : new ArrayList<>(logisticsVO.getTraceDetails());

            if (CollectionUtils.isNotEmpty(resultItems)) {
                TraceDetails traceDetail = new TraceDetails();
                //待发货消息
                traceDetail.setTraceStatus(PackageStatusEnum.WAIT_DELIVER.getCode());
                traceDetail.setTraceMessage(PackageStatusEnum.WAIT_DELIVER.getRemarkB2C());
                traceDetail.setTraceTime(soPackageVO.getCreateTime());
                resultItems.add(traceDetail);
            }

            //根据回调实体插入delivery表记录
            if (po == null && CollectionUtils.isNotEmpty(resultItems)) {
                // Same insert-or-update rule as the first loop, keyed by the reissue row's order
                // code and package code.
                addSoDeliveryPoByCallBackVO(logisticsVO, packageCode, soPackageVO, resultItems);
            } else {
                //根据回调实体更新delivery表记录
                updateDeliveryPOByCallBackVO(logisticsVO, packageCode, soPackageVO, resultItems);
            }

            // As in the first loop, the order must exist and not be deleted, since its status and
            // channel are logged right away.
            SoPO soPo = soMapper.get(new Q().eq("orderCode", soPackageVO.getOrderCode()).eq("is_deleted", 0));
            logger.info("订单编号为：{}，查询订单信息返回订单状态为：{}，渠道编码信息为：{}，订单具体信息为：{}", soPackageVO.getOrderCode(), soPo.getOrderStatus(), soPo.getSysSource(), JSON.toJSONString(soPo));

            //更新配送节点时间
            getDeliveryNodeTime(resultItems, soPackageVO);

            //补发包裹状态更新
            int packageRes = soPackageReissueService.updateFieldsByParamWithTx(new UF().update("updateTime", new Date()).update("updateUserid", SYSTEM_USER_ID).update("packageStatus", logisticsVO.getWaybillStatus()).eq("packageCode", soPackageVO.getPackageCode()));
            logger.info("更新补发包裹状态，订单编号为：{}，查询订单信息返回订单状态为：{}，渠道编码信息为：{}，更新包裹信息为：{}，返回结果为：{}", soPackageVO.getOrderCode(),soPo.getOrderStatus(), soPo.getSysSource(), JSON.toJSONString(soPackageVO), packageRes);
        }
    }

    @Override
    public OutputDTO<List<DeliveryTrackLogResponse>> queryDeliveryTrackLog(InputDTO<QueryDeliveryTrackLogRequest> inputDTO) {
        OutputDTO<List<DeliveryTrackLogResponse>> dto = new OutputDTO<>();
        try {
            dto.setFlag(true);
            dto.setErrorMessage(null);
            // Code "0" is set up front and stays on every return path, the exception path
            // included.
            dto.setCode("0");
            QueryDeliveryTrackLogRequest data = inputDTO.getData();

            SoPackagePO soPackage;
            String billCode = data.getBillCode();
            if (StrUtil.isNotBlank(billCode)) {
                // A package code is tried only when no package has the bill code as its order
                // code; in each case the newest package is used.
                List<SoPackagePO> soPackageList = soPackageMapper.list(new Q().eq("orderCode", billCode).desc("createTime"));
                if (Objects.isNull(soPackageList) || soPackageList.size() == 0) {
                    soPackageList = soPackageMapper.list(new Q().eq("packageCode", billCode).desc("createTime"));
                    if (Objects.isNull(soPackageList) || soPackageList.size() == 0) {
                        String errorMessage = "订单 " + billCode + " 未获取到包裹信息";
                        logger.info(errorMessage);
                        // Returns flag true with null data, so an unknown bill code is not
                        // reported as an error, unlike a waybill miss below.
                        return dto;
                    }
                }
                soPackage = soPackageList.get(0);
            } else {
                String expressCompanyCode = data.getExpressCompanyCode();
                String waybillNumber = data.getWaybillNumber();
                List<SoPackagePO> soPackageList = soPackageMapper.list(new Q().eq("deliveryCompanyId", expressCompanyCode).eq("deliveryExpressNbr", waybillNumber).desc("createTime"));
                if (Objects.isNull(soPackageList) || soPackageList.size() == 0) {
                    String errorMessage = "运单 " + waybillNumber + " 未获取到包裹信息";
                    logger.error(errorMessage);
                    dto.setFlag(false);
                    dto.setErrorMessage(errorMessage);
                    return dto;
                }
                soPackage = soPackageList.get(0);
            }

            // The waybill and company sent to the logistics center come from the stored package,
            // so a lookup by order or package code can still reach the remote query.
            WaybillQueryReq req = coverWaybillQueryReq(soPackage.getDeliveryExpressNbr(), soPackage.getDeliveryCompanyId(), null);
            LogisticsResponse<WaybillQueryResp> res = waybillQuery(req);
            if (res == null || res.getData() == null || CollectionUtils.isEmpty(res.getData().getTraceDetails())) {
                // Fallback row from local data; flag stays true, and only the log records that the
                // logistics center was empty.
                dto.setData(getOmsDeliveryTrackLog(soPackage));
                String errorMessage = "订单 " + billCode + " 物流中心返回空";
                logger.info(errorMessage);
                return dto;
            }

            List<DeliveryTrackLogResponse> list = coverDeliveryTrackLogResponse(res.getData(), soPackage);
            dto.setData(list);
            return dto;
        } catch (Exception e) {
            dto.setFlag(false);
            logger.error("查询物流中心配送轨迹逻辑失败，数据：{}，错误：{}", JSONObject.toJSONString(inputDTO), e);
            return dto;
        }
    }

    /**
     * Builds a single-entry list from the package alone. The time is the package's logistics time
     * formatted as yyyy-MM-dd HH:mm:ss, the description is the wait-deliver text, and the status
     * is the stored package status.
     */
    private List<DeliveryTrackLogResponse> getOmsDeliveryTrackLog(SoPackagePO soPackage) {
        DeliveryTrackLogResponse response = new DeliveryTrackLogResponse();
        response.setWaybillNumber(soPackage.getDeliveryExpressNbr());
        response.setExpressCompanyCode(soPackage.getDeliveryCompanyId());
        response.setExpressCompanyName(soPackage.getDeliveryCompanyName());
        response.setTrackTime(com.calvatro.oms.backend.util.DateUtils.date2Str(soPackage.getOrderLogisticsTime(),
                "yyyy-MM-dd HH:mm:ss"));
        response.setTrackDesc(PackageStatusEnum.WAIT_DELIVER.getRemarkB2C());
        response.setWaybillStatus(soPackage.getPackageStatus());
        return Lists.newArrayList(response);
    }

    private void addSoDeliveryPoByCallBackVO(LogisticsCallbackVO lastResult, String packageCode, SoPackageVO soPackageVO, List<TraceDetails> resultItems) {
        SoDeliveryPO soDeliveryPO = new SoDeliveryPO();
        soDeliveryPO.setPackageCode(soPackageVO.getPackageCode());
        soDeliveryPO.setOrderCode(soPackageVO.getOrderCode());
        soDeliveryPO.setLogisticsTime(soPackageVO.getOrderLogisticsTime());
        soDeliveryPO.setDeliveryExpressNbr(lastResult.getWaybillCode());
        soDeliveryPO.setRemark(deliveryRemark(resultItems));
        // The delivery type holds the callback's waybill status; type is fixed at 1 for records
        // created from callbacks.
        soDeliveryPO.setDeliveryType(lastResult.getWaybillStatus());
        // 已签收时设置同步标识(99)，退回时记录取消原因
        if (MiddlePlatPackageStatus.HAS_ARRIVED.getCode().equals(lastResult.getWaybillStatus())) {
            soDeliveryPO.setSyncFlag(99);
        } else if (MiddlePlatPackageStatus.HAS_RETURN.getCode().equals(lastResult.getWaybillStatus())) {
            soDeliveryPO.setThirdCancelReason("退回");
            soDeliveryPO.setThirdCancelCode("logisticsCenter");
        }
        soDeliveryPO.setCreateTime(new Date());
        soDeliveryPO.setCreateUserid(SYSTEM_USER_ID);
        soDeliveryPO.setCreateUsername(SYSTEM_USER);
        soDeliveryPO.setType(1);
        soDeliveryPO.setDeliveryCompanyId(lastResult.getExpressCompCode());
        // Fills the code, merchant, remark, company, user and the available and not-deleted flags
        // before the insert.
        setSoPackageVoBySoDeliveryPO(soPackageVO, soDeliveryPO);
        logger.info("接收物流中心数据为{}，返回的包裹号为：{}，查询数据库查询到包裹数据信息为：{}，保存物流节点信息为：{}", JSON.toJSONString(lastResult), packageCode, JSON.toJSONString(soPackageVO), JSON.toJSONString(soDeliveryPO));
        // A null or non-positive result counts as a failed insert. The business exception 800148
        // then propagates out of saveLogisticsMsg, so packages later in the loop are not
        // processed.
        Long res = soDeliveryService.addWithTx(soDeliveryPO);
        logger.info("接收物流中心数据为{}，返回的包裹号为：{}，查询数据库查询到包裹数据信息为：{}，保存物流节点信息返回结果为；{}", JSON.toJSONString(lastResult), packageCode, JSON.toJSONString(soPackageVO), res);
        if(res == null || res < 1){
            logger.error("当前物流包裹同步失败,包裹编号={},订单编号={}",packageCode,soPackageVO.getOrderCode());
            throw OdyExceptionFactory.businessException("800148");
        }
    }

    private void updateDeliveryPOByCallBackVO(LogisticsCallbackVO lastResult, String packageCode, SoPackageVO soPackageVO, List<TraceDetails> resultItems) {
        // Empty or null traces leave the existing delivery row untouched and raise no error.
        if (CollectionUtils.isNotEmpty(resultItems)) {
            SoDeliveryPO updatePo = new SoDeliveryPO();
            updatePo.setPackageCode(soPackageVO.getPackageCode());
            updatePo.setOrderCode(soPackageVO.getOrderCode());
            updatePo.setRemark(deliveryRemark(resultItems));
            updatePo.setUpdateTime(new Date());
            updatePo.setUpdateUserid(SYSTEM_USER_ID);
            updatePo.setUpdateUsername(SYSTEM_USER);
            // 已签收时设置同步标识(99)，退回时记录取消原因
            if (MiddlePlatPackageStatus.HAS_ARRIVED.getCode().equals(lastResult.getWaybillStatus())) {
                updatePo.setSyncFlag(99);
            } else if (MiddlePlatPackageStatus.HAS_RETURN.getCode().equals(lastResult.getWaybillStatus())) {
                updatePo.setThirdCancelReason("退回");
                updatePo.setThirdCancelCode("logisticsCenter");
            }

            logger.info("接收物流中心数据为{}，返回的包裹号为：{}，查询数据库查询到包裹数据信息为：{}，更新物流节点信息为：{}", JSON.toJSONString(lastResult), packageCode, JSON.toJSONString(soPackageVO), JSON.toJSONString(updatePo));
            // Rows are matched on order code and package code, and only the listed columns are
            // written: updater, update time, sync flag, cancel code, cancel reason and remark.
            int res = soDeliveryService.updateWithTx(updatePo, new UpdateParamBuilder().eqFields("orderCode", "packageCode").updateFields("updateUserid", "updateTime", "syncFlag"
                    , "thirdCancelCode", "thirdCancelReason", "remark"));
            logger.info("接收物流中心数据为{}，返回的包裹号为：{}，查询数据库查询到包裹数据信息为：{}，更新物流节点信息返回结果为；{}", JSON.toJSONString(lastResult), packageCode, JSON.toJSONString(soPackageVO), res);
            // Zero updated rows raises the business exception 800149, which also stops the rest of
            // the callback.
            if(res < 1) {
                logger.error("更新delivery记录行出现错误,orderCode={},packageCode={}",soPackageVO.getOrderCode(),packageCode);
                throw OdyExceptionFactory.businessException("800149");
            }
        }
    }

    /**
     * 更新配送节点时间
     */
    private void getDeliveryNodeTime(List<TraceDetails> resultItems, SoPackageVO soPackageVO) {
        // Classifies trace times as collection (HAS_FETCH_GOODS), delivery (HAS_SEND_TO) or sign
        // (HAS_ARRIVED). It takes the earliest of each, keeps any time already stored on the
        // package, and publishes a message only if at least one field is newly filled.
        logger.info("订单：{}，进入推送揽收，送达，签收时间逻辑：数据：{}", soPackageVO.getOrderCode(), JSONObject.toJSONString(resultItems));
        // Null or empty traces publish nothing.
        if (CollectionUtils.isNotEmpty(resultItems)) {
            SoPackagePO soPackage = new SoPackagePO();
            // Any failure inside is logged and not rethrown, so node-time errors never block the
            // package status update that follows in saveLogisticsMsg.
            try {
                soPackage.setOrderCode(soPackageVO.getOrderCode());
                soPackage.setPackageCode(soPackageVO.getPackageCode());
                List<Date> collectionTimeList = Lists.newArrayList();
                List<Date> deliveryTimeList = Lists.newArrayList();
                List<Date> signTimeList = Lists.newArrayList();
                resultItems.forEach(resultItem -> {
                    Date date = resultItem.getTraceTime();
                    // Traces without a time are ignored; statuses other than the three node
                    // statuses do not count.
                    if (date != null) {
                        if (MiddlePlatPackageStatus.HAS_FETCH_GOODS.getCode().intValue() == resultItem.getTraceStatus()) {
                            collectionTimeList.add(date);
                        } else if (MiddlePlatPackageStatus.HAS_SEND_TO.getCode().intValue() == resultItem.getTraceStatus()) {
                            deliveryTimeList.add(date);
                        } else if (MiddlePlatPackageStatus.HAS_ARRIVED.getCode().intValue() == resultItem.getTraceStatus()) {
                            signTimeList.add(date);
                        }
                    }
                });

                //如果三个时间都无法获取，则不进行任务处理
                if (collectionTimeList.size() == 0 && deliveryTimeList.size() == 0 && signTimeList.size() == 0) {
                    logger.info("订单：{}，推送揽收，送达，签收时间,未获取到可用的时间", soPackageVO.getOrderCode());
                    return;
                }

                // The earliest time of each kind is kept; two HAS_SEND_TO traces at 10:00 and
                // 09:00 give 09:00.
                soPackage.setCollectionTime(collectionTimeList.size() > 0 ? Collections.min(collectionTimeList) : null);
                soPackage.setDeliveryTime(deliveryTimeList.size() > 0 ? Collections.min(deliveryTimeList) : null);
                soPackage.setSignTime(signTimeList.size() > 0 ? Collections.min(signTimeList) : null);

                //是否更新表字段标记
                boolean updateCollectionTime = true;
                boolean updateDeliveryTime = true;
                boolean updateSignTime = true;

                // A stored collection time is never overwritten, and with no stored or new value
                // the field stays null and is not flagged.
                if (soPackageVO.getCollectionTime() != null || soPackage.getCollectionTime() == null) {
                    updateCollectionTime = false;
                    soPackage.setCollectionTime(soPackageVO.getCollectionTime());
                }

                // The delivery time falls back in this order: the stored delivery time, then the
                // new HAS_SEND_TO time, then the stored sign time, then the new sign time. With
                // only a new sign trace at 15:00, delivery becomes 15:00 and is flagged.
                if (soPackageVO.getDeliveryTime() != null) {
                    updateDeliveryTime = false;
                    soPackage.setDeliveryTime(soPackageVO.getDeliveryTime());
                } else {
                    Date deliveryTime = soPackage.getDeliveryTime() == null ? soPackageVO.getSignTime() == null ? soPackage.getSignTime() : soPackageVO.getSignTime() : soPackage.getDeliveryTime();
                    if (deliveryTime == null) {
                        updateDeliveryTime = false;
                    }
                    soPackage.setDeliveryTime(deliveryTime);
                }

                // The sign time follows the same keep-stored rule as the collection time.
                if (soPackageVO.getSignTime() != null || soPackage.getSignTime() == null) {
                    updateSignTime = false;
                    soPackage.setSignTime(soPackageVO.getSignTime());
                }

                logger.info("订单：{}，送更新揽收、送达、签收时间, updateCollectionTime:{}, updateDeliveryTime:{}, updateSignTime:{}",
                        soPackageVO.getOrderCode(), updateCollectionTime, updateDeliveryTime, updateSignTime);

                //有字段需要更新时推送消息
                if(updateCollectionTime || updateDeliveryTime || updateSignTime){
                    deliveryNodeTimeUpdateProducer.sendMessage(soPackage, ProtocolType.JSON);
                }
            } catch (Exception e) {
                logger.error("订单：{}，推送更新揽收、送达、签收时间失败，数据：{}， 错误：{}", soPackageVO.getOrderCode(), JSONObject.toJSONString(soPackage), e);
            }
        }
    }

    /**
     * One remark entry per trace, in the order of the formatted time string, newest first. That
     * string comes from DateUtils.date2String, so the order follows string comparison. Returns
     * null when there are no traces, leaving the remark empty.
     */
    private String deliveryRemark(List<TraceDetails> resultItems) {
        List<KDDeliveryRemarkDTO> deliveryRemark = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(resultItems)) {
            resultItems.forEach(resultItem -> {
                KDDeliveryRemarkDTO remarkDTO = new KDDeliveryRemarkDTO();
                remarkDTO.setWayBillTime(DateUtils.date2String(resultItem.getTraceTime()));
                remarkDTO.setWayBillDesc(resultItem.getTraceMessage());
                // The status name comes from PackageStatusEnum by the trace's status code,
                // including the synthetic wait-deliver entry.
                remarkDTO.setStatus(PackageStatusEnum.getByCode(resultItem.getTraceStatus()).getName());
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

    private void setSoPackageVoBySoDeliveryPO(SoPackageVO soPackageVO, SoDeliveryPO soDeliveryPO) {
        // Each insert gets a freshly generated delivery code from ExpNoUtils.
        soDeliveryPO.setCode(ExpNoUtils.generateExpNo());
        soDeliveryPO.setMerchantId(soPackageVO.getMerchantId());
        soDeliveryPO.setDeliveryRemark(soPackageVO.getRemark());
        soDeliveryPO.setDeliveryCompanyName(soPackageVO.getDeliveryCompanyName());
        soDeliveryPO.setCompanyId(soPackageVO.getCompanyId());
        // The row is marked not deleted, so the isDeleted = 0 lookup in saveLogisticsMsg finds it
        // and later callbacks update it instead of inserting again.
        soDeliveryPO.setIsDeleted(0);
        soDeliveryPO.setIsAvailable(1);
        soDeliveryPO.setUserId(soPackageVO.getUserId());
    }
}
