/*
 * Manages the prescription records attached to sales orders: querying and paging them for
 * printing, filling in prescription images from a health service or a generated note, and pushing
 * prescription data to a prescription center. Row reads and writes go through the injected mapper
 * and the base entity service, while product, store and prescription details come from SOA calls
 * through SoaSdk. Pushes to the center are queued through two message producers, and each message
 * carries the payload under "data", the order code and a push count of 0. The direct save path
 * instead calls the center's client and copies the returned claim number and image URL into the
 * caller's value object. Audit callbacks rewrite the stored URLs and audit status, and can cancel
 * the order.
 */
package com.calvatro.oms.backend.order.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.trang.typehandlers.util.EncryptUtil;
import com.jzt.yvan.oss.service.OssService;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.BusinessException;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.producer.Producer;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderCancelledEnum;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.OrdonnaceConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.mapper.SoExtendMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderRxMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.dto.PrescriptionStatusDto;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.po.SoExtendPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoOrderRxPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.OdyOrderRxRequestVO;
import com.calvatro.oms.backend.order.model.vo.PrescriptionCenter;
import com.calvatro.oms.backend.order.model.vo.PrescriptionPrintExportV0;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxOrderCodeVO;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxVO;
import com.calvatro.oms.backend.order.omsenum.OmsEnums;
import com.calvatro.oms.backend.order.service.CfzxClientService;
import com.calvatro.oms.backend.order.service.MsgCenterService;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.soa.cfzx.CfzxFeginService;
import com.calvatro.oms.backend.order.soa.cfzx.dto.Result;
import com.calvatro.oms.backend.order.soa.ddjk.DdjkHealthService;
import com.calvatro.oms.backend.order.soa.model.dto.DDPrescriptionItemDTO;
import com.calvatro.oms.backend.order.soa.model.dto.ReturnResult;
import com.calvatro.oms.backend.order.soa.oss.OssPicture;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.util.ImgUtil;
import com.calvatro.oms.backend.order.util.PictureUtil;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.cache.DictUtils;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.value.ValueUtils;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.merchant.request.QureyStoresByStoreCodeRequest;
import ody.soa.merchant.response.QueryStoresByStoreCodeResponse;
import ody.soa.oms.request.ThridRxAuditRequest;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.request.MerchantProductListStoreMerchantProductWithCacheRequest;
import ody.soa.product.request.MerchantProductPrescriptionListRequest;
import ody.soa.product.request.model.MerchantProductPreDTO;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;
import ody.soa.product.response.MerchantProductPrescriptionListResponse;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.assertj.core.util.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Service
@Primary
public class SoOrderRxServiceImpl extends OdyEntityService<
        SoOrderRxPO,
        SoOrderRxVO,
        PageQueryArgs,
        QueryArgs,
        SoOrderRxMapper> implements SoOrderRxService {

    Logger logger = LoggerFactory.getLogger(this.getClass());
    @Value("${api.presignfileurl}")
    private String apiPresignfileUrl;
    @Value("${api.presignfileurltime}")
    private Long apiPresignfileurlTime;

    @Resource
    private SoOrderRxMapper mapper;

    @Resource
    private SoPackageMapper soPackageMapper;

    @Resource
    private SoMapper soMapper;

    @Resource
    private OssService ossService;

    @Resource
    private SoItemMapper soItemMapper;

    @Resource
    private SoErrorService soErrorService;

    @Resource
    private DdjkHealthService ddjkHealthService;

    /**
     * Queue for the save push. Every message built in orderRxPushCfzxSave goes here as JSON, one
     * message per prescription image.
     */
    @Resource(name = "orderRxPushCfzxSaveProducer")
    private Producer orderRxPushCfzxSaveProducer;

    /**
     * Queue for the update push. Only orderRxPushCfzxUpdate sends to it, and orderRxPushCfzxSave
     * reaches it through that method when the row already has a prescription id.
     */
    @Resource(name = "orderRxPushCfzxUpdateProducer")
    private Producer orderRxPushCfzxUpdateProducer;

    @Resource(name = "userAsync")
    private Executor executor;
    /**
     * The service's own bean. generateAprescriptionNote triggers the save push through it rather
     * than through this, so the call passes through whatever proxy the container puts around this
     * service.
     */
    @Resource
    private SoOrderRxService soOrderRxService;
    @Resource
    SoExtendMapper soExtendMapper;
    @Resource
    private OssPicture ossPicture;
    @Resource
    OrderManager orderManager;

    @Resource
    private CfzxFeginService cfzxFeginService;

    @Resource
    private CfzxClientService cfzxClientService;

    /**
     * Named bean used by updatePrescriptionStatus to cancel an order whose prescription the
     * pharmacist rejected.
     */
    @Resource(name = "soServiceImpl")
    private SoService service;

    @Resource
    private MsgCenterService msgCenterService;

    /**
     * The base entity service reads and writes through this mapper. addByPrescriptionInfoWithTx
     * relies on that when it delegates to super.addWithTx.
     */
    @Override
    protected SoOrderRxMapper getMapper() {
        return mapper;
    }

    /**
     * Builds the filter for paged queries. Only the listed keys are copied from the request
     * arguments into an entity query on alias "main", so any other key the caller passes is
     * ignored. The id field is aliased to itself so it can still be matched.
     */
    @Override
    protected AbstractQueryFilterParam<?> toQueryFilterParam(final PageQueryArgs args) {
        final String[] mainSearchFields = {"extField1", "extField2", "extField3", "extField4", "extField5",
                "orderCode", "parentOrderCode", "prescriptionUrl", "patientAge", "patientName", "patientSex",
                "patientMobile", "startBirthday", "endBirthday", "cardNo", "remark", "patientId", "relationship"
        ,"guardianName","guardianidNumber","isPregnancy","bloodAbo","isMarried","bloodRh","isUsedToTake"
        , "isDrugAllergy", "isAdverseReactions", "medicalRecordReporturl", "smokingStatusName", "drinkingFrequencyName", "patientDisease","patientAllergen"};
        EntityQueryParam main = args.getConverter().withIncludeKeys(mainSearchFields)
                .buildParam(new EQ<>(SoOrderRxVO.class, "main"));
        main.alias("id", "id");

        return main;
    }

    /**
     * Same whitelist as the paged variant, for unpaged queries. A search field added to one list
     * has to be added to the other, or the two query paths will filter differently.
     */
    @Override
    protected AbstractQueryFilterParam<?> toQueryFilterParam(QueryArgs args) {
        final String[] mainSearchFields = {"extField1", "extField2", "extField3", "extField4", "extField5",
                "orderCode", "parentOrderCode", "prescriptionUrl", "patientAge", "patientName", "patientSex",
                "patientMobile", "startBirthday", "endBirthday", "cardNo", "remark", "patientId", "relationship"
                ,"guardianName","guardianidNumber","isPregnancy","bloodAbo","isMarried","bloodRh","isUsedToTake"
                , "isDrugAllergy", "isAdverseReactions", "medicalRecordReporturl", "smokingStatusName", "drinkingFrequencyName", "patientDisease", "patientAllergen"};
        EntityQueryParam main = args.getConverter().withIncludeKeys(mainSearchFields)
                .buildParam(new EQ<>(SoOrderRxVO.class, "main"));
        main.alias("id", "id");

        return main;
    }

    /**
     * Returns an empty value object rather than null when no row has this order code, so callers
     * must check fields such as the id instead of testing for null. When a row exists, its
     * properties are copied onto the value object.
     */
    @Override
    public SoOrderRxVO getSoOrderRxVo(String orderCode) {
        logger.info("SoOrderRxServiceImpl-------orderCode:" + orderCode);
        SoOrderRxPO sr = this.getMapper().get(new Q().eq("orderCode", orderCode));

        SoOrderRxVO vo = new SoOrderRxVO();
        if (sr == null) {
            return vo;
        }
        logger.info("copyProperties sr{}", sr);
        BeanUtils.copyProperties(sr, vo);
        logger.info("copyProperties vo{}", vo);
        return vo;
    }

    @Override
    public List<SoOrderRxVO> getSoOrderRxVoAndMayi(Date createTime) {
        return this.getMapper().getSoOrderRxVoAndMayi(createTime);
    }


    /**
     * Expects the builder to hold URLs that each end in a separator, and drops only the last
     * character. For example, "a,b," is stored as "a,b". A blank builder skips the database write
     * and returns the passed-in URL unchanged.
     */
    @Override
    public String updatePrescriptionWithTx(String prescriptionUrl, StringBuilder url, SoOrderRxVO vo) {
        if (StringUtils.isNotBlank(url.toString())) {
            prescriptionUrl = url.toString().substring(0, url.toString().length() - 1);
            mapper.updateField(new UpdateFieldParam("prescription_url", prescriptionUrl).eq("id", vo.getId()));
        }
        return prescriptionUrl;
    }

    /**
     * Classifies the items from their product data and returns the lowest code reached. The
     * default is 3; any item with medicalType 1 lowers it to 2; an item that also has
     * medicalOtcType 0 gives 1 and ends the scan. For example, items with (medicalType 0), (1, otc
     * 1) and (1, otc 0) give 3, then 2, then 1.
     */
    @Override
    public int checkOrderType(List<SoItemPO> soItemPos) {
        int medicalOtcType = 3;
        Map<Long, MerchantProductListMerchantProductByPageResponse> responseMap = queryStoreMp(soItemPos);
        for (SoItemPO soItemPo : soItemPos) {
            MerchantProductListMerchantProductByPageResponse response = responseMap.get(soItemPo.getStoreMpId());
            // Items with no product returned by the lookup do not affect the result.
            if (response == null) {
                continue;
            }
            if (null != response.getMedicalType()
                    && Objects.equals(response.getMedicalType(), 1)) {
                // Once set to 2, later items can only move the result down to 1, never back to 3.
                medicalOtcType = 2;
                if (null != response.getMedicalOtcType()
                        && Objects.equals(response.getMedicalOtcType(), 0)) {
                    medicalOtcType = 1;
                    break;
                }
            }
        }
        return medicalOtcType;
    }

    /**
     * @desc 查询商品信息
     */
    @Override
    public Map<Long, MerchantProductListMerchantProductByPageResponse> queryStoreMp(List<?> soItemPos) {
        List<Long> storeMpIds = Lists.newArrayList();
        soItemPos.forEach(item -> {
            // MetaObject reads the property through its getter, and the cast requires the value to
            // be a Long or null.
            MetaObject metaObject = SystemMetaObject.forObject(item);
            Long storeId = (Long) metaObject.getValue("storeMpId");
            storeMpIds.add(storeId);
        });
        SystemMetaObject.forObject(soItemPos.get(0));
        MerchantProductListMerchantProductByPageRequest merchantProductListByPageInDTO = new MerchantProductListMerchantProductByPageRequest();
        merchantProductListByPageInDTO.setDataType(3);
        merchantProductListByPageInDTO.setItemIds(storeMpIds);
        merchantProductListByPageInDTO.setCurrentPage(1);
        merchantProductListByPageInDTO.setItemsPerPage(storeMpIds.size());
        PageResponse<MerchantProductListMerchantProductByPageResponse> invoke = new PageResponse();

        try {
            invoke = SoaSdk.invoke(
                    new MerchantProductListMerchantProductByPageRequest().copyFrom(merchantProductListByPageInDTO));
        } catch (SoaSdkException.SoaSdkResponseException er) {
            logger.error("查询商品(商品线查询商品)-出错：{}", er.getMessage(), er);
            throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070120", er.getMessage());
        }

        // A null response or an empty list yields an immutable empty map, so callers may look up
        // ids but must not add entries.
        if (invoke == null || CollectionUtils.isEmpty(invoke.getListObj())) {
            return Collections.emptyMap();
        }
        return invoke.getListObj().stream()
                .collect(Collectors.toMap(
                        MerchantProductListMerchantProductByPageResponse::getId, Function.identity()));
    }

    @Override
    public void deleteSoOrderRxWithTx(SoDTO input) {
        mapper.deleteSoOrderRx(input);
    }

    /**
     * When the row has a prescription id but no image URL, the image URL is fetched from the
     * health service first. printStatus is always reset to "0" before insert, and the return value
     * is whatever the base addWithTx returns.
     */
    @Override
    public Long addByPrescriptionInfoWithTx(SoOrderRxVO soOrderRxDTO) {
        //若处方id存在、处方单链接不存在，调用健康服务查询处方图片
        if (StringUtils.isNotBlank(soOrderRxDTO.getPrescriptionId()) && StringUtils.isBlank(soOrderRxDTO.getPrescriptionUrl())) {
            logger.info("getPrescriptionInfoByCode start...prescriptionCode={}", soOrderRxDTO.getPrescriptionId());
            ReturnResult result = ddjkHealthService.getPrescriptionInfoByCode(soOrderRxDTO.getPrescriptionId());
            logger.info("getPrescriptionInfoByCode end...{}", JSONObject.toJSONString(result));

            // The URL is taken only when the code, trimmed, is "200" and data is present. Any
            // other reply leaves the URL blank and the row is still inserted.
            if (result.getCode() != null && result.getData() != null && "200".equals(result.getCode().trim())) {
                //成功
                DDPrescriptionItemDTO prescriptionItemDTO = JSONObject.parseObject(JSONObject.toJSONString(result.getData()), DDPrescriptionItemDTO.class);
                if (prescriptionItemDTO != null && StringUtils.isNotBlank(prescriptionItemDTO.getImgUrl())) {
                    soOrderRxDTO.setPrescriptionUrl(prescriptionItemDTO.getImgUrl());
                }
            }
        }
        soOrderRxDTO.setPrintStatus("0");
        logger.info("addByPrescriptionInfoWithTx ...soOrderRxDTO={}", JSON.toJSONString(soOrderRxDTO));
        return super.addWithTx(soOrderRxDTO);
    }

    /**
     * Builds a filter value object from the request arguments, runs one paged mapper query, then
     * rewrites each row for display: split-order flag, channel name, decrypted mobile, source and
     * service labels, and full image URL.
     */
    @Override
    public PageVO<SoOrderRxVO> printListPage(PageQueryArgs args) {
        // Each filter is read as its string form, or null when the key is absent.
        String sysSource = args.get("sysSource") == null ? null : args.get("sysSource").toString();
        String startOrderCreateTime = args.get("startOrderCreateTime") == null ? null : args.get("startOrderCreateTime").toString();
        String endOrderCreateTime = args.get("endOrderCreateTime") == null ? null : args.get("endOrderCreateTime").toString();
        String goodReceiverName = args.get("goodReceiverName") == null ? null : args.get("goodReceiverName").toString();
        String goodReceiverMobile = args.get("goodReceiverMobile") == null ? null : args.get("goodReceiverMobile").toString();
        String printStatus = args.get("printStatus") == null ? null : args.get("printStatus").toString();
        String warehouseCode = args.get("warehouseCode") == null ? null : args.get("warehouseCode").toString();
        String orderNo = args.get("orderNo") == null ? null : args.get("orderNo").toString();
        //门店条件
        List<String> storeIds = (List) args.get("storeIds");
        String storeName = args.get("storeName") == null ? null : args.get("storeName").toString();
        SoOrderRxVO soOrderRxVO = new SoOrderRxVO();
        if (CollUtil.isNotEmpty(storeIds)) {
            //传过来的是门店编码  所以查询下门店id
            List<Long> storeIdList = getStoreIdByOrgCode(storeIds);
            logger.info("【处方列表打印】根据店铺编码为：{}", storeIdList);
            //未查询到门店时直接返回空页
            if (CollUtil.isEmpty(storeIdList)) {
                Page<SoOrderRxVO> page = new Page();
                return new PageVO(page.getTotal(), page.getPages(), new ArrayList());
            }
            soOrderRxVO.setStoreIds(storeIdList);
        }
        soOrderRxVO.setGoodReceiverName(goodReceiverName);
        // The mobile filter is encrypted so it can be compared against the stored column. The loop
        // below decrypts that column for display.
        soOrderRxVO.setGoodReceiverMobile(StringUtils.isNotBlank(goodReceiverMobile) ? EncryptUtil.encrypt(goodReceiverMobile) : goodReceiverMobile);
        soOrderRxVO.setSysSource(sysSource);
        // The warehouse code is turned into its dictionary name, and the query filters on that
        // name.
        if (StringUtils.isNotBlank(warehouseCode)) {
            String name = DictUtils.getName("WAREHOUSE_NAME", warehouseCode);
            soOrderRxVO.setWarehouseName(name);
        }
        //增加下单时间参数
        soOrderRxVO.setStartOrderCreateTime(startOrderCreateTime);
        soOrderRxVO.setEndOrderCreateTime(endOrderCreateTime);
        soOrderRxVO.setPrintStatus(printStatus);
        soOrderRxVO.setStoreName(storeName);
        soOrderRxVO.setOrderNo(orderNo);

        logger.info("查询处方打印列表 参数：{}", JSONObject.toJSONString(soOrderRxVO));
        // PageHelper applies paging to the next mapper query on this thread, so nothing may query
        // the database between this call and printListPage.
        PageHelper.startPage(args.getPage(), args.getLimit());
        Page<SoOrderRxVO> page1 = mapper.printListPage(soOrderRxVO);
        List<SoOrderRxVO> list = page1.getResult();
        if (Objects.nonNull(list) && list.size() > 0) {
            //统计该订单是否属于拆单
            List<String> isSplitList = list.stream()
                    .map(SoOrderRxVO::getOrderCode)
                    .collect(Collectors.toList())
                    .stream()
                    .collect(
                            Collectors.toMap(e -> e, e -> 1, Integer::sum)
                    )
                    .entrySet()
                    .stream()
                    .filter(
                            entry -> entry.getValue() > 1
                    )
                    .map(Map.Entry::getKey)
                    .collect(Collectors.toList());
            list.forEach(
                    o -> {
                        //根据订单号码判断是否属于拆单
                        o.setSplitOrder(isSplitList.contains((o.getOrderCode())));
                        // The stored channel code is replaced by its dictionary name, so the
                        // returned rows no longer hold the raw code.
                        String sysSourceStr = DictUtils.getName("SYS_CHANNEL", o.getSysSource());
                        o.setSysSource(sysSourceStr);
                        o.setGoodReceiverMobile(StringUtils.isBlank(o.getGoodReceiverMobile()) ? "" : EncryptUtil.decrypt(o.getGoodReceiverMobile()));
                        // The numeric source and service codes are replaced by the labels from the
                        // two helpers below.
                        o.setPrescriptionUrlSource(setPrescriptionUrlSource(o.getPrescriptionUrlSource()));
                        o.setePrescriptionService(setePrescriptionService(o.getePrescriptionService()));
                        //处方URL
                        String prescriptionUrl = orderManager.getFullUrl(o.getPrescriptionUrl());
                        o.setPrescriptionUrl(prescriptionUrl);
                    }
            );
        }
        return new PageVO(page1.getTotal(), page1.getPages(), list);
    }

    /**
     * @Description: 根据传过来的门店编码查询门店id
     * @param storeIds
     * @return: List<Long>
     **/
    private List<Long> getStoreIdByOrgCode(List<String> storeIds) {
        QureyStoresByStoreCodeRequest request = new QureyStoresByStoreCodeRequest();
        request.setOrgCode(storeIds);
        List<QueryStoresByStoreCodeResponse> resList = SoaSdk.invoke(request);
        if (CollectionUtils.isNotEmpty(resList)) {
            return resList.stream().map(data -> data.getStoreId()).collect(Collectors.toList());
        }
        return null;
    }

    /**
     * Maps service codes "1", "2" and "3" to display labels. Blank or any other value gives null.
     */
    private String setePrescriptionService(String ePrescriptionService) {
        if (StringUtils.isBlank(ePrescriptionService)) {
            return null;
        } else if ("1".equals(ePrescriptionService)) {
            return "自带处方";
        } else if ("2".equals(ePrescriptionService)) {
            return "好药师erp后补";
        } else if ("3".equals(ePrescriptionService)) {
            return "远程医疗后补";
        } else {
            return null;
        }
    }

    /**
     * Maps source codes to display labels. Blank, "1", "2" and "3" all show the same
     * interface-sync label; "0", "4" and "5" each have their own label; any other value gives
     * null.
     */
    private String setPrescriptionUrlSource(String prescriptionUrlSource) {
        if (StringUtils.isBlank(prescriptionUrlSource)) {
            return "接口同步";
        } else if ("0".equals(prescriptionUrlSource)) {
            return "其他";
        } else if ("1".equals(prescriptionUrlSource)) {
            //美团后补
            return "接口同步";
        } else if ("2".equals(prescriptionUrlSource)) {
            //Pos后补
            return "接口同步";
        } else if ("3".equals(prescriptionUrlSource)) {
            //自带处方-图片
            return "接口同步";
        } else if ("4".equals(prescriptionUrlSource)) {
            //共享盘自动解析
            return "共享盘解析";
        } else if ("5".equals(prescriptionUrlSource)) {
            //人工上传
            return "人工上传";
        } else {
            return null;
        }
    }

    /**
     * Reads "orderCodeList" from the filters and sets printStatus to 1 with one update per order
     * code. Codes that match no row are skipped silently.
     */
    @Override
    public void print(QueryArgs args) {
        Map<String, Object> filters = args.getFilters();
        List list = ValueUtils.convert(filters.get("orderCodeList"), List.class);
        logger.info("更新处方打印状态, 订单号list：{}", JSONObject.toJSONString(list));
        for (Object orderCode : list) {
            mapper.updateField(new UF().update("printStatus", 1).eq("orderCode", orderCode));
        }
    }

    /**
     * True only when the id is non-empty and at least one row carries it. An empty id returns
     * false without querying.
     */
    @Override
    public boolean getSoOrderRxIsExist(String prescriptionId) {
        if (StringUtils.isNotEmpty(prescriptionId)) {
            List<SoOrderRxVO> soOrderRxByPrescriptionId = mapper.getSoOrderRxByPrescriptionId(prescriptionId);
            if (!ObjectUtils.isEmpty(soOrderRxByPrescriptionId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends an ERP-generated prescription note to an order's record. The left value of the pair
     * is 0 on success and 1 on every rejection, and the right value is the message. Order lookup,
     * channel check, record lookup and duplicate-code check run in that order, and each failure
     * returns before anything is written.
     */
    @Override
    public Pair<Integer, String> generateAprescriptionNote(OdyOrderRxRequestVO vo) throws Exception {
        logger.info("生成erp补开的处方笺 接收到参数：{}", JSONObject.toJSONString(vo));
        // The brackets group the OR, so the code given may be either the internal order code or
        // the outside order code.
        SoPO so = soMapper.get(new Q().leftBracket()
                .eq("orderCode", vo.getOrderCode()).or().eq("outOrderCode", vo.getOrderCode()).rightBracket());
        if (Objects.isNull(so)) {
            logger.error("未查询到订单 订单号：{}", vo.getOrderCode());
            return Pair.of(1, "未查询到订单 订单号：" + vo.getOrderCode());
        }
        //美团、饿了么、拼多多B2C渠道 生成处方笺
        if (StringUtils.isBlank(so.getSysSource()) || !InitializedSoConstant.MT_ELM_B2C_CHANNELS.contains(so.getSysSource())) {
            logger.error("非美团、饿了么、拼多多B2C渠道：{}", so.getOrderCode());
            return Pair.of(1, "非美团、饿了么、拼多多B2C渠道 订单号：" + so.getOrderCode());
        }
        // The prescription row may be stored under either the order's own code or its outside
        // code.
        SoOrderRxPO soOrderRx = mapper.get(new Q().leftBracket()
                .eq("orderCode", so.getOrderCode()).or().eq("orderCode", so.getOutOrderCode()).rightBracket());
        if (Objects.isNull(soOrderRx)) {
            logger.error("未查询到处方单 订单号：{}", so.getOrderCode());
            return Pair.of(1, "未查询到处方单 订单号：" + so.getOrderCode());
        }
        String prescriptionCodes = soOrderRx.getPrescriptionCodes();
        // Duplicates are detected by an exact match on the ";"-separated code list. For example,
        // stored "c1;c2" rejects rxCode "c2" but accepts "c3".
        if (StringUtils.isNotBlank(prescriptionCodes) && Arrays.asList(prescriptionCodes.split(";")).contains(vo.getRxCode())) {
            logger.error("该处方单编号已经生成过处方笺图片 订单号：{}，处方单编号：{}", so.getOrderCode(), vo.getRxCode());
            return Pair.of(1, "该处方单编号已经生成过处方笺图片 订单号：" + so.getOrderCode() + "，处方单编号：" + vo.getRxCode());
        }
        // The note image is generated before anything is written. If generation throws, the
        // exception leaves the method and no row is changed.
        String url = PictureUtil.genCfjPic(vo, so);
        String prescriptionUrl = soOrderRx.getPrescriptionUrl();
        String tempUrl = "";
        // The URL list is extended by appending "," and the code and watermark lists by appending
        // ";", each followed by the new value, so their entries stay in step. For example, "u1"
        // with codes "c1" becomes "u1,u2" with "c1;c2".
        if (StringUtils.isNotBlank(prescriptionUrl)) {
            tempUrl = prescriptionUrl + ",";
        }
        tempUrl = tempUrl + url;
        String tempCodes = "";
        if (StringUtils.isNotBlank(prescriptionCodes)) {
            tempCodes = prescriptionCodes + ";";
        }
        tempCodes = tempCodes + vo.getRxCode();
        // 根据渠道追加水印
        String sysSourceStr = DictUtils.getName("SYS_CHANNEL", so.getSysSource());
        String markUrl = ImgUtil.addRxWatermarkUrl(url, sysSourceStr + ":" +
                so.getOutOrderCode(), "watermark" + so.getOutOrderCode());
        String prescriptionMarkUrl = soOrderRx.getPrescriptionMarkUrl();
        String tempMarkUrl = "";
        if (StringUtils.isNotBlank(prescriptionMarkUrl)) {
            tempMarkUrl = prescriptionMarkUrl + ";";
        }
        tempMarkUrl = tempMarkUrl + markUrl;

        // thirdPrescriptionId receives the same ";"-joined code list as prescriptionCodes. The
        // update matches the order code of the row found above.
        mapper.updateField(new UF().update("prescriptionUrl", tempUrl). // 处方路径地址
                update("prescriptionMarkUrl", tempMarkUrl). // 处方带水印路径地址
                update("prescriptionCodes", tempCodes). // 处方单号列表
                update("thirdPrescriptionId", tempCodes). // 三方处方Id
                update("prescriptionUrlSource", 1). // 处方图片来源
                eq("orderCode", soOrderRx.getOrderCode()));

        //推送处方中心
        soOrderRxService.orderRxPushCfzxSave(so.getOrderCode());
        return Pair.of(0, "成功");
    }

    @Override
    public List<PrescriptionPrintExportV0> exportData(Map<String, Object> map) {
        return mapper.exportData(map);
    }

    //处方单推送到处方中心更新逻辑
    @Override
    public void orderRxPushCfzxUpdate(String orderCode, Integer updateStatus, String paymentStatus) {

        try {
            logger.info("进入处方单推送到处方中心更新逻辑，订单号：{}, 更新订单状态：{}， 更新支付状态：{}", orderCode, updateStatus, paymentStatus);
            SoOrderRxPO o = mapper.get(new Q().eq("orderCode", orderCode));
            if (Objects.isNull(o)) {
                logger.error("处方单推送到处方中心更新-未获取到处方单信息,订单：{}", orderCode);
                soErrorService.addSoErrorData(orderCode, null, "处方单推送到处方中心更新-未获取到处方单信息");
                return;
            }
            if (StringUtils.isBlank(o.getThirdPrescriptionId()) && StringUtils.isBlank(o.getPrescriptionId())) {
                logger.error("处方单推送到处方中心更新-无处方信息无需通知处方中心,订单：{}", orderCode);
                return;
            }

            //组装更新请求数据
            PrescriptionCenter prescriptionCenter = new PrescriptionCenter();
            // The third-party id is sent as the prescription number and the prescription id as the
            // claim number.
            prescriptionCenter.setPrescriptionNo(o.getThirdPrescriptionId());
            prescriptionCenter.setJztClaimNo(o.getPrescriptionId());
            prescriptionCenter.setOrderState("2");
            prescriptionCenter.setPaymentStatus(paymentStatus);
            // orderState defaults to "2"; an updateStatus of 1 sends "1", and any other value
            // keeps "2".
            if (updateStatus == 1) {
                prescriptionCenter.setOrderState("1");
            }
            Map<String, Object> map = new HashMap<>();
            map.put("data", prescriptionCenter);
            map.put("orderCode", orderCode);
            map.put("pushNum", 0);
            orderRxPushCfzxUpdateProducer.sendMessage(map, ProtocolType.JSON);
        } catch (Exception e) {

            logger.error("处方单推送到处方中心更新失败，订单号：{} 异常：", orderCode, e);
        }

    }


    //处方单推送到处方中心保存逻辑
    @Override
    public void orderRxPushCfzxSave(String orderCode) {
        logger.info("orderRxPushCfzx start...");
        if (StringUtils.isBlank(orderCode)) {
            logger.error("处方单推送到处方中心保存的订单号为空");
            return;
        }
        try {
            //查询订单
            SoPO so = soMapper.get(new Q().eq("orderCode", orderCode));
            if (Objects.isNull(so)) {
                logger.error("处方单推送到处方中心保存-未查询到so订单，订单号：{}", orderCode);
                return;
            }
            //查询处方信息
            SoOrderRxPO o = mapper.get(new Q().eq("orderCode", orderCode));
            if (Objects.isNull(o)) {
                logger.error("未获取到处方单信息,订单：{}", orderCode);
                soErrorService.addSoErrorData(orderCode, null, "处方单推送到处方中心保存-未获取到处方单信息");
                return;
            }
            //查询订单明细
            List<SoItemPO> soItemList = soItemMapper.list(new Q().eq("orderCode", orderCode).eq("isDeleted", 0));
            if (soItemList.size() == 0) {
                logger.error("未获取到商品行,订单：{}", orderCode);
                soErrorService.addSoErrorData(orderCode, null, "处方单推送到处方中心保存-未获取到商品行");
                return;
            }
            //查询商品医保、处方等属性
            List<Long> mpIds = new ArrayList<>();
            // Only the first item's product is queried, and its medical product type decides the
            // prescription type for the whole order.
            mpIds.add(soItemList.get(0).getStoreMpId());
            MerchantProductListStoreMerchantProductWithCacheRequest inputDataProduct = new MerchantProductListStoreMerchantProductWithCacheRequest();
            inputDataProduct.setItemIds(mpIds);
            logger.info("处方单推送到处方中心保存-soa调用查询商品接口，订单号：{} 入参：{}", orderCode, JsonUtils.objectToJsonString(inputDataProduct));
            List<MerchantProductListStoreMerchantProductWithCacheResponse> mpList = SoaSdk.invoke(inputDataProduct);
            logger.info("处方单推送到处方中心保存-soa调用查询商品接口，订单号：{} 出参：{}", orderCode, JsonUtils.objectToJsonString(mpList));
            if (mpList.size() <= 0) {
                logger.error("处方单推送到处方中心保存-soa调用查询商品接口，查询结果为空,订单号：{}", orderCode);
                return;
            }

            Integer medicalProductType = mpList.get(0).getMedicalProductType();
            logger.info("处方单推送到处方中心保存-订单号：{} 医药商品类型：{}", orderCode, medicalProductType);
            //是否处方 ： 0=处方 1=非处方
            Integer productType = medicalProductType == 0 ? 1 : 3;

            PrescriptionCenter prescriptionCenter = new PrescriptionCenter();

            //处方中心订单号
            String rxOrderCode = o.getPrescriptionId();
            // A row that already has a prescription id is treated as saved. It gets an update push
            // with orderState "1", payment status "0" for orders waiting for payment and "1"
            // otherwise, and the save push is skipped.
            if (StringUtils.isNotBlank(rxOrderCode)) {
                logger.info("处方单推送到处方中心保存-rxOrderCode不为空：{}", rxOrderCode);
                String paymentStatus = "1";
                if (OrderStatus.TO_PAY.getCode().equals(so.getOrderStatus())) {
                    paymentStatus = "0";
                }
                orderRxPushCfzxUpdate(orderCode, 1, paymentStatus);
                return;
            }
            SoExtendPO soExtendPO = soExtendMapper.get(new Q().eq("orderCode", orderCode));
            //处方是自带处方推送处方中心
            boolean pushFlag = Objects.nonNull(soExtendPO) && Objects.equals(soExtendPO.getePrescriptionService(), OmsEnums.EPRESCRIPTIONSERVICE_SELF.getCode());
            if (!Objects.equals(so.getIsRx(), 1) || !pushFlag) {
                logger.error("推送服务-订单为非处方或店铺处方服务为不推送此中心，订单号：{},isRx:{},ePrescriptionService:{}"
                        , orderCode, so.getIsRx(), Objects.nonNull(soExtendPO) ? soExtendPO.getePrescriptionService() : null);
                return;
            }
            //多张处方图片时逐张推送
            String prescriptionUrl = o.getPrescriptionUrl();
            if (StringUtils.isNotBlank(prescriptionUrl)) {
                // One message per comma-separated image, with a 1-based index and the image count
                // passed on so each payload gets its own image and number. For example, "a,b"
                // sends two messages, with numbers ending "-1" and "-2" when no third-party id is
                // set. An image whose payload cannot be built is skipped, and the loop goes on.
                for (int i = 1; i <= prescriptionUrl.split(",").length; i++) {
                    prescriptionCenter = packageSavePrescriptionCenter(o, so, productType, soItemList, mpList,
                            i, prescriptionUrl.split(",").length);
                    logger.info("处方单推送到处方中心保存-订单：{}-推送数据：{}", orderCode, JSONObject.toJSONString(prescriptionCenter));
                    if (Objects.isNull(prescriptionCenter)) {
                        continue;
                    }
                    Map<String, Object> data = new HashMap<>();
                    data.put("data", prescriptionCenter);
                    data.put("orderCode", orderCode);
                    data.put("pushNum", 0);
                    orderRxPushCfzxSaveProducer.sendMessage(data, ProtocolType.JSON);
                }
            } else {
                prescriptionCenter = packageSavePrescriptionCenter(o, so, productType, soItemList, mpList,
                        1, 1);
                logger.info("处方单推送到处方中心保存-订单：{}-推送数据：{}", orderCode, JSONObject.toJSONString(prescriptionCenter));
                if (Objects.isNull(prescriptionCenter)) {
                    return;
                }
                Map<String, Object> data = new HashMap<>();
                data.put("data", prescriptionCenter);
                data.put("orderCode", orderCode);
                data.put("pushNum", 0);
                orderRxPushCfzxSaveProducer.sendMessage(data, ProtocolType.JSON);
            }
        } catch (Exception e) {
            logger.error("处方单推送到处方中心保存失败，订单号：{} 异常：", orderCode, e);
        }
        logger.info("orderRxPushCfzx end...");
    }

    /**
     * Builds one save payload for the image at 1-based index out of size. It returns null when the
     * prescription-product lookup finds nothing, and orderRxPushCfzxSave skips such images.
     */
    private PrescriptionCenter packageSavePrescriptionCenter(SoOrderRxPO o, SoPO so,
                                                             Integer productType,
                                                             List<SoItemPO> soItemList,
                                                             List<MerchantProductListStoreMerchantProductWithCacheResponse> mpList,
                                                             int index, int size) {

        PrescriptionCenter prescriptionCenter = new PrescriptionCenter();
        //调用处方中心接口需要的参数
        prescriptionCenter.setApplication("中台-订单中心");
        String channel = DictUtils.getName("SYS_CHANNEL", so.getSysSource());
        prescriptionCenter.setChannel(channel);
        prescriptionCenter.setChannelId(so.getSysSource());
        prescriptionCenter.setBussinessChannel("订单中心");
        prescriptionCenter.setBussinessChannelId("oms");
        prescriptionCenter.setConvertPrescriptionImageUrl("1");

        // Without a third-party id, the number is "RX-" plus the order code, with "-index" added
        // only when there are several images. For example, order S1 with three images and index 2
        // gives "RX-S1-2". A set third-party id is used unchanged for every image.
        String prescriptionNo = o.getThirdPrescriptionId();
        if (StringUtils.isBlank(prescriptionNo)) {
            if (size > 1) {
                prescriptionNo = "RX-" + o.getOrderCode() + "-" + index;
            } else {
                prescriptionNo = "RX-" + o.getOrderCode();
            }
        }
        prescriptionCenter.setPrescriptionNo(prescriptionNo);

        if (StringUtils.isNotBlank(o.getPrescriptionUrl())) {
            // index - 1 picks this image from the comma-separated list; index must not exceed the
            // number of entries.
            prescriptionCenter.setPrescriptionImageUrl(o.getPrescriptionUrl().split(",")[index - 1]);
        } else {
            prescriptionCenter.setPrescriptionImageUrl(o.getPrescriptionUrl());
        }
        prescriptionCenter.setPrescriptionSource("1");
        prescriptionCenter.setPrescriptionType(0);
        prescriptionCenter.setPrescriptionSystemType(productType);
        prescriptionCenter.setPatientName(o.getPatientName());
        // Sex code 1 is sent as "M", and any other value as "F".
        prescriptionCenter.setPatientGender(o.getPatientSex() == 1 ? "M" : "F");
        prescriptionCenter.setAge(o.getPatientAge());
        prescriptionCenter.setAgeUnit("Y");

        // The record's creation time is formatted in the server's default time zone as "yyyy-MM-dd
        // HH:mm:ss"; a null time is sent as null.
        String createTime = null;
        if (o.getCreateTime() != null) {
            //时间转换
            Instant instant = o.getCreateTime().toInstant();
            ZoneId zoneId = ZoneId.systemDefault();
            LocalDateTime ldt = instant.atZone(zoneId).toLocalDateTime();
            DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            createTime = ldt.format(dtf);
        }
        prescriptionCenter.setPrescriptionTime(createTime);
        prescriptionCenter.setValidState("1");
        //订单状态 0-取消,1-新订单,2-已签收
        prescriptionCenter.setOrderState("1");
        //是否支付 0-未支付，1-已支付
        prescriptionCenter.setPaymentStatus("1");
        // Orders still waiting for payment override the default and are reported as unpaid.
        if (OrderStatus.TO_PAY.getCode().equals(so.getOrderStatus())) {
            prescriptionCenter.setPaymentStatus("0");
        }
        // Unlike the product lookup in orderRxPushCfzxSave, which uses only the first item, this
        // fetches prescription details for every item. The call is repeated for each image, since
        // the save loop builds a separate payload per image.
        List<Long> mpIdList = soItemList.stream().map(SoItemPO::getStoreMpId).collect(Collectors.toList());

        MerchantProductPrescriptionListRequest merchantProductPrescriptionListRequest = new
                MerchantProductPrescriptionListRequest();
        merchantProductPrescriptionListRequest.setMpIdList(mpIdList);
        MerchantProductPrescriptionListResponse invoke = SoaSdk.invoke(merchantProductPrescriptionListRequest);
        logger.info("处方单推送到处方中心保存-订单所有处方药信息-soa调用查询接口，订单号：{} 出参：{}", o.getOrderCode(),
                JsonUtils.objectToJsonString(invoke));
        if (Objects.isNull(invoke) || Objects.isNull(invoke.getPreList()) || invoke.getPreList().size() == 0) {
            logger.error("处方单推送到处方中心保存-soa查询商品信息接口，查询结果为空，订单号：{}", o.getOrderCode());
            return null;
        }
        List<MerchantProductPreDTO> preList = invoke.getPreList();

        List<PrescriptionCenter.PrescriptionDrugsVO> drugsList = new ArrayList<>();
        for (SoItemPO soItem : soItemList) {
            PrescriptionCenter.PrescriptionDrugsVO prescriptionDrugs = new
                    PrescriptionCenter.PrescriptionDrugsVO();
            // Specification and dosage form come from the cached product list, matched by product
            // code. Only the first item's product is in that list, so other items get these fields
            // only when their code matches it.
            MerchantProductListStoreMerchantProductWithCacheResponse collect =
                    mpList.stream().filter(mp -> mp.getCode().equals(soItem.getCode())).findFirst().orElse(null);
            if (Objects.nonNull(collect)) {
                prescriptionDrugs.setDrugSpecifications(collect.getMedicalStandard());
                prescriptionDrugs.setDrugDosageForm(collect.getMedicalPotionType());
            }
            prescriptionDrugs.setDrugName(soItem.getProductCname());
            prescriptionDrugs.setDrugQty(soItem.getProductItemNum().toString());
            prescriptionDrugs.setDrugUnitAttr("包装单位");
            // Dosage and route details are matched by store product id, first match wins, and are
            // left unset when no match exists.
            MerchantProductPreDTO merchantProductPre =
                    preList.stream().filter(pl -> pl.getMpId().equals(soItem.getStoreMpId())).findFirst().orElse(null);
            if (Objects.nonNull(merchantProductPre)) {
                prescriptionDrugs.setDrugCode(merchantProductPre.getDrugCode());
                prescriptionDrugs.setDrugQtyUnit(merchantProductPre.getDrugQtyUnit());
                prescriptionDrugs.setDrugRoute(merchantProductPre.getDrugRoute());
                prescriptionDrugs.setOnceDose(merchantProductPre.getOnceDose());
                prescriptionDrugs.setOnceUnit(merchantProductPre.getOnceUnit());
                prescriptionDrugs.setMedicationFrequency(merchantProductPre.getMedicationFrequency());
            }
            drugsList.add(prescriptionDrugs);
        }
        prescriptionCenter.setPrescriptionDrugsList(drugsList);
        // The payload always carries a single placeholder diagnosis whose name and code are
        // "none".
        PrescriptionCenter.PrescriptionDiagnsVO prescriptionDiagns =
                new PrescriptionCenter.PrescriptionDiagnsVO();
        prescriptionDiagns.setDiagnosisName("none");
        prescriptionDiagns.setDiagnosisCode("none");
        List<PrescriptionCenter.PrescriptionDiagnsVO> diagnsList = new ArrayList<>();
        diagnsList.add(prescriptionDiagns);
        prescriptionCenter.setPrescriptionDiagnsList(diagnsList);
        return prescriptionCenter;
    }

    @Override
    public Integer deleteByOrderCodeList(List<String> orderCodeDelete) {
        return mapper.deleteByOrderCodeList(orderCodeDelete);
    }

    /**
     * Saves each comma-separated image as its own prescription and stops at the first failure.
     * Numbers for several images get a random 0–99 part, so repeated calls are less likely to
     * collide. For example, order S1 with "a,b" and random 42 gives "RX-S1-42-1" and "RX-S1-42-2",
     * while a single image gives "RX-S1". One payload object is reused, and its number and image
     * are overwritten on each pass.
     */
    @Override
    public Boolean savePrescription(String orderCode, String prescriptionUrl, SoOrderRxVO soOrderRxVO) {

        PrescriptionCenter prescriptionCenter = new PrescriptionCenter();
        prescriptionCenter.setBussinessChannel("订单中心");
        prescriptionCenter.setBussinessChannelId("oms");
        prescriptionCenter.setConvertPrescriptionImageUrl("1");
        String[] prescriptionUrlStr = prescriptionUrl.split(",");
        Random r = new Random();
        Integer rs = r.nextInt(100);
        if (prescriptionUrlStr.length > 1) {
            for (int i = 0; i < prescriptionUrlStr.length; i++) {
                Integer sub = i + 1;
                prescriptionCenter.setPrescriptionNo("RX-" + orderCode + "-" + rs + "-" + sub);
                prescriptionCenter.setPrescriptionImageUrl(prescriptionUrlStr[i]);
                if (!savePrescription(prescriptionCenter, orderCode, soOrderRxVO)) {
                    return false;
                }
            }
            return true;
        } else {
            prescriptionCenter.setPrescriptionNo("RX-" + orderCode);
            prescriptionCenter.setPrescriptionImageUrl(prescriptionUrl);
            return savePrescription(prescriptionCenter, orderCode, soOrderRxVO);
        }
    }

    /**
     * Saves one payload, then reads that prescription back to get the center's image URL. Results
     * are appended to the value object's claim number, rxOrderCode, prescriptionUrl and
     * cfzxPrescriptionUrl fields, but nothing is written to the database here, so the caller must
     * persist the object. Every failure, including an exception, records an order error and
     * returns false.
     */
    public Boolean savePrescription(PrescriptionCenter prescriptionCenter, String orderCode, SoOrderRxVO soOrderRxVO) {

        try {
            String requestData = JSON.toJSONString(prescriptionCenter);
            logger.info("savePrescription---订单号：{} 入参：{}", orderCode, requestData);
            Result result = cfzxClientService.savePrescription(orderCode, prescriptionCenter);
            logger.info("savePrescription---订单号：{} 出参：{}", orderCode, result);
            String prescriptionId = null;
            // The code is compared as text, so both a numeric and a string 200 are accepted.
            if (result.getCode() != null && "200".equals(result.getCode().toString())) {
                JSONObject data = JSONObject.parseObject(JSON.toJSONString(result.getData()));
                if (data.containsKey("jztClaimNo")) {
                    prescriptionId = data.getString("jztClaimNo");
                }
            } else {
                logger.error("savePrescription---接口返回失败,订单号：{}", orderCode);
                soErrorService.addSoErrorData(orderCode, null, "处方单推送到处方中心保存接口返回失败");
                return false;
            }
            //处方保存成功
            soOrderRxVO.setPushCfzxStatus(1);
            soOrderRxVO.setPrescriptionId(prescriptionId);
            // Claim numbers build up across calls with commas. For example, an existing "P1" plus
            // a new "P2" becomes "P1,P2".
            if (soOrderRxVO.getRxOrderCode() == null || soOrderRxVO.getRxOrderCode().length() == 0) {
                soOrderRxVO.setRxOrderCode(prescriptionId);
            } else {
                soOrderRxVO.setRxOrderCode(soOrderRxVO.getRxOrderCode() + "," + prescriptionId);
            }
            PrescriptionCenter getPrescriptionCenter = new PrescriptionCenter();
            getPrescriptionCenter.setBussinessChannel("订单中心");
            getPrescriptionCenter.setBussinessChannelId("oms");
            // The read-back looks up the prescription by the claim number just returned.
            getPrescriptionCenter.setJztClaimNo(prescriptionId);

            requestData = JSON.toJSONString(getPrescriptionCenter);
            logger.info("getOnePrescriptionInfo---订单号：{} 入参：{}", orderCode, requestData);
            result = cfzxFeginService.getOnePrescriptionInfo(getPrescriptionCenter);
            logger.info("getOnePrescriptionInfo---订单号：{} 出参：{}", orderCode, result);
            if (result.getCode() != null && "200".equals(result.getCode().toString())) {
                JSONObject data = JSONObject.parseObject(JSON.toJSONString(result.getData()));
                String prescriptionUrl = null;
                if (data.containsKey("prescriptionImageUrl")) {
                    prescriptionUrl = data.getString("prescriptionImageUrl");
                }
                // The same image URL is appended to both URL fields, so with several images they
                // grow in step.
                if (soOrderRxVO.getPrescriptionUrl() == null || soOrderRxVO.getPrescriptionUrl().length() == 0) {
                    soOrderRxVO.setPrescriptionUrl(prescriptionUrl);
                } else {
                    soOrderRxVO.setPrescriptionUrl(soOrderRxVO.getPrescriptionUrl() + "," + prescriptionUrl);
                }
                if (soOrderRxVO.getCfzxPrescriptionUrl() == null || soOrderRxVO.getCfzxPrescriptionUrl().length() == 0) {
                    soOrderRxVO.setCfzxPrescriptionUrl(prescriptionUrl);
                } else {
                    soOrderRxVO.setCfzxPrescriptionUrl(soOrderRxVO.getCfzxPrescriptionUrl() + "," + prescriptionUrl);
                }
            } else {
                logger.error("getOnePrescriptionInfo---接口返回失败,订单号：{}", orderCode);
                soErrorService.addSoErrorData(orderCode, null, "查询处方信息返回失败");
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            soErrorService.addSoErrorData(orderCode, null, "处方单推送到处方中心保存，异常：" + e.getMessage());
            logger.error("处方单推送到处方中心保存，订单号：{} 异常：", orderCode, e);
            return false;
        }
    }

    @Override
    public Integer updateOrderRxById(SoOrderRxVO soOrderRxVO) {
        return this.getMapper().updateOrderRxById(soOrderRxVO);
    }

    /**
     * Finds every row whose rx order code matches the callback's claim number and, in both URL
     * fields, swaps the old image for the new one or appends it. It sets the audit status when one
     * is given, then updates by rx code. A rejected result also cancels the order and notifies the
     * message center.
     */
    @Override
    public void updatePrescriptionStatus(PrescriptionStatusDto prescriptionStatusDto) {

        SoOrderRxPO po = new SoOrderRxPO();
        po.setRxOrderCode(prescriptionStatusDto.getJztClaimNo());

        List<SoOrderRxPO> orderRxByRxList = this.getMapper().getOrderRxByRxOrderCode(po);
        for (SoOrderRxPO orderRxByRxOrderCode : orderRxByRxList) {
            if (orderRxByRxOrderCode.getPrescriptionUrl() != null && orderRxByRxOrderCode.getPrescriptionUrl().length() != 0) {
                String prescriptionUrl = replacePrescriptionUrl(orderRxByRxOrderCode.getPrescriptionUrl(), prescriptionStatusDto.getPrescriptionImageUrlOld(), prescriptionStatusDto.getPrescriptionImageUrl());
                orderRxByRxOrderCode.setPrescriptionUrl(prescriptionUrl);
            } else {
                orderRxByRxOrderCode.setPrescriptionUrl(prescriptionStatusDto.getPrescriptionImageUrl());
            }
            if (orderRxByRxOrderCode.getCfzxPrescriptionUrl() != null && orderRxByRxOrderCode.getCfzxPrescriptionUrl().length() != 0) {
                String prescriptionUrl = replacePrescriptionUrl(orderRxByRxOrderCode.getCfzxPrescriptionUrl(), prescriptionStatusDto.getPrescriptionImageUrlOld(), prescriptionStatusDto.getPrescriptionImageUrl());
                orderRxByRxOrderCode.setCfzxPrescriptionUrl(prescriptionUrl);
            } else {
                orderRxByRxOrderCode.setCfzxPrescriptionUrl(prescriptionStatusDto.getPrescriptionImageUrl());
            }
            if (prescriptionStatusDto.getPharmacistCheckResult() != null) {
                // The check result must be numeric text; Integer.parseInt throws on anything else.
                orderRxByRxOrderCode.setThirdPrescriptionAuditStatus(Integer.parseInt(prescriptionStatusDto.getPharmacistCheckResult()));
            }
            int n = this.getMapper().updateOrderRxByRxCode(orderRxByRxOrderCode);
            //审核不通过并退单
            if (n > 0 && OrdonnaceConstant.CHECK_STATUS_3.toString().equals(prescriptionStatusDto.getPharmacistCheckResult())) {
                SoDTO soDTO = new SoDTO();
                soDTO.setOrderCode(orderRxByRxOrderCode.getOrderCode());
                soDTO.setOrderCanceOperateType(1);
                soDTO.setDefineCancelReason(OrderCancelledEnum.ORDER_CANCELLED_PHARMACIST_NOT_PASS.getDesc());
                soDTO.setOrderCancelDate(new Date());
                soDTO.setIsCancelled(1);
                logger.info("处方审核 cancelOrder soDTO:{}", JSONObject.toJSONString(soDTO));
                // The order is cancelled first and then reloaded, so the rejection message is
                // built from the order as stored after cancellation.
                service.cancelOrderWithTx(soDTO, true, true, SoConstant.ORDER_CANCEL_SOURCE_BACK);
                SoPO so = soMapper.get(new Q().eq("orderCode", orderRxByRxOrderCode.getOrderCode()));
                msgCenterService.prescriptionAuditReject(so);
            }

        }

        logger.info("更新处方审核状态：{}", JSON.toJSONString(prescriptionStatusDto));
    }

    /**
     * Returns the list with the old URL replaced by the new one, or with the new URL appended when
     * the old one is empty or not found. For example, "a,b" with old "b" and new "c" gives "a,c",
     * and with old "x" it gives "a,b,c". An empty new URL returns the list unchanged.
     */
    private String replacePrescriptionUrl(String prescriptionUrl, String oldPrescriptionUrl, String newPrescriptionUrl) {
        if (StringUtils.isNotEmpty(newPrescriptionUrl)) {
            if (StringUtils.isNotEmpty(oldPrescriptionUrl)) {
                // Replacement is a plain substring replace, so every occurrence of the old text is
                // replaced, including text inside a longer URL.
                prescriptionUrl = prescriptionUrl.indexOf(oldPrescriptionUrl) >= 0 ? prescriptionUrl.replace(oldPrescriptionUrl, newPrescriptionUrl) : prescriptionUrl + "," + newPrescriptionUrl;
            } else {
                prescriptionUrl = prescriptionUrl + "," + newPrescriptionUrl;
            }

        }
        return prescriptionUrl;
    }


    /**
     * Records a third-party pharmacist audit result. A missing row throws BusinessException; a row
     * already at status 2 is left unchanged, so the update below never runs for it.
     */
    @Override
    public void thirdPrescriptionAudit(ThridRxAuditRequest thridRxAuditRequest) throws BusinessException {
        logger.info("三方互联网药师处方审核,入参：{}", JSON.toJSONString(thridRxAuditRequest));
        String orderCode = thridRxAuditRequest.getOrderCode();
        SoOrderRxPO soOrderRxPO = this.getMapper().get(new Q().eq("orderCode", orderCode));
        if (soOrderRxPO == null) {
            throw new BusinessException("订单处方信息不存在");
        }
        if (Objects.equals(soOrderRxPO.getThirdPrescriptionAuditStatus(), 2)) {
            logger.info("三方互联网药师处方审核已经通过");
            return;
        }
        // Only the order code and the audit status are set on this object, and it is passed to the
        // update by rx code.
        SoOrderRxPO po = new SoOrderRxPO();
        po.setOrderCode(orderCode);
        po.setThirdPrescriptionAuditStatus(thridRxAuditRequest.getPharmacistCheck());
        this.getMapper().updateOrderRxByRxCode(po);
    }

    @Override
    public void updateSoOrderRxWithTx(SoOrderRxVO soOrderRxVO) {

        getMapper().updateOrderRx(soOrderRxVO);

    }

    @Override
    public List<SoOrderRxOrderCodeVO> getSoOrderNotRxByOrderCodes(List<String> orderCodes, String channel) {
        return getMapper().getSoOrderNotRxByOrderCodes(orderCodes, channel);
    }

    @Override
    public void saveOrUpdateRxUrl(SoOrderRxVO soOrderRxVO) {

        getMapper().saveOrUpdateRxUrl(soOrderRxVO);
    }
}
