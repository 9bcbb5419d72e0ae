package com.calvatro.oms.backend.order.service.impl;
import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.Filter;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.po.SoOrderTeamPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPartnerInfoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.util.DaoUtils;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.query.QueryParamBuilder;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.cache.DictUtils;
import com.calvatro.project.support.config.area.AreaQuery;
import com.calvatro.project.support.config.code.ConfigManager;
import com.calvatro.project.support.config.page.PageInfo;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.model.dto.AuthInfo;
import com.calvatro.user.client.model.dto.AuthMerchantDTO;
import com.calvatro.user.client.model.dto.AuthStoreDTO;
import com.calvatro.user.client.model.dto.ChannelInfoOutDTO;
import com.calvatro.util.value.ValueUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.request.StoreQueryOrderReturnSettingRequest;
import ody.soa.merchant.response.StoreQueryOrderReturnSettingResponse;
import ody.soa.product.request.StockListStoreWarehouseByPageRequest;
import ody.soa.product.response.StockListStoreWarehouseByPageResponse;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoReturnServiceImpl extends OdyEntityService<SoReturnPO, SoReturnVO, PageQueryArgs, QueryArgs, SoReturnMapper> implements SoReturnService {

    @Resource
    private PageInfoManager pageInfoManager;

    @Resource
    private ConfigManager configManager;

    static final List<Integer> returnStatusList = Arrays.asList(new Integer[]{ReturnConstant.RETURN_STATUS_AUDIT_REJECT, ReturnConstant.RETURN_STATUS_CLOSED, ReturnConstant.RETURN_STATUS_CHECK_REJECT});

    @Override
    protected EntityQueryParam toQuery(QueryArgs args) {
        Map<String, String> map = new HashMap<>();
        Map<String, Object> filters = args.getFilters();
        String orderNo = (String) filters.get("orderNo");
        String phone = (String) filters.get("phone");
        String refundStatus = (String) filters.get("refundStatus");
        // Comma-separated tab values become a list under returnStatus, such as "4010,4020" to
        // ["4010","4020"]; a single value is copied as is, so the 4030 O2O check below only fires
        // for that single-value form.
        if(args.hasFilter("tabReturnStatus") && filters.get("tabReturnStatus") != null){
            String tabReturnStatus = (String)args.getFilters().get("tabReturnStatus");
            if(tabReturnStatus.contains(",")){
                List<String> returnStatusList = new ArrayList<>(Arrays.asList(tabReturnStatus.split(",")));
                args.with("returnStatus",returnStatusList);
            }else{
                filters.put("returnStatus",args.getFilters().get("tabReturnStatus"));
            }
        }
        if(args.hasFilter("sysSource") && filters.get("sysSource") != null){
            Object sysSource = filters.get("sysSource");
            if(StringUtils.isNotBlank(sysSource.toString())){
                map.put("sysSource",sysSource.toString());
            }
        }
        if(args.hasFilter("partnerId") && filters.get("partnerId") != null && StringUtils.isNotBlank(filters.get("partnerId").toString())){
            map.put("partnerId",args.getFilters().get("partnerId") + "");
        }
        if(args.hasFilter("fullName") && filters.get("fullName") != null && StringUtils.isNotBlank(filters.get("fullName").toString())){
            map.put("fullName",(String)args.getFilters().get("fullName"));
        }
        if(args.hasFilter("teamId") && filters.get("teamId") != null && StringUtils.isNotBlank(filters.get("teamId").toString())){
            map.put("teamId",args.getFilters().get("teamId") + "");
        }
        if(args.hasFilter("teamName") && filters.get("teamName") != null && StringUtils.isNotBlank(filters.get("teamName").toString())){
            map.put("teamName",args.getFilters().get("teamName") + "");
        }

        // These keys are read first and then removed from the filters, so the generic builder
        // below does not map them onto the return table. Each one is applied by hand afterwards:
        // to the right column, as an OR pair, or on a joined table.
        List<Long> merchantIds = (List)args.get("merchantIds");
        List<Long> storeIds = (List)args.get("storeIds");
        args.get("departmentIds");
        args.getFilters().remove("merchantIds");
        args.getFilters().remove("storeIds");
        args.getFilters().remove("departmentIds");
        filters.remove("tabReturnStatus");
        filters.remove("userMobile");
        filters.remove("partnerId");
        filters.remove("fullName");
        filters.remove("teamId");
        filters.remove("teamName");
        filters.remove("orderNo");
        filters.remove("phone");
        filters.remove("refundStatus");
        // Built while the removed keys are absent. The partner and team keys are put back into
        // filters only after this point, so only the joined builders created later see them.
        EntityQueryParam buildEntityQueryParam = new QueryParamBuilder(args)
                .ignore("goodReceiverMobile", "goodReceiverName", "isLockOrder")
                .withLikeKeys("serviceDesc")
                .buildParam(new EQ(SoReturnPO.class, "sr")
                        .withResultClass(SoReturnVO.class)).desc("createTime");
        if (CollectionUtils.isNotEmpty(merchantIds)) {
            buildEntityQueryParam.in("merchantId", merchantIds);
        }
        if (CollectionUtils.isNotEmpty(storeIds)) {
            buildEntityQueryParam.in("storeId", storeIds);
        }
        // A present isLockOrder filter with a null value means "not locked yet" and matches NULL
        // columns rather than a literal value.
        if (args.hasFilter("isLockOrder")) {
            if (args.get("isLockOrder") == null) {
                buildEntityQueryParam.nvl("isLockOrder");
            } else {
                buildEntityQueryParam.eq("isLockOrder", args.get("isLockOrder"));
            }
        }
        // One order number matches either the internal order code or the external one.
        if(StringUtils.isNotBlank(orderNo)){
            buildEntityQueryParam.leftBracket().eq("orderCode",orderNo).or().eq("outOrderCode",orderNo).rightBracket();
        }
        // One phone number matches either the consignee mobile or the user mobile.
        if(StringUtils.isNotBlank(phone)){
            buildEntityQueryParam.leftBracket().eq("consigneeMobile",phone).or().eq("userMobile",phone).rightBracket();
        }
        if(StringUtils.isNotBlank(refundStatus)){
            buildEntityQueryParam.eq("refundStatus",refundStatus);
        }

        // The joined order table supplies receiver and order fields to the result. Only the listed
        // keys are taken from args here, and goodReceiverName is an exact match rather than a
        // LIKE.
        EntityQueryParam so = new QueryParamBuilder(args, new String[]{"userMobile", "goodReceiverMobile", "goodReceiverName"})
                .withFilterConfig("goodReceiverName", Filter.Operator.EQ)
                .withSkipSelectFields().buildParam(new EQ(SoPO.class, "so")).selects(new String[]{"goodReceiverAddress","goodReceiverPostcode",
                "goodReceiverName","goodReceiverMobile","goodReceiverCountry"
                , "customerName", "userName", "userMobile", "goodReceiverProvince", "goodReceiverCity", "goodReceiverCounty", "goodReceiverArea", "orderCode", "orderType"
                , "goodReceiverCountryCode", "goodReceiverProvinceCode", "goodReceiverCityCode", "orderSource", "outOrderCode","thirdOrderCode","goodReceiverAreaCode","orderDeliveryFee","orderStatus",
                "orderLabel","orderPaymentConfirmDate"
        });
        //渠道过滤
        if(args.hasFilter("sysSource") && filters.get("sysSource") != null){
            Object sysSource = filters.get("sysSource");
            if(null != sysSource){
                List<String> sysSourceList = castList(sysSource, String.class);
                if(null != sysSourceList && sysSourceList.size() > 0){
                    so.in("sysSource",sysSourceList);
                }
            }
        }
        //退货状态为4030时排除O2O渠道
        if(args.hasFilter("returnStatus") && filters.get("returnStatus") != null
                && StringUtils.isNotBlank(filters.get("returnStatus").toString()) && "4030".equals(filters.get("returnStatus"))){
            so.notIn("sysSource",InitializedSoConstant.ALL_O2O_CHANNELS);
        }
        buildEntityQueryParam.join(so).on("orderCode","orderCode");
        // The partner table is joined only when a partner filter was given. userMobile is cleared
        // again so the joined builder cannot pick it up.
        if(map.get("partnerId") != null || map.get("fullName") != null){
            filters.remove("userMobile");
            if(map.get("partnerId") != null){
                filters.put("partnerId",map.get("partnerId"));
            }
            if(map.get("fullName") != null){
                filters.put("fullName",map.get("fullName"));
            }
            EntityQueryParam soPartnerInfo = new QueryParamBuilder(args, new String[]{"partnerId","fullName"})
                    .withFilterConfig("fullName", Filter.Operator.EQ)
                   .withSkipSelectFields().buildParam(new EQ(SoPartnerInfoPO.class, "sp")).selects(new String[]{"partnerId","fullName","orgName","deptName",
                        "titleName","orderCode"
                });
            buildEntityQueryParam.join(soPartnerInfo).on("orderCode","orderCode");
        }
        // The team table is joined only when a team filter was given, with teamName as an exact
        // match.
        if(map.get("teamId") != null || map.get("teamName") != null){
            if(map.get("teamId") != null){
                filters.put("teamId",map.get("teamId"));
            }
            if(map.get("teamName") != null){
                filters.put("teamName",map.get("teamName"));
            }
            EntityQueryParam soOrderTeamPO = new QueryParamBuilder(args, new String[]{"teamId","teamName"})
                    .withFilterConfig("teamName", Filter.Operator.EQ)
                    .withSkipSelectFields().buildParam(new EQ(SoOrderTeamPO.class, "sot")).selects(new String[]{"teamId","teamName","teamDiseaseCenterName","serviceExpirationTime"
            });
            buildEntityQueryParam.join(soOrderTeamPO).on("orderCode","orderCode");
        }
        // Without an employee context, no data-permission restriction is added at all.
        AuthInfo authInfo = EmployeeContainer.getEmployeeAuthInfo();
        if(authInfo != null){
            List<Long> authMerchantIds = authInfo.getAuthMerchantList().stream().map(AuthMerchantDTO::getMerchantId).collect(Collectors.toList());
            List<Long> authStoreIds = authInfo.getAuthStoreList().stream().map(AuthStoreDTO::getStoreId).collect(Collectors.toList());
            List<String> authChannelCodes = authInfo.getAuthChannelList().stream().map(ChannelInfoOutDTO::getChannelCode).collect(Collectors.toList());

            // Above the merchant limit the merchant IN list is dropped, so rows are visible only
            // by authorised store or channel. Below it, any of the three grants visibility.
            if(authMerchantIds.size()> SoConstant.MERCHANT_MAX_NUM.intValue()){
                buildEntityQueryParam.leftBracket()
                        .in("storeId",authStoreIds)
                        .or()
                        .in("sysSource",authChannelCodes)
                        .rightBracket();
            }else{
                buildEntityQueryParam.leftBracket()
                        .in("merchantId",authMerchantIds)
                        .or()
                        .in("storeId",authStoreIds)
                        .or()
                        .in("sysSource",authChannelCodes)
                        .rightBracket();
            }
        }
        return buildEntityQueryParam;
    }
    
    /**
     * 统计订单退货退款状态类型
     */
    @Override
    public Map<String, Set<Integer>> listReturnTypeWithoutClose(SoReturnDTO soReturnDto) {
        QueryParam q = (QueryParam) new Q().selects("orderCode","type").select("count(${id})", "count");
        q.in("orderCode", soReturnDto.getOrderCodes())
                .notIn("returnStatus", ImmutableList.of(ReturnConstant.RETURN_STATUS_AUDIT_REJECT, ReturnConstant.RETURN_STATUS_CHECK_REJECT, ReturnConstant.RETURN_STATUS_CLOSED));
        // Grouping also by returnStatus can give several rows for one order and type; the Set
        // collapses them into one entry.
        q.groupBy("orderCode","type","returnStatus");
        List<Map<String, Object>> queryMapList = this.getMapper().listForMap(q);
        Map<String, Set<Integer>> returnTypeMap = Maps.newHashMap();
        if(CollectionUtils.isNotEmpty(queryMapList)) {
            for(Map<String, Object> queryMap : queryMapList) {
                // The raw column name order_code is read here, not the property name.
                String orderCode = ValueUtils.convert(queryMap.get("order_code"), String.class);
                Integer type = ValueUtils.convert(queryMap.get("type"), Integer.class);
                Integer count = ValueUtils.convert(queryMap.get("count"), Integer.class);
                // Rows with an empty order code or a zero count are skipped.
                if(StringUtils.isNotEmpty(orderCode) && count != null && count > 0) {
                    Set<Integer> types = returnTypeMap.get(orderCode);
                    if(types == null) {
                        types = Sets.newHashSet();
                    }
                    types.add(type);
                    returnTypeMap.put(orderCode, types);
                }
            }
        }
        return returnTypeMap;
    }

    @Override
    public void updateReturnAddressWithTx(SoReturnPO soReturnPO) throws Exception {
        if (soReturnPO.getType().intValue() != SoConstant.RETURN_TYPE_SEND_BACK.intValue()) {
            logger.info("No need send back goods[returnCode={}]!", soReturnPO.getReturnCode());
            return;
        }
        PageInfo pageInfo =  pageInfoManager.getByKey("AUTO_WAREHOUSE_CHANNELS");
        if (pageInfo == null || StringUtils.isBlank(pageInfo.getValue())) {
            logger.warn("No config WAREHOUSE_CHANNELS [returnCode={}]!", soReturnPO.getReturnCode());
            return;
        }
        // The page config value is a JSON string array of channel codes; only returns whose
        // sysSource is listed get a warehouse.
        List<String> channels = JSONArray.parseArray(pageInfo.getValue(), String.class);
        if (CollectionUtils.isEmpty(channels) || !channels.contains(soReturnPO.getSysSource())) {
            logger.warn("No config WAREHOUSE_CHANNELS [returnCode={}]!", soReturnPO.getReturnCode());
            return;
        }
        if (soReturnPO.getStoreId() == null) {
            logger.warn("No storeId in return order, ignore setting return warehouse!");
            return;
        }
        StoreQueryOrderReturnSettingRequest query = new StoreQueryOrderReturnSettingRequest();
        query.setOrgId(soReturnPO.getStoreId());
        StoreQueryOrderReturnSettingResponse output = null;
        try {
            output = (StoreQueryOrderReturnSettingResponse) SoaSdk.invoke(
                    (SoaSdkRequest) new StoreQueryOrderReturnSettingRequest().copyFrom(query));
        } catch (SoaSdkException.SoaSdkResponseException e) {
            logger.error("No order_return_setting was found! {}", soReturnPO.getReturnCode(), e);
            return;
        }
        if (output == null) {
            logger.error("No order_return_setting was found! {}", soReturnPO.getReturnCode());
            return;
        }
        StoreQueryOrderReturnSettingResponse settingDTO = output;

        // A null or 1 backFlag means no return warehouse is configured; only other values
        // continue.
        if (settingDTO.getBackFlag() == null || settingDTO.getBackFlag().intValue() == 1) {
            logger.info("Not back_log(2) setting in order_return_setting! {}", soReturnPO.getReturnCode());
            return;
        }
        String warehouseCode = settingDTO.getWarehouseId();
        StockListStoreWarehouseByPageRequest warehouseInDTO = new StockListStoreWarehouseByPageRequest();
        warehouseInDTO.setMerchantId(soReturnPO.getMerchantId());
        warehouseInDTO.setIsVirtualWarehouse(0);
        // Only the first page of 100 non-virtual warehouses of the merchant is searched for the
        // configured code.
        warehouseInDTO.setCurrentPage(1);
        warehouseInDTO.setItemsPerPage(100);
        PageResponse<StockListStoreWarehouseByPageResponse> baseInfoDTO = (PageResponse<StockListStoreWarehouseByPageResponse>) SoaSdk.invoke(
                (SoaSdkRequest) new StockListStoreWarehouseByPageRequest().copyFrom(warehouseInDTO));
        if (CollectionUtils.isEmpty(baseInfoDTO.getListObj())) {
            LogUtils.getLogger(this.getClass()).info("No warehouse found by merchantId[{}]!", soReturnPO.getMerchantId());
            return;
        }
        StockListStoreWarehouseByPageResponse warehouse = null;
        for (StockListStoreWarehouseByPageResponse dto : baseInfoDTO.getListObj()) {
            // warehouseCode is the receiver of equals, so a null warehouseId from the setting
            // fails here instead of being skipped.
            if (warehouseCode.equals(dto.getWarehouseCode())) {
                warehouse = dto;
                break;
            }
        }
        if (warehouse == null) {
            LogUtils.getLogger(this.getClass()).info("No warehouse[code={}] found!", warehouseCode);
            return;
        }
        soReturnPO.setConsigneeWarehouseId(warehouse.getId());
        soReturnPO.setConsigneeName(warehouse.getReturnContacter());
        // The address is province, city and district names followed by the detailed return
        // address, joined with no separator. Each area name is looked up under its parent code, so
        // a city code needs a province code and a district code needs a city code.
        StringBuilder address = new StringBuilder();
        if (warehouse.getProvinceCode() != null) {
            String name = DictUtils.getAreaName(warehouse.getProvinceCode().intValue(), AreaQuery.ROOT_CODE);
            if(name != null){
                address.append(name);
            }
        }
        if (warehouse.getCityCode() != null) {
            String name = DictUtils.getAreaName(warehouse.getCityCode().intValue(), warehouse.getProvinceCode().intValue());
            if(name != null){
                address.append(name);
            }
        }
        if (warehouse.getDistrictCode() != null) {
            String name = DictUtils.getAreaName(warehouse.getDistrictCode().intValue(), warehouse.getCityCode().intValue());
            if(name != null){
                address.append(name);
            }
        }
        if (StringUtils.isNotBlank(warehouse.getReturnAddress())) {
            address.append(warehouse.getReturnAddress());
        }
        soReturnPO.setConsigneeAddress(address.toString());
        soReturnPO.setConsigneeMobile(warehouse.getReturnContacterMobile());
        soReturnPO.setConsigneeCreateTime(new Date());
        // Only the consignee columns are written, keyed by id.
        this.updateFieldsByIdWithTx(soReturnPO, "consigneeWarehouseId",
                new String[]{"consigneeName", "consigneeAddress", "consigneeMobile", "consigneeCreateTime"});
    }
    @Override
    public List<Map<String, Object>> countByReturnStatus(QueryArgs args) {
        Map<String, Object> statusMap = configManager.select("SO_RETURN_STATUS");
        // Skip select fields so the grouped query selects only the count and status columns added
        // below.
        args.getConverter().withSkipSelectFields();
        EntityQueryParam q = toQuery(args);
        q.select("count(${id})", "count").select("returnStatus", "code")
                .in("returnStatus", statusMap.keySet());
        q.groupBy("returnStatus").withSelectAsAlias();
        // The partnerId is read after toQuery has put it back into filters.
        Object partnerIdObj = args.getFilters().get("partnerId");
        List<Map<String, Object>> countListMap = getMapper().listForMap(q);
        // A partnerId that is not all digits, for example "12a", discards the query result, so
        // every status reports 0.
        if(!org.springframework.util.StringUtils.isEmpty(partnerIdObj)){
            String partnerId = partnerIdObj.toString();
            String paternStr = "[0-9]*";
            Pattern pattern = Pattern.compile(paternStr);
            Matcher isNum = pattern.matcher(partnerId);
            if(!isNum.matches()){
                countListMap = new ArrayList<>();
            }
        }
        Map<Integer, Object> countMap = DaoUtils.listMapToMap(countListMap, "code", "count");
        List<Map<String, Object>> result = Lists.newArrayListWithExpectedSize(countListMap.size());
        for (Map.Entry<String, Object> entry : statusMap.entrySet()) {
            Map<String, Object> map = Maps.newHashMapWithExpectedSize(3);
            map.put("code", entry.getKey());
            map.put("name", entry.getValue());
            // Config keys are strings while grouped codes come back as numbers, so the key is
            // converted to Integer before the lookup.
            Object count = ValueUtils.convert(countMap.get(ValueUtils.convert(entry.getKey(), Integer.class)), Integer.class);
            map.put("count", count != null ? count : 0);
            result.add(map);
        }
        return result;
    }

}
