/*
 * Manages prescription signing tasks for orders: it works out where a pharmacist signature goes on
 * each prescription image, sends the prescription to an external ERP for signing, and applies the
 * asynchronous result of PDF signing. getRxSignCoordinate creates one task per order with
 * signStatus 0 and a coordinate from template recognition plus OCR, or the fallback (100, 200).
 * pharmacistSign takes only status-0 tasks, fills in the session pharmacist and calls rxSign.
 * rxSign uploads the file and then either signs a picture at once (status 2) or starts a PDF sign
 * flow (status 1) that prescriptionPdfSignNotify later settles as 2 or 3 by matching requestId and
 * signFlowId. Coordinates must therefore be requested before signing, and the task table is the
 * state these methods share.
 */
package com.calvatro.oms.backend.order.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.dubbo.common.utils.CollectionUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.BatchInsertParam;
import com.calvatro.db.mybatis.BatchUpdateParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrdonnaceConstant;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderRxMapper;
import com.calvatro.oms.backend.order.mapper.SoOrdonnanceCheckMapper;
import com.calvatro.oms.backend.order.mapper.SoPharmacistMapper;
import com.calvatro.oms.backend.order.mapper.SoRxSignTaskMapper;
import com.calvatro.oms.backend.order.mapper.SoRxTemplateMapper;
import com.calvatro.oms.backend.order.model.dto.PrescriptionPdfSignNotifyDTO;
import com.calvatro.oms.backend.order.model.po.SoOrderRxPO;
import com.calvatro.oms.backend.order.model.po.SoOrdonnanceCheckPO;
import com.calvatro.oms.backend.order.model.po.SoPharmacistPO;
import com.calvatro.oms.backend.order.model.po.SoRxSignTaskPO;
import com.calvatro.oms.backend.order.model.po.SoRxTemplatePO;
import com.calvatro.oms.backend.order.model.vo.PrescriptSoItemVo;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxVO;
import com.calvatro.oms.backend.order.model.vo.SoOrdonnanceSignCoordinate;
import com.calvatro.oms.backend.order.service.HjErpClientService;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.oms.backend.order.service.SoRxSignTaskService;
import com.calvatro.oms.backend.order.service.dto.hjrx.req.AlipayFileUploadReq;
import com.calvatro.oms.backend.order.service.dto.hjrx.req.PrescriptionPdfApproveReq;
import com.calvatro.oms.backend.order.service.dto.hjrx.req.PrescriptionPicApproveReq;
import com.calvatro.oms.backend.order.service.dto.hjrx.req.RxOcrReq;
import com.calvatro.oms.backend.order.service.dto.hjrx.req.RxTemplateRecognitionReq;
import com.calvatro.oms.backend.order.service.dto.hjrx.resp.AlipayFileUploadResp;
import com.calvatro.oms.backend.order.service.dto.hjrx.resp.ApiBasicResult;
import com.calvatro.oms.backend.order.service.dto.hjrx.resp.PrescriptionPdfApproveResp;
import com.calvatro.oms.backend.order.service.dto.hjrx.resp.PrescriptionPicApproveResp;
import com.calvatro.oms.backend.order.service.dto.hjrx.resp.RxOcrResp;
import com.calvatro.oms.backend.order.service.dto.hjrx.resp.RxTemplateRecognitionResp;
import com.calvatro.oms.backend.order.soa.oss.OssPicture;
import com.calvatro.oms.backend.util.OssPictureRequest;
import com.calvatro.oms.backend.util.OssPictureResult;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseEntity;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.session.SessionHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Generic entity operations come from OdyEntityService, which reaches the task table through
 * getMapper.
 */
@Service
public class SoRxSignTaskServiceImpl extends OdyEntityService<SoRxSignTaskPO, SoRxSignTaskPO, PageQueryArgs, QueryArgs, SoRxSignTaskMapper> implements SoRxSignTaskService {

    private static final Logger log = LoggerFactory.getLogger(SoRxSignTaskServiceImpl.class);

    /**
     * Task mapper used both directly here and by the base class through getMapper.
     */
    @Resource
    private SoRxSignTaskMapper mapper;
    @Resource
    private SoOrdonnanceCheckMapper soOrdonnanceCheckMapper;
    @Resource
    private SoPharmacistMapper pharmacistMapper;
    @Resource
    private SoRxTemplateMapper rxTemplateMapper;
    @Resource
    private SoOrderRxMapper soOrderRxMapper;
    @Resource
    private SoMapper soMapper;
    @Resource
    private OssPicture ossPicture;
    @Resource
    OrderManager orderManager;
    @Resource
    private SoOrderRxService soOrderRxService;
    /**
     * Client for the external template-recognition, OCR, upload and signing endpoints; its
     * responses are checked for status or success before use.
     */
    @Resource
    private HjErpClientService hjErpClientService;

    @Override
    protected SoRxSignTaskMapper getMapper() {
        return mapper;
    }

    @Override
    public Map<String, List<SoOrdonnanceSignCoordinate>> getRxSignCoordinate(String sysSource, List<String> orderCodes) {
        // Always returned non-null; orders with no prescription items get no entry.
        Map<String, List<SoOrdonnanceSignCoordinate>> coordinateMap = new HashMap<>();
        // 1. 校验来源是否为需要处方单签名的渠道
        if (CollUtil.isEmpty(orderCodes)) {
            return coordinateMap;
        }
        // Channels outside NEED_RX_SIGN_CHANNELS get an empty map and no tasks are written.
        if (!InitializedSoConstant.NEED_RX_SIGN_CHANNELS.contains(sysSource)) {
            return coordinateMap;
        }
        // Stays null when templates exist, meaning each new order is matched by OCR; otherwise it
        // holds the fixed fallback shared by every new task in this call.
        SoOrdonnanceSignCoordinate soOrdonnanceSignCoordinate = null;

        // 2. 获取处方模版
        List<SoRxTemplatePO> rxTemplates = rxTemplateMapper.listForEntity(new EQ<>(SoRxTemplatePO.class)
                .eq("sysSource", sysSource)
                .eq("isDisabled", 0));
        // With no enabled template, rxTemplates is an empty list, so the map built below is empty
        // and matching is skipped in favour of the fixed coordinate.
        if (CollUtil.isEmpty(rxTemplates)) {
            // 未配置处方模版直接使用固定坐标
            soOrdonnanceSignCoordinate = new SoOrdonnanceSignCoordinate(100D, 200D);
            log.error("渠道 {} 未找到对应的处方模版", sysSource);
        }
        // 获取是否已有签名坐标任务
        List<SoRxSignTaskPO> list = mapper.listForEntity(new EQ<>(SoRxSignTaskPO.class)
                .in("orderCode", orderCodes));
        // Starts as an empty map so the containsKey check below works when no order has a task
        // yet.
        Map<String, List<SoRxSignTaskPO>> rxSignTaskMap = new HashMap<>();
        if (CollUtil.isNotEmpty(list)) {
            rxSignTaskMap = list
                    .stream()
                    .collect(Collectors.groupingBy(SoRxSignTaskPO::getOrderCode));
        }

        // 3.匹配规则版本
        // 模版id->模版po
        Map<Long, SoRxTemplatePO> rxTemplateMap = rxTemplates.stream()
                .collect(Collectors.toMap(BaseEntity::getId, Function.identity(), (a, b) -> a));
        // The template map keeps the first template when two share an id. An empty item list for
        // the given orders is treated as an error and aborts the whole call.
        List<PrescriptSoItemVo> prescriptSoItemVos = soMapper.batchQueryPrescriptSoItems(orderCodes);
        if (CollectionUtils.isEmpty(prescriptSoItemVos)) {
            logger.error("获取待审核列表信息失败 waitChekingCodes={}", orderCodes);
            throw OdyExceptionFactory.businessException("105005", "入参不能为空！");
        }
        //根据订单号 分组
        Map<String, List<PrescriptSoItemVo>> orderCodePrescriptInfoMap = prescriptSoItemVos.stream().collect(Collectors.groupingBy(PrescriptSoItemVo::getOrderCode));

        List<SoRxSignTaskPO> soRxSignTaskPOS = new ArrayList<>();
        for (Map.Entry<String, List<PrescriptSoItemVo>> entry : orderCodePrescriptInfoMap.entrySet()) {
            // Items are grouped per order, and the first item's prescription URL stands for the
            // order.
            PrescriptSoItemVo soOrderRx = entry.getValue().get(0);
            // 4.已存在签字任务的订单 直接使用任务中的坐标
            if (rxSignTaskMap.containsKey(soOrderRx.getOrderCode())) {
                // Orders that already have a task reuse the first task's OCR point and offsets; no
                // new task is written, so repeated calls for the same order do not duplicate
                // tasks.
                coordinateMap.put(soOrderRx.getOrderCode(), rxSignTaskMap.get(soOrderRx.getOrderCode()).stream()
                        .limit(1L).map(item -> new SoOrdonnanceSignCoordinate(item.getOcrX(), item.getOcrY(), item.getOffsetX(), item.getOffsetY())).collect(Collectors.toList()));
                continue;
            }
            //未配置模版的渠道 使用固定坐标
            SoOrdonnanceSignCoordinate signCoordinate;
            // matchRxTemplate always returns at least one coordinate, because each failure path
            // adds the default, so get(0) always has an element.
            if (soOrdonnanceSignCoordinate == null) {
                signCoordinate = matchRxTemplate(rxTemplateMap, soOrderRx.getPrescriptionUrl()).get(0);
            } else {
                signCoordinate = soOrdonnanceSignCoordinate;
            }
            List<SoOrdonnanceSignCoordinate> signCoordinates = new ArrayList<>();
            signCoordinates.add(signCoordinate);
            coordinateMap.put(soOrderRx.getOrderCode(), signCoordinates);

            // 5.写入签字任务
            SoRxSignTaskPO soRxSignTaskPO = new SoRxSignTaskPO();
            // Status 0 marks the task as pending, which is the only status pharmacistSign selects.
            soRxSignTaskPO.setSignStatus(0);
            soRxSignTaskPO.setOrderCode(soOrderRx.getOrderCode());
            soRxSignTaskPO.setRxUrl(soOrderRx.getPrescriptionUrl());
            soRxSignTaskPO.setSysSource(sysSource);
            // Each order gets a single task with seqNo 1; pharmacistSign sorts by seqNo and uses
            // only the first task per order.
            soRxSignTaskPO.setSeqNo(1);
            soRxSignTaskPO.setOcrX(signCoordinate.getOcrX());
            soRxSignTaskPO.setOcrY(signCoordinate.getOcrY());
            soRxSignTaskPO.setOffsetX(signCoordinate.getOffsetX());
            soRxSignTaskPO.setOffsetY(signCoordinate.getOffsetY());
            soRxSignTaskPO.setSignNameX(signCoordinate.getSignNameX());
            soRxSignTaskPO.setSignNameY(signCoordinate.getSignNameY());
            // The creating user comes from the current session, so this must run inside a request
            // with a session.
            soRxSignTaskPO.setCreateUserid(SessionHelper.getUserId());
            soRxSignTaskPO.setCreateTime(new Date());
            soRxSignTaskPOS.add(soRxSignTaskPO);


        }
        // All new tasks are inserted in one batch after the loop; orders that reused an existing
        // task add nothing here.
        if (CollUtil.isNotEmpty(soRxSignTaskPOS)) {
            mapper.batchAdd(new BatchInsertParam(soRxSignTaskPOS));
        }
        return coordinateMap;
    }

    /**
     * Chooses the prescription link kept on the item, optionally copying remote images into
     * protected OSS storage and saving the new link.
     */
    private void generatePrescriptionUrl(String orderCode, PrescriptSoItemVo prescriptSoItem,String sysSource) {
        Integer orderSource = prescriptSoItem.getOrderSource();
        //赋值 中心处方链接
        String cfzxPrescriptionUrl = prescriptSoItem.getCfzxPrescriptionUrl();
        String prescriptionUrl = prescriptSoItem.getPrescriptionUrl();
        logger.info("订单编号为：{}，配置信息PUSH_CFZX_CHANNELS：{}，当前sysSource：{}", orderCode, Objects.isNull(InitializedSoConstant.PUSH_CFZX_CHANNELS) ? null :JSON.toJSONString(InitializedSoConstant.PUSH_CFZX_CHANNELS),sysSource);
        logger.info("订单编号为：{}，配置信息NOT_PUSH_OSS_CHANNELS：{}，当前sysSource：{}", orderCode, JSON.toJSONString(InitializedSoConstant.CF_NOT_PUSH_OSS_CHANNELS),sysSource);

        //配置了推送中心或不需要转存的渠道
        if (InitializedSoConstant.PUSH_CFZX_CHANNELS.contains(sysSource) || InitializedSoConstant.CF_NOT_PUSH_OSS_CHANNELS.contains(sysSource)) {
            if (StringUtils.isNotBlank(prescriptionUrl)) {
                if (prescriptionUrl.contains("http")) {
                    prescriptSoItem.setPrescriptionUrl(prescriptionUrl);
                } else if (StringUtils.isNotBlank(cfzxPrescriptionUrl)) {
                    prescriptSoItem.setPrescriptionUrl(cfzxPrescriptionUrl);
                }
            }

        } else {

            logger.info("订单编号为：{}，处方笺图片链接：{}", orderCode, prescriptionUrl);
            if (StringUtils.isNotBlank(prescriptionUrl)) {
                logger.info("订单编号为：{}，处方笺图片链接：{}，订单来源：{}", orderCode, prescriptionUrl, orderSource);

                // Only http links whose orderSource is present and not 900 are copied; a null
                // orderSource goes to the else branch below.
                if (prescriptionUrl.contains("http") && (null != orderSource && 900 != orderSource)) {
                    try {
                        // 处方笺链接 ---->>> 直接转存自己OSS，并设置权限，去除签名中的过期时间
                        String[] prescriptionUrls = prescriptionUrl.split(",");
                        StringBuilder url = new StringBuilder();
                        for (String preUrl : prescriptionUrls) {
                            OssPictureRequest ossPictureRequest = new OssPictureRequest();
                            ossPictureRequest.setDir("myjk");
                            ossPictureRequest.setUrl(preUrl);

                            OssPictureResult ossLogo = ossPicture.uploadProtectedFileByUrl(ossPictureRequest);
                            logger.info("处方笺图片：{}，{}", preUrl, JSON.toJSONString(ossLogo));
                            if (null != ossLogo && ossLogo.getSuccess()) {
                                url.append(ossLogo.getData().toString()).append(",");
                            }
                        }
                        SoOrderRxVO soOrderRxVO = new SoOrderRxVO();
                        soOrderRxVO.setId(prescriptSoItem.getSoOrderRxId());
                        // The value returned by updatePrescriptionWithTx becomes the new link for
                        // both the item and the full-URL step below.
                        prescriptionUrl = soOrderRxService.updatePrescriptionWithTx(prescriptionUrl, url, soOrderRxVO);

                        prescriptSoItem.setPrescriptionUrl(prescriptionUrl);

                    } catch (Exception e) {
                        // Upload or save failures are logged and swallowed, so prescriptionUrl
                        // keeps the original link and processing goes on.
                        logger.error("处方笺图片上传失败：{}，e:{}", prescriptionUrl, e.getMessage());
                    }
                } else {
                    logger.info("订单编号为：{}，处方笺图片链接：{}，处方中心图片链接：{}", orderCode, prescriptionUrl, cfzxPrescriptionUrl);
                    // 非http处方笺链接或orderSource为900，优先使用中心的处方
                    if (StringUtils.isNotBlank(cfzxPrescriptionUrl)) {
                        prescriptSoItem.setPrescriptionUrl(cfzxPrescriptionUrl);
                    } else {
                        prescriptSoItem.setPrescriptionUrl(prescriptionUrl);
                    }
                }
                // getFullUrl is applied to the local prescriptionUrl, meaning the upload result in
                // the http branch and the original link otherwise, and that is the value the item
                // keeps.
                prescriptionUrl = orderManager.getFullUrl(prescriptionUrl);
                prescriptSoItem.setPrescriptionUrl(prescriptionUrl);

            }
        }
    }

    /**
     * Returns signature coordinates for one prescription image, never an empty list: every failure
     * adds the default (100, 200).
     */
    public List<SoOrdonnanceSignCoordinate> matchRxTemplate(Map<Long, SoRxTemplatePO> rxTemplateMap, String rxUrl) {
        List<SoOrdonnanceSignCoordinate> coordinates = new ArrayList<SoOrdonnanceSignCoordinate>();
        try {
            // Template ids are sent as strings with their type markers, and the matched id comes
            // back as a string that is parsed to Long below.
            List<RxTemplateRecognitionReq.Template> templateList = rxTemplateMap.values().stream()
                    .map(item -> new RxTemplateRecognitionReq.Template(String.valueOf(item.getId()), item.getTypeMarker()))
                    .collect(Collectors.toList());
            RxTemplateRecognitionReq req = new RxTemplateRecognitionReq(rxUrl, templateList);

            // 3. 调用处方模版匹配接口
            RxTemplateRecognitionResp resp = hjErpClientService.callOcr("api/template_recognition", req, new TypeReference<RxTemplateRecognitionResp>() {
            });
            // A response whose status is not "success" yields only the default coordinate, and no
            // OCR call is made.
            if (!resp.getStatus().equals("success")) {
                // 请求失败 直接放入默认值
                coordinates.add(new SoOrdonnanceSignCoordinate(100D, 200D));
                return coordinates;
            }
            String templateId = resp.getData().getMatched_templates();
            // A non-numeric id throws NumberFormatException and an unknown id gives null, which
            // then fails on the marker read; both end in the catch below with the default.
            SoRxTemplatePO rxTemplatePO = rxTemplateMap.get(Long.valueOf(templateId));
            // 4. 请求ocr 上传规则作为识别请求
            List<String> texts = new ArrayList<>();
            // Up to two sign-area marker texts form the OCR query; blank markers are left out.
            if (StrUtil.isNotEmpty(rxTemplatePO.getSignAreaMarker1())) {
                texts.add(rxTemplatePO.getSignAreaMarker1());
            }
            if (StrUtil.isNotEmpty(rxTemplatePO.getSignAreaMarker2())) {
                texts.add(rxTemplatePO.getSignAreaMarker2());
            }
            RxOcrReq rxOcrReq = new RxOcrReq(rxUrl, texts);
            RxOcrResp ocrResp = hjErpClientService.callOcr("/api/ocr", rxOcrReq, new TypeReference<RxOcrResp>() {
            });
            if (ocrResp.getStatus().equals("success")) {
                if (CollUtil.isNotEmpty(ocrResp.getData().getPositions())) {
                    for (RxOcrResp.Data.Positions data : ocrResp.getData().getPositions()) {
                        // Each recognised text gives one coordinate from the third point of its
                        // position list, shifted by the template's offsets; a list shorter than
                        // three points throws and falls to the catch.
                        RxOcrResp.Data.Position position = data.getPosition().get(2);
                        Double x = position.getX();
                        Double y = position.getY();
                        coordinates.add(new SoOrdonnanceSignCoordinate(x, y, rxTemplatePO.getOffsetX(), rxTemplatePO.getOffsetY()));
                    }
                } else {
                    // 未成功识别到坐标 直接放入默认值
                    coordinates.add(new SoOrdonnanceSignCoordinate(100D, 200D));
                }
            } else {
                // 未成功识别到坐标 直接放入默认值
                coordinates.add(new SoOrdonnanceSignCoordinate(100D, 200D));
            }
        } catch (Exception e) {
            // 异常情况下 默认给签名写入任务 使用默认坐标
            coordinates.add(new SoOrdonnanceSignCoordinate(100D, 200D));
            log.error("【处方模版匹配】异常", e);
        }

        return coordinates;
    }

    @Override
    public Map<String, Integer> pharmacistSign(String sysSource, Map<String, List<SoOrdonnanceSignCoordinate>> signCoordinateMap) {
        // Maps order code to outcome: 2 when signing finished now, 4 when it failed or a PDF flow
        // is still waiting; orders with no status-0 task are absent.
        HashMap<String, Integer> result = new HashMap<>();
        //查询药师信息
        SoPharmacistPO soPharmacistPO = pharmacistMapper.getForEntity(new EQ<>(SoPharmacistPO.class).eq("userid", SessionHelper.getUserId()));
        if (soPharmacistPO == null) {
            throw OdyExceptionFactory.businessException("150000", "您的账号未关联药师，无法审核处方");
        }
        if (ObjectUtil.equal(soPharmacistPO.getIsDisabled(), 1)) {
            throw OdyExceptionFactory.businessException("150000", "您的药师状态已禁用，无法审核处方");
        }
        if (ObjectUtil.notEqual(soPharmacistPO.getSignStatus(), 2)) {
            throw OdyExceptionFactory.businessException("150000", "您还未完成药师签约，请先完成签约");
        }
        // 根据订单 获取签字任务单
        Set<String> orderCodes = signCoordinateMap.keySet();
        // Only pending tasks (status 0) are signed, ordered by order code then seqNo, so tasks
        // already in a PDF flow or finished are not sent again.
        List<SoRxSignTaskPO> orderSignList = mapper.listForEntity(new EQ<>(SoRxSignTaskPO.class)
                .in("orderCode", orderCodes)
                .eq("signStatus", 0)
                .asc("orderCode")
                .asc("seqNo"));
        if (CollUtil.isNotEmpty(orderSignList)) {
            // 按订单分组 不同处方 调用不同 处方签名api
            Map<String, List<SoRxSignTaskPO>> orderSignTaskMap = orderSignList
                    .stream()
                    .collect(Collectors.groupingBy(SoRxSignTaskPO::getOrderCode));
            for (Map.Entry<String, List<SoRxSignTaskPO>> entry : orderSignTaskMap.entrySet()) {
                // The 0 written here is always replaced by 2 or 4 before the loop moves on.
                result.put(entry.getKey(), 0);
                // 一单一个处方签字任务 只取第一个
                List<SoRxSignTaskPO> signList = entry.getValue();
                SoRxSignTaskPO signTaskPO = signList.get(0);
                signTaskPO.setPharmacistCode(soPharmacistPO.getPharmacistCode());
                signTaskPO.setPharmacistName(soPharmacistPO.getPharmacistName());
                signTaskPO.setIdCardNo(soPharmacistPO.getIdCardNo());
                // 目前 只获取第一个坐标系
                signTaskPO.setSignNameX(signCoordinateMap.get(signTaskPO.getOrderCode()).get(0).getSignNameX());
                signTaskPO.setSignNameY(signCoordinateMap.get(signTaskPO.getOrderCode()).get(0).getSignNameY());
                boolean rxSignFlag = rxSign(signTaskPO);
                if (rxSignFlag) {
                    //成功 更新so_order_rx 表 处方链接
                    SoOrderRxPO soOrderRxPO = new SoOrderRxPO();
                    soOrderRxPO.setOrderCode(signTaskPO.getOrderCode());
                    soOrderRxPO.setPrescriptionUrl(signTaskPO.getSignUrl());
                    soOrderRxPO.setCfzxPrescriptionUrl(signTaskPO.getSignUrl());
                    soOrderRxMapper.update(new UpdateParam(soOrderRxPO)
                            .withUpdateFields("prescriptionUrl", "cfzxPrescriptionUrl")
                            .eqField("orderCode"));
                }

                result.put(signTaskPO.getOrderCode(), rxSignFlag ? 2 : 4);
            }
            // 更新签字任务
            mapper.batchUpdate(new BatchUpdateParam(orderSignList).eqField("id"));
        }


        return result;
    }

    /**
     * 上传处方单 到erp做签名
     * @param signTaskOne 处方签字任务单
     * @return
     */
    @Override
    public boolean rxSign(SoRxSignTaskPO signTaskOne) {
        // 1. 处方单上传
        ApiBasicResult<AlipayFileUploadResp> resp = hjErpClientService.callHjerp("/hujing-erp-apis/erp/v1/alipay/file/upload", new AlipayFileUploadReq(signTaskOne.getRxUrl()), new TypeReference<ApiBasicResult<AlipayFileUploadResp>>() {
        });
        // On upload failure the task is marked 3 and false is returned without any signing call.
        if (resp.isSuccess()) {
            signTaskOne.setRxFileId(resp.getData().getFile_id());
            // A started PDF flow still returns false because the signature is only completed by
            // the later notify callback; the task is then left at status 1.
            if (resp.getData().isPdf()) {
                // 若原始处方 经过上传处理为pdf 后续 调用pdf 处方签名流程 签名操作结束 签字未完成（外部）
                if(pdfRxSign(signTaskOne)){
                    return false;
                }
            } else {
                // 2. 非pdf 图片处方 直接调用处方签名
                if(picRxSign(signTaskOne)){
                    return true;
                }
            }
        } else {
            signTaskOne.setSignStatus(3);
            log.error("处方图片上传发生异常:{}", JSON.toJSONString(resp));
        }
        return false;
    }

    private boolean picRxSign(SoRxSignTaskPO signTaskPO) {
        // 经过pdf 转化的还是pdf 此处可以直接只处理不是pdf
        PrescriptionPicApproveReq picReq = new PrescriptionPicApproveReq();
        // The signature image id comes from the non-deleted pharmacist with the task's code;
        // pharmacistSign has already set that code from the session pharmacist.
        SoPharmacistPO pharmacist = pharmacistMapper.getForEntity(new EQ<>(SoPharmacistPO.class)
                .eq("pharmacistCode", signTaskPO.getPharmacistCode())
                .eq("isDeleted", 0));
        picReq.setPharmacistCode(signTaskPO.getPharmacistCode());
        picReq.setName(signTaskPO.getPharmacistName());
        picReq.setIdCardNo(signTaskPO.getIdCardNo());
        picReq.setPicFileId(signTaskPO.getRxFileId());
        picReq.setSignNameFileId(pharmacist.getSignNameFileId());
        // Coordinates are cut to whole numbers by longValue, e.g. 123.9 is sent as 123.
        picReq.setSignNameX(signTaskPO.getSignNameX().longValue());
        picReq.setSignNameY(signTaskPO.getSignNameY().longValue());
        // The signature size is a fixed value of 5 for every picture request.
        picReq.setSignNameSize(5L);
        // 调用处方签名
        ApiBasicResult<PrescriptionPicApproveResp> picResp = hjErpClientService.callHjerp("/hujing-erp-apis/erp/v1/prescription/pic/approve", picReq, new TypeReference<ApiBasicResult<PrescriptionPicApproveResp>>() {
        });
        if (picResp.isSuccess()) {
            // 签名成功
            PrescriptionPicApproveResp data = picResp.getData();
            signTaskPO.setSignStatus(2);
            // The signed picture's file id is kept in the same signPdfFileId field that PDF
            // signing uses.
            signTaskPO.setSignPdfFileId(data.getSignPicFileId());
            signTaskPO.setSignUrl(data.getSignPicUrl());
            // 签名成功 走后续更新so_rx 流程
            return true;
        } 
        return false;
    }

    private boolean pdfRxSign(SoRxSignTaskPO signTaskPO) {
        PrescriptionPdfApproveReq pdfReq = new PrescriptionPdfApproveReq();
        // A fresh request id is made for each attempt and stored on the task on success, since the
        // notify callback finds the task by it.
        pdfReq.setRequestId(getRequestId());
        pdfReq.setPharmacistCode(signTaskPO.getPharmacistCode());
        pdfReq.setName(signTaskPO.getPharmacistName());
        pdfReq.setIdCardNo(signTaskPO.getIdCardNo());
        pdfReq.setPdfFileId(signTaskPO.getRxFileId());
        pdfReq.setSignNameX(signTaskPO.getSignNameX().longValue());
        pdfReq.setSignNameY(signTaskPO.getSignNameY().longValue());
        // 调用erp pdf 流签字接口
        ApiBasicResult<PrescriptionPdfApproveResp> pdfResp = hjErpClientService.callHjerp("/hujing-erp-apis/erp/v1/prescription/pdf/approve", pdfReq, new TypeReference<ApiBasicResult<PrescriptionPdfApproveResp>>() {
        });
        if (pdfResp.isSuccess()) {
            // 流签字成功 处理 签字任务状态
            signTaskPO.setSignStatus(1);
            signTaskPO.setRequestId(pdfReq.getRequestId());
            signTaskPO.setSignFlowId(pdfResp.getData().getSignFlowId());
            // 未最终签字完成
            return true;
        } 
        return false;
    }

    /**
     * 请求参数：唯一ID【必填】
     *
     * @return
     */
    private String getRequestId() {
        try {
            // Any failure to get a UUID from SEQUtil becomes a business exception, which stops the
            // PDF signing call.
            return String.valueOf(SEQUtil.getUUID());
        } catch (Exception e) {
            // 生成失败 抛出业务异常
            throw OdyExceptionFactory.businessException("150000", "生成请求唯一 Id 异常", e);
        }
    }


    /**
     * Runs in its own new transaction and rolls back on any exception, so the task, check and
     * prescription updates are saved together or not at all.
     */
    @Override
    @Transactional(transactionManager = "transactionManager", propagation = Propagation.REQUIRES_NEW, rollbackFor = Exception.class)
    public boolean prescriptionPdfSignNotify(PrescriptionPdfSignNotifyDTO dto) {
        //查询处方签字表
        SoRxSignTaskPO signTaskPO = mapper.getForEntity(new EQ<>(SoRxSignTaskPO.class).eq("requestId", dto.getHistoryRequestId()).eq("signFlowId", dto.getSignFlowId()));
        // An unmatched callback returns false and changes nothing.
        if (signTaskPO == null) {
            log.error("未找到对应的处方单");
            return false;
        }
        // Tasks already at 2 or 3 are final, so repeated callbacks return true without writing,
        // which makes the callback idempotent.
        if (ObjectUtil.equal(signTaskPO.getSignStatus(), 2) || ObjectUtil.equal(signTaskPO.getSignStatus(), 3)) {
            log.warn("处方单已签署完成");
            return true;
        }

        // 根据dto的signStatus更新处方签字表状态
        //签署成功，获取签署文件
        if (dto.getSignStatus().equals("SIGNED")) {
            signTaskPO.setSignStatus(2);
            signTaskPO.setSignPdfFileId(dto.getSignPdfFileId());
            signTaskPO.setSignUrl(dto.getSignPdfUrl());
        } else if (dto.getSignStatus().equals("REJECTED")) {
            signTaskPO.setSignStatus(3);
        }
        signTaskPO.setUpdateTime(new Date());
        mapper.update(new UpdateParam(signTaskPO).eqField("id"));
        // Only a successful signature goes on to mark the pharmacist check and replace the
        // prescription links; a rejection stops here.
        if (ObjectUtil.notEqual(signTaskPO.getSignStatus(), 2)) {
            return true;
        }
        // 更新处方审核表 审核状态
        SoOrdonnanceCheckPO soOrdonnanceCheckPO = soOrdonnanceCheckMapper.getForEntity(new EQ<>(SoOrdonnanceCheckPO.class).eq("orderCode", signTaskPO.getOrderCode()));
        // Pharmacist check 2 is written on the order's check record, which must exist for a signed
        // order.
        soOrdonnanceCheckPO.setPharmacistCheck(2);
        soOrdonnanceCheckMapper.update(new UpdateParam(soOrdonnanceCheckPO).eqField("id").neqField("pharmacistCheck"));
        // 处方签字成功更新中心图片地址和OSS图片地址
        SoOrderRxPO soOrderRxPO = new SoOrderRxPO();
        soOrderRxPO.setOrderCode(signTaskPO.getOrderCode());
        // The signed PDF URL replaces both the prescription link and the centre link of the
        // order's prescription row.
        soOrderRxPO.setPrescriptionUrl(dto.getSignPdfUrl());
        soOrderRxPO.setCfzxPrescriptionUrl(dto.getSignPdfUrl());
        soOrderRxMapper.update(new UpdateParam(soOrderRxPO)
                .withUpdateFields("prescriptionUrl", "cfzxPrescriptionUrl")
                .eqField("orderCode").neqField("prescriptionUrl"));
        return true;
    }

    @Override
    public List<SoRxSignTaskPO> queryListBySysSourceAndSignStatus(String channelCode, List<Integer> signStatus, String taskCreateTime) {
        // Passes the filters straight to the mapper query; status values use the same 0 to 3 scale
        // as above.
        return mapper.queryListBySysSourceAndSignStatus(channelCode, signStatus, taskCreateTime);
    }

    @Override
    public Integer pharmacistSign(String sysSource, String orderCode, List<SoOrdonnanceSignCoordinate> signCoordinate) {
        // An order whose pharmacist check already equals CHECK_STATUS_2 returns that at once and
        // starts no new signing.
        SoOrdonnanceCheckPO sr = soOrdonnanceCheckMapper.get(new Q().eq("orderCode", orderCode));
        if(Objects.nonNull(sr.getPharmacistCheck()) && Objects.equals(sr.getPharmacistCheck(),OrdonnaceConstant.CHECK_STATUS_2)){
            return OrdonnaceConstant.CHECK_STATUS_2;
        }
        // 根据订单 获取签字任务单
        List<SoRxSignTaskPO> orderSignList = mapper.list(new Q().eq("orderCode", orderCode));
        if (CollUtil.isNotEmpty(orderSignList)) {
            SoRxSignTaskPO signTaskPO = orderSignList.get(0);
            // If the first task is already signed (2) or waiting in a PDF flow (1), the existing
            // outcome is returned instead of signing again.
            if (signTaskPO.getSignStatus() == 1 || signTaskPO.getSignStatus() == 2) {
                return signTaskPO.getSignStatus() == 2 ? OrdonnaceConstant.CHECK_STATUS_2 : OrdonnaceConstant.CHECK_STATUS_4;
            }
        }
        Map<String, List<SoOrdonnanceSignCoordinate>> signCoordinateMap = new HashMap<>();
        signCoordinateMap.put(orderCode, signCoordinate);
        // Delegates to the batch method for a single order; the result is null when that order has
        // no status-0 task, e.g. when its only task was marked 3 after a failed upload.
        Map<String, Integer> map = pharmacistSign(sysSource, signCoordinateMap);
        return map.get(orderCode);
    }

}
