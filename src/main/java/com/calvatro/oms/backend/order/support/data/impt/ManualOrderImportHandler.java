/*
 * Imports manual sales orders from spreadsheet rows in two passes. importData first runs validate,
 * which trims the row fields and loads stores, allowed channels, epidemic-drug rules, disease tags
 * and enabled currencies once per batch. It then checks each row, fills store, member, product,
 * address, currency and amount data into the row DTO, and records per-order OrderAggregation
 * entries that flag orders whose rows disagree. Rows with errors, and every other row sharing
 * their external order code, are dropped. doImport then merges the remaining rows by outOrderCode
 * into one CreateSoDTO per order, with one item per row, creates each order and records a payment
 * flow. All problems come back as ExcelMsg entries tied to sheet row numbers.
 */
package com.calvatro.oms.backend.order.support.data.impt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.common.DateUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.AbstractFilterParam;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.enums.DictEnum;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.constants.SoOrderpayFllowDict;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.enums.SoTypeEnum;
import com.calvatro.oms.backend.order.mapper.SoChannelConfigMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.dto.CreateOrderOutput;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoAttachmentDTO;
import com.calvatro.oms.backend.order.model.dto.SoInvoiceDTO;
import com.calvatro.oms.backend.order.model.dto.SoInvoiceItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoItemRelationDTO;
import com.calvatro.oms.backend.order.model.dto.SoShareAmountDTO;
import com.calvatro.oms.backend.order.model.po.SoChannelConfigPO;
import com.calvatro.oms.backend.order.model.po.SoOrderpayFllowPO;
import com.calvatro.oms.backend.order.model.vo.EpidemicDrugVO;
import com.calvatro.oms.backend.order.model.vo.ManualOrderImportRule;
import com.calvatro.oms.backend.order.model.vo.SoManualDiagnoseDiseaseVO;
import com.calvatro.oms.backend.order.model.vo.SoManualOrderRxVO;
import com.calvatro.oms.backend.order.model.ycyl.TelemedicineVo;
import com.calvatro.oms.backend.order.service.ManualOrderService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoOrderpayFllowService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.soa.service.OrderService;
import com.calvatro.oms.backend.order.soa.service.ThirdDataService;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.util.IDCardUtils;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.oms.backend.util.ODFSUploadUtils;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.oms.backend.util.Validator;
import com.calvatro.page.PageResult;
import com.calvatro.project.component.dict.ArrayKey;
import com.calvatro.project.component.dict.DictManager;
import com.calvatro.project.message.Messages;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.cache.DictType;
import com.calvatro.project.support.config.area.AreaManager;
import com.calvatro.project.support.config.area.AreaUnit;
import com.calvatro.project.support.config.area.AreaUnitQuery;
import com.calvatro.project.support.config.code.ConfigManager;
import com.calvatro.project.support.config.page.PageInfo;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.project.support.data.impt.IAsyncDataImportAware;
import com.calvatro.project.support.data.impt.IAsyncDataImportHandler;
import com.calvatro.project.support.data.model.DataImportParam;
import com.calvatro.project.support.data.model.ExcelMsg;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.model.dto.AuthCustomerDTO;
import com.calvatro.user.client.model.dto.AuthStoreDTO;
import com.calvatro.user.client.model.dto.CustomerInfo;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.string.Strings;
import com.calvatro.util.value.ValueUtils;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.SoaSdkRequest;
import ody.soa.finance.request.ContractQueryContractByParamRequest;
import ody.soa.finance.request.CurrencyQueryExchangeRateAndTargetAmountRequest;
import ody.soa.finance.request.CurrencyQueryExchangeRateListRequest;
import ody.soa.finance.response.ContractQueryContractByParamResponse;
import ody.soa.finance.response.CurrencyQueryExchangeRateAndTargetAmountResponse;
import ody.soa.finance.response.CurrencyQueryExchangeRateListResponse;
import ody.soa.merchant.request.QureyStoresByStoreCodeRequest;
import ody.soa.merchant.request.StoreQueryStoreOrgPageByParamsRequest;
import ody.soa.merchant.response.QueryStoresByStoreCodeResponse;
import ody.soa.merchant.response.StoreQueryStoreOrgPageByParamsResponse;
import ody.soa.ouser.request.UserGetUserOnlyByConditionsWithPageRequest;
import ody.soa.ouser.request.UserLoginRequest;
import ody.soa.ouser.response.UserGetUserOnlyByConditionsWithPageResponse;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.curator.shaded.com.google.common.collect.Lists;
import org.apache.curator.shaded.com.google.common.collect.Maps;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class ManualOrderImportHandler implements IAsyncDataImportHandler<ManualOrderImportDTO> {

    private static final Logger logger = LoggerFactory.getLogger(ManualOrderImportHandler.class);
    @Resource
    private SoMapper soMapper;
    @Resource
    private SoChannelConfigMapper soChannelConfigMapper;
    @Resource
    private SoService soService;
    @Resource
    private SoItemService soItemService;
    @Resource
    private ThirdDataService thirdDataService;
    @Resource
    private OrderService orderService;
    @Resource
    private AreaManager areaManager;
    @Resource
    private ConfigManager configManager;
    @Resource
    private PageInfoManager pageInfoManager;
    /**
     * Used for the disease lookup in validate, for filling the prescription DTO in doImport, and
     * for saving the epidemic-drug registration after each order is created.
     */
    @Resource
    private ManualOrderService manualOrderService;
    @Resource
    private SoOrderpayFllowService soOrderpayFllowService;

    /**
     * Returns the fixed import type string through which IAsyncDataImportHandler identifies this
     * handler.
     */
    @Override
    public String getImportType() {
        return "manualOrderImport";
    }

    /**
     * Lists the fields every item row must carry. validate passes each row to accept inside a try
     * block and turns any thrown exception's message into that row's error.
     */
    private static final Validator COMMON_SO_ITEM_VALIDATOR = Validator.stringNotBlank("storeCode", "goodReceiverName", "goodReceiverAddress", "orderDeliveryMethod",
            "skuId", "productItemNum");

    /**
     * Adds the member mobile and payment type to the common item fields, so one accept call checks
     * all eight fields.
     */
    private static final Validator USER_VALIDATOR = Validator.byAnd(Validator.stringNotBlank("mobile", "paymentType"),

            COMMON_SO_ITEM_VALIDATOR);
    /**
     * The import infrastructure object handed back through getAsyncDataImportAware; this class
     * does not call it directly.
     */
    @Resource
    private IAsyncDataImportAware<ManualOrderImportDTO> dataImportAware;

    @Override
    public IAsyncDataImportAware<ManualOrderImportDTO> getAsyncDataImportAware() {
        return dataImportAware;
    }

    /**
     * Errors are matched to rows by row number, not by object, so a row with several messages is
     * still excluded once. The returned list holds validation messages first, followed by any
     * creation failures from doImport.
     */
    @Override
    public List<ExcelMsg> importData(List<ManualOrderImportDTO> list, DataImportParam dataImportParam) throws Exception {

        List<ExcelMsg> errors = this.validate(list, dataImportParam);

        // One row can produce several messages, so this list may repeat a number; contains() below
        // only needs the number to be present once.
        List<Integer> errorLines = errors.stream().map(ExcelMsg::getLine).collect(Collectors.toList());

        List<ManualOrderImportDTO> noErrorList = list.stream().filter(item -> !errorLines.contains(item.getRow())).collect(Collectors.toList());
        List<ManualOrderImportDTO> errorList = list.stream().filter(item -> errorLines.contains(item.getRow())).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(errorList)) {
            // Blank codes were already turned into "" by validate and are filtered out here, so
            // rows without a code are not linked to one another.
            List<String> collect = errorList.stream().map(ManualOrderImportDTO::getOutOrderCode).filter(StringUtils::isNotEmpty).distinct().collect(Collectors.toList());
            List<ExcelMsg> lineMsgs = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(noErrorList)) {
                for (ManualOrderImportDTO importDTO : noErrorList) {
                    // Keeps an order from being created with only some of its items. For example,
                    // if rows 3 and 4 both belong to order A and row 3 failed, row 4 gets this
                    // message and is not imported.
                    if (collect.contains(importDTO.getOutOrderCode())) {
                        lineMsgs.add(new ExcelMsg(importDTO.getRow(), "同一外部订单号下存在异常数据"));
                    }
                }
            }
            // When no clean row shares a code with a failed row, control falls through to the
            // plain import below with the full clean list.
            if (CollectionUtils.isNotEmpty(lineMsgs)) {
                List<Integer> errorListLines = lineMsgs.stream().map(ExcelMsg::getLine).collect(Collectors.toList());
                List<ManualOrderImportDTO> noErrorManyList = noErrorList.stream().filter(item -> !errorListLines.contains(item.getRow())).collect(Collectors.toList());
                errors.addAll(lineMsgs);
                errors.addAll(doImport(noErrorManyList, dataImportParam));
                return errors;
            }
        }
        if (CollectionUtils.isNotEmpty(noErrorList)) {
            errors.addAll(doImport(noErrorList, dataImportParam));
        }
        return errors;
    }

    /**
     * Returns an empty list for null or empty input before any remote call is made. Otherwise it
     * yields every row-level and order-level message found; a row with no message is ready for
     * doImport.
     */
    private List<ExcelMsg> validate(List<ManualOrderImportDTO> data, DataImportParam dataImportParam) {
        if (CollectionUtils.isEmpty(data)) {
            return Collections.emptyList();
        }
        // Normalises each field to a trimmed value or "", so later isEmpty checks treat null and
        // whitespace-only cells alike. doImport later copies these trimmed values into the order
        // DTOs.
        data.stream().forEach(e -> {
            e.setOutOrderCode(StringUtils.isNotBlank(e.getOutOrderCode()) ? e.getOutOrderCode().trim() : "");
            e.setStoreCode(StringUtils.isNotBlank(e.getStoreCode()) ? e.getStoreCode().trim() : "");
            e.setMobile(StringUtils.isNotBlank(e.getMobile()) ? e.getMobile().trim() : "");
            e.setPaymentType(StringUtils.isNotBlank(e.getPaymentType()) ? e.getPaymentType().trim() : "");
            e.setGoodReceiverName(StringUtils.isNotBlank(e.getGoodReceiverName()) ? e.getGoodReceiverName().trim() : "");
            e.setGoodReceiverMobile(StringUtils.isNotBlank(e.getGoodReceiverMobile()) ? e.getGoodReceiverMobile().trim() : "");
            e.setGoodReceiverProvince(StringUtils.isNotBlank(e.getGoodReceiverProvince()) ? e.getGoodReceiverProvince().trim() : "");
            e.setGoodReceiverCity(StringUtils.isNotBlank(e.getGoodReceiverCity()) ? e.getGoodReceiverCity().trim() : "");
            e.setGoodReceiverCounty(StringUtils.isNotBlank(e.getGoodReceiverCounty()) ? e.getGoodReceiverCounty().trim() : "");
            e.setGoodReceiverAddress(StringUtils.isNotBlank(e.getGoodReceiverAddress()) ? e.getGoodReceiverAddress().trim() : "");
            e.setOrderDeliveryMethod(StringUtils.isNotBlank(e.getOrderDeliveryMethod()) ? e.getOrderDeliveryMethod().trim() : "");
            e.setSkuId(StringUtils.isNotBlank(e.getSkuId()) ? e.getSkuId().trim() : "");
            e.setProductItemNum(StringUtils.isNotBlank(e.getProductItemNum()) ? e.getProductItemNum().trim() : "");
        });

        List<ExcelMsg> lineMsgs = new ArrayList<>();
        List<TelemedicineVo> list=new ArrayList<>();
        // Stores the current employee may act on, loaded once for the whole batch. An empty list
        // makes every row that reaches the permission check fail.
        List<AuthStoreDTO> authStoreList = EmployeeContainer.getStoreInfo().getAuthStoreList();
        logger.info("获取的权限店铺信息{}", JSONObject.toJSONString(authStoreList));
        // Channel codes whose config row has isBatchCreateOrder = 1. The check after
        // injectStoreInfo2 rejects a row whose store channel is not in this list.
        List<String> soChannelConfigList = soChannelConfigMapper.list(new Q().eq("isBatchCreateOrder", 1)).stream().map(SoChannelConfigPO::getChannelCode).collect(Collectors.toList());
        logger.info("允许批量导入的渠道信息{}", JSONObject.toJSONString(soChannelConfigList));
        // The rule holds the switch, channel codes and temperature limit. commonCheck consults it
        // only for products flagged as epidemic drugs.
        ManualOrderImportRule manualOrderImportRule = this.epidemicDrugConfig();
        logger.info("疫情药登记配置信息{}", JSONObject.toJSONString(manualOrderImportRule));
        List<String> skuIds = data.stream().map(ManualOrderImportDTO::getSkuId).filter(StringUtils::isNotEmpty).distinct().collect(Collectors.toList());
        logger.info(" 所有标品Id集合 {}", JSONObject.toJSONString(skuIds));
        if (CollectionUtils.isNotEmpty(skuIds)) {
            // A failure here is only logged and the list stays empty. commonCheck then finds no
            // disease names to match and records the single fallback disease with id 0.
            try {
                list = manualOrderService.queryDiseaseBySpuIds(coverSkuIds(skuIds));
            } catch (Exception e) {
            	logger.info(" 调用远程医疗-疾病查询接口 {}", e.getMessage());
            }
        }
        logger.info("远程医疗-疾病查询 标签集合 {}", JSONObject.toJSONString(list));
        List<String> storeCodeList = data.stream()
                .map(ManualOrderImportDTO::getStoreCode).filter(StringUtils::isNotEmpty).distinct().collect(Collectors.toList());
        List<QueryStoresByStoreCodeResponse> queryStoresByStoreCodeResponses = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(storeCodeList)) {
            // One remote call covers all distinct store codes. responseMap below lets each row
            // find its store by code.
            queryStoresByStoreCodeResponses = this.queryStoreByStoreCode(storeCodeList);
        }

        Map<String, QueryStoresByStoreCodeResponse> responseMap = Maps.newHashMap();
        logger.error("根据商家编码查询商家信息  商家编码 {}" ,JSONObject.toJSONString(queryStoresByStoreCodeResponses));
        if (CollectionUtils.isNotEmpty(queryStoresByStoreCodeResponses)) {
            responseMap = queryStoresByStoreCodeResponses.stream().collect(Collectors.toMap(QueryStoresByStoreCodeResponse::getStoreCode, Function.identity()));
        }
        Map<Pair<String, String>, AreaUnit> areaNameMap = Maps.newHashMap();
      
        // Copies the session's company id into SystemContext before the per-row remote lookups and
        // database counts run.
        SystemContext.setCompanyId(SessionHelper.getCompanyId());

        List<String> outOrderCodes = data.stream().map(ManualOrderImportDTO::getOutOrderCode).filter(StringUtils::isNotEmpty).distinct().collect(Collectors.toList());

        // Enabled currencies keyed by target currency code. A failed call throws a business
        // exception and aborts the whole validation.
        Map<String, CurrencyQueryExchangeRateListResponse> enabledCurrencys = queryEnabledCurrencys();
        //计算商品价格表
        Map<String, BigDecimal> productBeforeAmounts = data.stream().collect(Collectors.groupingBy(ManualOrderImportDTO::getOutOrderCode, Collectors.mapping( item -> {
            // The lambda gives each row price × quantity, and the reducing collector sums these
            // per outOrderCode. For example, rows of order A priced 10 × 2 and 5 × 1 give 25. A
            // missing price counts as 0, and a missing quantity counts as "0". An unparsable price
            // or quantity reads as -1, so price "abc" with quantity 2 adds -2 and can drive the
            // total negative. Because blank codes are "" by now, the grouping key is never null.
            String productPriceSale = item.getProductPriceSale();
            String productItemNum1 = item.getProductItemNum();
            return (productPriceSale == null ?
                    BigDecimal.ZERO : getBigDecimalDefaultNegative(productPriceSale))
                    .multiply(
                    getBigDecimalDefaultNegative(productItemNum1 == null ? "0" : productItemNum1));
        }, Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))));
        logger.info("批量下单 订单的productAmount 集合 {}", JSONObject.toJSONString(productBeforeAmounts));
        // Each map holds, per outOrderCode, an OrderAggregation whose key is the first row's
        // value. Every later row of that order is compared with it, and any difference sets
        // hasError. After the loop, collectMsg reports every row of a flagged order. For example,
        // if rows 5 and 6 of order B give different receiver names, both rows get the receiver-mix
        // message.
        Map<String, OrderAggregation<String>> orderCurrencyMap = new HashMap<>();
        Map<String, OrderAggregation<BigDecimal>> orderAmountMap = new HashMap<>();
        Map<String, OrderAggregation<BigDecimal>> orderDeliveryMap = new HashMap<>();
        Map<String, OrderAggregation<BigDecimal>> orderTaxMap = new HashMap<>();

        Map<String, OrderAggregation<String>> receiverMap = new HashMap<>();
        Map<String, OrderAggregation<String>> telMap = new HashMap<>();
        Map<String, OrderAggregation<String>> provinceMap = new HashMap<>();
        Map<String, OrderAggregation<String>> cityMap = new HashMap<>();
        Map<String, OrderAggregation<String>> areaMap = new HashMap<>();
        Map<String, OrderAggregation<String>> addressMap = new HashMap<>();
        Map<String, OrderAggregation<Date>> expectDateMap = new HashMap<>();
        Map<String, OrderAggregation<String>> orderPaymentTypeMap = new HashMap<>();

        Map<String, OrderAggregation<Long>> storeIdMap = new HashMap<>();
        // Caches delivery method name to code, so injectDistribution scans the dictionary once per
        // distinct matched name.
        Map<String, String> distributionModeItemName2Code = Maps.newHashMap();
        // Caches members by mobile across rows, so a mobile repeated in many rows is queried or
        // registered once.
        Map<String, UserGetUserOnlyByConditionsWithPageResponse> userMap = Maps.newHashMap();

        // The checks up to the validator use continue, so a row failing them skips all later
        // checks and never enters the aggregation maps. Checks after that point only add messages,
        // so one row can collect many errors.
        for (ManualOrderImportDTO dto : data) {
            // Reports every blank required field at once rather than stopping at the first one.
            List<ExcelMsg> checkOrderImportExcelMsgs = checkOrderImportTemplate(dto);
            if (CollectionUtils.isNotEmpty(checkOrderImportExcelMsgs)) {
                lineMsgs.addAll(checkOrderImportExcelMsgs);
                continue;
            }
            QueryStoresByStoreCodeResponse queryStoresByStoreCodeResponse =
                    responseMap.get(dto.getStoreCode());
            if (queryStoresByStoreCodeResponse == null) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), "店铺不存在"));
                continue;
            }
            // Batch or serial numbers longer than 100 characters are rejected.
            if (StringUtils.isNotBlank(dto.getBatchCode()) && dto.getBatchCode().length() > 100) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), "批号/序列号长度不可超过 100"));
                continue;
            }
            if (CollectionUtils.isEmpty(authStoreList)) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), "无权操作该店铺"));
                continue;
            }
            // Permission is a string comparison of each authorised store's code with the trimmed
            // code from the sheet.
            List<AuthStoreDTO> stroeList = authStoreList.stream().filter(a -> String.valueOf(a.getStoreCode()).equals(dto.getStoreCode())).collect(Collectors.toList());
            if (org.springframework.util.CollectionUtils.isEmpty(stroeList)) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), "店铺编码不存在或无此店铺的操作权限"));
                continue;
            }
            // Merchant id and name are needed later by the product query and the contract query,
            // so they are copied before those run.
            dto.setMerchantId(queryStoresByStoreCodeResponse.getMerchantId());
            dto.setMerchantName(queryStoresByStoreCodeResponse.getMerchantName());
            try {
                // Any exception from the validator is logged, its message becomes the row's error,
                // and the row is skipped.
                this.USER_VALIDATOR.accept(dto);
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                lineMsgs.add(new ExcelMsg(dto.getRow(), e.getMessage()));
                continue;
            }
            if (StringUtils.isEmpty(dto.getPaymentType())) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), dto.getPaymentType() + ": " + Messages.getMsg("so.import.paymentType.miss")));
            } else {
                // Maps the payment-method label to a code through the PAY_METHOD dictionary under
                // the simplified-Chinese locale. Only code "1" is accepted and stored as
                // orderPaymentType. Another numeric code, or a non-numeric result, is reported.
                String paymentType = DictManager.getString(DictType.MISC_CODE, new ArrayKey("PAY_METHOD", dto.getPaymentType(), Locale.SIMPLIFIED_CHINESE.toString()));
                if (StringUtils.isNumeric(paymentType)) {
                    if (Objects.equals(paymentType, "1")) {
                        dto.setOrderPaymentType(Integer.valueOf(paymentType));
                    } else {
                        lineMsgs.add(new ExcelMsg(dto.getRow(), Messages.getMsg("so.import.paymentType.miss")));
                    }
                } else {
                    lineMsgs.add(new ExcelMsg(dto.getRow(), dto.getPaymentType() + ": " + Messages.getMsg("so.import.paymentType.miss")));
                }
            }

            // Must run before injectUserInfo, the channel check and the duplicate count, because
            // it sets the storeId, storeName and sysSource those steps read.
            injectStoreInfo2(dto, queryStoresByStoreCodeResponse, lineMsgs);
            // Resolves or registers the member by mobile for the row's channel and sets userId.
            // Failures are added to the row's messages.
            injectUserInfo(dto, userMap, lineMsgs);

            if (!soChannelConfigList.contains(dto.getSysSource())) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), "渠道编码" + dto.getSysSource() + "不支持批量导入"));
            }
            //原外部订单号+销售渠道 作为唯一键
            int num = soMapper.count(new Q().eq("outOrderCode", dto.getOutOrderCode()).eq("sysSource", dto.getSysSource()));
            // A match on outOrderCode plus sysSource in existing orders makes the row a duplicate.
            // Rows sharing a code within the same sheet do not count, because nothing is saved
            // until doImport.
            if (num > 0) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), dto.getOutOrderCode() + ": " + Messages.getMsg("so.import.ordercode.duplicate")));
            }

            // Product data is looked up only once the store is resolved. A given storeMpId is
            // queried as an item id; otherwise the skuId is queried as a product code.
            if (dto.getStoreId() != null) {
                List<MerchantProductListMerchantProductByPageResponse> plist = null;
                try {
                    if (dto.getStoreMpId() != null) {
                        plist = queryProductDetail(dto.getMerchantId(), dto.getStoreId(), new ArrayList<>(), ImmutableList.of(dto.getStoreMpId()));
                    } else {
                        plist = this.queryProductDetail(dto.getMerchantId(), dto.getStoreId(), ImmutableList.of(dto.getSkuId()), new ArrayList<>());
                    }
                } catch (Exception e) {
                    // plist stays null after a failed call, so the else branch below also adds a
                    // product-missing message to the same row.
                    lineMsgs.add(new ExcelMsg(dto.getRow(), "查询商品(商品线查询商品)-出错"));
                }
                if (CollectionUtils.isNotEmpty(plist)) {

                    // Only the first returned product is used.
                    MerchantProductListMerchantProductByPageResponse p = plist.get(0);
                    // Rows whose product has typeOfProduct 4 may not name a batch; such a row is
                    // skipped without further checks.
                    if (Objects.equals(p.getTypeOfProduct(), 4) && StringUtils.isNotBlank(dto.getBatchCode())) {
                        lineMsgs.add(new ExcelMsg(dto.getRow(), "组合品不支持指定批次"));
                        continue;
                    }

                    // Copies the product's catalogue data onto the row for doImport. setStoreMpId
                    // stores the store product id that the order item and invoice item use, and
                    // typeOfProduct decides whether doImport adds an item relation.
                    dto.setBrandId(p.getBrandId());
                    dto.setBrandName(p.getBrandName());
                    dto.setCategoryId(p.getCategoryId());
                    dto.setCategoryName(p.getCategoryName());
                    dto.setProductCname(p.getChineseName());
                    dto.setWholeCategoryId(p.getFullIdPath());
                    dto.setWholeCategoryName(p.getFullNamePath());
                    dto.setProductPicPath(p.getMainPictureUrl());
                    dto.setUnit(p.getMainUnitName());
                    dto.setProductId(p.getProductId());
                    dto.setCode(p.getCode());
                    dto.setMpId(p.getMpId());
                    dto.setType(p.getType());
                    dto.setArtNo(p.getArtNo());
                    dto.setBarCode(p.getBarCode());
                    dto.setSeriesParentId(p.getParentId());
                    dto.setWarehouseType(p.getWarehouseType());
                    dto.setStoreMpId(p.getId());
                    dto.setThirdMerchantProductCode(p.getThirdMerchantProductCode());
                    dto.setTypeOfProduct(p.getTypeOfProduct());
                    logger.info("人工下单商品信息 {}", JSONObject.toJSONString(p));
                    // Epidemic-drug checks (type 0) run only when the product is flagged, the
                    // rule's channel codes contain the row's channel, and the rule's switch is
                    // "1".
                    if (Objects.equals(p.getYiqingFlag(), 1) && manualOrderImportRule.getChannelCodes().contains(dto.getSysSource())
                            && manualOrderImportRule.getSwi().equals("1")
                    ) {
                        this.commonCheck(dto, lineMsgs, queryStoresByStoreCodeResponse, 0, areaNameMap, manualOrderImportRule, list);
                    }

                    // Prescription checks (type 1) run for products with medicalType 1. A product
                    // can trigger both checks on the same row.
                    if (Objects.equals(p.getMedicalType(), 1)) {
                        this.commonCheck(dto, lineMsgs, queryStoresByStoreCodeResponse, 1, areaNameMap, manualOrderImportRule, list);
                    }

                    if ("".equals(dto.getSysSource())) {
                        ContractQueryContractByParamResponse contract = this.queryContract(dto);
                        // queryContract gives null when the call fails or finds nothing, and the
                        // contract code and settle method then stay unset.
                        if (contract != null) {
                            dto.setContractCode(contract.getContractCode());
                            dto.setSettleMethod(contract.getPaymentMethod());
                        }

                    }
                } else {
                    // The message depends on how the product was searched: by skuId when no
                    // storeMpId was given, otherwise by storeMpId.
                    if (dto.getStoreMpId() == null) {
                        lineMsgs.add(new ExcelMsg(dto.getRow(), Messages.getMsg("so.import.product.miss")));
                    } else {
                        lineMsgs.add(new ExcelMsg(dto.getRow(), Messages.getMsg("so.import.product.id.miss")));
                    }
                }
            }
            // Fills in the sale price and derives the line amount before the checks that read
            // them. For example, a price of 10.00 with quantity 3 gives an itemAmount of 30.00.
            // A productItemNum that is not a number is read as -1 and reported below.
            doIf(dto, d -> d.getProductPriceSale() == null, d -> d.setProductPriceSale(BigDecimal.ZERO.toString()));
            dto.setProductItemAmount(getBigDecimalDefaultNegative(dto.getProductPriceSale()).multiply(getBigDecimalDefaultNegative(dto.getProductItemNum())).toPlainString());
            // Every row of one order gets that order's summed total as both orderAmount and
            // productAmount. For example, both rows of order A above carry "25".
            dto.setOrderAmount(productBeforeAmounts.get(dto.getOutOrderCode()).toPlainString());
            dto.setProductAmount(dto.getOrderAmount());

            // Decimal quantities such as 2.5 pass. "0" and negatives are reported, and unparsable
            // text reads as -1, which is reported too.
            BigDecimal productItemNum = getBigDecimalDefaultNegative(dto.getProductItemNum());
            if (productItemNum.compareTo(BigDecimal.ZERO) <= 0) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), dto.getProductItemNum() + ": " + Messages.getMsg("so.import.itemNum")));
            }
            // Resolves the delivery method name to its dictionary code, or reports the name.
            injectDistribution(distributionModeItemName2Code, dto, lineMsgs);
            // The currency is fixed to CNY for every row. If CNY is missing from the enabled
            // currencies, every row gets an invalid-currency message.
            dto.setCurrency("CNY");
            validateAndWrapCurrency(dto, orderCurrencyMap, enabledCurrencys, lineMsgs);
            // Missing delivery fee and tax default to zero. Missing original and final prices
            // default to the line amount, for example 30.00 for a price of 10 with quantity 3.
            doIf(dto, d -> d.getOrderDeliveryFee() == null, d -> d.setOrderDeliveryFee(BigDecimal.ZERO.toString()));
            doIf(dto, d -> d.getTaxAmount() == null, d -> d.setTaxAmount(BigDecimal.ZERO.toString()));
            doIf(dto, d -> d.getProductPriceOriginal() == null, d -> d.setProductPriceOriginal(dto.getProductItemAmount()));
            doIf(dto, d -> d.getProductPriceFinal() == null, d -> d.setProductPriceFinal(dto.getProductItemAmount()));
            // Each negative check also catches unparsable text, which reads as -1, and quotes the
            // raw cell text in the message.
            doIf(dto, d -> getBigDecimalDefaultNegative(d.getOrderAmount()).compareTo(BigDecimal.ZERO) < 0, d -> lineMsgs.add(new ExcelMsg(d.getRow(), d.getOrderAmount() + ":" + Messages.getMsg("so.import.orderAmount"))));
            doIf(dto, d -> getBigDecimalDefaultNegative(d.getOrderDeliveryFee()).compareTo(BigDecimal.ZERO) < 0, d -> lineMsgs.add(new ExcelMsg(d.getRow(), d.getOrderDeliveryFee() + ":" + Messages.getMsg("so.import.deliveryFee"))));
            doIf(dto, d -> getBigDecimalDefaultNegative(d.getTaxAmount()).compareTo(BigDecimal.ZERO) < 0, d -> lineMsgs.add(new ExcelMsg(d.getRow(), d.getTaxAmount() + ":" + Messages.getMsg("so.import.taxFee"))));
            doIf(dto, d -> getBigDecimalDefaultNegative(d.getProductItemAmount()).compareTo(BigDecimal.ZERO) < 0, d -> lineMsgs.add(new ExcelMsg(d.getRow(), d.getProductItemAmount() + ":" + Messages.getMsg("so.import.itemAmount"))));
            doIf(dto, d -> getBigDecimalDefaultNegative(d.getProductPriceSale()).compareTo(BigDecimal.ZERO) < 0, d -> lineMsgs.add(new ExcelMsg(d.getRow(), d.getProductPriceSale() + ":" + Messages.getMsg("so.import.priceSale"))));

            // Recomputes the before-discount amount and the unit sale price from the line amount.
            // The price is rounded HALF_UP to 2 decimals. For example, an amount of 10.00 over a
            // quantity of 3 gives 3.33. A quantity of zero skips the division, because the zero
            // quantity was already reported above.
            dto.setProductItemBeforeAmount(getBigDecimalDefaultNegative(dto.getProductPriceSale()).multiply(productItemNum).toPlainString());
            // Whatever productPriceOriginal held, including the line-amount default set earlier,
            // is replaced here by the current sale price, before the sale price is recomputed
            // below.
            dto.setProductPriceOriginal(dto.getProductPriceSale());
            if (productItemNum.compareTo(BigDecimal.ZERO) != 0) {
                dto.setProductPriceSale(getBigDecimalDefaultNegative(dto.getProductItemAmount()).divide(productItemNum,2, RoundingMode.HALF_UP).toPlainString());
            }

            dto.setVirtalWarehouseId(-1L);

            // computeIfAbsent keeps the first row's value as the key, and every row, the first
            // included, adds its row number. compareTo is used instead of equals, so 10 and 10.00
            // count as the same amount.
            OrderAggregation<BigDecimal> ap = orderAmountMap.computeIfAbsent(dto.getOutOrderCode(),
                    ooc -> OrderAggregation.of(getBigDecimalDefaultNegative(dto.getOrderAmount())));
            ap.getRows().add(dto.getRow());
            if (ap.getKey().compareTo(getBigDecimalDefaultNegative(dto.getOrderAmount())) != 0) {
                ap.hasError = true;
            }

            OrderAggregation<BigDecimal> dp = orderDeliveryMap.computeIfAbsent(dto.getOutOrderCode(),
                    ooc -> OrderAggregation.of(getBigDecimalDefaultNegative(dto.getOrderDeliveryFee())));
            dp.getRows().add(dto.getRow());
            if (dp.getKey().compareTo(getBigDecimalDefaultNegative(dto.getOrderDeliveryFee())) != 0) {
                dp.hasError = true;
            }

            OrderAggregation<BigDecimal> tp = orderTaxMap.computeIfAbsent(dto.getOutOrderCode(),
                    ooc -> OrderAggregation.of(getBigDecimalDefaultNegative(dto.getTaxAmount())));
            tp.getRows().add(dto.getRow());
            if (tp.getKey().compareTo(getBigDecimalDefaultNegative(dto.getTaxAmount())) != 0) {
                tp.hasError = true;
            }

            // validateAddress replaces the province and city names with canonical names and is the
            // only place goodReceiverArea is set. It must therefore run before the province, city
            // and area aggregations, which compare those names.
            validateAddress(dto, lineMsgs, areaNameMap);
            validateNote(dto, lineMsgs);
            // Sets expectDeliverDate from doLogisticsTime when valid; the expect-date aggregation
            // below reads that value.
            validateDoLogisticsTime(dto, lineMsgs);

            // Reads orderAmount for the invoice price, so it has to run after orderAmount is set
            // above.
            this.setSoInvoice(dto);

            String mobile = dto.getGoodReceiverMobile();
            // Accepts 11 digits starting with 1, or 0 followed by at least six digits or hyphens,
            // such as 010-1234567. Only a mobile in a valid format joins the per-order phone
            // comparison.
            if (!StringUtils.defaultString(mobile).matches("(1\\d{10}|0[\\d\\-]{6,})")) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), mobile + ": " + Messages.getMsg("so.import.mobile")));
            } else {
                OrderAggregation<String> telCp = telMap.computeIfAbsent(dto.getOutOrderCode(),
                        ooc -> OrderAggregation.of(dto.getGoodReceiverMobile()));
                telCp.getRows().add(dto.getRow());
                if (!telCp.getKey().equals(dto.getGoodReceiverMobile())) {
                    telCp.hasError = true;
                }
            }

            if (dto.getGoodReceiverName() != null) {
                OrderAggregation<String> rp = receiverMap.computeIfAbsent(dto.getOutOrderCode(),
                        ooc -> OrderAggregation.of(dto.getGoodReceiverName()));
                rp.getRows().add(dto.getRow());
                if (!rp.getKey().equals(dto.getGoodReceiverName())) {
                    rp.hasError = true;
                }
            }

            if (dto.getGoodReceiverProvince() != null) {
                OrderAggregation<String> pp = provinceMap.computeIfAbsent(dto.getOutOrderCode(),
                        ooc -> OrderAggregation.of(dto.getGoodReceiverProvince()));
                pp.getRows().add(dto.getRow());
                if (!pp.getKey().equals(dto.getGoodReceiverProvince())) {
                    pp.hasError = true;
                }
            }

            if (dto.getGoodReceiverCity() != null) {
                OrderAggregation<String> cityP = cityMap.computeIfAbsent(dto.getOutOrderCode(),
                        ooc -> OrderAggregation.of(dto.getGoodReceiverCity()));
                cityP.getRows().add(dto.getRow());
                if (!cityP.getKey().equals(dto.getGoodReceiverCity())) {
                    cityP.hasError = true;
                }
            }

            if (dto.getGoodReceiverArea() != null) {
                OrderAggregation<String> areaP = areaMap.computeIfAbsent(dto.getOutOrderCode(),
                        ooc -> OrderAggregation.of(dto.getGoodReceiverArea()));
                areaP.getRows().add(dto.getRow());
                if (!areaP.getKey().equals(dto.getGoodReceiverArea())) {
                    areaP.hasError = true;
                }
            }

            if (dto.getGoodReceiverAddress() != null) {
                OrderAggregation<String> addrP = addressMap.computeIfAbsent(dto.getOutOrderCode(),
                        ooc -> OrderAggregation.of(dto.getGoodReceiverAddress()));
                addrP.getRows().add(dto.getRow());
                if (!addrP.getKey().equals(dto.getGoodReceiverAddress())) {
                    addrP.hasError = true;
                }
            }

            // Dates are compared after truncation to the day, so two rows naming the same day at
            // different times still agree.
            if (dto.getExpectDeliverDate() != null) {
                OrderAggregation<Date> expectDate = expectDateMap.computeIfAbsent(dto.getOutOrderCode(),
                        ooc -> OrderAggregation.of(dto.getExpectDeliverDate()));
                expectDate.getRows().add(dto.getRow());
                if ((expectDate.getKey() != null && dto.getExpectDeliverDate() != null && DateUtils.truncatedCompareTo(expectDate.getKey(), dto.getExpectDeliverDate(),Calendar.DAY_OF_MONTH) == 0) || (expectDate.getKey() == null && dto.getExpectDeliverDate() == null)) {
                } else {
                    expectDate.hasError = true;
                }

            }

            // A row whose storeId differs from the first row of its order flags the order with the
            // store-mix message.
            if (dto.getStoreId() != null) {
                OrderAggregation<Long> storeId = storeIdMap.computeIfAbsent(dto.getOutOrderCode(),
                        ooc -> OrderAggregation.of(dto.getStoreId()));
                storeId.getRows().add(dto.getRow());
                if (storeId.getKey() != null && (storeId.getKey() == null || storeId.getKey().equals(dto.getStoreId()))) {
                    continue;
                } else {
                    storeId.hasError = true;
                }
            }

        }

        // Order-level mismatch messages are added after all row messages, one per row of each
        // flagged order.
        lineMsgs.addAll(collectMsg(storeIdMap, "so.import.storeId.mix"));
        lineMsgs.addAll(collectMsg(orderCurrencyMap, "so.import.currency.mix"));
        lineMsgs.addAll(collectMsg(orderAmountMap, "so.import.amount.mix"));
        lineMsgs.addAll(collectMsg(orderDeliveryMap, "so.import.delivery.mix"));
        lineMsgs.addAll(collectMsg(orderTaxMap, "so.import.tax.mix"));
        lineMsgs.addAll(collectMsg(receiverMap, "so.import.receiver.mix"));
        lineMsgs.addAll(collectMsg(telMap, "so.import.tel.mix"));
        lineMsgs.addAll(collectMsg(provinceMap, "so.import.province.mix"));
        lineMsgs.addAll(collectMsg(cityMap, "so.import.city.mix"));
        lineMsgs.addAll(collectMsg(areaMap, "so.import.area.mix"));
        lineMsgs.addAll(collectMsg(addressMap, "so.import.address.mix"));
        lineMsgs.addAll(collectMsg(expectDateMap, "so.import.expectDate.mix"));
        lineMsgs.addAll(collectMsg(orderPaymentTypeMap, "so.import.orderPaymentType.mix"));

        return lineMsgs;
    }

    /**
     * The text must match yyyy.MM.dd. A value that does not parse is a format error. A date before
     * the value parsed for today is rejected, and any other date becomes expectDeliverDate.
     */
    private void validateDoLogisticsTime(ManualOrderImportDTO dto, List<ExcelMsg> lineMsgs) {
        if (StringUtils.isNotEmpty(dto.getDoLogisticsTime())) {
            Date date = DateUtil.getDate(dto.getDoLogisticsTime(), "yyyy.MM.dd");
            if (date != null) {
                Date nowDate = DateUtil.getDate(DateUtil.getCurrentDate(), "yyyy-MM-dd");
                if (Objects.equals(nowDate.compareTo(date), 1)) {
                    lineMsgs.add(new ExcelMsg(dto.getRow(), "预计发货时间不能小于当前时间"));
                } else {
                    dto.setExpectDeliverDate(date);
                }
            } else {
                lineMsgs.add(new ExcelMsg(dto.getRow(), "预计发货时间格式不正确"));
            }
        }
    }

    /**
     * Addresses over 128 characters are reported, but the area lookup still runs. On a match, the
     * codes are stored as strings and the three names are replaced by the canonical ones.
     */
    private void validateAddress(ManualOrderImportDTO dto, List<ExcelMsg> lineMsgs, Map<Pair<String, String>, AreaUnit> areaNameMap) {
        String goodReceiverAddress = dto.getGoodReceiverAddress();
        if (StringUtils.isNotEmpty(goodReceiverAddress)) {
            if (goodReceiverAddress.length() > 128) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), "详细地址大于128个字"));
            }
        }
        AreaUnit area = matchAddress(dto.getGoodReceiverProvince(), dto.getGoodReceiverCity(), dto.getGoodReceiverCounty());
        if (area == null) {
            lineMsgs.add(new ExcelMsg(dto.getRow(), Messages.getMsg("so.import.address.miss")));
        } else {
            dto.setGoodReceiverProvinceCode(String.valueOf(area.getProvinceCode()));
            dto.setGoodReceiverCityCode(String.valueOf(area.getCityCode()));
            dto.setGoodReceiverAreaCode(String.valueOf(area.getRegionCode()));
            dto.setGoodReceiverArea(area.getRegionName());
            dto.setGoodReceiverProvince(area.getProvinceName());
            dto.setGoodReceiverCity(area.getCityName());
        }
    }

    /**
     * Buyer and merchant remarks over 200 characters each add their own message; empty remarks are
     * accepted.
     */
    private void validateNote(ManualOrderImportDTO dto, List<ExcelMsg> lineMsgs) {
        String buyerRemark = dto.getBuyerRemark();
        String merchantNote = dto.getMerchantNote();
        if (StringUtils.isNotEmpty(buyerRemark)) {
            if (buyerRemark.length() > 200) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), "买家备注大于200个字"));
            }
        }

        if (StringUtils.isNotEmpty(merchantNote)) {
            if (merchantNote.length() > 200) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), "商家备注大于200个字"));
            }
        }
    }

    /**
     * Runs first for each row. It returns one message per blank required field, or an empty list
     * when all are present. Because fields were trimmed, a cell holding only spaces counts as
     * blank.
     */
    public List<ExcelMsg> checkOrderImportTemplate(ManualOrderImportDTO dto) {

        List<ExcelMsg> lineMsgs = new ArrayList<>();

        if (StringUtils.isEmpty(dto.getOutOrderCode())) {
            lineMsgs.add(new ExcelMsg(dto.getRow(), "外部订单号不能为空"));
        }

        if (StringUtils.isEmpty(dto.getStoreCode())) {
            lineMsgs.add(new ExcelMsg(dto.getRow(), "销售店铺不能为空"));
        }

        if (StringUtils.isEmpty(dto.getMobile())) {
            lineMsgs.add(new ExcelMsg(dto.getRow(), "会员手机号不能为空"));
        }

        if (StringUtils.isEmpty(dto.getPaymentType())) {
            lineMsgs.add(new ExcelMsg(dto.getRow(), "支付方式不能为空"));
        }

        if (StringUtils.isEmpty(dto.getGoodReceiverName())) {
            lineMsgs.add(new ExcelMsg(dto.getRow(), "收货人不能为空"));
        }
        if (StringUtils.isEmpty(dto.getGoodReceiverMobile())) {
            lineMsgs.add(new ExcelMsg(dto.getRow(), "收货人手机不能为空"));
        }

        if (StringUtils.isEmpty(dto.getGoodReceiverProvince())) {
            lineMsgs.add(new ExcelMsg(dto.getRow(), "收货地址-省不能为空"));
        }
        if (StringUtils.isEmpty(dto.getGoodReceiverCity())) {
            lineMsgs.add(new ExcelMsg(dto.getRow(), "收货地址-市不能为空"));
        }
        if (StringUtils.isEmpty(dto.getGoodReceiverCounty())) {
            lineMsgs.add(new ExcelMsg(dto.getRow(), "收货地址-区不能为空"));
        }
        if (StringUtils.isEmpty(dto.getGoodReceiverAddress())) {
            lineMsgs.add(new ExcelMsg(dto.getRow(), "详细地址不能为空"));
        }

        if (StringUtils.isEmpty(dto.getOrderDeliveryMethod())) {
            lineMsgs.add(new ExcelMsg(dto.getRow(), "配送方式不能为空"));
        }
        if (StringUtils.isEmpty(dto.getSkuId())) {
            lineMsgs.add(new ExcelMsg(dto.getRow(), "标品ID不能为空"));
        }

        if (StringUtils.isEmpty(dto.getProductItemNum())) {
            lineMsgs.add(new ExcelMsg(dto.getRow(), "商品数量不能为空"));
        }

        return lineMsgs;
    }

    /**
     * A currency missing from the enabled map is reported. For a known currency, the name is set,
     * and when the row has no rate the rate for the current time is fetched. A null response gives
     * a rate of 0, and a failed call throws out of validate.
     */
    private void validateAndWrapCurrency(ManualOrderImportDTO dto, Map<String, OrderAggregation<String>> orderCurrencyMap, Map<String, CurrencyQueryExchangeRateListResponse> enabledCurrencys, List<ExcelMsg> lineMsgs) {

        CurrencyQueryExchangeRateListResponse currencyExchangeRateInfoDTO = enabledCurrencys.get(dto.getCurrency());
        String currencyCode = null;
        String currencySymbol = null;
        if (currencyExchangeRateInfoDTO != null) {
            currencyCode = currencyExchangeRateInfoDTO.getTargetCurrencyCode();
            currencySymbol = currencyExchangeRateInfoDTO.getTargetSymbol();
            dto.setCurrencyName(currencyExchangeRateInfoDTO.getTargetCurrencyName());
        }

        if (currencyCode == null) {
            lineMsgs.add(new ExcelMsg(dto.getRow(), dto.getCurrency() + ": " + Messages.getMsg("so.import.currency.invalid")));
        } else {
            Date orderCreateTime = Calendar.getInstance().getTime();
            if (orderCreateTime != null && dto.getCurrencyRate() == null) {
                CurrencyQueryExchangeRateAndTargetAmountResponse qert = queryExchangeRateAndTargetAmount(orderCreateTime, dto.getCurrency());
                BigDecimal rate = qert == null ? BigDecimal.ZERO : qert.getExchangeRate();
                dto.setCurrencyRate(rate.toPlainString());
                dto.setSymbol(currencySymbol);
            }

            // Unlike the other aggregations, this one is keyed by orderCodeTemp.
            OrderAggregation<String> cp = orderCurrencyMap.computeIfAbsent(dto.getOrderCodeTemp(),
                    ooc -> OrderAggregation.of(dto.getCurrency()));
            cp.getRows().add(dto.getRow());
            if (!cp.getKey().equals(dto.getCurrency())) {
                cp.hasError = true;
            }

        }
    }

    /**
     * Builds the invoice only when invoice mode, type and title type are all filled; any of them
     * blank leaves the row without an invoice. An unrecognised label leaves that integer unset,
     * but building continues. The invoice price is the order's summed amount, and a single invoice
     * item carries the store product id.
     */
    private void setSoInvoice(ManualOrderImportDTO dto) {
        SoInvoiceDTO invoiceDTO = new SoInvoiceDTO();
        if (Objects.isNull(dto)) {
            return;
        }
        String invoiceModeStr = dto.getInvoiceModeStr();
        if (Strings.isEmpty(invoiceModeStr)) {
            return;
        }
        if ("纸质发票".equals(invoiceModeStr)) {
            invoiceDTO.setInvoiceMode(2);
        } else if ("电子发票".equals(invoiceModeStr)) {
            invoiceDTO.setInvoiceMode(1);
        }

        String invoiceType = dto.getInvoiceType();
        if (Strings.isEmpty(invoiceType)) {
            return;
        }
        if ("普通发票".equals(invoiceType)) {
            invoiceDTO.setInvoiceType(1);
        } else if ("增值税发票".equals(invoiceType)) {
            invoiceDTO.setInvoiceType(2);
        }

        String invoiceTitleType = dto.getInvoiceTitleType();
        if (Strings.isEmpty(invoiceTitleType)) {
            return;
        }
        if ("个人".equals(invoiceTitleType)) {
            invoiceDTO.setInvoiceTitleType(1);
        } else if ("公司".equals(invoiceTitleType)) {
            invoiceDTO.setInvoiceTitleType(2);
        }

        invoiceDTO.setTaxpayerIdentificationCode(dto.getPayerRegisterNo());

        invoiceDTO.setInvoiceTitleContent(dto.getInvoice());


        invoiceDTO.setInvoicePrice(new BigDecimal(dto.getOrderAmount()));

        invoiceDTO.setBankDeposit(dto.getBankDeposit());
        invoiceDTO.setBankAccount(dto.getBankAccount());
        invoiceDTO.setInvoiceContent(dto.getInvoiceContent());

        List<SoInvoiceItemDTO> soInvoiceItemDTOList = new ArrayList<>();
        SoInvoiceItemDTO soInvoiceItemDTO = new SoInvoiceItemDTO();
        soInvoiceItemDTO.setMpId(dto.getStoreMpId());
        soInvoiceItemDTOList.add(soInvoiceItemDTO);
        invoiceDTO.setSoInvoiceItemDTOList(soInvoiceItemDTOList);
        dto.setSoInvoiceDTO(invoiceDTO);

    }

    /**
     * Type 0 is the epidemic-drug registration and type 1 the prescription check. The store's
     * ePrescriptionService relaxes some requirements. For example, with type 1 and service 1, a
     * blank patient name, mobile, gender or age is allowed, but the prescription URL becomes
     * required.
     */
    private void commonCheck(ManualOrderImportDTO dto, List<ExcelMsg> lineMsgs, QueryStoresByStoreCodeResponse queryStoresByStoreCodeResponse, Integer type, Map<Pair<String, String>, AreaUnit> areaNameMap, ManualOrderImportRule manualOrderImportRule,List<TelemedicineVo> listTelemedicineVo) {

        Integer ePrescriptionService = queryStoresByStoreCodeResponse.getePrescriptionService();
        String patientUserName = dto.getPatientUserName();

        if (StringUtils.isNotEmpty(patientUserName)) {
            if (patientUserName.length() > 64) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), "用药人姓名:长度大于64个字"));
            }
        } else {
            // Patient name is required unless this is a prescription check at a store with service
            // 1.
            if (!Objects.equals(type, 1) || !Objects.equals(ePrescriptionService, 1)) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), "用药人姓名不能为空"));
            }
        }

        String patient = dto.getPatientMobile();
        if (StringUtils.isNotEmpty(patient)) {
            // Uses the same phone pattern as the receiver mobile.
            if (!StringUtils.defaultString(patient).matches("(1\\d{10}|0[\\d\\-]{6,})")) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), "用药人手机格式不正确"));
            }
        } else {
            // Patient mobile may be blank only for a prescription check at a store with service 1
            // or 2.
            if (!Objects.equals(type, 1) || (!Objects.equals(ePrescriptionService, 2) && !Objects.equals(ePrescriptionService, 1))) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), "用药人手机号:不能为空"));
            }
        }

        String drugUserIDNumber = dto.getDrugUserIDNumber();
        if (StringUtils.isNotEmpty(drugUserIDNumber)) {
            if (!IDCardUtils.isIDCard(drugUserIDNumber)) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), "用药人身份证:用药人身份证格式不符合规则"));
            }
        } else {
            // An ID number is checked whenever given, but it is required only for the
            // epidemic-drug check.
            if (Objects.equals(type, 0)) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), "用药人身份证:不能为空"));
            }
        }

        if (Objects.equals(type, 1)) {
            String drugUserGender = dto.getDrugUserGender();
            Integer gender = null;
            if (StringUtils.isNotEmpty(drugUserGender)) {
                // Gender labels map to 1 and 0; any other text is reported and leaves gender null.
                if ("男".equals(drugUserGender)) {
                    gender = 1;
                } else if ("女".equals(drugUserGender)) {
                    gender = 0;
                } else {
                    lineMsgs.add(new ExcelMsg(dto.getRow(), "用药人性别:请输入正确的性别"));
                }
            } else {
                if (!Objects.equals(ePrescriptionService, 1)) {
                    lineMsgs.add(new ExcelMsg(dto.getRow(), "用药人性别:不能为空"));
                }
            }

            String drugUserAge = dto.getDrugUserAge();
            Integer age = null;
            if (StringUtils.isNotEmpty(drugUserAge)) {
                // isNumeric accepts only digits, so "-5" and "3.5" are reported as wrong ages.
                if (StringUtils.isNumeric(drugUserAge)) {
                    age = Integer.valueOf(drugUserAge);
                } else {
                    lineMsgs.add(new ExcelMsg(dto.getRow(), "用药人年龄:请输入正确的年龄"));
                }
            } else {
                if (!Objects.equals(ePrescriptionService, 1)) {
                    lineMsgs.add(new ExcelMsg(dto.getRow(), "用药人年龄:不能为空"));
                }
            }

            String url = dto.getPrescriptionUrl();
            if (StringUtils.isEmpty(url) && Objects.equals(ePrescriptionService, 1)) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), "处方笺url:不能为空"));
            }

            String reaction = dto.getErrorReaction();
            // Stores with service 1 or 3 require the adverse-reaction answer. When given, anything
            // but the exact "否" is rejected.
            if (StringUtils.isEmpty(reaction) && Objects.equals(ePrescriptionService, 1) || StringUtils.isEmpty(reaction) && Objects.equals(ePrescriptionService, 3)) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), "是否有不良反应:不能为空"));
            }
            if (StringUtils.isNotEmpty(reaction)) {
                if (!Objects.equals(reaction, "否")) {
                    lineMsgs.add(new ExcelMsg(dto.getRow(), "是否有不良反应:不符合购药条件，建议先找医生问诊咨询"));
                }
            }

            String isDrugAllergy = dto.getIsDrugAllergy();
            if (StringUtils.isEmpty(isDrugAllergy) && Objects.equals(ePrescriptionService, 1) || StringUtils.isEmpty(isDrugAllergy) && Objects.equals(ePrescriptionService, 3)) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), "是否对药物过敏:不能为空"));
            }
            if (StringUtils.isNotEmpty(isDrugAllergy)) {
                if (!Objects.equals(isDrugAllergy, "否")) {
                    lineMsgs.add(new ExcelMsg(dto.getRow(), "是否对药物过敏:不符合购药条件，建议先找医生问诊咨询"));
                }
            }

            String drug = dto.getIsDrug();
            if (StringUtils.isEmpty(drug) && Objects.equals(ePrescriptionService, 1) || StringUtils.isEmpty(drug) && Objects.equals(ePrescriptionService, 3)) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), "是否开具药品:不能为空"));
            }
            if (StringUtils.isNotEmpty(drug)) {
                // The drug question is the reverse of the two before it: a non-blank answer must
                // be exactly "是".
                if (!Objects.equals(drug, "是")) {
                    lineMsgs.add(new ExcelMsg(dto.getRow(), "是否开具药品:不符合购药条件，建议先找医生问诊咨询"));
                }
            }

            String determineDisease = dto.getDetermineDisease();
            if (StringUtils.isEmpty(determineDisease) && Objects.equals(ePrescriptionService, 1) || StringUtils.isEmpty(determineDisease) && Objects.equals(ePrescriptionService, 3)) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), "已确认疾病:不能为空"));
            }

            List<SoManualDiagnoseDiseaseVO> soManualDiagnoseDiseaseVOs = new ArrayList<>();
            // Each known disease whose name appears inside the free text is recorded, so text
            // naming two known diseases yields two entries. When nothing matches, including when
            // the lookup failed, a single entry with id 0 and name "其他" is used.
            if (StringUtils.isNotEmpty(determineDisease)) {
                if (CollectionUtils.isNotEmpty(listTelemedicineVo)) {
                	for(TelemedicineVo vo:listTelemedicineVo){
                		if(determineDisease.contains(vo.getDiseaseName())){
                			SoManualDiagnoseDiseaseVO diseaseVO=new SoManualDiagnoseDiseaseVO();
                			diseaseVO.setDiseaseId((vo.getDiseaseId()));
                			diseaseVO.setDiseaseName(vo.getDiseaseName());
                			soManualDiagnoseDiseaseVOs.add(diseaseVO);
                		}
                	}
                }
                if (CollectionUtils.isEmpty(soManualDiagnoseDiseaseVOs)) {
                    SoManualDiagnoseDiseaseVO diseaseVO = new SoManualDiagnoseDiseaseVO();
                    diseaseVO.setDiseaseId(0);
                    diseaseVO.setDiseaseName("其他");
                    soManualDiagnoseDiseaseVOs.add(diseaseVO);
                }
            }

            // The prescription VO is attached even when this row collected errors; such rows are
            // later excluded from import anyway.
            this.setSoManualOrderRxVO(dto, age, gender, soManualDiagnoseDiseaseVOs);
        }

        if (Objects.equals(type, 0)) {
            String drugProvince = dto.getDrugUserProvince();
            if (StringUtils.isEmpty(drugProvince)) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), "用药人常住地址-省:不能为空"));
            }

            String drugCity = dto.getDrugUserCity();
            if (StringUtils.isEmpty(drugCity)) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), "用药人常住地址-市:不能为空"));
            }

            String drugCounty = dto.getDrugUserCounty();
            if (StringUtils.isEmpty(drugCounty)) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), "用药人常住地址-区:不能为空"));
            }

            String drugDetailedAddress = dto.getDrugUserDetailedAddress();
            if (StringUtils.isNotEmpty(drugDetailedAddress)) {
                if (drugDetailedAddress.length() > 128) {
                    lineMsgs.add(new ExcelMsg(dto.getRow(), "用药人常住地址-详细地址:长度大于128个字"));
                }
            }

            // The patient's address is checked against the area data only when all three parts are
            // present, since blanks were already reported above.
            if (StringUtils.isNotEmpty(drugProvince) && StringUtils.isNotEmpty(drugCity) && StringUtils.isNotEmpty(drugCounty)) {
                AreaUnit unit = matchAddress(drugProvince, drugCity, drugCounty);
                if (unit == null) {
                    lineMsgs.add(new ExcelMsg(dto.getRow(), dto.getOutOrderCode() + ": " + Messages.getMsg("so.import.address.miss")));
                }
            }

            String drugUserLivingHistory = dto.getDrugUserLivingHistory();
            Integer livingHistory = null;
            if (StringUtils.isNotEmpty(drugUserLivingHistory)) {
                // Only an explicit "否" is accepted and recorded as 0; "是" or any other text is
                // reported.
                if ("是".equals(drugUserLivingHistory)) {
                    lineMsgs.add(new ExcelMsg(dto.getRow(), "用药人14天内有境外、高危地区旅居史:不符合购买疫情药要求"));
                } else if ("否".equals(drugUserLivingHistory)) {
                    livingHistory = 0;
                } else {
                    lineMsgs.add(new ExcelMsg(dto.getRow(), "用药人14天内有境外、高危地区旅居史:不符合购买疫情药要求"));
                }
            } else {
                lineMsgs.add(new ExcelMsg(dto.getRow(), "用药人14天内有境外、高危地区旅居史:不能为空"));
            }

            String drugUserTemperature = dto.getDrugUserTemperature();
            Double temperature = null;
            // IDCardUtils.isTemperature decides the format. A valid value above the configured
            // limit is rejected, while a value equal to the limit passes.
            if (!IDCardUtils.isTemperature(drugUserTemperature)) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), "用药人今日体温:请输入正确的体温"));
            } else {
                temperature = Double.valueOf(drugUserTemperature);
                Double bodyTemperatureToday = manualOrderImportRule.getBodyTemperatureToday();
                if (temperature > bodyTemperatureToday) {
                    lineMsgs.add(new ExcelMsg(dto.getRow(), "用药人今日体温:不符合购买疫情药要求"));
                }
            }

            String drugUserErrorState = dto.getDrugUserErrorState();
            List<Integer> list = new ArrayList<>();
            if (StringUtils.isNotEmpty(drugUserErrorState)) {
                // Only the exact answer "无" is accepted, recorded as symptom code 0; any other
                // text leaves the list empty and is reported.
                if (Objects.equals(drugUserErrorState, "无")) {
                    list.add(0);
                }
                if (CollectionUtils.isEmpty(list)) {
                    lineMsgs.add(new ExcelMsg(dto.getRow(), "用药人异常症状:不符合购买疫情药要求"));
                }
            } else {
                lineMsgs.add(new ExcelMsg(dto.getRow(), "用药人异常症状:不能为空"));
            }


            this.setEpidemicDrugVO(dto, list, temperature, livingHistory);

        }

    }

    /**
     * Age and gender are set only when they parsed. Each of the three question flags is set to 0
     * only for an answer of "否"; other answers leave it unset.
     */
    private void setSoManualOrderRxVO(ManualOrderImportDTO dto, Integer age, Integer gender, List<SoManualDiagnoseDiseaseVO> soManualDiagnoseDiseaseVOs) {
        SoManualOrderRxVO vo = new SoManualOrderRxVO();
        vo.setPrescriptionUrl(dto.getPrescriptionUrl());
        if (age != null) {
            vo.setPatientAge(age);
        }
        vo.setCardNo(dto.getDrugUserIDNumber());
        vo.setPatientName(dto.getPatientUserName());
        vo.setPatientMobile(dto.getPatientMobile());
        if (gender != null) {
            vo.setPatientSex(gender);
        }

        vo.setMedicalRecordReporturl(dto.getMedicalRecordReporturl());

        String reaction = dto.getErrorReaction();
        String isDrugAllergy = dto.getIsDrugAllergy();
        String drug = dto.getIsDrug();

        if ("否".equals(reaction)) {
            vo.setIsAdverseReactions(0);
        }
        if ("否".equals(isDrugAllergy)) {
            vo.setIsDrugAllergy(0);
        }
        if ("否".equals(drug)) {
            vo.setIsUsedToTake(0);
        }

        vo.setDiagnoseDisease(soManualDiagnoseDiseaseVOs);

        dto.setSoOrderRxVO(vo);
    }

    /**
     * The address is the four patient address parts joined without separators. recordTime is the
     * current time in milliseconds.
     */
    private void setEpidemicDrugVO(ManualOrderImportDTO dto, List<Integer> list, Double temperature, Integer livingHistory) {
        EpidemicDrugVO drugVO = new EpidemicDrugVO();

        drugVO.setUserName(dto.getPatientUserName());
        drugVO.setUserCertNo(dto.getDrugUserIDNumber());
        if (CollectionUtils.isNotEmpty(list)) {
            drugVO.setAbnormalSymptoms(list);
        }
        drugVO.setAddress(dto.getDrugUserProvince() + dto.getDrugUserCity() + dto.getDrugUserCounty() + dto.getDrugUserDetailedAddress());
        if (temperature != null) {
            drugVO.setBodyTemperature(temperature);
        }
        drugVO.setMobile(dto.getPatientMobile());
        drugVO.setRecordTime(new Date().getTime());
        if (livingHistory != null) {
            drugVO.setHighRiskAreaTrave(livingHistory);
        }
        dto.setEpidemicDrugVO(drugVO);
    }


    /**
     * Store id and name are both required before either is copied. The message uses the row's own
     * storeName, which at this point comes from the sheet. The store's channel code becomes the
     * row's sysSource, which later channel, duplicate and member checks depend on.
     */
    private void injectStoreInfo2(ManualOrderImportDTO data, QueryStoresByStoreCodeResponse queryStoresByStoreCodeResponse, List<ExcelMsg> lineMsgs) {
        if (queryStoresByStoreCodeResponse.getStoreId() == null || queryStoresByStoreCodeResponse.getStoreName() == null) {
            lineMsgs.add(new ExcelMsg(data.getRow(), data.getStoreName() + ": " + Messages.getMsg("so.import.store.miss")));
        } else {
            data.setStoreName(queryStoresByStoreCodeResponse.getStoreName());
            data.setStoreId(queryStoresByStoreCodeResponse.getStoreId());
        }
        if (queryStoresByStoreCodeResponse.getChannelCode() != null) {
            data.setSysSource(queryStoresByStoreCodeResponse.getChannelCode());
        } else {
            lineMsgs.add(new ExcelMsg(data.getRow(), "渠道不能为空"));
        }

    }

    /**
     * Reads the DISEASE_RECORD_SETTING category from the oms config pool and takes its
     * bodyTemperature, switch and channelCodes values. If the category or any of these keys is
     * absent, the chained get(...).toString() throws and validate does not complete.
     */
    private ManualOrderImportRule epidemicDrugConfig() {
        Map<String, Object> param = new HashMap<>();
        ManualOrderImportRule rule = new ManualOrderImportRule();
        param.put("categorys", "DISEASE_RECORD_SETTING");
        param.put("pool", "oms");
        Assert.isTrue(param.get("categories") != null || param.get("categorys") != null, "Key categories is required");

        Object values = param.get("categories");
        if (values == null) {
            values = param.get("categorys");
        }
        String[] categories = ValueUtils.convert(values, String[].class);
        String pool = ValueUtils.convert(param.get("pool"), String.class);
        Map<String, Map<String, Object>> mapObjectResult = configManager.selectMulti(pool != null ? pool : configManager.getPool(), categories);

        Double bodyTemperatureToday = Double.parseDouble(mapObjectResult.get("DISEASE_RECORD_SETTING").get("bodyTemperature").toString());
        String swi = mapObjectResult.get("DISEASE_RECORD_SETTING").get("switch").toString();
        String channelCodes = mapObjectResult.get("DISEASE_RECORD_SETTING").get("channelCodes").toString();

        rule.setSwi(swi);
        rule.setChannelCodes(channelCodes);
        rule.setBodyTemperatureToday(bodyTemperatureToday);
        return rule;
    }

    /**
     * Returns null when the oms channelSetting page value is missing or blank. Otherwise it
     * returns the value split on commas, without trimming, as a fixed-size list.
     */
    private List<String> prohibitiveChannelConfig() {
        List<String> list = new ArrayList<>();

        PageInfo pageInfo = pageInfoManager.getByKey("oms", "channelSetting");
        if (pageInfo == null || StringUtils.isBlank(pageInfo.getValue())) {
            logger.info("No config channelSetting !");
            return null;
        }
        String[] split = pageInfo.getValue().split(",");
        if (split.length > 0) {
            list = Arrays.asList(split);
        }
        return list;
    }

    /**
     * Only a response exception from the SOA call is caught; it is logged and an empty list
     * results, so every row then gets the store-not-found message.
     */
    private List<QueryStoresByStoreCodeResponse> queryStoreByStoreCode(List<String> storeCode) {
    	QureyStoresByStoreCodeRequest request=new QureyStoresByStoreCodeRequest();
        request.setOrgCode(storeCode);
        List<QueryStoresByStoreCodeResponse> invoke = null;
        try {
        	invoke = SoaSdk.invoke(request);
        } catch (SoaSdkException.SoaSdkResponseException e) {
            LogUtils.getLogger(this.getClass()).error("接口出错：" + e.getMessage(), e);
        }
       
        LogUtils.getLogger(this.getClass()).info(" invoke =============> " +  JsonUtils.objectToJsonString(invoke) );
        if (CollectionUtils.isNotEmpty(invoke)) {
            return  invoke;
            
        }
        return Collections.emptyList();
    }

    /**
     * A blank method is skipped here because the template check already reported it. Otherwise the
     * first dictionary entry whose value equals the name supplies its code, taken as the key text
     * before the first "|". For example, key "X|Y" gives "X". Unmatched names are not cached, so
     * each row with that name scans the dictionary again.
     */
    private void injectDistribution(Map<String, String> distributionModeItemName2Code, ManualOrderImportDTO dto, List<ExcelMsg> lineMsgs) {

        if (StringUtils.isBlank(dto.getOrderDeliveryMethod())) {
            return;
        }
        if (distributionModeItemName2Code.containsKey(dto.getOrderDeliveryMethod())) {
            dto.setOrderDeliveryMethodId(distributionModeItemName2Code.get(dto.getOrderDeliveryMethod()));
            return;
        }
        Map<String, Object> dictMap = DictManager.getDictMap(DictEnum.DISTRIBUTION_MODE_ITEM);
        for (Map.Entry<String, Object> entry : dictMap.entrySet()) {
            if (entry.getValue() != null && entry.getValue().toString().equals(dto.getOrderDeliveryMethod())) {
                String code = entry.getKey().split("\\|")[0];
                if (StringUtils.isNotBlank(code)) {
                    distributionModeItemName2Code.put(dto.getOrderDeliveryMethod(), code);
                    dto.setOrderDeliveryMethodId(code);
                    return;
                }
            }
        }
        lineMsgs.add(new ExcelMsg(dto.getRow(), dto.getOrderDeliveryMethod() + ": " + Messages.getMsg("so.import.orderDeliveryMethod.miss")));
    }

    /**
     * Maps each customer the employee may see for the merchant by customer code; when two share a
     * code, the later one wins. Missing customer data yields an empty map.
     */
    private Map<String, AuthCustomerDTO> queryCustomerInfo(Long merchantId) {
        AuthCustomerDTO authCustomerDTO = new AuthCustomerDTO();
        authCustomerDTO.setMerchantId(merchantId);
        CustomerInfo customerInfo = EmployeeContainer.getCustomerInfo(authCustomerDTO);

        if (customerInfo == null || customerInfo.getAuthCustomerList() == null) {
            return Maps.newHashMap();
        }
        return customerInfo.getAuthCustomerList().stream().collect(Collectors.toMap(AuthCustomerDTO::getCustomerCode, Function.identity(), (v1, v2) -> v2));
    }

    /**
     * An unknown customer code adds a message and leaves the row's customer fields unset.
     */
    private void injectCustomerInfo(ManualOrderImportDTO dto, Map<String, AuthCustomerDTO> customerMap, List<ExcelMsg> lineMsgs) {
        String customerCode = dto.getCustomerCode();
        if (!customerMap.containsKey(customerCode)) {
            lineMsgs.add(new ExcelMsg(dto.getRow(), customerCode + ": " + Messages.getMsg("so.import.customer.miss")));
            return;
        }
        AuthCustomerDTO customer = customerMap.get(customerCode);
        dto.setCustomerId(customer.getCustomerId());
        dto.setCustomerName(customer.getCustomerName());
        dto.setCustomerType(customer.getCustomerType());
    }

    /**
     * A mobile already in userMap is reused without a query. Otherwise one user is fetched and
     * accepted only if its channel equals the row's sysSource. Failing that, a badly formatted
     * mobile is reported. A valid one is sent to the login service for the row's channel, and a
     * code of "0" with a userId puts a stub user into the cache. If nothing lands in the cache,
     * the member-missing message is added.
     */
    private void injectUserInfo(ManualOrderImportDTO dto, Map<String, UserGetUserOnlyByConditionsWithPageResponse> userMap, List<ExcelMsg> lineMsgs) {
        String mobile = dto.getMobile();
        String sysSource = dto.getSysSource();
        if (!userMap.containsKey(mobile)) {
            UserGetUserOnlyByConditionsWithPageRequest userInDTO = new UserGetUserOnlyByConditionsWithPageRequest();
            userInDTO.setMobile(mobile);
            userInDTO.setItemsPerPage(1);
            userInDTO.setCurrentPage(1);
            PageResult<UserGetUserOnlyByConditionsWithPageResponse> page = thirdDataService.queryUserList(userInDTO);
            if (page.getListObj() != null && StringUtils.isNotBlank(page.getListObj().get(0).getChannelCode()) && page.getListObj().get(0).getChannelCode().equals(sysSource)) {
                userMap.putAll(page.getListObj().stream().
                        collect(Collectors.toMap(UserGetUserOnlyByConditionsWithPageResponse::getMobile, Function.identity(), (v1, v2) -> v2)));
            } else if (!StringUtils.defaultString(mobile).matches("(1\\d{10}|0[\\d\\-]{6,})")) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), mobile + ": 会员手机号手机格式不正确"));
            } else {
                if (StringUtils.isNotEmpty(sysSource)) {
                    UserLoginRequest request = new UserLoginRequest();
                    request.setMobile(mobile);
                    request.setChannelCode(sysSource);
                    
                    try {
                        // The response is read reflectively through MyBatis MetaObject, so this
                        // code depends only on the code, data and userId property names.
                        MetaObject metaObject = SystemMetaObject.forObject (SoaSdk.invoke(request));
                        if (metaObject.getValue("code").equals("0")) {
                        	
                        	Object data = metaObject.getValue("data");
                            if(data==null) {
                            	return ;
                            }
                        
                            Long userId = (Long)SystemMetaObject.forObject(metaObject.getValue("data")).getValue("userId");
                            if (userId == null) {
                                return;
                            }
                            userMap.putAll(this.registerUserInfo(userId, mobile).stream().
                                    collect(Collectors.toMap(UserGetUserOnlyByConditionsWithPageResponse::getMobile, Function.identity(), (v1, v2) -> v2)));
                        }
					}catch (Exception e) {
						OdyExceptionFactory.log(e);
						lineMsgs.add(new ExcelMsg(dto.getRow(), mobile + ": 会员新增异常"));
					}
                }
            }
        }
        UserGetUserOnlyByConditionsWithPageResponse userInfo = userMap.get(mobile);
        if (userInfo == null) {
            lineMsgs.add(new ExcelMsg(dto.getRow(), mobile + ": " + Messages.getMsg("so.import.user.miss")));
        } else {
            dto.setUserId(userInfo.getId());
        }
    }

    /**
     * Wraps the new user id and mobile in a one-element list so the caller can merge it into
     * userMap with the same toMap call it uses for queried users.
     */
    private List<UserGetUserOnlyByConditionsWithPageResponse> registerUserInfo(Long userId, String moblie) {
        List<UserGetUserOnlyByConditionsWithPageResponse>  responses= new ArrayList<>();
        UserGetUserOnlyByConditionsWithPageResponse withPageResponse=new UserGetUserOnlyByConditionsWithPageResponse();
        withPageResponse.setId(userId);
        withPageResponse.setMobile(moblie);
        responses.add(withPageResponse);
        return responses;
    }

    /**
     * Fetches up to 1000 stores of the merchant visible to the session user. Stores without a
     * name, or without the requested channel, are dropped. The rest are grouped by name so
     * injectStoreInfo can detect a name shared by several stores.
     */
    private Map<String, List<StoreQueryStoreOrgPageByParamsResponse>> queryStoreMap(Long merchantId, String channelCode) {
    	StoreQueryStoreOrgPageByParamsRequest authDto = new StoreQueryStoreOrgPageByParamsRequest();
        authDto.setUserId(SessionHelper.getUserId());
        authDto.setMerchantIds(ImmutableList.of(merchantId));
        authDto.setCurrentPage(1);
        authDto.setItemsPerPage(1000);
        List<StoreQueryStoreOrgPageByParamsResponse> storeInfo = thirdDataService.queryStoreOrgPageByParams(authDto);
        Map<String, List<StoreQueryStoreOrgPageByParamsResponse>> storeMap = Maps.newHashMap();
        if (storeInfo != null) {
            storeMap = storeInfo.stream().filter(item -> {
                if (!Objects.nonNull(item.getStoreName())) {
                    return false;
                } else {
                    return this.storeChannelCheck(channelCode, item.getChannelInfoList());
                }
            }).collect(Collectors.groupingBy(StoreQueryStoreOrgPageByParamsResponse::getStoreName));
        }
        LogUtils.getLogger(this.getClass()).info(" storeMap =============> " +  JsonUtils.objectToJsonString(storeMap) );
        return storeMap;
    }

    /**
     * A blank channel code accepts every store. Otherwise a store with no channel list is
     * rejected, and one with any channel of the same code is accepted.
     */
    private boolean storeChannelCheck(String channelCode, List<StoreQueryStoreOrgPageByParamsResponse.ChannelInfoOutDTO> storeChannels) {
        if (StringUtils.isBlank(channelCode)) {
            return true;
        }
        if (CollectionUtils.isEmpty(storeChannels)) {
            return false;
        }
        return storeChannels.stream().anyMatch(channel -> StringUtils.isEmpty(channelCode) || Objects.equals(channelCode, channel.getChannelCode()));
    }

    /**
     * The store name must map to exactly one store. That store's id is set, and the code of its
     * first channel, or null if it has none, becomes sysSource.
     */
    private void injectStoreInfo(ManualOrderImportDTO data, Map<String, List<StoreQueryStoreOrgPageByParamsResponse>> storeMap, List<ExcelMsg> lineMsgs) {
        String storeName = data.getStoreName();
        LogUtils.getLogger(this.getClass()).info(" storeName =============> " +  JsonUtils.objectToJsonString(storeName));
        LogUtils.getLogger(this.getClass()).info(" storeMap2 =============> " +  JsonUtils.objectToJsonString(storeMap));
        if (storeMap.containsKey(storeName)) {
            List<StoreQueryStoreOrgPageByParamsResponse> storeList = storeMap.get(storeName);
            if (storeList.size() > 1) {
                lineMsgs.add(new ExcelMsg(data.getRow(), data.getStoreName() + ": " + Messages.getMsg("so.import.store.not.unique")));
            } else {
                StoreQueryStoreOrgPageByParamsResponse storeInfo = storeList.iterator().next();
                data.setStoreId(storeInfo.getStoreId());
                String sysSource = null;
                List<StoreQueryStoreOrgPageByParamsResponse.ChannelInfoOutDTO> channelInfoList = storeInfo.getChannelInfoList();
                if (CollectionUtils.isNotEmpty(channelInfoList)) {
                    sysSource = channelInfoList.iterator().next().getChannelCode();
                }
                data.setSysSource(sysSource);
            }
        } else {
            lineMsgs.add(new ExcelMsg(data.getRow(), data.getStoreName() + ": " + Messages.getMsg("so.import.store.miss")));
        }
    }

    /**
     * Asks the finance service for the rate toward the given currency valid at the given date. A
     * response exception is logged with the request and rethrown as business error 070000.
     */
    private CurrencyQueryExchangeRateAndTargetAmountResponse queryExchangeRateAndTargetAmount(Date date, String targetCurrencyCode) {

    	CurrencyQueryExchangeRateAndTargetAmountRequest cer=new CurrencyQueryExchangeRateAndTargetAmountRequest();
    	cer.setTargetCurrencyCode(targetCurrencyCode);
    	cer.setValideDate(date);

        CurrencyQueryExchangeRateAndTargetAmountResponse invoke = null;
        try {
        	invoke =  SoaSdk.invoke(new CurrencyQueryExchangeRateAndTargetAmountRequest().copyFrom(cer));
        } catch (SoaSdkException.SoaSdkResponseException e) {
            logger.error("[订单导入]导入订单获取汇率调用失败:" + JSON.toJSONString(cer));
            throw OdyExceptionFactory.businessException("070000", new Object[0]);
        }
        return invoke;
    }


    /**
     * The first row of each outOrderCode builds the order header, and every row, the first
     * included, adds one item. lineNo runs across the whole batch, so orders A (rows 1, 2) and B
     * (row 3) get item lineNums 1, 2 and 3. Orders are then created one at a time; a failure marks
     * all rows of that order with the exception message, and later orders are still attempted.
     */
    private List<ExcelMsg> doImport(List<ManualOrderImportDTO> data, DataImportParam dataImportParam) throws Exception {
        List<CreateSoDTO> soList = Lists.newArrayList();
        Map<CreateSoDTO, List<Integer>> lineMap = Maps.newHashMap();
        List<ExcelMsg> errors = Lists.newArrayList();
        // Attachments from the upload, grouped by the order-code folder in each entry name.
        Map<String, Map<String, InputStream>> subFiles = this.buildSoAttachmentStream(dataImportParam);
        Map<String, CreateSoDTO> cacheMap = Maps.newHashMap();
        int lineNo = 1;
        Map<String, EpidemicDrugVO> epidemicMap = Maps.newHashMap();
        for (ManualOrderImportDTO si : data) {
            CreateSoDTO dto = cacheMap.get(si.getOutOrderCode());
            // Kept per order so the epidemic registration can be saved with the created order's
            // output after creation.
            EpidemicDrugVO vo = si.getEpidemicDrugVO();
            if (vo != null) {
                epidemicMap.putIfAbsent(si.getOutOrderCode(), vo);
            }
            if (dto == null) { 
                dto = new CreateSoDTO();
                BeanUtils.copyProperties(si, dto);

                if (StringUtils.isEmpty(dto.getOrderRemarkMerchant2user())) {
                    dto.setOrderRemarkMerchant2user(dto.getOrderRemarkMerchant());
                }
                
                dto.setUserMobile(si.getMobile());
                dto.setOrderRemarkUser(si.getBuyerRemark());
                dto.setOrderRemarkMerchant2user(si.getMerchantNote());

                // Files are uploaded once per order, at the time its header is built, and their
                // stored URLs are attached.
                injectSoAttachment(subFiles.get(si.getOutOrderCode()), dto);
                dto.setManualType(1);
                dto.setManualOrderType(1);
                dto.setOrderChannel(OrderDict.SO_ORDER_CHANNEL_MANUAL);
                // Manual orders are recorded as paid. The payment type falls back to the offline
                // constant when validation did not set one.
                dto.setOrderPaymentStatus(SoConstant.PAYMENT_STATUS_PAYED);
                if (dto.getOrderPaymentType() == null) {
                    dto.setOrderPaymentType(SoConstant.ORDER_PAYMENT_TYPE_UNDER);
                }
                dto.setOrderSource(SoConstant.ORDER_SOURCE_NORMAL);
                dto.setOrderDeliveryMethodId(si.getOrderDeliveryMethodId());
               
                dto.setOrderDeliveryFee(this.getBigDecimalDefaultNegative(si.getOrderDeliveryFee()));
                dto.setOrderBeforeDeliveryFee(dto.getOrderDeliveryFee());
                // The before amount starts equal to the order amount, since imported rows carry no
                // discount.
                dto.setOrderAmount(this.getBigDecimalDefaultNegative(si.getOrderAmount()));
                dto.setOriginalDeliveryFee(dto.getOrderDeliveryFee());
                dto.setOrderBeforeAmount(this.getBigDecimalDefaultNegative(si.getOrderAmount()));
               
                dto.setTaxAmount(this.getBigDecimalDefaultNegative(si.getTaxAmount()));
                dto.setProductAmount(this.getBigDecimalDefaultNegative(si.getProductAmount()));

                dto.setCurrencyRate(this.getBigDecimalDefaultNegative(si.getCurrencyRate()));
                dto.setCurrencyName(si.getCurrencyName());
             
                dto.setCurrency(si.getCurrency());
                dto.setCurrencySymbol(si.getSymbol());
                // Blank status or type labels give null and fall back to the defaults below. An
                // unknown label throws outside the per-order try block, so it propagates out of
                // doImport and importData.
                dto.setOrderStatus(this.tansferOrderStatus(si.getOrderStatus()));
                // Missing create and expected-delivery times default to now.
                if (dto.getOrderCreateTime() == null) {
                    dto.setOrderCreateTime(new Date());
                }
                dto.setOrderType(tansferOrderType(si.getOrderType()));
                if (dto.getOrderStatus() == null) {
                    dto.setOrderStatus(OrderStatus.TO_CONFIRM.getCode());
                }
                if (dto.getOrderType() == null) {
                    dto.setOrderType(SoTypeEnum.WAREHOUSE.getType());
                }
                if (dto.getExpectDeliverDate() == null) {
                    dto.setExpectDeliverDate(new Date());
                }

                if (si.getSoInvoiceDTO() != null) {
                    dto.setOrderInvoiceType(si.getSoInvoiceDTO().getInvoiceMode());
                    dto.setSoInvoiceDTOList(Collections.singletonList(si.getSoInvoiceDTO()));
                }
                dto.setOrderCreateSource("1");
                // The order amount is carried as its own share, with every discount part zero.
                dto.setSoShareAmountDTO(buildSoShareAmountDTO(dto.getOrderAmount()));
                if (vo != null) {
                    epidemicMap.put(si.getOutOrderCode(), vo);
                }
                cacheMap.put(si.getOutOrderCode(), dto);
                soList.add(dto);

            }

            // The prescription data comes from the first row of the order that carries it.
            if (si.getSoOrderRxVO() != null && dto.getSoOrderRxDTO() == null) {
            	manualOrderService.setManualOrderOrderRxDTO(si.getSoOrderRxVO(),dto);
            }
            CreateSoItemDTO item = new CreateSoItemDTO();
            BeanUtils.copyProperties(si, item);

            // Rows reaching doImport passed the positive-quantity check, so this parse succeeds.
            item.setProductItemNum(new BigDecimal(si.getProductItemNum()));
            item.setProductPriceSale(this.getBigDecimalDefaultNegative(si.getProductPriceSale()));
            item.setProductItemAmount(this.getBigDecimalDefaultNegative(si.getProductItemAmount()));
            item.setProductItemBeforeAmount(this.getBigDecimalDefaultNegative(si.getProductItemBeforeAmount()));
            
            item.setProductPriceOriginal(this.getBigDecimalDefaultNegative(si.getProductPriceOriginal()));
            item.setProductPriceBeforeFinal(this.getBigDecimalDefaultNegative(si.getProductPriceFinal()));
            item.setExtInfo(si.getStandard());
            // Undelivered and unprocessed counts both start at the full quantity.
            item.setUnDeliveryNum(item.getProductItemNum());
            item.setProductCname(si.getProductCname());
            item.setProductPicPath(si.getProductPicPath());
            item.setUnDoNum(item.getProductItemNum());
            item.setLineNum(lineNo);
            item.setNetWeight(si.getNetWeight());
            item.setSoShareAmountDTO(buildSoShareAmountDTO(item.getProductItemAmount()));
            item.setAssignWarehouseCode(si.getAssignWarehouseCode());
            item.setBatchCode(si.getBatchCode());
            List<CreateSoItemDTO> createSoItemList = dto.getOrderItemList();
            if (createSoItemList == null) {
                createSoItemList = Lists.newArrayList();
                dto.setOrderItemList(createSoItemList);
            }
            createSoItemList.add(item);

            
            List<SoItemRelationDTO> soItemRelationPOList = dto.getSoItemRelationList();
            if (soItemRelationPOList == null) {
	            soItemRelationPOList= Lists.newArrayList();
	            dto.setSoItemRelationList(soItemRelationPOList);
            }
            
            
            // Items with typeOfProduct 4 also get a relation record carrying the order code, store
            // product id and amount.
            if(si.getTypeOfProduct() != null && si.getTypeOfProduct() == 4){
            	SoItemRelationDTO soItemRelationDto = buildSoItemRelationDto(dto, item);
            	soItemRelationPOList.add(soItemRelationDto);
            }

            // Collects the sheet rows behind each order, so a creation failure can be reported on
            // every one of them.
            List<Integer> lines = lineMap.get(dto);
            if (lines == null) {
                lines = Lists.newArrayList();
                lineMap.put(dto, lines);
            }
            lines.add(si.getRow());

            lineNo++;
        }

        for (CreateSoDTO so : soList) {
            try {
                CreateOrderOutput createOrderOutput = new CreateOrderOutput();
                
                InputDTO<CreateSoDTO> inputDTO = new InputDTO<>();
                inputDTO.setData(so);
                inputDTO.setCompanyId(SessionHelper.getCompanyId());
                // The created order's output is needed below for the epidemic registration and the
                // log.
                OutputDTO<CreateOrderOutput> order = orderService.createOrder(inputDTO, true);
                createOrderOutput = order.getData();
                // Orders without an epidemic-drug registration pass a null VO here.
                manualOrderService.saveEpidemicDrugUseInfoByManualOrder(epidemicMap.get(so.getOutOrderCode()), createOrderOutput);

                logger.info("批量下单订单号{}", JSONObject.toJSONString(createOrderOutput.getOrderCode()));
                // 人工下单流水
                BigDecimal amount = so.getOrderAmount().add(so.getOrderDeliveryFee());
                // Amount and original amount are both the order amount plus the delivery fee; for
                // example, 25.00 + 5.00 gives 30.00. The payment number is the order code held by
                // the submitted DTO.
                SoOrderpayFllowPO po = this.createOrderpayFllow(amount, amount, SoConstant.ORDER_PAYMENT_GATEWAY_ZFB, so, so.getOrderCode());
                // An exception from here or from the epidemic save is caught below like a creation
                // failure, so the order's rows get an error even though createOrder has already
                // returned.
                soOrderpayFllowService.addWithTx(po);


            } catch (Exception e) {
                // Each row of the failed order gets the exception message.
                OdyExceptionFactory.log(e);
                logger.error("订单导入-调用订单创建服务时发生异常", e);
                List<Integer> lines = lineMap.get(so);
                if (lines != null) {
                    for (Integer line : lines) {
                        errors.add(new ExcelMsg(line, e.getMessage()));
                    }
                }
            }
        }
        return errors;
    }

	/**
	 * If SEQUtil fails, the stack trace is printed and the relation is built without an id. The
	 * order code is whatever the header DTO holds when the item is added.
	 */
	private SoItemRelationDTO buildSoItemRelationDto(CreateSoDTO soDto, CreateSoItemDTO item) {
		SoItemRelationDTO soItemRelationDto = new SoItemRelationDTO();
		try {
			soItemRelationDto.setId(SEQUtil.getUUID());
		} catch (Exception e) {
			e.printStackTrace();
		}
		soItemRelationDto.setOrderCode(soDto.getOrderCode());
		soItemRelationDto.setMpId(item.getStoreMpId());
		soItemRelationDto.setCode(item.getCode());
		soItemRelationDto.setMerchantId(soDto.getMerchantId());
		soItemRelationDto.setProductItemNum(item.getProductItemNum());
		soItemRelationDto.setProductPicPath(item.getProductPicPath());
		soItemRelationDto.setProductCname(item.getProductCname());
		soItemRelationDto.setProductItemAmount(item.getProductItemAmount());
		return soItemRelationDto;
	}
    
    /**
     * Builds a share record in which the whole amount is the item's or order's own, and every
     * coupon, referral, gift card, account, money and points part is zero.
     */
    private SoShareAmountDTO buildSoShareAmountDTO(BigDecimal amount) {
        SoShareAmountDTO soShareAmountDTO = new SoShareAmountDTO();
        soShareAmountDTO.setAmount(amount);
        soShareAmountDTO.setAmountShareCoupon(BigDecimal.ZERO);
        soShareAmountDTO.setOrderReferralAmount(BigDecimal.ZERO);
        soShareAmountDTO.setPlatformAmountShareCoupon(BigDecimal.ZERO);
        soShareAmountDTO.setPmGiftCardAmount(BigDecimal.ZERO);
        soShareAmountDTO.setPmPaidByAccount(BigDecimal.ZERO);
        soShareAmountDTO.setPmUsedMoney(BigDecimal.ZERO);
        soShareAmountDTO.setPmUsedPoints(0L);
        soShareAmountDTO.setSellerAmountShareCoupon(BigDecimal.ZERO);
        logger.info("soShareAmountDTO-----> " + JSON.toJSONString(soShareAmountDTO));
        return soShareAmountDTO;
    }


    /**
     * Builds a payment-type flow record marked successful, whose pay time is the order's create
     * time.
     */
    private SoOrderpayFllowPO createOrderpayFllow(BigDecimal amount, BigDecimal originalAmount, Integer paymentChannel, CreateSoDTO input, String paymentNo) throws Exception {

        SoOrderpayFllowPO fllow = new SoOrderpayFllowPO();
        fllow.setAmount(amount);
        fllow.setOriginalAmount(originalAmount);
        fllow.setPaymentChannel(paymentChannel);
        fllow.setFllowType(SoOrderpayFllowDict.FLLOW_TYPE_0);
        fllow.setRemark("支付成功");
        fllow.setOrderCode(input.getOrderCode());
        fllow.setPayTime(input.getOrderCreateTime());
        fllow.setPaymentNo(paymentNo);
        fllow.setType(SoOrderpayFllowDict.PAYMENT);
        return fllow;
    }


    /**
     * Entry names must have exactly two "/"-separated parts, an order code and a file name; others
     * are ignored. For example, "A001/photo.jpg" is stored under order A001 as photo.jpg. doImport
     * looks up these groups by outOrderCode.
     */
    private Map<String, Map<String, InputStream>> buildSoAttachmentStream(DataImportParam dataImportParam) {
        Map<String, Map<String, InputStream>> result = Maps.newHashMap();
        Map<String, InputStream> uploadStream = dataImportParam.getAttachments();
        if (MapUtils.isNotEmpty(uploadStream)) {
            for (Map.Entry<String, InputStream> entry : uploadStream.entrySet()) {
                String key = entry.getKey();
                String[] keyArr = key.split("/");
                if (keyArr.length == 2) {
                    String orderCodeTemp = keyArr[0];
                    String fileName = keyArr[1];
                    Map<String, InputStream> fileList = result.get(orderCodeTemp);
                    if (fileList == null) {
                        fileList = Maps.newHashMap();
                        result.put(orderCodeTemp, fileList);
                    }
                    fileList.put(fileName, entry.getValue());
                }
            }
        }
        return result;
    }


    /**
     * Each stream is uploaded under its file name, and the returned path is stored with that name.
     * Nothing is attached when the order has no files.
     */
    private void injectSoAttachment(Map<String, InputStream> attachmentStreams, CreateSoDTO so) throws Exception {
        if (MapUtils.isNotEmpty(attachmentStreams)) {
            List<SoAttachmentDTO> attachmentPOList = Lists.newArrayList();
            for (Map.Entry<String, InputStream> entry : attachmentStreams.entrySet()) {
                String fileName = entry.getKey();
                String url = ODFSUploadUtils.uploadFile(fileName, entry.getValue());
                SoAttachmentDTO po = new SoAttachmentDTO();
                po.setName(fileName);
                po.setPath(url);
                attachmentPOList.add(po);
            }
            so.setSoAttachmentDTOList(attachmentPOList);
        }
    }

    /**
     * Holds the first value seen for one order, the row numbers of all its rows, and a mismatch
     * flag. validate sets hasError directly and reads the rows through collectMsg.
     */
    public static class OrderAggregation<L> {

        private L key;

        private List<Integer> rows;

        /**
         * Starts false and is only ever set to true, so one disagreeing row flags the whole order.
         */
        private boolean hasError;

        public static <L> OrderAggregation<L> of(L key) {
            OrderAggregation<L> ret = new OrderAggregation<>();
            ret.key = key;
            ret.rows = new ArrayList<>();
            return ret;
        }

        public L getKey() {
            return key;
        }

        public List<Integer> getRows() {
            return rows;
        }
    }


    /**
     * Calls the finance service with no filter and keys the result by target currency code; on a
     * duplicate code the later entry wins. A response exception is logged and rethrown as business
     * error 070000.
     */
    private Map<String, CurrencyQueryExchangeRateListResponse> queryEnabledCurrencys() {
       
    	List<CurrencyQueryExchangeRateListResponse> invoke = null;
        try {
        	CurrencyQueryExchangeRateListRequest copyFrom = new CurrencyQueryExchangeRateListRequest().copyFrom(null);
        	invoke= SoaSdk.invoke(copyFrom);
        } catch (SoaSdkException.SoaSdkResponseException e) {
            logger.error("[订单导入]导入订单获取所有币种调用失败:" + e.getMessage(), e);
            throw OdyExceptionFactory.businessException("070000", new Object[0]);
        }
        return invoke.stream().collect(Collectors.toMap(CurrencyQueryExchangeRateListResponse::getTargetCurrencyCode, Function.identity(), (a, b) -> b));
    }

   

    /**
     * Queries the first page in the merchant's catalogue for one store, filtering by product codes
     * and store item ids. The page size equals codeList.size(). An empty result is logged and
     * returned as null, which validate treats as a missing product. A response exception becomes a
     * FlowException.
     */
    private List<MerchantProductListMerchantProductByPageResponse> queryProductDetail(Long merchantId,Long storeId,List<String> codeList,List<Long> storeMpIds) {
    	MerchantProductListMerchantProductByPageRequest merchantProductListByPageInDTO = new MerchantProductListMerchantProductByPageRequest();
    	merchantProductListByPageInDTO.setCurrentPage(1);
    	merchantProductListByPageInDTO.setItemsPerPage(codeList.size());
    	merchantProductListByPageInDTO.setMerchantId(merchantId);
    	merchantProductListByPageInDTO.setStoreIds(ImmutableList.of(storeId));
    	merchantProductListByPageInDTO.setDataType(3);
    	merchantProductListByPageInDTO.setCodes(codeList);
    	merchantProductListByPageInDTO.setItemIds(storeMpIds);
        
        PageResponse<MerchantProductListMerchantProductByPageResponse> invoke = null;
        try {
        	
        	  invoke = SoaSdk.invoke(new MerchantProductListMerchantProductByPageRequest().copyFrom(merchantProductListByPageInDTO));
        } catch (SoaSdkException.SoaSdkResponseException er) {
        	logger.error("查询商品(商品线查询商品)-出错：{}", er.getMessage(), er);
        	throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070120", er.getMessage());
		}
        
        if (CollectionUtils.isEmpty(invoke.getListObj())) {
            logger.error("[订单导入]获取商品信息失败，入参:" + JSON.toJSONString(merchantProductListByPageInDTO));
            return null;
        }
        return invoke.getListObj();
    }

    private AreaUnit matchAddress(String provinceName, String city, String area) {
        /**
         * 根据省市区名称查询
         */
        AreaUnitQuery param = new AreaUnitQuery();
        param.setProvinceName(provinceName);
        param.setRegionName(area);
        param.setCityName(city);
        // Looks up one area unit by province, city and region name; null means the three names did
        // not match.
        AreaUnit unit = areaManager.getUnit(param);
        if (unit == null) {
            return null;
        }
        return unit;
    }

    /**
     * 标品ids去重排序后以逗号拼接
     */
    private String coverSkuIds(List<String> list) {
        StringBuilder stringBuilder = new StringBuilder();
        // TreeSet removes duplicates and sorts as strings, so ["30", "4", "30"] becomes "30,4". An
        // empty list gives null, but validate calls this only with a non-empty list.
        List<String> arrayList = new ArrayList<>(new TreeSet(list));
        if (CollectionUtils.isNotEmpty(arrayList)) {
            return String.join(",", arrayList);
        }
        return null;
    }

    /**
     * Searches contracts by merchant, currency, customer and a single product described by mpId,
     * brand and category. The first match is returned. A response exception is logged and treated
     * like no match.
     */
    private ContractQueryContractByParamResponse queryContract(ManualOrderImportDTO item) {

    	ContractQueryContractByParamRequest contractDTO = new ContractQueryContractByParamRequest();

        contractDTO.setMerchantId(item.getMerchantId());
        contractDTO.setCurrencyCode(item.getCurrency());
        contractDTO.setCustomerId(item.getCustomerId());
        
       ContractQueryContractByParamRequest. ContractProductDTO contractProductDTO = new ContractQueryContractByParamRequest.ContractProductDTO();
        contractProductDTO.setMpId(item.getMpId());
        contractProductDTO.setBrandId(item.getBrandId());
        contractProductDTO.setCategoryId(item.getCategoryId());
        List<ContractQueryContractByParamRequest.ContractProductDTO> lists = new ArrayList<>();
        lists.add(contractProductDTO);

        contractDTO.setContractProducts(lists);
        List<ContractQueryContractByParamResponse> invoke = null;
        try {
        	
        	invoke = SoaSdk.invoke(new ContractQueryContractByParamRequest().copyFrom(contractDTO));
        } catch (SoaSdkException.SoaSdkResponseException e) {
            logger.error("[订单导入]查询合同失败，入参:" + JSON.toJSONString(contractDTO));
        }
       
        return CollectionUtils.isEmpty(invoke) ? null : invoke.get(0);
    }

    /**
     * For each flagged order, adds one message per collected row, prefixed by the order code. For
     * example, order A with rows 3 and 4 yields two messages that both start with "A: ".
     */
    private static <T> List<ExcelMsg> collectMsg(Map<String, OrderAggregation<T>> map, String msgCode) {
        List<ExcelMsg> ret = new ArrayList<>();
        for (Map.Entry<String, OrderAggregation<T>> e : map.entrySet()) {
            if (e.getValue().hasError) {
                String msg = e.getKey() + ": " + Messages.getMsg(msgCode);
                ret.addAll(e.getValue().getRows().stream().map(r -> new ExcelMsg(r, msg)).collect(Collectors.toList()));
            }
        }

        return ret;
    }

    /**
     * 订单状态转换
     */
    private Integer tansferOrderStatus(String orderStatus) {
        if (StringUtils.isBlank(orderStatus)) {
            return null;
        }
        // Looks up the status code for the Chinese label in the ORDER_STATUS dictionary. A missing
        // code throws business error 070064; otherwise the code text is parsed as an Integer.
        String code = OrderDictUtils.getCodeNameCn("ORDER_STATUS", orderStatus);
        if (code == null) {
            throw OdyExceptionFactory.businessException("070064");
        }
        return Integer.valueOf(code);
    }

    /**
     * 订单类型转换
     */
    private Integer tansferOrderType(String orderType) {
        if (StringUtils.isBlank(orderType)) {
            return null;
        }
        // A type label without a code throws business error 070065; otherwise the code text is
        // parsed as an Integer.
        String code = OrderDictUtils.getSoTypeCode(orderType);
        if (code == null) {
            throw OdyExceptionFactory.businessException("070065");
        }
        return Integer.valueOf(code);
    }


    /**
     * Does nothing for a null target. Otherwise the action runs only when the predicate holds.
     */
    static <K> void doIf(K k, Predicate<K> p, Consumer<K> f) {
        if (k != null && p.test(k)) {
            f.accept(k);
        }
    }

    /**
     * Null stays null, so callers that do arithmetic must supply a value. Text that does not parse
     * becomes -1 after the exception is logged, so the "< 0" checks in validate report it. For
     * example, "12.50" gives 12.50, while "12,50" gives -1.
     */
    static BigDecimal getBigDecimalDefaultNegative(String value) {
        if (value == null) {
            return null;
        }
        try {
            return new BigDecimal(value);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            return new BigDecimal(-1);
        }
    }


}
