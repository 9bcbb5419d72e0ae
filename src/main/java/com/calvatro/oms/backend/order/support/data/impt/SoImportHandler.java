/*
 * Imports sales orders from spreadsheet rows as an asynchronous data import handler of type
 * soImport. importData first runs validate. It loads existing order codes, enabled currencies,
 * store products and users by mobile in batches, then checks and fills in each row and groups rows
 * by outer order code to flag fields that differ inside one order. Rows of any outer order code
 * with an error are dropped. doImport turns the rest into one order header per order code plus one
 * item and one share amount per row, saves them, and its failures are returned with the validation
 * messages as per-row ExcelMsg entries. The company id put into SystemContext during validation is
 * read back when the order extension is saved.
 */
package com.calvatro.oms.backend.order.support.data.impt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.SoTypeEnum;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.dto.SoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoShareAmountDTO;
import com.calvatro.oms.backend.order.model.po.SoExtendPO;
import com.calvatro.oms.backend.order.service.OUserService;
import com.calvatro.oms.backend.order.service.SoExtendService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.SoShareAmountService;
import com.calvatro.oms.backend.order.service.impl.EnvironmentGrayLogServiceImpl;
import com.calvatro.oms.backend.order.soa.facade.dto.user.AreaNameOutDTO;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.oms.backend.util.OrderUtils;
import com.calvatro.oms.backend.util.StreamUtils;
import com.calvatro.oms.backend.util.Validator;
import com.calvatro.project.message.Messages;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.config.area.AreaManager;
import com.calvatro.project.support.config.area.AreaUnit;
import com.calvatro.project.support.config.area.AreaUnitQuery;
import com.calvatro.project.support.data.impt.IAsyncDataImportAware;
import com.calvatro.project.support.data.impt.IAsyncDataImportHandler;
import com.calvatro.project.support.data.model.DataImportParam;
import com.calvatro.project.support.data.model.ExcelMsg;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.util.BeanUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.finance.request.CurrencyQueryExchangeRateAndTargetAmountRequest;
import ody.soa.finance.request.CurrencyQueryExchangeRateListRequest;
import ody.soa.finance.response.CurrencyQueryExchangeRateAndTargetAmountResponse;
import ody.soa.finance.response.CurrencyQueryExchangeRateListResponse;
import ody.soa.ouser.request.UserGetUserInfoListByUserAPIRequest;
import ody.soa.ouser.response.UserGetUserInfoListByUserAPIResponse;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.curator.shaded.com.google.common.collect.Lists;
import org.apache.curator.shaded.com.google.common.collect.Maps;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 订单导入
 *
 */
@Component
public class SoImportHandler implements IAsyncDataImportHandler<SoImportDTO> {

    private final static Logger logger = LoggerFactory.getLogger(SoImportHandler.class);

    @Autowired
    private AreaManager areaManager;

    @Resource
    private SoMapper soMapper;

    @Resource
    private SoService soService;

    @Resource
    private SoItemService soItemService;

    @Resource
    private SoShareAmountService soShareAmountService;

    @Resource
    private EnvironmentGrayLogServiceImpl environmentGrayLogService;

    /**
     * Injected import helper, handed back unchanged by getAsyncDataImportAware.
     */
    @Resource
    private IAsyncDataImportAware<SoImportDTO> dataImportAware;

    @Autowired
    private SoExtendService soExtendService;

    @Resource
    OUserService oUserService;

    @Override
    public String getImportType() {
        // Key under which this handler is registered for imports.
        return "soImport";
    }

    @Override
    public IAsyncDataImportAware<SoImportDTO> getAsyncDataImportAware() {
        return dataImportAware;
    }

    @Override
    public List<ExcelMsg> importData(List<SoImportDTO> list, DataImportParam dataImportParam) throws Exception {
        // 1. 校验数据
        List<ExcelMsg> errors = validate(list, dataImportParam);
        // 2. 导入没有错误的数据
        List<Integer> errorLines = errors.stream().map(ExcelMsg::getLine).collect(Collectors.toList());
        // Rows that received any message give up their outer order code here. The filter below
        // then removes every row sharing that code, even rows that had no message of their own.
        Set<String> errorOutOrderCodes = list.stream().filter(i -> errorLines.contains(i.getRow()))
                .map(SoImportDTO::getOutOrderCode).collect(Collectors.toSet());
        // Rows are dropped by outer order code, so one failing row removes every row of its order.
        List<SoImportDTO> noErrorList = list.stream().filter(new Predicate<SoImportDTO>() {
            @Override
            public boolean test(SoImportDTO item) {
                return !errorLines.contains(item.getRow()) && !errorOutOrderCodes.contains(item.getOutOrderCode());
            }
        }).collect(Collectors.toList());
        // Validation messages come first in the result, and any save failures from doImport are
        // appended after them, so one row can carry messages from both stages.
        errors.addAll(doImport(noErrorList, dataImportParam));
        return errors;
    }

    /**
     * Names the five import parameters that must be present. It is applied at the start of
     * validate, before the empty-file shortcut, so the parameters are checked even when no rows
     * were read.
     */
    private static final Validator PARAM_VALIDATOR = Validator.stringNotBlank(
            "sysSourceCode",
            "merchantId", "merchantName",
            "storeId", "storeName");

    /**
     * 校验数据
     *
     * @param data            订单
     * @param dataImportParam 导入参数
     * @return 错误集合
     */
    private List<ExcelMsg> validate(List<SoImportDTO> data, DataImportParam dataImportParam) {
        // 0. 导入参数校验
        PARAM_VALIDATOR.accept(dataImportParam.getParameters());
        // With no rows, nothing below runs and SystemContext is not given a company id. doImport
        // then receives an empty list and saves nothing.
        if (CollectionUtils.isEmpty(data)) {
            return Collections.emptyList();
        }
        JSONObject jsonParam = new JSONObject(dataImportParam.getParameters());
        Long merchantId = jsonParam.getLong("merchantId");
        String merchantName = jsonParam.getString("merchantName");
        Long storeId = jsonParam.getLong("storeId");
        String storeName = jsonParam.getString("storeName");
        String sysSource = jsonParam.getString("sysSourceCode");

        // The company id put here is read again by doSaveSoExtend when doImport runs, so validate
        // must run before doImport in the same thread.
        SystemContext.setCompanyId(SessionHelper.getCompanyId());

        // a. 校验订单编号 & 外部单号 重复
        List<String> orderCodes = data.stream().map(SoImportDTO::getOrderCode).filter(StringUtils::isNotEmpty)
                .distinct().collect(Collectors.toList());
        // Only codes already stored are collected here; two rows in the same file sharing an order
        // code are checked by the groupings in the row loop, not by this check.
        Set<String> existingOrderCodes = Collections.emptySet();
        if (CollectionUtils.isNotEmpty(orderCodes)) {
            // The order codes in the file are passed to the mapper in a single query, and the
            // strings it returns go into a set for fast lookups in the row loop.
            Q q = new Q("orderCode").in("orderCode", orderCodes);
            existingOrderCodes = new HashSet<>(soMapper.listForString(q));
        }
        List<String> outOrderCodes = data.stream().map(SoImportDTO::getOutOrderCode).filter(StringUtils::isNotEmpty)
                .distinct().collect(Collectors.toList());
        Set<String> existingOutOrderCodes = Collections.emptySet();
        if (CollectionUtils.isNotEmpty(outOrderCodes)) {
            // Same lookup as for order codes, but on outer order codes. A row whose outer code is
            // already stored gets a duplicate message.
            Q q = new Q("outOrderCode").in("outOrderCode", outOrderCodes);
            existingOutOrderCodes = new HashSet<>(soMapper.listForString(q));
        }

        //查询所有币种信息
        Map<String, CurrencyQueryExchangeRateListResponse> enabledCurrencys = queryEnabledCurrencys();
        if (logger.isDebugEnabled()) {
            logger.debug("CurrencyExchangeRateInfoDTOList:" + JSON.toJSONString(enabledCurrencys));
        }
        // 订单金额 （各商品行金额累加）
        Map<String, BigDecimal> productAmounts = data.stream().collect(
                Collectors.groupingBy(i -> StringUtils.defaultString(i.getOutOrderCode()),
                        Collectors.mapping(i -> getBigDecimalDefaultNegative(StringUtils.defaultString(i.getProductItemAmount())),
                                Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))
                ));
        // 商品金额 （商品金额，数量累加 不含运费）
        Map<String, BigDecimal> productBeforeAmounts = data.stream().collect(
                Collectors.groupingBy(i -> StringUtils.defaultString(i.getOutOrderCode()),
                        Collectors.mapping(i -> {
                                    if (!StringUtils.isNumeric(i.getProductItemNum())) {
                                        return BigDecimal.ZERO;
                                    }
                                    // A missing sale price is read as empty text, which parses
                                    // to -1 and is reported by the sale price check.
                                    return getBigDecimalDefaultNegative(StringUtils.defaultString(i.getProductPriceSale())).multiply(new BigDecimal(i.getProductItemNum()));
                                },
                                Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))
                ));

        // Each OrderAggregation map below is keyed by outer order code and holds the first row's
        // value for one field. Later rows with a different value set hasError, and collectMsg then
        // reports the mismatch on every row of that order.
        Map<String, OrderAggregation<String>> orderCodeMap = new HashMap<>();
        Map<String, OrderAggregation<String>> orderCurrencyMap = new HashMap<>();
        Map<String, OrderAggregation<BigDecimal>> orderAmountMap = new HashMap<>();
        Map<String, OrderAggregation<BigDecimal>> orderDeliveryMap = new HashMap<>();
        Map<String, OrderAggregation<BigDecimal>> orderTaxMap = new HashMap<>();

        Map<String, OrderAggregation<String>> receiverMap = new HashMap<>();
        Map<String, OrderAggregation<String>> telMap = new HashMap<>();
        Map<String, OrderAggregation<String>> receiverTelMap = new HashMap<>();
        Map<String, OrderAggregation<String>> provinceMap = new HashMap<>();
        Map<String, OrderAggregation<String>> cityMap = new HashMap<>();
        Map<String, OrderAggregation<String>> areaMap = new HashMap<>();
        Map<String, OrderAggregation<String>> addressMap = new HashMap<>();
        // Keyed by order code, holding the first outer order code seen for it.
        Map<String, OrderAggregation<String>> orderOutCodeMap = new HashMap<>();
        // 查询商品
        List<String> codes = data.stream().map(SoImportDTO::getCode).filter(StringUtils::isNotEmpty).distinct().collect(Collectors.toList());
        // Products are keyed by store id and product code. If two results share a key, the later
        // one is kept. The map stays empty when no row gives a code or the query returns nothing.
        Map<Pair<Long, String>, MerchantProductListMerchantProductByPageResponse> storeCodeToProductMap = Collections.emptyMap();
        if (CollectionUtils.isNotEmpty(codes)) {
            List<MerchantProductListMerchantProductByPageResponse> plist = queryProductDetail(merchantId, storeId, codes);
            if (CollectionUtils.isNotEmpty(plist)) {
                storeCodeToProductMap = plist.stream()
                        .collect(Collectors.toMap(p -> Pair.of(p.getStoreId(), p.getCode()), Function.identity(), (v1, v2) -> v2));
            }
        }
        // 查询用户
        Set<String> mobileList = data.stream().map(SoImportDTO::getUserMobile).filter(StringUtils::isNotEmpty).collect(Collectors.toSet());
        // Users are looked up once for all distinct, non-empty mobiles in the file. The map is
        // empty when no row has a mobile.
        Map<String, UserGetUserInfoListByUserAPIResponse> mobileToUser = queryUserByMobile(mobileList);
        // 校验
        List<ExcelMsg> lineMsgs = new ArrayList<>();
        for (SoImportDTO dto : data) {
            // A null outer code becomes empty text so that it matches the grouping key used for
            // productAmounts and productBeforeAmounts. Without this, the lookups below would find
            // no sum for such rows.
            dto.setOutOrderCode(StringUtils.defaultString(dto.getOutOrderCode()));
            // 订单编号已存在
            if (existingOrderCodes.contains(dto.getOrderCode())) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), dto.getOrderCode() + ": " + Messages.getMsg("so.import.ordercode.duplicate")));
            }
            // 外部单号重复
            if (existingOutOrderCodes.contains(dto.getOutOrderCode())) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), dto.getOutOrderCode() + ": " + Messages.getMsg("so.import.outordercode.duplicate")));
            }
            // A non-numeric quantity is reported and then treated as 1, so the divisions below
            // never see zero from that path. A numeric zero is reported and skips the division.
            Integer productItemNum = validateAndReturnProductItemNum(dto, lineMsgs);

            // 币种名称和币种
            validateAndWrapCurrency(dto, orderCurrencyMap, enabledCurrencys, lineMsgs);

            // 运费：没有默认是0
            doIf(dto, d -> d.getOrderDeliveryFee() == null, d -> {
                d.setOrderDeliveryFee(BigDecimal.ZERO.toString());
            });
            // 税费：没有默认是0
            doIf(dto, d -> d.getTaxAmount() == null, d -> {
                d.setTaxAmount(BigDecimal.ZERO.toString());
            });
            // 原价
            doIf(dto, d -> d.getProductPriceOriginal() == null, d -> {
                d.setProductPriceOriginal(dto.getProductItemAmount());
            });
            doIf(dto, d -> d.getProductPriceFinal() == null, d -> {
                d.setProductPriceFinal(dto.getProductItemAmount());
            });
            // Order amount: a missing value is checked as empty text
            doIf(dto, d -> d.getOrderAmount() == null, d -> {
                d.setOrderAmount("");
            });
            // An unparsable value parses to -1, so these checks report bad text as a negative
            // amount. A missing amount is checked as empty text and reported the same way.
            doIf(dto, d -> getBigDecimalDefaultNegative(d.getOrderAmount()).compareTo(BigDecimal.ZERO) < 0, d -> {
                lineMsgs.add(new ExcelMsg(d.getRow(), d.getOrderAmount() + ":" + Messages.getMsg("so.import.orderAmount")));
            });
            doIf(dto, d -> getBigDecimalDefaultNegative(d.getOrderDeliveryFee()).compareTo(BigDecimal.ZERO) < 0, d -> {
                lineMsgs.add(new ExcelMsg(d.getRow(), d.getOrderDeliveryFee() + ":" + Messages.getMsg("so.import.deliveryFee")));
            });
            doIf(dto, d -> getBigDecimalDefaultNegative(d.getTaxAmount()).compareTo(BigDecimal.ZERO) < 0, d -> {
                lineMsgs.add(new ExcelMsg(d.getRow(), d.getTaxAmount() + ":" + Messages.getMsg("so.import.taxFee")));
            });
            doIf(dto, d -> getBigDecimalDefaultNegative(StringUtils.defaultString(d.getProductItemAmount())).compareTo(BigDecimal.ZERO) < 0, d -> {
                lineMsgs.add(new ExcelMsg(d.getRow(), d.getProductItemAmount() + ":" + Messages.getMsg("so.import.itemAmount")));
            });
            doIf(dto, d -> getBigDecimalDefaultNegative(StringUtils.defaultString(d.getProductPriceSale())).compareTo(BigDecimal.ZERO) < 0, d -> {
                lineMsgs.add(new ExcelMsg(d.getRow(), d.getProductPriceSale() + ":" + Messages.getMsg("so.import.priceSale")));
            });

            // 金额计算
            if (getBigDecimalDefaultNegative(dto.getOrderAmount()).compareTo(productAmounts.get(dto.getOutOrderCode())) != 0) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), Messages.getMsg("so.import.amount.miss")));
            }
            //自动获取商品金额
            BigDecimal bigDecimalDefaultNegative1 = getBigDecimalDefaultNegative(dto.getProductPriceSale());
            if (bigDecimalDefaultNegative1 != null) {
                dto.setProductItemBeforeAmount(bigDecimalDefaultNegative1
                        .multiply(new BigDecimal(productItemNum))
                        .toPlainString());
            }
            //自动计算原价
            dto.setProductPriceOriginal(dto.getProductPriceSale());
            //自动获取成交单价
            BigDecimal bigDecimalDefaultNegative = getBigDecimalDefaultNegative(dto.getProductItemAmount());
            // The sale price is recomputed as item amount divided by quantity, kept to two
            // decimals and rounded half up. For example, 25 / 3 gives "8.33". It is skipped when
            // the item amount is null or the quantity is zero.
            if (bigDecimalDefaultNegative != null && productItemNum != 0) {
                dto.setProductPriceSale(bigDecimalDefaultNegative.divide(new BigDecimal(productItemNum), 2, RoundingMode.HALF_UP).toPlainString());
            }
            //商家id
            dto.setStoreId(storeId);
            //商家名称
            dto.setStoreName(storeName);
            //商户id
            dto.setMerchantId(merchantId);
            //商户名称
            dto.setMerchantName(merchantName);
            //外部渠道
            dto.setSysSource(sysSource);
            // 商品金额
            dto.setProductAmount(productBeforeAmounts.get(dto.getOutOrderCode()).toPlainString());
            // Turns the free-text spec column into the JSON attribute list that buildSoItemDto
            // stores as the item's extra info.
            dto.setStandard(convertProductStandardToJSON(dto.getStandard()));
            //虚拟仓设置默认-1
            dto.setVirtalWarehouseId(-1L);
            //验证手机号
            validateMobile(dto, mobileToUser, telMap, lineMsgs);
            //验证订单号
            validateAndSetOrderCode(dto, orderCodeMap, SessionHelper.getUserId());
            // This runs after validateAndSetOrderCode, so every row now has an order code to key
            // on. The check flags one order code being used under two different outer codes.
            OrderAggregation<String> ocp = orderOutCodeMap.computeIfAbsent(dto.getOrderCode(), t -> OrderAggregation.of(dto.getOutOrderCode()));
            ocp.getRows().add(dto.getRow());
            if (!ocp.getKey().equals(dto.getOutOrderCode())) {
                ocp.hasError = true;
            }
            //验证订单金额/运费/税费
            validateAmountAndFreightAndTax(dto, orderAmountMap, orderDeliveryMap, orderTaxMap);
            //验证商品
            validateProduct(dto, storeId, storeCodeToProductMap, lineMsgs);
            //验证地址,并设置编码(dto.getGoodReceiverCity(), dto.getGoodReceiverCounty())
            validateAddress(dto, lineMsgs);
            //验证收货人手机号
            validateReceiverMobile(dto, receiverTelMap, lineMsgs);
            // 以下为 相同单号的其他字段 ，需要保持相同
            OrderAggregation<String> rp = receiverMap.computeIfAbsent(dto.getOutOrderCode(), t -> OrderAggregation.of(dto.getGoodReceiverName()));
            rp.getRows().add(dto.getRow());
            // Values are compared null-safely, so a missing receiver name or address part counts
            // as a value of its own.
            if (!StringUtils.equals(rp.getKey(), dto.getGoodReceiverName())) {
                rp.hasError = true;
            }
            OrderAggregation<String> pp = provinceMap.computeIfAbsent(dto.getOutOrderCode(), t -> OrderAggregation.of(dto.getGoodReceiverProvince()));
            pp.getRows().add(dto.getRow());
            if (!StringUtils.equals(pp.getKey(), dto.getGoodReceiverProvince())) {
                pp.hasError = true;
            }
            OrderAggregation<String> cityP = cityMap.computeIfAbsent(dto.getOutOrderCode(), t -> OrderAggregation.of(dto.getGoodReceiverCity()));
            cityP.getRows().add(dto.getRow());
            if (!StringUtils.equals(cityP.getKey(), dto.getGoodReceiverCity())) {
                cityP.hasError = true;
            }
            OrderAggregation<String> areaP = areaMap.computeIfAbsent(dto.getOutOrderCode(), t -> OrderAggregation.of(dto.getGoodReceiverCounty()));
            areaP.getRows().add(dto.getRow());
            if (!StringUtils.equals(areaP.getKey(), dto.getGoodReceiverCounty())) {
                areaP.hasError = true;
            }
            OrderAggregation<String> addrP = addressMap.computeIfAbsent(dto.getOutOrderCode(), t -> OrderAggregation.of(dto.getGoodReceiverAddress()));
            addrP.getRows().add(dto.getRow());
            if (!StringUtils.equals(addrP.getKey(), dto.getGoodReceiverAddress())) {
                addrP.hasError = true;
            }
        }
        // Messages are collected only after the loop, because a later row can set hasError on a
        // group whose earlier rows have already passed. Every row recorded in a flagged group,
        // including the first, gets the message.
        lineMsgs.addAll(collectMsg(orderCodeMap, "so.import.ordercode.mix"));
        // This map is keyed by order code, so its messages start with the order code rather than
        // the outer code.
        lineMsgs.addAll(collectMsg(orderOutCodeMap, "so.import.ordercode.duplicate"));
        lineMsgs.addAll(collectMsg(orderCurrencyMap, "so.import.currency.mix"));
        lineMsgs.addAll(collectMsg(orderAmountMap, "so.import.amount.mix"));
        lineMsgs.addAll(collectMsg(orderDeliveryMap, "so.import.delivery.mix"));
        lineMsgs.addAll(collectMsg(orderTaxMap, "so.import.tax.mix"));
        lineMsgs.addAll(collectMsg(receiverMap, "so.import.receiver.mix"));
        lineMsgs.addAll(collectMsg(telMap, "so.import.tel.mix"));
        lineMsgs.addAll(collectMsg(receiverTelMap, "so.import.receiver.tel.mix"));
        lineMsgs.addAll(collectMsg(provinceMap, "so.import.province.mix"));
        lineMsgs.addAll(collectMsg(cityMap, "so.import.city.mix"));
        lineMsgs.addAll(collectMsg(areaMap, "so.import.area.mix"));
        lineMsgs.addAll(collectMsg(addressMap, "so.import.address.mix"));
        return lineMsgs;
    }

    /**
     * StringUtils.isNumeric accepts only digits. So "-1", "1.5" and empty or null text are
     * reported, and 1 is returned so the caller's arithmetic can go on. "0" passes as numeric, is
     * reported as not positive, and 0 is returned.
     */
    private Integer validateAndReturnProductItemNum(SoImportDTO dto, List<ExcelMsg> lineMsgs) {
        // 商品数
        if (!StringUtils.isNumeric(dto.getProductItemNum())) {
            lineMsgs.add(new ExcelMsg(dto.getRow(), dto.getProductItemNum() + ": " + Messages.getMsg("so.import.itemNum")));
            return 1;
        }
        // A digit string beyond the int range makes Integer.valueOf throw NumberFormatException,
        // and nothing in this method catches it.
        Integer productItemNum = Integer.valueOf(dto.getProductItemNum());
        if (productItemNum <= 0) {
            lineMsgs.add(new ExcelMsg(dto.getRow(), dto.getProductItemNum() + ": " + Messages.getMsg("so.import.itemNum")));
        }
        return productItemNum;
    }

    /**
     * The row's currency code must be an enabled currency, and its currency name must equal that
     * currency's target name exactly. Otherwise the row is reported, and its currency is not
     * grouped for the same-order check.
     */
    private void validateAndWrapCurrency(SoImportDTO dto, Map<String, OrderAggregation<String>> orderCurrencyMap, Map<String, CurrencyQueryExchangeRateListResponse> enabledCurrencys, List<ExcelMsg> lineMsgs) {
        CurrencyQueryExchangeRateListResponse currencyExchangeRateInfoDTO = enabledCurrencys.get(dto.getCurrency());
        if (logger.isDebugEnabled()) {
            logger.debug("code为:" + dto.getCurrency() + ",获取的币种信息：" + JSON.toJSONString(currencyExchangeRateInfoDTO));
        }
        String currencyName = null;
        String currencySymbol = null;
        if (currencyExchangeRateInfoDTO != null) {
            currencyName = currencyExchangeRateInfoDTO.getTargetCurrencyName();
            currencySymbol = currencyExchangeRateInfoDTO.getTargetSymbol();
        }
        // 币种名称和币种
        if (!(currencyName != null && currencyName.equals(dto.getCurrencyName()))) {
            lineMsgs.add(new ExcelMsg(dto.getRow(), dto.getCurrency() + ": " + Messages.getMsg("so.import.currency.invalid")));
        } else {
            // 有下单时间且未填汇率时查询汇率，查不到则为0
            Date orderCreateTime = dto.getOrderCreateTime();
            // A rate is fetched only when the row has a creation time and no rate of its own. A
            // null response stores "0". The call is made for each such row, and a failing call
            // throws and ends the import.
            if (orderCreateTime != null && dto.getCurrencyRate() == null) {
                CurrencyQueryExchangeRateAndTargetAmountResponse qert = queryExchangeRateAndTargetAmount(orderCreateTime, dto.getCurrency());
                if (logger.isDebugEnabled()) {
                    logger.debug("CurrencyExchangeRateInfoDTO:" + JSON.toJSONString(qert));
                }
                BigDecimal rate = qert == null ? BigDecimal.ZERO : qert.getExchangeRate();
                dto.setCurrencyRate(rate.toPlainString());
            }
            dto.setSymbol(currencySymbol);
            // Only rows with a valid currency join this group. So one order mixing a valid and an
            // invalid currency gets the invalid message, not the mix message.
            OrderAggregation<String> cp = orderCurrencyMap.computeIfAbsent(dto.getOutOrderCode(), t -> OrderAggregation.of(dto.getCurrency()));
            cp.getRows().add(dto.getRow());
            if (!cp.getKey().equals(dto.getCurrency())) {
                cp.hasError = true;
            }
        }
    }

    /**
     * Only a null order code triggers a lookup or generation; an empty one is kept as it is. Rows
     * of one outer code share the code taken by its first row. Example: row A has no code and gets
     * generated code G. Row B of the same order gives "X", which differs from G, so the order is
     * flagged as mixed.
     */
    private void validateAndSetOrderCode(SoImportDTO dto, Map<String, OrderAggregation<String>> orderCodeMap, Long userId) {
        // 订单编号不存在，外部单号相同
        String orderCode;
        if (dto.getOrderCode() == null) {
            // 获取订单号
            OrderAggregation<String> pre = orderCodeMap.get(dto.getOutOrderCode());
            if (pre != null) {
                orderCode = pre.getKey();
            } else {
                // The id used to build the code is the row's user id (set by validateMobile when
                // the mobile matched), then the session user id, then 0.
                orderCode = OrderUtils.getOrderCode(dto.getUserId() != null ? dto.getUserId() : userId != null ? userId : 0);
            }
            dto.setOrderCode(orderCode);
        } else {
            // 订单编号相同，外部单号相同
            orderCode = dto.getOrderCode();
        }
        OrderAggregation<String> op = orderCodeMap.computeIfAbsent(dto.getOutOrderCode(), t -> OrderAggregation.of(orderCode));
        op.getRows().add(dto.getRow());
        if (!op.getKey().equals(orderCode)) {
            op.hasError = true;
        }
    }

    /**
     * All three values were given non-null defaults earlier in the loop, so the parsed keys here
     * are never null. Unparsable text counts as -1, so two rows with different bad text still
     * compare as equal.
     */
    private void validateAmountAndFreightAndTax(SoImportDTO dto,
                                                Map<String, OrderAggregation<BigDecimal>> orderAmountMap,
                                                Map<String, OrderAggregation<BigDecimal>> orderDeliveryMap,
                                                Map<String, OrderAggregation<BigDecimal>> orderTaxMap) {
        OrderAggregation<BigDecimal> ap = orderAmountMap.computeIfAbsent(dto.getOutOrderCode(), t -> OrderAggregation.of(getBigDecimalDefaultNegative(dto.getOrderAmount())));
        ap.getRows().add(dto.getRow());
        if (ap.getKey().compareTo(getBigDecimalDefaultNegative(dto.getOrderAmount())) != 0) {
            ap.hasError = true;
        }
        OrderAggregation<BigDecimal> dp = orderDeliveryMap.computeIfAbsent(dto.getOutOrderCode(), t -> OrderAggregation.of(getBigDecimalDefaultNegative(dto.getOrderDeliveryFee())));
        dp.getRows().add(dto.getRow());
        if (dp.getKey().compareTo(getBigDecimalDefaultNegative(dto.getOrderDeliveryFee())) != 0) {
            dp.hasError = true;
        }
        OrderAggregation<BigDecimal> tp = orderTaxMap.computeIfAbsent(dto.getOutOrderCode(), t -> OrderAggregation.of(getBigDecimalDefaultNegative(dto.getTaxAmount())));
        tp.getRows().add(dto.getRow());
        if (tp.getKey().compareTo(getBigDecimalDefaultNegative(dto.getTaxAmount())) != 0) {
            tp.hasError = true;
        }
    }


    /**
     * Mobile is optional: an empty value skips both the format check and the user lookup. The
     * format is 1 followed by ten digits, or 0 followed by at least six digits or hyphens. A
     * well-formed mobile must belong to a known user.
     */
    private void validateMobile(SoImportDTO dto, Map<String, UserGetUserInfoListByUserAPIResponse> mobileToUser, Map<String, OrderAggregation<String>> telMap, List<ExcelMsg> lineMsgs) {
        String mobile = dto.getUserMobile();
        if (StringUtils.isNotEmpty(mobile)) {
            if (!mobile.matches("(1\\d{10}|0[\\d\\-]{6,})")) {
                lineMsgs.add(new ExcelMsg(dto.getRow(), mobile + ": " + Messages.getMsg("so.import.mobile")));
            } else {
                UserGetUserInfoListByUserAPIResponse user = mobileToUser.get(mobile);
                if (user == null) {
                    lineMsgs.add(new ExcelMsg(dto.getRow(), mobile + ": " + Messages.getMsg("so.import.user.moblie.nonexist")));
                } else {
                    warpUserInfo(dto, user);
                }
            }
        }
        // The group key is the mobile as typed, captured before warpUserInfo may replace it. It is
        // then compared with the row's mobile after any replacement.
        OrderAggregation<String> telCp = telMap.computeIfAbsent(dto.getOutOrderCode(), t -> OrderAggregation.of(mobile));
        telCp.getRows().add(dto.getRow());
        if (!StringUtils.equals(telCp.getKey(), dto.getUserMobile())) {
            telCp.hasError = true;
        }
    }

    /**
     * A row whose product code is not found for the parameter store is reported. Its product
     * fields stay empty.
     */
    private void validateProduct(SoImportDTO dto, Long storeId,
                                 Map<Pair<Long, String>, MerchantProductListMerchantProductByPageResponse> storeCodeToProductMap,
                                 List<ExcelMsg> lineMsgs) {
        MerchantProductListMerchantProductByPageResponse product = storeCodeToProductMap.get(Pair.of(storeId, dto.getCode()));
        if (product != null) {
            warpProductInfo(dto, product);
        } else {
            lineMsgs.add(new ExcelMsg(dto.getRow(), dto.getCode() + ": " + Messages.getMsg("so.import.product.miss")));
        }
    }


    /**
     * Only city and area text are used for the lookup, and the typed province is not. If nothing
     * matches, the row is reported under its outer order code and its address fields are left as
     * typed.
     */
    private void validateAddress(SoImportDTO dto, List<ExcelMsg> lineMsgs) {
        // 地址拆分
        AreaNameOutDTO area = matchAddress(dto.getGoodReceiverCity(), dto.getGoodReceiverCounty());
        if (area == null) {
            lineMsgs.add(new ExcelMsg(dto.getRow(), dto.getOutOrderCode() + ": " + Messages.getMsg("so.import.address.miss")));
        } else {
            dto.setGoodReceiverProvinceCode(area.getProvinceCode());
            dto.setGoodReceiverCityCode(area.getCityCode());
            dto.setGoodReceiverAreaCode(area.getRegionCode());
            dto.setGoodReceiverArea(area.getRegionName());
            dto.setGoodReceiverProvince(area.getProvinceName());
            dto.setGoodReceiverCity(area.getCityName());
        }
    }

    /**
     * The receiver mobile is required, because null is checked as empty text and fails the
     * pattern. Only well-formed numbers join the same-order comparison.
     */
    private void validateReceiverMobile(SoImportDTO dto, Map<String, OrderAggregation<String>> receiverTelMap, List<ExcelMsg> lineMsgs) {
        String goodReceiverMobile = dto.getGoodReceiverMobile();
        if (!StringUtils.defaultString(goodReceiverMobile).matches("(1\\d{10}|0[\\d\\-]{6,})")) {
            lineMsgs.add(new ExcelMsg(dto.getRow(), goodReceiverMobile + ": " + Messages.getMsg("so.import.mobile")));
        } else {
            OrderAggregation<String> receiveTelCp = receiverTelMap.computeIfAbsent(dto.getOutOrderCode(), t -> OrderAggregation.of(dto.getGoodReceiverMobile()));
            receiveTelCp.getRows().add(dto.getRow());
            if (!receiveTelCp.getKey().equals(dto.getGoodReceiverMobile())) {
                receiveTelCp.hasError = true;
            }
        }
    }

    /**
     * Copies catalogue data onto the row so that BeanUtils.copyProperties in doImport carries it
     * into the item. Net weight is copied only when present, otherwise the row keeps its own
     * value.
     */
    private void warpProductInfo(SoImportDTO dto, MerchantProductListMerchantProductByPageResponse product) {
        dto.setStoreMpId(product.getId());
        dto.setBrandId(product.getBrandId());
        dto.setBrandName(product.getBrandName());
        dto.setCategoryId(product.getCategoryId());
        dto.setCategoryName(product.getCategoryName());
        dto.setProductCname(product.getChineseName());
        dto.setWholeCategoryId(product.getFullIdPath());
        dto.setWholeCategoryName(product.getFullNamePath());
        dto.setProductPicPath(product.getMainPictureUrl());
        dto.setUnit(product.getMainUnitName());
        dto.setProductId(product.getProductId());
        dto.setCode(product.getCode());
        dto.setMpId(product.getMpId());
        dto.setType(product.getType());
        dto.setArtNo(product.getArtNo());
        dto.setBarCode(product.getBarCode());
        dto.setSeriesParentId(product.getParentId());
        dto.setWarehouseType(product.getWarehouseType());
        if (product.getNetWeight() != null) {
            dto.setNetWeight(product.getNetWeight().doubleValue());
        }
        dto.setSupportInvoice(product.getIsInvoice());
        dto.setIsInnerSupplier(product.getIsInnerSupplier());

        dto.setSupplierId(product.getSupplierId());
        dto.setSupplierCode(product.getSupplierCode());
        dto.setSupplierName(product.getSupplierName());
        dto.setTaxCode(product.getTaxCode());
    }

    /**
     * The user's stored mobile replaces the typed one. A null nickname falls back to the user
     * name, while an empty nickname is kept.
     */
    private void warpUserInfo(SoImportDTO dto, UserGetUserInfoListByUserAPIResponse user) {
        dto.setUserId(user.getId());
        // 昵称为空 设置用户名
        dto.setUserName(StringUtils.defaultString(user.getNickname(), user.getUsername()));
        dto.setUserMobile(user.getMobile());
    }

    /**
     * 导入数据
     *
     * @param data            数据集合
     * @param dataImportParam 导入参数
     */
    private List<ExcelMsg> doImport(List<SoImportDTO> data, DataImportParam dataImportParam) throws Exception {
        List<SoDTO> soList = Lists.newArrayList();
        List<SoItemDTO> itemList = Lists.newArrayList();
        List<SoShareAmountDTO> amountList = Lists.newArrayList();
        Map<String, List<Integer>> lineMap = Maps.newHashMap();
        Map<String, Integer> lineCount = Maps.newHashMap();
        List<ExcelMsg> errors = Lists.newArrayList();
        Set<String> failedOrderCodes = new HashSet<>();
        Map<String, SoDTO> cacheMap = Maps.newHashMap();
        for (SoImportDTO si : data) {
            SoDTO dto = cacheMap.get(si.getOrderCode());
            if (dto == null) {
                // The header is built from the first row of its order only. An unknown status or
                // type text throws from here, outside any catch, and ends the import before
                // anything is saved.
                dto = buildSoDto(si);
                cacheMap.put(si.getOrderCode(), dto);
                soList.add(dto);
            }
            SoShareAmountDTO soAmount = buildSoAmountDto(si);
            amountList.add(soAmount);
            SoItemDTO soItem = buildSoItemDto(si, lineCount);
            // Every item takes the status of its order header, which came from the order's first
            // row.
            soItem.setItemStatus(dto.getOrderStatus());
            itemList.add(soItem);

            // Rows are collected by order code so that a save failure can be reported on every
            // spreadsheet row of the order.
            List<Integer> lines = lineMap.get(si.getOrderCode());
            if (lines == null) {
                lines = Lists.newArrayList();
                lineMap.put(si.getOrderCode(), lines);
            }
            lines.add(si.getRow());
        }


        for (SoDTO so : soList) {
            try {
                // 保存soExtend表
                doSaveSoExtend(so);
                // so
                soService.addWithTx(so);
                try {
                    /**
                     * 灰度环境数据记录
                     */
                    environmentGrayLogService.addReturnEnvironmentGraySoLog(so.getOrderCode());
                } catch (Exception e) {
                    logger.error("增加灰度数据记录异常 订单号{}", so.getOrderCode());
                    logger.error("addReturnEnvironmentGraySoLogListError:{}", e.getMessage());
                }
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.error("订单导入-调用订单创建服务时发生异常", e);
                // A failed header blocks that order's items and share amounts in the passes below,
                // and the exception message is put on each of its rows.
                failedOrderCodes.add(so.getOrderCode());
                List<Integer> lines = lineMap.get(so.getOrderCode());
                if (lines != null) {
                    for (Integer line : lines) {
                        errors.add(new ExcelMsg(line, e.getMessage()));
                    }
                }
            }
        }
        // Items and share amounts of an order that failed to save are skipped, and each failure
        // adds another message to every line of the order.
        for (SoItemDTO item : itemList) {
            if (failedOrderCodes.contains(item.getOrderCode())) {
                continue;
            }
            // item
            try {
                soItemService.addWithTx(item);
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.error("订单导入-调用订单创建服务时发生异常", e);
                List<Integer> lines = lineMap.get(item.getOrderCode());
                if (lines != null) {
                    for (Integer line : lines) {
                        errors.add(new ExcelMsg(line, e.getMessage()));
                    }
                }
            }
        }
        for (SoShareAmountDTO amount : amountList) {
            if (failedOrderCodes.contains(amount.getOrderCode())) {
                continue;
            }
            try {
                // 分摊金额
                soShareAmountService.addWithTx(amount);
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.error("订单导入-调用订单创建服务时发生异常", e);
                List<Integer> lines = lineMap.get(amount.getOrderCode());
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
     * 保存SoExtend表
     *
     * @param so 订单
     * @throws Exception
     */
    public void doSaveSoExtend(SoDTO so) throws Exception {
        Date curDate = new Date();
        SoExtendPO soExtendPO = new SoExtendPO();
        soExtendPO.setOrderCode(so.getOrderCode());
        Integer ePrescriptionService = oUserService.getEPrescriptionService(so.getStoreId());
        soExtendPO.setePrescriptionService(ePrescriptionService);
        soExtendPO.setUpdateUser("sys");
        soExtendPO.setCreateUser("sys");
        soExtendPO.setCreateTime(curDate);
        soExtendPO.setUpdateTime(curDate);

        soExtendPO.setCompanyId(SystemContext.getCompanyId());
        soExtendService.addWithTx(soExtendPO);
    }

    /**
     * 封装soDto
     *
     * @param si
     * @return
     */
    private SoDTO buildSoDto(SoImportDTO si) {
        // Fields copied from the row are then overridden. The amounts are parsed from text, so any
        // value still unparsable becomes -1. Order before amount takes the summed sale price times
        // quantity from productAmount, while the header's product amount takes the order amount.
        SoDTO dto = BeanUtils.copyProperties(si, SoDTO.class);
        if (dto.getUserId() == null) {
            dto.setUserId(0L);
        }
        dto.setOrderChannel(OrderDict.SO_ORDER_CHANNEL_MANUAL);
        dto.setOrderPaymentStatus(SoConstant.PAYMENT_STATUS_PAYED);
        dto.setOrderPaymentType(SoConstant.ORDER_PAYMENT_TYPE_UNDER);
        dto.setOrderSource(SoConstant.ORDER_SOURCE_NORMAL);
        dto.setOrderDeliveryMethodId(si.getOrderDeliveryMethodId());
        dto.setOrderDeliveryFee(getBigDecimalDefaultNegative(si.getOrderDeliveryFee()));
        dto.setOrderBeforeDeliveryFee(dto.getOrderDeliveryFee());
        dto.setOrderBeforeAmount(getBigDecimalDefaultNegative(si.getProductAmount()));
        dto.setOrderAmount(getBigDecimalDefaultNegative(si.getOrderAmount()));
        dto.setTaxAmount(getBigDecimalDefaultNegative(si.getTaxAmount()));
        dto.setProductAmount(getBigDecimalDefaultNegative(si.getOrderAmount()));
        dto.setCurrencyRate(getBigDecimalDefaultNegative(si.getCurrencyRate()));
        dto.setCurrencyName(si.getCurrencyName());
        dto.setCurrency(si.getCurrency());
        dto.setCurrencySymbol(si.getSymbol());
        //订单状态
        dto.setOrderStatus(tansferOrderStatus(si.getOrderStatus()));
        // 初始设置为当前时间
        if (dto.getOrderCreateTime() == null) {
            dto.setOrderCreateTime(new Date());
        }
        dto.setOrderType(tansferOrderType(si.getOrderType()));
        // These defaults are checked after the create time and type are filled in, so a row with
        // neither status nor type gets a completed warehouse order.
        if (dto.getOrderStatus() == null) {
            dto.setOrderStatus(OrderStatus.COMPLETED.getCode());
        }
        if (dto.getOrderType() == null) {
            dto.setOrderType(SoTypeEnum.WAREHOUSE.getType());
        }
        // A header with no parent order code becomes a top-level order: the parent is "0" and leaf
        // flag 1. Any parent code gives leaf flag 2.
        if (StringUtils.isEmpty(dto.getParentOrderCode())) {
            dto.setParentOrderCode("0");
            dto.setIsLeaf(SoConstant.SO_IS_LEAF_1);
        } else {
            dto.setIsLeaf(SoConstant.SO_IS_LEAF_2);
        }
        dto.setIsAvailable(1);
        dto.setOrderDeleteStatus(0);
        return dto;
    }

    /**
     * 构建金额
     *
     * @param si
     * @return
     */
    private SoShareAmountDTO buildSoAmountDto(SoImportDTO si) {
        // One share amount per row. Copied fields are kept, and the platform freight reduction and
        // both coupon shares are set to zero.
        SoShareAmountDTO item = BeanUtils.copyProperties(si, SoShareAmountDTO.class);
        item.setOrderCode(si.getOrderCode());
        item.setPlatformFreightReducedAmount(BigDecimal.ZERO);
        item.setPlatformAmountShareCoupon(BigDecimal.ZERO);
        item.setSellerAmountShareCoupon(BigDecimal.ZERO);
        return item;
    }

    /**
     * 构建soItem
     *
     * @param si
     * @return
     */
    private SoItemDTO buildSoItemDto(SoImportDTO si, Map<String, Integer> lineCount) {
        // Quantity is parsed directly, because rows that reach this point passed the digits-only
        // check. Undelivered and not-yet-processed counts start at the full quantity.
        int lineNo = 1;
        SoItemDTO item = BeanUtils.copyProperties(si, SoItemDTO.class);
        // item
        item.setProductItemNum(new BigDecimal(si.getProductItemNum()));
        item.setProductPriceSale(getBigDecimalDefaultNegative(si.getProductPriceSale()));
        item.setProductItemAmount(getBigDecimalDefaultNegative(si.getProductItemAmount()));
        item.setProductItemBeforeAmount(getBigDecimalDefaultNegative(si.getProductItemBeforeAmount()));
        item.setProductPriceOriginal(getBigDecimalDefaultNegative(si.getProductPriceOriginal()));
        item.setProductPriceBeforeFinal(getBigDecimalDefaultNegative(si.getProductPriceFinal()));
        item.setExtInfo(si.getStandard());
        item.setUnDeliveryNum(item.getProductItemNum());
        item.setUnDoNum(item.getProductItemNum());
        // Gross weight is taken from the net weight filled in from the product, or 0 when it is
        // absent.
        item.setProductGrossWeight(null == si.getNetWeight() ? BigDecimal.ZERO : BigDecimal.valueOf(si.getNetWeight().doubleValue()));
        item.setBuyType(OrderDict.ORDER_ITEM_BUY_TYPE_0);
        item.setCommentStatus(OrderDict.ITEM_COMMENT_STATUS_0);
        item.setTaxGroupCode(si.getTaxCode());
        // 相同单号之间顺序计数
        Integer count = lineCount.get(si.getOrderCode());
        if (count == null) {
            count = lineNo;
            lineCount.put(si.getOrderCode(), count);
        } else {
            lineCount.put(si.getOrderCode(), ++count);
        }
        item.setLineNum(count);
        return item;
    }

    /**
     * A response exception is logged with the request and rethrown as a business exception, which
     * ends the whole import. The request is filled in and then copied into a fresh request object
     * before the call.
     */
    private CurrencyQueryExchangeRateAndTargetAmountResponse queryExchangeRateAndTargetAmount(Date date, String targetCurrencyCode) {
        CurrencyQueryExchangeRateAndTargetAmountRequest cer = new CurrencyQueryExchangeRateAndTargetAmountRequest();
        cer.setTargetCurrencyCode(targetCurrencyCode);
        cer.setValideDate(date);
        CurrencyQueryExchangeRateAndTargetAmountResponse invoke = null;
        try {
            invoke = SoaSdk.invoke(new CurrencyQueryExchangeRateAndTargetAmountRequest().copyFrom(cer));
        } catch (SoaSdkException.SoaSdkResponseException e) {
            logger.error("[订单导入]导入订单获取汇率调用失败:" + JSON.toJSONString(cer));
            throw OdyExceptionFactory.businessException("070000");
        }
        return invoke;
    }

    /**
     * A response exception from the currency list call ends the import. When two entries share a
     * target currency code, the later one is kept.
     */
    private Map<String, CurrencyQueryExchangeRateListResponse> queryEnabledCurrencys() {
        List<CurrencyQueryExchangeRateListResponse> invoke = null;
        try {
            invoke = SoaSdk.invoke(new CurrencyQueryExchangeRateListRequest().copyFrom(null));
        } catch (SoaSdkException.SoaSdkResponseException e) {
            logger.error("[订单导入]导入订单获取所有币种调用失败:" + e.getMessage(), e);
            throw OdyExceptionFactory.businessException("070000");
        }
        return invoke.stream().collect(Collectors.toMap(CurrencyQueryExchangeRateListResponse::getTargetCurrencyCode, Function.identity(), (a, b) -> b));
    }


    /**
     * Codes are sent in chunks of PART_SIZE, one page per chunk sized to the chunk, reusing the
     * same request with the codes swapped in. A failing chunk is only logged, so its products are
     * missing from the map and their rows get product-missing messages.
     */
    private List<MerchantProductListMerchantProductByPageResponse> queryProductDetail(Long merchantId, Long storeId, List<String> codes) {
        MerchantProductListMerchantProductByPageRequest merchantProductListByPageInDTO = new MerchantProductListMerchantProductByPageRequest();
        merchantProductListByPageInDTO.setCurrentPage(1);
        merchantProductListByPageInDTO.setMerchantId(merchantId);
        merchantProductListByPageInDTO.setStoreIds(ImmutableList.of(storeId));
        merchantProductListByPageInDTO.setDataType(3);
        List<MerchantProductListMerchantProductByPageResponse> result = Lists.newArrayListWithCapacity(codes.size());
        for (List<String> partCodes : ListUtils.partition(codes, PART_SIZE)) {
            merchantProductListByPageInDTO.setCodes(partCodes);
            merchantProductListByPageInDTO.setItemsPerPage(partCodes.size());
            PageResponse<MerchantProductListMerchantProductByPageResponse> invoke = new PageResponse<>();
            try {
                invoke = SoaSdk.invoke(new MerchantProductListMerchantProductByPageRequest()
                        .copyFrom(merchantProductListByPageInDTO));
            } catch (SoaSdkException.SoaSdkResponseException er) {
                logger.error("查询商品(商品线查询商品)-出错：{}", er.getMessage(), er);
            }
            if (CollectionUtils.isNotEmpty(invoke.getListObj())) {
                result.addAll(invoke.getListObj());
            }
        }
        return result;
    }

    /**
     * 地址拆分
     */
    private AreaNameOutDTO matchAddress(String cityName, String area) {
        AreaUnitQuery param = new AreaUnitQuery();
        param.setRegionName(area);
        param.setCityName(cityName);
        AreaUnit unit = areaManager.getUnit(param);
        if (unit == null) {
            return null;
        }
        AreaNameOutDTO result = new AreaNameOutDTO();
        result.setRegionCode(unit.getRegionCode().toString());
        result.setRegionName(unit.getRegionName());
        result.setCityCode(unit.getCityCode().toString());
        result.setCityName(unit.getCityName());
        result.setProvinceCode(unit.getProvinceCode().toString());
        result.setProvinceName(unit.getProvinceName());
        return result;
    }

    /**
     * Chunk size shared by the product and user queries.
     */
    private static final Integer PART_SIZE = 100;

    /**
     * Mobiles are sent in chunks of PART_SIZE. Later chunks overwrite earlier keys in the result
     * map. Unlike the product query, an exception from the call is not caught here and ends the
     * import.
     */
    private Map<String, UserGetUserInfoListByUserAPIResponse> queryUserByMobile(Set<String> mobileList) {
        if (CollectionUtils.isEmpty(mobileList)) {
            return Collections.emptyMap();
        }
        Map<String, UserGetUserInfoListByUserAPIResponse> mobileToUserMap = Maps.newHashMapWithExpectedSize(mobileList.size());
        UserGetUserInfoListByUserAPIRequest userInDTO = new UserGetUserInfoListByUserAPIRequest();
        for (List<String> partMobileList : ListUtils.partition(Lists.newArrayList(mobileList), PART_SIZE)) {
            userInDTO.setMobiles(partMobileList);
            List<UserGetUserInfoListByUserAPIResponse> outputDTO = SoaSdk.invoke(userInDTO);
            if (CollectionUtils.isNotEmpty(outputDTO)) {
                mobileToUserMap.putAll(StreamUtils.collectionToMapWithUnique(outputDTO, UserGetUserInfoListByUserAPIResponse::getMobile));
            }
        }
        return mobileToUserMap;
    }

    /**
     * Holds the first row's value for one field of one order, every row that reported a value, and
     * whether any later value differed. validate and its helpers set hasError directly, and
     * collectMsg reads it.
     */
    public static class OrderAggregation<L> {
        private L key;
        private List<Integer> rows;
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
     * For each flagged group, adds one message per recorded row, prefixed with the map key.
     * Example: outer code "A1" with rows 3 and 5 gives two messages, each reading "A1: " followed
     * by the message.
     */
    private static <T> List<ExcelMsg> collectMsg(Map<String, OrderAggregation<T>> map, String msgCode) {
        List<ExcelMsg> ret = new ArrayList<>();
        for (Map.Entry<String, OrderAggregation<T>> e : map.entrySet()) {
            if (e.getValue().hasError) {
                String msg = e.getKey() + ": " + Messages.getMsg(msgCode);
                ret.addAll(e.getValue().getRows().stream()
                        .map(r -> new ExcelMsg(r, msg))
                        .collect(Collectors.toList()));
            }
        }
        return ret;
    }

    /**
     * Matches name and value pairs, where the name is split from the value by an ASCII or
     * full-width colon and pairs end at an ASCII or full-width comma or at the end of the text.
     */
    private static final Pattern PRODUCT_STANDARD = Pattern.compile("(.+?)[:：](.+?)(,|，|$)");

    /**
     * Example: "color:red,size：L" becomes
     * {"attributeList":[{"name":"color","value":"red"},{"name":"size","value":"L"}]}. Text without
     * any colon gives an empty list, and blank text gives null.
     */
    private static String convertProductStandardToJSON(String excelValue) {
        if (StringUtils.isBlank(excelValue)) {
            return null;
        }
        Matcher m = PRODUCT_STANDARD.matcher(excelValue);
        List<Object> attrs = new ArrayList<>();
        while (m.find()) {
            attrs.add(ImmutableMap.of("name", m.group(1).trim(), "value", m.group(2).trim()));
        }
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("attributeList", attrs);
        return JSON.toJSONString(jsonObj);
    }

    /**
     * The status is looked up by its display name in the ORDER_STATUS dictionary and the code is
     * returned as an integer. Blank input gives null, and an unknown name throws a business
     * exception.
     */
    private Integer tansferOrderStatus(final String orderStatus) {
        if (StringUtils.isBlank(orderStatus)) {
            return null;
        }
        String code = OrderDictUtils.getCodeNameCn("ORDER_STATUS", orderStatus);
        if (code == null) {
            throw OdyExceptionFactory.businessException("070064");
        }
        return Integer.valueOf(code);
    }

    /**
     * Same as tansferOrderStatus, but for order type text. Blank gives null, and an unknown name
     * throws.
     */
    private Integer tansferOrderType(final String orderType) {
        if (StringUtils.isBlank(orderType)) {
            return null;
        }
        String code = OrderDictUtils.getSoTypeCode(orderType);
        if (code == null) {
            throw OdyExceptionFactory.businessException("070065");
        }
        return Integer.valueOf(code);
    }

    /**
     * Runs the action only when the subject is non-null and the test passes.
     */
    static <K> void doIf(K k, Predicate<K> p, Consumer<K> f) {
        if (k != null && p.test(k)) {
            f.accept(k);
        }
    }

    /**
     * Null gives null, and callers rely on this for the null checks before dividing and
     * multiplying. Text that BigDecimal cannot parse, including empty text, is logged and gives
     * -1. For example, "abc" gives -1, and so does the typed value "-1". The negative checks in
     * validate report both the same way.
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
