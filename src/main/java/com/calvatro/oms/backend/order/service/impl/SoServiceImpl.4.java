package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.Filter;
import com.calvatro.db.mybatis.Sort;
import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.enums.BuyType;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoPromotionDetailMapper;
import com.calvatro.oms.backend.order.model.dto.PrescriptionQueryArgs;
import com.calvatro.oms.backend.order.model.dto.SoListQueryArgs;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPartnerInfoPO;
import com.calvatro.oms.backend.order.model.vo.DistributionModeItemVO;
import com.calvatro.oms.backend.order.model.vo.PrescriptionSoVo;
import com.calvatro.oms.backend.order.model.vo.SoErrorVO;
import com.calvatro.oms.backend.order.model.vo.SoExportVO;
import com.calvatro.oms.backend.order.model.vo.SoItemServiceVO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoLineVO;
import com.calvatro.oms.backend.order.model.vo.SoPromotionDetailVO;
import com.calvatro.oms.backend.order.model.vo.SoPromotionItemVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.model.vo.SoShareAmountVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.DistributionModeItemService;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.oms.backend.order.service.SoItemServiceService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.SoShareAmountService;
import com.calvatro.oms.backend.order.service.SoTypeService;
import com.calvatro.oms.backend.order.service.SysChannelService;
import com.calvatro.oms.backend.util.ExcelUtils;
import com.calvatro.oms.backend.util.StreamUtils;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.query.QueryParamBuilder;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.config.code.Code;
import com.calvatro.project.support.config.code.ConfigManager;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.model.dto.AuthStoreDTO;
import com.calvatro.user.client.model.dto.StoreInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.MerchantGetOrgInfoByCodeRequest;
import ody.soa.merchant.response.MerchantGetOrgInfoByCodeResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service
@Primary
public class SoServiceImpl extends OdyEntityService<SoPO, SoVO, PageQueryArgs, QueryArgs, SoMapper> implements SoService {

    @Resource
    private SoMapper mapper;
    @Resource
    private SoPromotionDetailMapper soPromotionDetailMapper;

    @Resource
    private SysChannelService sysChannelService;
    @Resource
    private DistributionModeItemService distributionModeItemService;

    @Resource
    private ConfigManager configManager;

    private List<SoPromotionItemVO> getPromotionDetail(SoPO soPO) {

        List<SoPromotionItemVO> promotionItems = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("orderCode", soPO.getOrderCode());

        List<SoPromotionDetailVO> promotionDetails = this.soPromotionDetailMapper.selectGiftPromotionDetail(params);
        if (CollectionUtils.isEmpty(promotionDetails)) {
            return promotionItems;
        } else {
            for (SoPromotionDetailVO promotionDetail : promotionDetails) {
                if (null == promotionDetail) {
                    continue;
                }
                SoPromotionItemVO promotionItemVO = new SoPromotionItemVO();
                promotionItemVO.setOrderCode(promotionDetail.getOrderCode());
                promotionItemVO.setPromotionId(promotionDetail.getPromotionId());
                promotionItemVO.setProductItemNum(promotionDetail.getProductItemNum());
                promotionItemVO.setAmountSharePromotion(promotionDetail.getMktCost());
                promotionItemVO.setPlatformSharePromotion(promotionDetail.getMktCostPlatform());
                promotionItemVO.setSellerSharePromotion(promotionDetail.getMktCostSeller());
                // A null or blank promotionMsg gives a null object here, so the promotion name
                // stays null rather than failing.
                JSONObject jsonObject = JSONObject.parseObject(promotionDetail.getPromotionMsg());
                String promotionName = null;
                if (null != jsonObject) {
                    promotionName = jsonObject.getString("promotionName");
                }
                promotionItemVO.setPromotionName(promotionName);
                // 赠品类型为2，其余为1
                Integer buyType = promotionDetail.getBuyType();
                int type = 1;
                // Compares as strings so a null buyType becomes "null" and never matches, leaving
                // type 1 instead of throwing on unboxing.
                if (Objects.equals(buyType + "", BuyType.Gift.value().toString())) {
                    type = 2;
                }
                promotionItemVO.setType(type);
                promotionItemVO.setSoItemId(promotionDetail.getSoItemId());
                promotionItemVO.setBuyType(buyType);
                promotionItemVO.setProductCname(promotionDetail.getProductCname());
                promotionItemVO.setProductCode(promotionDetail.getCode());
                promotionItemVO.setProductUnit(promotionDetail.getUnit());
                promotionItemVO.setMpId(promotionDetail.getStoreMpId());
                promotionItems.add(promotionItemVO);
            }
        }
        return promotionItems;
    }

    @Override
    public PageResult<SoPO> listSoByPage(SoListQueryArgs queryVO) {
        // An order filtered as having no return can never match a return code, so the query is
        // skipped and an empty page returned.
        if (Objects.equals(0, queryVO.getSoReturnExist()) && StringUtils.isNotBlank(queryVO.getReturnCode())) {
            return PageResult.ok(Collections.emptyList());
        }

        // 平台id=4时只查询用户授权门店的订单
        Integer platformId = EmployeeContainer.getDomainInfo().getPlatformId();
        logger.debug("plat form id:" + platformId);
        // For platform 4 the result is limited to the employee's authorised stores; with no
        // authorised stores, storeIds is left as the caller set it.
        if (platformId != null && platformId == 4) {
            StoreInfo storeInfo = EmployeeContainer.getStoreInfo();
            List<AuthStoreDTO> authStoreList = storeInfo.getAuthStoreList();
            if (CollectionUtils.isNotEmpty(authStoreList)) {
                logger.debug("store ids:" + JSON.toJSONString(authStoreList));
                List<Long> collect = authStoreList.stream().map(AuthStoreDTO::getStoreId).collect(Collectors.toList());
                queryVO.setStoreIds(collect);
            }

        }
        // startPage binds to the next mapper query only, so nothing may query between this line
        // and listSo; the result is then a PageHelper Page, which is what makes the cast below
        // valid.
        PageHelper.startPage(queryVO.getPage(), queryVO.getLimit());
        Page<SoPO> page = (Page<SoPO>) this.mapper.listSo(queryVO);
        return PageResult.ok(new PageVO(page.getTotal(), page.getResult()));
    }

    @Override
    public PageResult<PrescriptionSoVo> listPrescriptionPage(PrescriptionQueryArgs queryVO) {
        if (queryVO.getOrgCode() != null) {
            MerchantGetOrgInfoByCodeRequest request = new MerchantGetOrgInfoByCodeRequest();
            request.setOrgCodes(Arrays.asList(queryVO.getOrgCode()));
            List<MerchantGetOrgInfoByCodeResponse> list = (List<MerchantGetOrgInfoByCodeResponse>) SoaSdk.invoke(request);
            // An org code that resolves to nothing yields an empty page rather than an unfiltered
            // list; only the first resolved org id is used.
            if (list == null || list.size() == 0) {
                return PageResult.ok(new PageVO());
            }
            queryVO.setOrgId(Arrays.asList(list.get(0).getId()));
        }

        // Must stay immediately before listPrescriptionPage; the config lookups below run after
        // the paged query so they are not paginated.
        PageHelper.startPage(queryVO.getCurrentPage(), queryVO.getItemsPerPage());
        Page<PrescriptionSoVo> page = (Page<PrescriptionSoVo>) this.getMapper().listPrescriptionPage(queryVO);
        List<Code> orderStatus = configManager.list("ORDER_STATUS");
        // toMap throws on duplicate codes, so each config code must be unique; statuses or
        // channels with no entry become null in the returned rows.
        Map<String, String> collect = orderStatus.stream().collect(Collectors.toMap(Code::getCode, Code::getName));
        List<Code> sysChannel = configManager.list("SYS_CHANNEL");
        Map<String, String> collect1 = sysChannel.stream().collect(Collectors.toMap(Code::getCode, Code::getName));
        for (PrescriptionSoVo vo : page.getResult()) {
            // Raw codes are overwritten with display names, so these rows no longer carry the
            // codes.
            vo.setSysSource(collect1.get(vo.getSysSource()));
            vo.setOrderStatus(collect.get(vo.getOrderStatus()));
        }
        return PageResult.ok(new PageVO(page.getTotal(), page.getResult()));
    }

    @Resource
    private SoErrorService soErrorService;
    @Resource
    private SoTypeService soTypeService;
    @Resource
    private SoItemServiceService soItemServiceService;

    @Override
    public PageVO<SoVO> listSoPage(PageQueryArgs args) {
        EntityQueryParam buildEntityQueryParam = this.getQuery(args);
        PageVO<SoVO> list = this.listPage(buildEntityQueryParam, args.getPage(), args.getLimit());

        if (!list.getList().isEmpty()) {
            Map<String, SoVO> soMap = StreamUtils.collectionToMap(list.getList(), SoVO::getOrderCode);
            if (args.hasJoinField("soItemList")) {
                // 每个订单最多取前4条商品行id
                List<SoItemVO> itemsWithId = getSoItemService().list(
                        new Q("orderCode", "id").in("orderCode", soMap.keySet()));
                Map<String, List<Long>> itemIdMap = Maps.newHashMap();
                for (SoItemVO item : itemsWithId) {
                    List<Long> itemIds = itemIdMap.get(item.getOrderCode());
                    if (itemIds == null) {
                        itemIds = Lists.newArrayListWithExpectedSize(4);
                        itemIdMap.put(item.getOrderCode(), itemIds);
                    }
                    if (itemIds.size() >= 4) continue;

                    itemIds.add(item.getId());
                }
                // If no ids were collected this is an IN over an empty array; it runs only when
                // the page has orders.
                List<SoItemVO> items = getSoItemService()
                        .list(new Q().selectAll().in("id", itemIdMap.values().stream().flatMap(t -> t.stream()).toArray()));
                for (SoItemVO item : items) {
                    SoVO vo = soMap.get(item.getOrderCode());
                    List<SoItemVO> soItems = vo.getSoItemList();
                    if (soItems == null) {
                        // itemIdMap always has this order's key, because every loaded item id came
                        // from that map.
                        soItems = Lists.newArrayListWithExpectedSize(itemIdMap.get(vo.getOrderCode()).size());
                        vo.setSoItemList(soItems);
                    }
                    soItems.add(item);
                }
            }
            // Order type 105 orders carry service lines; equals on getOrderType throws if an
            // order's type is null.
            List<String> soItemServiceCode = list.getList().stream().filter(x -> x.getOrderType().equals(105)).map(SoVO::getOrderCode).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(soItemServiceCode)) {
                // Grouped by order code so one service row per order is expected; the merge
                // function keeps the last end time if duplicates still occur.
                List<SoItemServiceVO> soItemServiceList = soItemServiceService.list(new Q().selectAll().in("orderCode", soItemServiceCode).groupBy("orderCode"));
                Map<String, Date> soItemServiceCode_EndTime = soItemServiceList.stream()
                        .collect(Collectors.toMap(SoItemServiceVO::getOrderCode, SoItemServiceVO::getServiceEndDateTime
                                , (key1, key2) -> key2));
                Map<String, Integer> soItemServiceCode_OrderStauts = list.getList().stream().filter(x -> x.getOrderType().equals(105))
                        .collect(Collectors.toMap(SoVO::getOrderCode, SoVO::getOrderStatus
                                , (key1, key2) -> key2));
                for (String serviceCode : soItemServiceCode_OrderStauts.keySet()) {
                    // A 105 order in status 1999 whose latest completed refund (return 4099,
                    // refund 2) happened before the service end time is shown as status 9000.
                    // Unboxing throws if the status is null, and before throws if the order has no
                    // service end time.
                    if (soItemServiceCode_OrderStauts.get(serviceCode) == 1999) {
                        // Sorted by refund time descending so index 0 is the most recent refund.
                        List<SoReturnVO> returnItems = getSoReturnService().list(new Q().selectAll().eq("orderCode", serviceCode).eq("returnStatus", "4099").eq("refundStatus", "2").desc("refundTime"));
                        if (CollectionUtils.isNotEmpty(returnItems) && returnItems.get(0).getRefundTime().before(soItemServiceCode_EndTime.get(serviceCode))) {
                            soMap.get(serviceCode).setOrderStatus(9000);
                        }
                    }
                }
            }

            // Only open errors (status 0) in the current order flows are attached; when an order
            // has several, the last one read wins.
            if (args.hasJoinField("errorRemark")) {
                List<SoErrorVO> errorList = soErrorService.list(new Q("errorRemark", "orderCode")
                        .in("orderCode", soMap.keySet())
                        .eq("status", 0).in("flow", soTypeService.listOrderFlows()));
                for (SoErrorVO error : errorList) {
                    SoVO so = soMap.get(error.getOrderCode());
                    if (so != null) {
                        so.setErrorRemark(error.getErrorRemark());
                    }
                }
            }
        }

        return list;
    }

    /**
     * Self reference through the Spring bean so getMerchantId goes through the container proxy
     * rather than a direct call.
     */
    @Resource(name = "soServiceImpl")
    private SoService service;

    /**
     * Rewrites the caller's filter map in place: a store id becomes its merchant id, and
     * join-table keys are taken out so the main query only sees so columns.
     */
    protected EntityQueryParam getQuery(QueryArgs args) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> filters = args.getFilters();
        // 门店
        if (filters.get("storeId") != null) {
            Object str = args.getFilters().get("storeId");
            // Throws NumberFormatException if the store id is not numeric.
            Long storeId = Long.parseLong(str.toString());
            Long merchantId = service.getMerchantId(storeId);
            filters.remove("storeId");
            //添加组织id
            filters.put("merchantId", merchantId);
        }
        if (args.hasFilter("partnerId")) {
            map.put("partnerId", args.get("partnerId"));
        }
        if (args.hasFilter("fullName") && filters.get("fullName") != null) {
            map.put("fullName", args.getFilters().get("fullName"));
        }
        if (args.hasFilter("productCname") && filters.get("productCname") != null) {
            map.put("productCname", args.getFilters().get("productCname"));
        }

        // 去除关联表的查询参数,只留下主表查询条件
        filters.remove("partnerId");
        filters.remove("fullName");
        filters.remove("productCname");

        EntityQueryParam buildEntityQueryParam = new QueryParamBuilder(args)
                .ignore("goodReceiverMobile", "goodReceiverName", "requireInvoice", "existReturn", "stockOut")
                .withLikeKeys("serviceDesc")
                .buildParam(new EQ<>(SoPO.class, "so").withResultClass(SoVO.class))
                .desc("createTime");

        // Removed after the main param is built, so they still apply to it but do not reach the
        // joins built from the same args below.
        filters.remove("userMobile");
        filters.remove("orderType");
        filters.remove("orderSource");
        filters.remove("customerId");
        filters.remove("orderPaymentStatus");
        filters.remove("orderDeliveryMethodId");

        // 按商品名称的关联查询
        if (map.get("productCname") != null) {
            // Put back so the item join builder, restricted to productCname, finds it.
            filters.put("productCname", map.get("productCname"));
            EntityQueryParam soItem = new QueryParamBuilder(args, "productCname").withSkipSelectFields()
                    .buildParam(new EQ<>(SoItemPO.class, "si"))
                    .selectAll();
            buildEntityQueryParam.join(soItem).on("orderCode", "orderCode");

        }

        // 按合作方信息的关联查询
        if (map.get("partnerId") != null || map.get("fullName") != null) {
            // Cleared so the partner join builder does not pick up the main-table merchant filter
            // or the item-name filter.
            filters.remove("merchantId");
            filters.remove("productCname");
            if (map.get("partnerId") != null) {
                filters.put("partnerId", map.get("partnerId"));
            }
            if (map.get("fullName") != null) {
                filters.put("fullName", map.get("fullName"));
            }
            EntityQueryParam soPartnerInfo = new QueryParamBuilder(args, "partnerId", "fullName")
                    .withFilterConfig("fullName", Filter.Operator.EQ)
                    .withSkipSelectFields()
                    .buildParam(new EQ<>(SoPartnerInfoPO.class, "sp"))
                    .selects("partnerId", "fullName", "orgName", "deptName", "titleName", "orderCode");
            buildEntityQueryParam.join(soPartnerInfo).on("orderCode", "orderCode");

        }
        return buildEntityQueryParam;
    }

    @Override
    public List<SoExportVO> exportListSoByPage(QueryArgs args) {
        args.withSort(Sort.desc("createTime"));
        args.getConverter().withSkipSelectFields();
        EntityQueryParam q = toQuery(args, null, new String[]{"isInvoice", "invoiceTitleContent", "taxpayerIdentificationCode", "invoiceContent"});
        // PageHelper applies only to the next query, so startPage must stay directly before
        // listForEntity; the false flag skips the count query and the cap is the export row limit,
        // giving page 1 of at most that many rows.
        PageHelper.startPage(1, ExcelUtils.getMaxExportMaxRows(), false);
        super.filterDefault(q, 1);
        List<SoExportVO> list = getMapper().listForEntity(q.withResultClass(SoExportVO.class));
        Map<String, String> sysMap = sysChannelService.mapAll();
        List<DistributionModeItemVO> ModeList = distributionModeItemService.list(new QueryArgs());
        // toMap throws if two distribution modes share a shipping code.
        Map<String, DistributionModeItemVO> modeCollect = ModeList.stream().collect(Collectors.toMap(DistributionModeItemVO::getShippingCode, distributionModeItemVO -> distributionModeItemVO));
        List<SoExportVO> listVO = new ArrayList<>();
        for (SoExportVO soVO : list) {
            // Any non-null invoice value is exported as 1; null stays null.
            if (soVO.getIsInvoice() != null) {
                soVO.setIsInvoice(1);
            }
            listVO.add(soVO);
            String sysStr = sysMap.get(soVO.getSysSource());
            if (sysStr != null) {
                soVO.setSysSourceStr(sysStr);
            }
            DistributionModeItemVO itemVO = modeCollect.get(soVO.getOrderDeliveryMethodId());
            if (itemVO != null) {
                soVO.setOrderDeliveryMethodStr(itemVO.getDistributionMode());
            }
        }
        return listVO;
    }


    @Override
    public List<SoLineVO> getSoOrderLineDetail(QueryArgs args) {
        args.withSort(Sort.desc("createTime"));
        args.getConverter().withSkipSelectFields();
        // The item column names are selected alongside the order; the null leaves the second list
        // empty.
        AbstractQueryFilterParam<?> q = this.toQuery(args, new String[]{
                "productCname", "code", "thirdMerchantProductCode", "barCode", "artNo", "brandName", "extInfo",
                "categoryName", "unit", "productItemNum", "productPriceOriginal", "remark",
                "productPriceFinal", "productItemAmount", "productPriceSale", "productItemBeforeAmount", "purchasePrice", "supplierName",
                "setmealCode", "setmealName", "setmealNum", "virtalWarehouseId", "standard"}, null
        );
        EntityQueryParam eq = (EntityQueryParam) q;
        super.filterDefault(eq, 1);
        // Started after filterDefault so the paging is bound to the listForEntity call and not to
        // any query filterDefault might run; page 1 with the export row cap and no count query.
        PageHelper.startPage(1, ExcelUtils.getMaxExportMaxRows(), false);
        List<SoLineVO> list = getMapper().listForEntity(eq.withResultClass(SoLineVO.class));
        this.injectIngredient(list);
        //查询优惠券和促销活动总金额 字段
        SoShareAmountService ssaService = getSoShareAmountService();
        List<SoShareAmountVO> soShareAmountVOList = ssaService.list(new Q("soItemId", "amountSharePromotion", "amountShareCoupon")
                .in("soItemId", list.stream().map(SoLineVO::getSoItemId).collect(Collectors.toSet())));
        // Duplicate share rows for one item keep the first; items without a row keep their own
        // amounts.
        Map<Long, SoShareAmountVO> soShareAmountVOMap = soShareAmountVOList.stream().collect(Collectors.toMap(SoShareAmountVO::getSoItemId, Function.identity(), (v1, v2) -> v1));

        Map<String, String> sysMap = sysChannelService.mapAll();
        for (SoLineVO soVO : list) {
            String sysStr = sysMap.get(soVO.getSysSource());
            if (sysStr != null) {
                soVO.setSysSourceStr(sysStr);
            }
            //过滤赋值优惠券 活动金额
            SoShareAmountVO soShareAmountVO = soShareAmountVOMap.get(soVO.getSoItemId());
            if (soShareAmountVO != null) {
                soVO.setAmountShareCoupon(soShareAmountVO.getAmountShareCoupon());
                soVO.setAmountSharePromotion(soShareAmountVO.getAmountSharePromotion());
            }
        }
        return list;
    }

}
