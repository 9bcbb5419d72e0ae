/*
 * Records state changes of orders, order error events, after-sales returns and invoices as track
 * rows, and re-plans timeout alerts for each change. Each public method loads its source rows and
 * builds a track with a trackBaseInfoOf overload, keyed by orderCode, refId and ruleType. It
 * compares the new state with the stored stateCurrent for that key and stops if they match.
 * Otherwise it upserts the track, soft-deletes pending alerts and alert runs for the key in
 * onTrack, then batch-adds one run per matching rule. Failures inside the tracking steps are
 * logged, not rethrown.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.SoErrorMapper;
import com.calvatro.oms.backend.order.mapper.SoInvoiceMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.mapper.TimeoutAlertTrackMapper;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.dto.SoErrorDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.po.SoErrorPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.po.TimeoutAlertTrackPO;
import com.calvatro.oms.backend.order.model.vo.SoInvoiceVO;
import com.calvatro.oms.backend.order.model.vo.TimeoutAlertRuleVO;
import com.calvatro.oms.backend.order.model.vo.TimeoutAlertTrackVO;
import com.calvatro.oms.backend.order.service.TimeoutAlertRuleService;
import com.calvatro.oms.backend.order.service.TimeoutAlertRunService;
import com.calvatro.oms.backend.order.service.TimeoutAlertService;
import com.calvatro.oms.backend.order.service.TimeoutAlertTrackService;
import com.calvatro.oms.backend.util.OSeqHelper;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;

import golog.util.DateIsString;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.curator.shaded.com.google.common.base.Objects;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * Entity service for track rows; the generic base supplies the standard CRUD and paging, bound to
 * the track mapper through getMapper.
 */
@Service
public class TimeoutAlertTrackServiceImpl extends OdyEntityService<TimeoutAlertTrackPO, TimeoutAlertTrackVO, PageQueryArgs, QueryArgs, TimeoutAlertTrackMapper> implements TimeoutAlertTrackService {
    private static final Logger LOGGER = LoggerFactory.getLogger(TimeoutAlertTrackServiceImpl.class);

    /**
     * The alert and alert-run services are cast to IBaseService in onTrack to reach
     * updateFieldsByParamWithTx.
     */
    @Resource
    private TimeoutAlertRuleService timeoutAlertRuleService;
    @Resource
    private TimeoutAlertRunService timeoutAlertRunService;
    @Resource
    private TimeoutAlertService timeoutAlertService;
    @Resource
    private TimeoutAlertTrackMapper mapper;
    @Resource
    private SoMapper soMapper;
    @Resource
    private SoReturnMapper soReturnMapper;
    @Resource
    private SoErrorMapper soErrorMapper;
    @Resource
    private SoInvoiceMapper soInvoiceMapper;

    /**
     * Hands the injected track mapper to the OdyEntityService base, so inherited operations use
     * the same table as the upserts below.
     */
    @Override
    public TimeoutAlertTrackMapper getMapper() {
        return mapper;
    }

    /**
     * Soft-deletes, by setting isDeleted to 1, every alert and alert run with the track's
     * orderCode, refId and ruleType, so nothing planned for an earlier state can still fire. Each
     * caller runs this after the upsert and before adding the runs for the new state.
     */
    private void onTrack(TimeoutAlertTrackPO track) throws Exception {
        // 撤销可能存在的预警信息
        ((IBaseService) timeoutAlertService)
                .updateFieldsByParamWithTx(new UpdateFieldParam("isDeleted", 1)
                        .eq("orderCode", track.getOrderCode())
                        .eq("refId", track.getRefId())
                        .eq("ruleType", track.getRuleType()));
        // 撤销可能存在的预警计划
        ((IBaseService) timeoutAlertRunService)
                .updateFieldsByParamWithTx(new UpdateFieldParam("isDeleted", 1)
                        .eq("orderCode", track.getOrderCode())
                        .eq("refId", track.getRefId())
                        .eq("ruleType", track.getRuleType()));
    }
    /**
     * Columns read for error events: status feeds stateCurrent, and id, type, errorType,
     * errorReason and createTime fill the error track's refId and extInfo.
     */
    private static final String[] SE_COLS = {"id","orderCode","status","type","errorType","errorReason","createTime"};
    /**
     * Tracks every error event of the order, not a single one. A non-null errorStatus replaces the
     * status of each event before comparison. Runs asynchronously on the default executor.
     */
    @Override
    @Async
    public void trackSoErrorWithTx(String orderCode, Integer errorStatus, Date operateTime) {
        // 获取订单的异常事件集合
        List<SoErrorPO> errors = soErrorMapper.list(new Q(SE_COLS).eq("orderCode", orderCode));
        // An order with no error events has nothing to track; this is logged as an error and the
        // method returns.
        if (errors.isEmpty()) {
            if (LOGGER.isErrorEnabled())
                LOGGER.error(String.format("异常事件的订单编码 %s 不存在", orderCode));
            return ;
        }
        // The order row supplies merchant, store and company fields for the track, plus merchantId
        // and sysSource for rule matching.
        SoPO so = soMapper.get(new Q(SO_COLS).eq("orderCode", orderCode));
        if (so == null) {
            if (LOGGER.isErrorEnabled())
                LOGGER.error(String.format("异常事件对应的订单编码 %s 不存在", orderCode));
            return ;
        }
        // A null operateTime becomes now; it is both the track createTime and trackCreateTime in
        // extInfo.
        if (operateTime == null)
            operateTime = new Date();
        try {
            for (SoErrorPO se : errors) {
                // The same override applies to all events of the order, e.g. errorStatus 2 sets
                // status 2 on three events alike.
                if (errorStatus != null)
                    se.setStatus(errorStatus);
                // The DTO is copied after the override so rule matching sees the new status.
                SoErrorDTO dto = new SoErrorDTO();
                BeanUtils.copyProperties(se, dto);
                TimeoutAlertTrackPO track = trackBaseInfoOf(se, so, operateTime);
                track.setStateCurrent(se.getStatus());
                track.setCreateTime(operateTime);
                // Reads the stored state for the same key; with no track yet, prev is null.
                // Example: stored 1, new 2 goes on to the upsert; stored 2, new 2 skips. A null
                // new state with no stored row also counts as equal and skips.
                Integer prev = mapper.getForInteger(
                        new Q("stateCurrent")
                                .eq("orderCode", track.getOrderCode())
                                .eq("refId", track.getRefId())
                                .eq("ruleType", track.getRuleType()));
                // continue, not return, so the remaining events are still checked.
                if (Objects.equal(track.getStateCurrent(), prev))
                    continue;
                mapper.upsertWithTx(track);
                this.onTrack(track);
                // 匹配预警规则
                List<TimeoutAlertRuleVO> rules = timeoutAlertRuleService.timeoutAlertRuleForSoError(dto, so.getMerchantId(), so.getSysSource());
                if (CollectionUtils.isNotEmpty(rules)) {
                    // Builds one alert run per matched rule from the saved track, then inserts
                    // them in a single batch.
                    timeoutAlertRunService.batchAddWithTx(rules.stream()
                            .map(r -> timeoutAlertRunService.of(track, r))
                            .collect(Collectors.toList()));
                }
            }
        } catch (Exception e) {
            // The try wraps the whole loop, so one failing event stops the events after it.
            LOGGER.error(String.format("跟踪异常事件code %s 时异常：", orderCode), e);
        }
    }

    /**
     * Error-event track: refId is the error id as a string and ruleType is the error constant. The
     * order and event details are stored in extInfo as a JSON string, with dates formatted by
     * DateIsString.
     */
    private static TimeoutAlertTrackPO trackBaseInfoOf(SoErrorPO se, SoPO so, Date operateTime) {
        TimeoutAlertTrackPO track = new TimeoutAlertTrackPO();
        track.setId(OSeqHelper.nextUuid());
        track.setOrderCode(so.getOrderCode());
        track.setRefId(String.valueOf(se.getId()));
        track.setRuleType(SoConstant.TIMEOUT_ALERT_TYPE_ERROR);
        track.setMerchantId(so.getMerchantId());
        track.setMerchantName(so.getMerchantName());
        track.setStoreId(so.getStoreId());
        track.setStoreName(so.getStoreName());
        track.setCompanyId(so.getCompanyId());
        Map<String, Object> extInfo = new HashMap<>();
        extInfo.put("orderCreateTime", DateIsString.of(so.getOrderCreateTime()));
        extInfo.put("trackCreateTime", DateIsString.of(operateTime));
        extInfo.put("errorId", se.getId());
        extInfo.put("errorObject", se.getType());
        extInfo.put("errorType", se.getErrorType());
        extInfo.put("errorReason", se.getErrorReason());
        extInfo.put("errorCreateTime", DateIsString.of(se.getCreateTime()));
        track.setExtInfo(JSON.toJSONString(extInfo));
        return track;
    }

    /**
     * After-sales track: refId is the returnCode, so all states of one return share one key.
     */
    private static TimeoutAlertTrackPO trackBaseInfoOf(SoReturnPO sr, SoPO so, Date operateTime) {
        TimeoutAlertTrackPO track = new TimeoutAlertTrackPO();
        track.setId(OSeqHelper.nextUuid());
        track.setOrderCode(so.getOrderCode());
        track.setRefId(sr.getReturnCode());
        track.setRuleType(SoConstant.TIMEOUT_ALERT_TYPE_RETURN);
        track.setMerchantId(so.getMerchantId());
        track.setMerchantName(so.getMerchantName());
        track.setStoreId(so.getStoreId());
        track.setStoreName(so.getStoreName());
        track.setCompanyId(so.getCompanyId());
        Map<String, Object> extInfo = new HashMap<>();
        extInfo.put("orderCreateTime", DateIsString.of(so.getOrderCreateTime()));
        extInfo.put("trackCreateTime", DateIsString.of(operateTime));
        extInfo.put("returnId", sr.getId());
        extInfo.put("returnCode", sr.getReturnCode());
        extInfo.put("returnType", sr.getType());
        extInfo.put("returnCreateTime", DateIsString.of(sr.getCreateTime()));
        track.setExtInfo(JSON.toJSONString(extInfo));
        return track;
    }

    /**
     * Order or invoice track, both under the order rule type. refId is the invoice id when an
     * invoice with an id is given, else the orderCode. Example: order SO1 with invoice 42 gives
     * refId "42"; without an invoice it gives "SO1". This keeps the order's own track apart from
     * its invoice tracks.
     */
    private static TimeoutAlertTrackPO trackBaseInfoOf(SoPO so, SoInvoiceVO soInvoice, Date operateTime) {
        TimeoutAlertTrackPO track = new TimeoutAlertTrackPO();
        track.setId(OSeqHelper.nextUuid());
        track.setOrderCode(so.getOrderCode());
        if (soInvoice != null && soInvoice.getId() != null) {
            track.setRefId(String.valueOf(soInvoice.getId()));
        } else {
            track.setRefId(so.getOrderCode());
        }
        track.setRuleType(SoConstant.TIMEOUT_ALERT_TYPE_SO);
        track.setMerchantId(so.getMerchantId());
        track.setMerchantName(so.getMerchantName());
        track.setStoreId(so.getStoreId());
        track.setStoreName(so.getStoreName());
        track.setCompanyId(so.getCompanyId());
        Map<String, Object> extInfo = new HashMap<>();
        extInfo.put("orderCreateTime", DateIsString.of(so.getOrderCreateTime()));
        extInfo.put("trackCreateTime", DateIsString.of(operateTime));
        // invoiceCreateTime is added only for a real invoice, matching the refId choice above.
        if (soInvoice != null && soInvoice.getId() != null) {
            extInfo.put("invoiceCreateTime", DateIsString.of(soInvoice.getCreateTime()));
        }
        track.setExtInfo(JSON.toJSONString(extInfo));
        return track;
    }

    /**
     * Columns read for a return; returnStatus feeds stateCurrent and the rest fill refId and
     * extInfo.
     */
    private static final String[] SR_COLS = {"id", "orderCode", "returnCode", "returnStatus", "type","createTime"};

    /**
     * Tracks a single return by id. Runs on the "pushAsync" executor, unlike the other tracking
     * methods, which use the default executor.
     */
    @Override
    @Async(value = "pushAsync")
    public void trackSoReturnWithTx(Long returnId, Integer returnStatus, Date operateTime) {
        SoReturnPO sr = soReturnMapper.get(new Q(SR_COLS).eq("id", returnId));
        if (sr == null) {
            if (LOGGER.isErrorEnabled())
                LOGGER.error(String.format("售后单ID %d 不存在", returnId));
            return ;
        }
        SoPO so = soMapper.get(new Q(SO_COLS).eq("orderCode", sr.getOrderCode()));
        if (so == null) {
            if (LOGGER.isErrorEnabled())
                LOGGER.error(String.format("售后对应的订单编码 %s 不存在", sr.getOrderCode()));
            return ;
        }
        if (operateTime == null)
            operateTime = new Date();
        try {
            if (returnStatus != null)
                sr.setReturnStatus(returnStatus);
            SoReturnDTO dto = new SoReturnDTO();
            BeanUtils.copyProperties(sr, dto);
            // The return rule lookup takes only the DTO, so the order's merchantId and sysSource
            // are copied onto it here.
            dto.setMerchantId(so.getMerchantId());
            dto.setSysSource(so.getSysSource());
            TimeoutAlertTrackPO track = trackBaseInfoOf(sr, so, operateTime);
            track.setStateCurrent(sr.getReturnStatus());
            track.setCreateTime(operateTime);
            Integer prev = mapper.getForInteger(
                    new Q("stateCurrent")
                            .eq("orderCode", track.getOrderCode())
                            .eq("refId", track.getRefId())
                            .eq("ruleType", track.getRuleType()));
            // An unchanged return status ends the call before any write.
            if (Objects.equal(track.getStateCurrent(), prev))
                return;
            mapper.upsertWithTx(track);
            this.onTrack(track);
            // 匹配预警规则
            List<TimeoutAlertRuleVO> rules = timeoutAlertRuleService.timeoutAlertRuleForSoReturn(dto);
            if (CollectionUtils.isNotEmpty(rules)) {
                timeoutAlertRunService.batchAddWithTx(rules.stream()
                        .map(r -> timeoutAlertRunService.of(track, r))
                        .collect(Collectors.toList()));
            }
        } catch (Exception e) {
            // The failure is logged with the return id; the caller never sees it because the
            // method is async and returns void.
            LOGGER.error(String.format("跟踪售后单ID %d 时异常：", returnId), e);
        }
    }
    /**
     * Order columns: orderStatus and orderPaymentStatus drive the invoice guards, sysSource and
     * merchantId drive rule matching, and the rest fill the track.
     */
    private static final String[] SO_COLS = {"orderCode", "orderStatus", "orderCreateTime", "sysSource", "merchantId", "merchantName", "storeId", "storeName", "orderPaymentStatus","companyId"};
    /**
     * Invoice columns; id and createTime feed refId and extInfo, and invoiceStatus is the fallback
     * state.
     */
    private static final String[] SO_INVOICE_COLS = new String[]{"id", "orderCode","isInvoice",  "invoiceStatus","createTime","companyId"};
    /**
     * Tracks the order itself; with no invoice passed, refId is the orderCode.
     */
    @Override
    @Async
    public void trackSoWithTx(String orderCode, Integer orderStatus, Date operateTime) {
        SoPO so = soMapper.get(new Q(SO_COLS).eq("orderCode", orderCode));
        if (so == null) {
            if (LOGGER.isErrorEnabled())
                LOGGER.error(String.format("订单编码 %s 不存在", orderCode));
            return ;
        }
        if (operateTime == null)
            operateTime = new Date();
        try {
            // The override is applied to the loaded order before the copy, so both the DTO and
            // stateCurrent carry it.
            if (orderStatus != null)
                so.setOrderStatus(orderStatus);
            SoDTO dto = new SoDTO();
            BeanUtils.copyProperties(so, dto);
            TimeoutAlertTrackPO track = trackBaseInfoOf(so, null, operateTime);
            track.setStateCurrent(dto.getOrderStatus());
            track.setCreateTime(operateTime);
            Integer prev = mapper.getForInteger(
                    new Q("stateCurrent")
                            .eq("orderCode", track.getOrderCode())
                            .eq("refId", track.getRefId())
                            .eq("ruleType", track.getRuleType()));
            if (Objects.equal(track.getStateCurrent(), prev))
                return;
            mapper.upsertWithTx(track);
            this.onTrack(track);
            // 匹配预警规则
            List<TimeoutAlertRuleVO> rules = timeoutAlertRuleService.timeoutAlertRuleForSo(dto);
            if (CollectionUtils.isNotEmpty(rules)) {
                timeoutAlertRunService.batchAddWithTx(rules.stream()
                        .map(r -> timeoutAlertRunService.of(track, r))
                        .collect(Collectors.toList()));
            }
        } catch (Exception e) {
            LOGGER.error(String.format("跟踪订单 %s 时异常：", orderCode), e);
        }
    }

    /**
     * invoiceId takes priority: when set, only that invoice is tracked and orderCode is ignored.
     * With only orderCode, each invoice of the order is tracked. In both cases a non-null
     * invoiceStatus replaces each invoice's own status.
     */
    @Override
    @Async
    public void trackSoInvoice(String orderCode,Long invoiceId,Integer invoiceStatus, Date operateTime) {
        LOGGER.info("开票状态跟踪 orderCode = {}, invoiceId = {}, invoiceStatus = {}", orderCode, invoiceId,invoiceStatus);
        if(invoiceId != null){
            SoInvoiceVO soInvoice = soInvoiceMapper.getForEntity(new EQ(SoInvoiceVO.class).selects(SO_INVOICE_COLS).eq("id", invoiceId));
            if (soInvoice != null) {
                trackSoInvoice(soInvoice,invoiceStatus != null ? invoiceStatus : soInvoice.getInvoiceStatus(),operateTime);
            }
        }else if(orderCode != null) {
            List<SoInvoiceVO> list = soInvoiceMapper.listForEntity(new EQ(SoInvoiceVO.class).selects(SO_INVOICE_COLS).eq("orderCode", orderCode));

            // Each invoice goes through the private overload, which catches its own errors, so one
            // failing invoice does not stop the rest.
            if (list != null) {
                for (SoInvoiceVO soInvoice : list) {
                    trackSoInvoice(soInvoice,invoiceStatus != null ? invoiceStatus : soInvoice.getInvoiceStatus(),operateTime);
                }
            }
        }else{
            // Neither an id nor an order code was given, so there is nothing to look up.
            LOGGER.error("开票状态跟踪参数错误");
        }

    }

    /**
     * Tracks one invoice, but only for a paid order whose orderStatus is at least the SIGNED code;
     * any other order is silently skipped. stateCurrent here is the invoice status, not the order
     * status.
     */
    private  void trackSoInvoice(SoInvoiceVO soInvoice,Integer invoiceStatus, Date operateTime) {
        try{
            SoPO so = soMapper.get(new Q(SO_COLS).eq("orderCode", soInvoice.getOrderCode()));
            if (so == null || !SoConstant.PAYMENT_STATUS_PAYED.equals(so.getOrderPaymentStatus())) {
                return;
            }
            // Orders that have not reached signing, by the numeric order of status codes, get no
            // invoice tracking yet.
            if (so.getOrderStatus() < OrderStatus.SIGNED.code) {
                return;
            }
            TimeoutAlertTrackPO track = trackBaseInfoOf(so, soInvoice, operateTime);
            track.setCreateTime(operateTime);
            track.setStateCurrent(invoiceStatus);
            Integer prev = mapper.getForInteger(
                    new Q("stateCurrent")
                            .eq("orderCode", track.getOrderCode())
                            .eq("refId", track.getRefId())
                            .eq("ruleType", track.getRuleType()));
            if (Objects.equal(track.getStateCurrent(), prev))
                return;
            // The order DTO is built only after the change check, so an unchanged state costs no
            // copy.
            SoDTO dto = new SoDTO();
            BeanUtils.copyProperties(so, dto);
            mapper.upsertWithTx(track);
            this.onTrack(track);
            // 匹配预警规则
            List<TimeoutAlertRuleVO> rules = timeoutAlertRuleService.timeoutAlertRuleForSoInvoice(dto,soInvoice);
            if (CollectionUtils.isNotEmpty(rules)) {
                timeoutAlertRunService.batchAddWithTx(rules.stream()
                        .map(r -> timeoutAlertRunService.of(track, r))
                        .collect(Collectors.toList()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Logged with the order code and invoice id; the exception is also printed to standard
            // error on the line above.
            LOGGER.error("开票状态跟踪异常 orderCode: {}, invoiceId: {}", soInvoice.getOrderCode(),soInvoice.getId(),e);
        }
    }
}
