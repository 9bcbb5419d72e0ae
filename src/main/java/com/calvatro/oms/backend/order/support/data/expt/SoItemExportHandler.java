/*
 * Builds the rows of an order-item export one page at a time. listExportData runs the caller's
 * SQL, paged by PageHelper, on a mapper chosen from orderFlag. For a non-empty page it then loads
 * channel names, delivery modes, product data from the SOA service and package delivery states
 * keyed by order code. Each raw row becomes a DataExportItem, which initExportItem fills with
 * display labels, derived amounts, formatted dates and decrypted receiver data, and it reports
 * whether the packageStatus filter drops the row. The three overrides hand the injected storage,
 * the async export callback and the export type name to DataTaskExportHandler.
 */
package com.calvatro.oms.backend.order.support.data.expt;

import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.github.trang.typehandlers.util.EncryptUtil;
import com.google.common.collect.Lists;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.enums.MedicalTypeEnum;
import com.calvatro.oms.backend.order.enums.PackageStatusEnum;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.vo.DistributionModeItemVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.service.DistributionModeItemService;
import com.calvatro.oms.backend.order.service.SysChannelService;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.data.IDataStorage;
import com.calvatro.project.support.data.expt.IAsyncDataExportAware;
import com.calvatro.project.support.data.impl.DataTaskExportHandler;
import com.calvatro.project.support.data.model.DataExportItem;
import com.calvatro.project.support.data.model.DataExportParam;
import com.calvatro.util.date.DateFormat;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.product.request.MerchantProductListStoreMerchantProductWithCacheRequest;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class SoItemExportHandler extends DataTaskExportHandler<DataExportItem> {

    @Resource
    private IDataStorage dataStorage;

    @Resource
    private IAsyncDataExportAware dataExportAware;

    @Resource
    private SoMapper soMapper;

    @Resource
    private SysChannelService sysChannelService;

    @Resource
    private DistributionModeItemService distributionModeItemService;

    protected final Logger logger = LogUtils.getLogger(getClass());

    @Resource
    private SoPackageMapper soPackageMapper;


    /**
     * Returns one page of rows starting at offset start. Rows dropped by the packageStatus filter
     * are not replaced, so a page can hold fewer than limit items while later pages still have
     * data. An empty query result, or a non-numeric partnerId, gives an immutable empty list, and
     * no lookups are made in that case.
     */
    @Override
    public List<DataExportItem> listExportData(int start, int limit, DataExportParam param) {
        // PageHelper applies this offset and limit to the next MyBatis query run on the current
        // thread, here listMapBySql. Any query added between the two lines would be paged in its
        // place. The false argument turns off the extra count query.
        PageHelper.offsetPage(start, limit, false);
        Object orderFlag = param.getParameters().get("orderFlag");
        BaseJdbcMapper ssoMapper = HisOrderUtil.getMapper(soMapper, orderFlag);
        String packageStatus = null;
        // packageStatus is cast to String, so callers must pass it as a String; any other non-null
        // type raises ClassCastException.
        Object status = param.getParameters().get("packageStatus");
        if (status != null) {
            packageStatus = (String) param.getParameters().get("packageStatus");
        }
        //单个订单状态转为列表查询
        Object orderStatus = param.getParameters().get("orderStatus");
        // The SQL expects a collection for orderStatus, so a single Integer such as 3 is replaced
        // in the shared parameter map by the list [3]. Values that are already lists pass through
        // unchanged.
        if (Objects.nonNull(orderStatus) && orderStatus instanceof Integer) {
            param.getParameters().put("orderStatus", Arrays.asList(orderStatus));
        }
        // The SQL and its parameters both come from the export request, and each returned map is
        // one raw order-item row.
        List<Map<String, Object>> mapList = ssoMapper.listMapBySql(param.getSelectSql(), param.getParameters());
        //partnerId 非数字时不导出任何数据
        Object partnerIdObj = param.getParameters().get("partnerId");
        // StringUtils.isEmpty(Object) is true for null or "", so the digit check only runs when a
        // partnerId is given. For example, "1024" keeps the rows and "12a" empties the list. The
        // query has already run at this point, so its result is discarded rather than skipped.
        if (!StringUtils.isEmpty(partnerIdObj)) {
            String partnerId = partnerIdObj.toString();
            String paternStr = "[0-9]*";
            Pattern pattern = Pattern.compile(paternStr);
            Matcher isNum = pattern.matcher(partnerId);
            if (!isNum.matches()) {
                mapList = new ArrayList<>();
            }
        }
        if (CollectionUtils.isNotEmpty(mapList)) {
            List<DataExportItem> resultList = Lists.newArrayListWithCapacity(mapList.size());
            // sysMap turns a row's sysSource code into its display name, which is used for
            // sysSourceStr.
            Map<String, String> sysMap = sysChannelService.mapAll();
            List<DistributionModeItemVO> ModeList = distributionModeItemService.list(new QueryArgs());
            // Delivery modes are keyed by shipping code and later matched against each row's
            // orderDeliveryMethodId. Collectors.toMap without a merge function throws
            // IllegalStateException if two modes share a shipping code.
            Map<String, DistributionModeItemVO> modeCollect = ModeList.stream().collect(Collectors.toMap(DistributionModeItemVO::getShippingCode, distributionModeItemVO -> distributionModeItemVO));
            //调用接口查询商品
            List<Long> itemIds = new ArrayList<>();
            // This first pass only gathers storeMpId values for one batched product call. Items
            // are built again in the second pass, so nothing set on these items survives.
            for (Map<String, Object> map : mapList) {
                DataExportItem item = DataExportItem.of(map);
                itemIds.add(item.getLong("storeMpId"));
            }
            // Removing the singleton null strips every null id, so rows without a storeMpId add
            // nothing to the request.
            itemIds.removeAll(Collections.singleton(null));
            List<MerchantProductListStoreMerchantProductWithCacheResponse> productList = new ArrayList<>();
            // A failing SOA call is only logged, and productList stays empty, so the export goes
            // on without product data instead of aborting.
            if (itemIds.size() > 0) {
                try {
                    MerchantProductListStoreMerchantProductWithCacheRequest queryDTO = new MerchantProductListStoreMerchantProductWithCacheRequest();
                    queryDTO.setItemIds(itemIds);
                    productList = SoaSdk.invoke(queryDTO);
                } catch (Exception e) {
                    logger.error(e.getMessage());
                }
            }
            // When the service returns the same product id twice, the merge function keeps the
            // first response.
            Map<Long, MerchantProductListStoreMerchantProductWithCacheResponse> productInfoMap = productList.stream().collect(Collectors.toMap(MerchantProductListStoreMerchantProductWithCacheResponse::getId,
                    Function.identity(), (k1, k2) -> k1));
            //查询物流状态
            Map<String, SoPackageVO> voMap = null;
            // voMap stays null when no package rows are found; initExportItem treats that case as
            // having no delivery status for any row.
            List<SoPackageVO> vos = queryDeliveryStatus(mapList);
            if (CollectionUtils.isNotEmpty(vos)) {
                // This toMap has no merge function, so two package rows with the same orderCode
                // make it throw IllegalStateException. The query must return at most one row per
                // order.
                voMap = vos.stream().collect(Collectors.toMap(SoPackageVO::getOrderCode, Function.identity()));
            }

            for (Map<String, Object> map : mapList) {
                DataExportItem item = DataExportItem.of(map);
                boolean exportItem = initExportItem(sysMap, modeCollect, item, productInfoMap, packageStatus, voMap);
                // initExportItem returns true for rows the package filter rejects, so only rows
                // that return false reach the result.
                if (!exportItem) {
                    resultList.add(item);
                }
            }

            return resultList;
        }
        return Collections.emptyList();
    }


    /**
     * Sends every row's orderCode, including nulls and duplicates, to the package query in one
     * call. It returns null instead of an empty list when nothing is found, so callers must check
     * for null.
     */
    private List<SoPackageVO> queryDeliveryStatus(List<Map<String, Object>> mapList) {
        List<Object> collect = mapList.stream().map(p -> p.get("orderCode")).collect(Collectors.toList());
        List<SoPackageVO> soPackageVOS = soPackageMapper.queryDeliveryStatus(collect);
        if (CollectionUtils.isNotEmpty(soPackageVOS)) {
            return soPackageVOS;
        }
        return null;
    }

    /**
     * 填充导出行的展示字段；返回 true 表示该行按包裹状态被过滤掉
     */
    private boolean initExportItem(Map<String, String> sysMap, Map<String, DistributionModeItemVO> modeCollect, DataExportItem item, Map<Long, MerchantProductListStoreMerchantProductWithCacheResponse> productInfoMap, String packageStatus,
                                   Map<String, SoPackageVO> voMap) {


        Long customerId = item.getLong("customerId");
        // buyerId prefers customerId and falls back to userId. For example, customerId 7 gives
        // "7", and a null customerId with userId 9 gives "9". When both are null, no buyerId key
        // is written.
        if (customerId != null) {
            item.put("buyerId", customerId.toString());
        } else {
            Long userId = item.getLong("userId");
            if (userId != null) {
                item.put("buyerId", userId.toString());
            }
        }

        String customerName = item.getString("customerName");
        // A blank customerName falls back to userName, and that fallback is written even when
        // userName is null.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(customerName)) {
            item.put("buyerName", customerName);
        } else {
            String userName = item.getString("userName");
            item.put("buyerName", userName);
        }
        String storeMpId = item.getString("storeMpId");
        item.put("storeMpId", storeMpId);
        String relationMpId = item.getString("relationMpId");
        item.put("relationMpId", relationMpId);
        String isDistributed = item.getString("isDistributed");
        // Only the exact string "1" is labelled 是; null or any other value is labelled 否.
        if (Objects.nonNull(isDistributed) && "1".equals(isDistributed)) {
            item.put("isDistributedStr", "是");
        } else {
            item.put("isDistributedStr", "否");
        }
        // 客户订单商品行项目原始总金额
        BigDecimal productItemBeforeAmount = item.getBigDecimal("productItemBeforeAmount");
        // 客户订单商品行项目实际总金额
        BigDecimal productItemAmount = item.getBigDecimal("productItemAmount");

        Integer productItemNum = item.getInteger("productItemNum");

        BigDecimal productAmount = item.getBigDecimal("productAmount");
        // productAmount is defaulted to zero here, so it is never null in the discountedAllPrice
        // calculation below.
        if (productAmount == null) {
            productAmount = BigDecimal.ZERO;
        }
        // 平台优惠券
        BigDecimal platformAmountShareCoupon = item.getBigDecimal("platformAmountShareCoupon");
        if (platformAmountShareCoupon == null)
            platformAmountShareCoupon = BigDecimal.ZERO;

        // 商家优惠券
        BigDecimal sellerAmountShareCoupon = item.getBigDecimal("sellerAmountShareCoupon");
        if (sellerAmountShareCoupon == null)
            sellerAmountShareCoupon = BigDecimal.ZERO;


        //平台优惠金额
        BigDecimal platformGoodsReducedAmount = item.getBigDecimal("platformGoodsReducedAmount");
        if (platformGoodsReducedAmount == null)
            platformGoodsReducedAmount = BigDecimal.ZERO;

        //原运费
        BigDecimal originalDeliveryFee = item.getBigDecimal("originalDeliveryFee");
        if (originalDeliveryFee == null) {
            originalDeliveryFee = BigDecimal.ZERO;
        }

        //平台运费优惠金额
        BigDecimal platformFreightReducedAmount = item.getBigDecimal("platformFreightReducedAmount");
        if (platformFreightReducedAmount == null) {
            platformFreightReducedAmount = BigDecimal.ZERO;
        }

        BigDecimal discountDeliveryFee = item.getBigDecimal("freightDiscountAmount");
        if (discountDeliveryFee == null) {
            discountDeliveryFee = BigDecimal.ZERO;
        }

        Integer medicineType = item.getInteger("medicineType");
        if (medicineType != null) {
            // Each code-to-label lookup below runs only when the code is present; a missing code
            // leaves its Str field unset.
            item.put("medicineTypeStr", MedicalTypeEnum.getMedicalTypeNameByCode(medicineType));
        }

        Integer orderPaymentType = item.getInteger("orderPaymentType");
        if (orderPaymentType != null) {
            // OrderDictUtils resolves each code against the named dictionary, so PAYMENT_METHOD,
            // ORDER_PAYMENT_STATUS and ORDER_PAYMENT_GATEWAY_DSC each decide their own labels.
            item.put("orderPaymentTypeStr", OrderDictUtils.getCodeName("PAYMENT_METHOD", orderPaymentType));
        }

        Integer orderPaymentStatus = item.getInteger("orderPaymentStatus");
        if (orderPaymentStatus != null) {
            item.put("orderPaymentStatusStr", OrderDictUtils.getCodeName("ORDER_PAYMENT_STATUS", orderPaymentStatus));
        }

        Integer paymentChannel = item.getInteger("paymentChannel");
        if (paymentChannel != null) {
            item.put("paymentChannelStr", OrderDictUtils.getCodeName("ORDER_PAYMENT_GATEWAY_DSC", paymentChannel));
        }

        String paymentNo = item.getString("paymentNo");
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(paymentNo)) {
            item.put("paymentNo", paymentNo);
        }

        Date orderLogisticsTime = item.getDate("orderLogisticsTime");
        if (orderLogisticsTime != null) {
            // The Date value is replaced by a formatted string under the same key, so code after
            // this sees text, not a Date.
            item.put("orderLogisticsTime", DateFormat.DATE_DASH_TIME_COLON.format(orderLogisticsTime));
        }

        // The lookup uses the row's delivery method id as a shipping code key. An unknown or null
        // id leaves orderDeliveryMethodStr unset.
        DistributionModeItemVO distributionMode = modeCollect.get(item.getString("orderDeliveryMethodId"));
        if (distributionMode != null) {
            item.put("orderDeliveryMethodStr", distributionMode.getDistributionMode());
        }

        Integer isInvoice = item.getInteger("isInvoice");
        // Any non-null isInvoice value, 0 included, is rewritten to 1 and labelled 是. Only a
        // missing value gives 否.
        if (Objects.nonNull(isInvoice)) {
            item.put("isInvoice", 1);
            item.put("isInvoiceStr", "是");
        } else {
            item.put("isInvoiceStr", "否");
        }

        Integer thirdInvoiceType = item.getInteger("thirdInvoiceType");
        if (thirdInvoiceType != null) {
            item.put("thirdInvoiceTypeStr", OrderDictUtils.getCodeName("THIRD_INVOICE_TYPE", thirdInvoiceType));
        }
        // 发票清单
        String invoiceContent = item.getString("invoiceContent");
        // The default invoice content 明细 is filled in only when an invoice flag is present and the
        // row has no content of its own.
        if (org.apache.commons.lang3.StringUtils.isEmpty(invoiceContent)) {
            if (Objects.nonNull(isInvoice)) {
                item.put("invoiceContent", "明细");
            }
        }

        // 优惠价
        BigDecimal orderBeforeAmount = item.getBigDecimal("orderBeforeAmount");
        // Because productAmount is never null here, this branch depends only on orderBeforeAmount.
        // For example, productAmount 120 and orderBeforeAmount 100 give a discountedAllPrice of
        // 20.
        if (orderBeforeAmount != null && productAmount != null) {
            item.put("discountedAllPrice", productAmount.subtract(orderBeforeAmount));
        } else {
            item.put("discountedAllPrice", BigDecimal.ZERO);
        }
        String extInfo = item.getString("extInfo");
        BigDecimal packageAmount = BigDecimal.ZERO;
        if (org.apache.commons.lang3.StringUtils.isNotBlank(extInfo)) {
            // extInfo is parsed as JSON only when the text contains packageMoney after its first
            // character. The value then goes through toString into a BigDecimal, so
            // {"packageMoney":2.5} gives 2.5, and without the key packageAmount stays 0.
            if (extInfo.indexOf("packageMoney") > 0) {
                JSONObject jsonObject = JSONObject.parseObject(extInfo);
                packageAmount = new BigDecimal(jsonObject.get("packageMoney").toString());
            }
        }
        item.put("packageAmount", packageAmount);

        // 单子中的第三方抵扣比例分摊
        BigDecimal thirdPrivilegeShareAmount = item.getBigDecimal("thirdPrivilegeShareAmount");
        if (thirdPrivilegeShareAmount == null) {
            thirdPrivilegeShareAmount = BigDecimal.ZERO;
        }
        // 健康卡支付
        BigDecimal healthPayAmount = item.getBigDecimal("healthPayAmount");
        if (healthPayAmount == null) {
            healthPayAmount = BigDecimal.ZERO;
        }
        // 个人支付
        BigDecimal personPay = item.getBigDecimal("personPay");
        if (personPay == null) {
            personPay = BigDecimal.ZERO;
        }
        // 减免支付
        BigDecimal deratePay = item.getBigDecimal("deratePay");
        if (deratePay == null) {
            deratePay = BigDecimal.ZERO;
        }
        // otherAmount adds five zero-defaulted amounts. For example, third-party share 1, platform
        // goods reduction 2, health card 3, personal 4 and derate 5 give 15.
        item.put("otherAmount", thirdPrivilegeShareAmount.add(platformGoodsReducedAmount).add(healthPayAmount).add(personPay).add(deratePay));

        // 平台优惠金额
        // 平台促销优惠金额
        BigDecimal platformDiscountsAmount = item.getBigDecimal("platformShareProportionAmount");
        if (platformDiscountsAmount == null) {
            platformDiscountsAmount = BigDecimal.ZERO;
        }
        // 平台红包抵扣金额
        BigDecimal mktCostPlatform = item.getBigDecimal("mktCostPlatform");
        if (mktCostPlatform == null) {
            mktCostPlatform = BigDecimal.ZERO;
        }
        BigDecimal platformPromotionDiscountAmount = item.getBigDecimal("platformPromotionDiscountAmount");
        // When no platform promotion amount is stored, the platform red-packet amount takes its
        // place. For example, share 5 with a null promotion and a red packet of 3 gives a
        // platformReducedAmount of 8.
        if (platformPromotionDiscountAmount == null) {
            platformPromotionDiscountAmount = mktCostPlatform;
        }
        item.put("platformReducedAmount", platformDiscountsAmount.add(platformPromotionDiscountAmount));
        item.put("platformPromotionDiscountAmoun", platformPromotionDiscountAmount);

        // 商家优惠金额
        // 商家促销优惠金额
        BigDecimal merchantDiscountsAmount = item.getBigDecimal("sellerShareProportionAmount");
        if (merchantDiscountsAmount == null) {
            merchantDiscountsAmount = BigDecimal.ZERO;
        }
        // 商家红包抵扣金额
        BigDecimal mktCostSeller = item.getBigDecimal("mktCostSeller");
        if (mktCostSeller == null) {
            mktCostSeller = BigDecimal.ZERO;
        }

        BigDecimal sellerPromotionDiscountAmount = item.getBigDecimal("sellerPromotionDiscountAmount");
        // The seller side follows the same fallback to the seller red-packet amount.
        // sellerAmountShareCoupon is then overwritten with the share-proportion amount, not the
        // coupon value read earlier.
        if (sellerPromotionDiscountAmount == null) {
            sellerPromotionDiscountAmount = mktCostSeller;
        }
        item.put("sellerReducedAmount", merchantDiscountsAmount.add(sellerPromotionDiscountAmount));
        item.put("sellerAmountShareCoupon", merchantDiscountsAmount);
        item.put("sellerPromotionDiscountAmount", sellerPromotionDiscountAmount);

        // 第三方优惠金额 = 第三方费用金额 + 第三方促销优惠金额
        BigDecimal sumthridShareAmount = item.getBigDecimal("sumthridShareAmount");
        if (sumthridShareAmount == null) {
            sumthridShareAmount = BigDecimal.ZERO;
        }
        BigDecimal thirdShareAmountCoupon = item.getBigDecimal("thirdShareAmountCoupon");
        if (thirdShareAmountCoupon == null) {
            thirdShareAmountCoupon = BigDecimal.ZERO;
        }
        BigDecimal thirdShareAmountPromotion = item.getBigDecimal("thirdShareAmountPromotion");
        if (thirdShareAmountPromotion == null) {
            thirdShareAmountPromotion = BigDecimal.ZERO;
        }
        // A positive summed third-party share wins; otherwise the coupon share is used, and the
        // promotion share is added on top for the total. For example, sum 0, coupon 4 and
        // promotion 1 give thridShareAmount 4 and thridShareTotalAmount 5.
        BigDecimal thridShareTotalAmount = sumthridShareAmount.compareTo(BigDecimal.ZERO) > 0 ? sumthridShareAmount : thirdShareAmountCoupon;
        item.put("thridShareTotalAmount", thridShareTotalAmount.add(thirdShareAmountPromotion));
        item.put("thridShareAmount", thridShareTotalAmount);
        item.put("thirdPromotionDiscountAmount", thirdShareAmountPromotion);

        //平台优惠信息，运费优惠金额
        item.put("platformFreightReducedAmount", platformFreightReducedAmount);
        item.put("discountDeliveryFee", discountDeliveryFee);

        BigDecimal thirdFreightReducedAmount = item.getBigDecimal("thirdFreightReducedAmount");
        if (thirdFreightReducedAmount == null) {
            thirdFreightReducedAmount = BigDecimal.ZERO;
        }
        item.put("thirdFreightReducedAmount", thirdFreightReducedAmount);

        //健康卡支付金额
        item.put("healthPayAmount", healthPayAmount);
        //减免支付金额
        item.put("deratePay", deratePay);
        //个人支付金额
        item.put("personPay", personPay);

        // 单子中的第三方抵扣比例分摊
        item.put("thirdPrivilegeShareAmount", thirdPrivilegeShareAmount);

        BigDecimal packaging = BigDecimal.ZERO;

        // These two fields feed the orderTotalAmount calculation below.
        BigDecimal orderAmount = item.getBigDecimal("orderAmount");
        BigDecimal orderDeliveryFee = item.getBigDecimal("orderDeliveryFee");
        if (orderAmount == null) {
            orderAmount = BigDecimal.ZERO;
        }
        if (orderDeliveryFee == null) {
            orderDeliveryFee = BigDecimal.ZERO;
        }

        // orderAmount and orderDeliveryFee default to zero when null. For example 100 + 10 - 20 -
        // 30 - 0 - 5 gives 55.
        BigDecimal payAmount = orderAmount.add(orderDeliveryFee).subtract(healthPayAmount).subtract(personPay).subtract(deratePay).subtract(thirdPrivilegeShareAmount);
        item.put("orderTotalAmount", payAmount);

        // discountedItemPrice is the original minus the actual line amount, for example 50 minus
        // 42 gives 8. When either amount is missing the result is zero.
        if (productItemBeforeAmount != null && productItemAmount != null) {
            item.put("discountedItemPrice", productItemBeforeAmount.subtract(productItemAmount));
        } else {
            item.put("discountedItemPrice", BigDecimal.ZERO);
        }
        // The unit price is rounded half-up to two places, so an amount of 10 over 3 items gives
        // 3.33. The zero check prevents division by zero, and a missing amount or count gives 0.
        if (productItemAmount != null && productItemNum != null && productItemNum != 0)
            item.put("realItemPrice", productItemAmount.divide(new BigDecimal(productItemNum), 2, RoundingMode.HALF_UP));
        else {
            item.put("realItemPrice", BigDecimal.ZERO);
        }

        // sysSourceStr is only written when the channel map knows the code; unknown sources leave
        // it unset.
        String sysStr = sysMap.get(item.getString("sysSource"));
        if (sysStr != null) {
            item.put("sysSourceStr", sysStr);
        }

        Object dismountFlag = item.getString("dismountFlag");
        if (Objects.nonNull(dismountFlag)) {
            // "0" becomes 否 and "1" becomes 是. Any other non-null value is copied to
            // dismountFlagStr unchanged.
            dismountFlag = "0".equals(dismountFlag) ? "否" : "1".equals(dismountFlag) ? "是" : dismountFlag;
            item.put("dismountFlagStr", dismountFlag);
        }
        item.getLong("userId");

        String userMobile = item.getString("userMobile");
        if (userMobile != null) {
            item.put("userMobile", userMobile);
        }
        Long PartnerId = item.getLong("partnerId");
        String FullName = item.getString("fullName");
        String OrgName = item.getString("orgName");
        if (PartnerId != null) {
            item.put("partnerId", PartnerId);
        }
        if (FullName != null) {
            item.put("fullName", FullName);
        }
        if (OrgName != null) {
            item.put("orgName", OrgName);
        }
        String distributeDoctorName = item.getString("distributeDoctorName");
        String distributeHospitalName = item.getString("distributeHospitalName");
        if (distributeDoctorName != null) {
            item.put("distributeDoctorName", distributeDoctorName);
        }
        if (distributeHospitalName != null) {
            item.put("distributeHospitalName", distributeHospitalName);
        }

        // Order type names are looked up by the type's string form through getSoTypeName, not
        // through a named dictionary.
        Integer orderType = item.getInteger("orderType");
        if (orderType != null) {
            item.put("orderTypeStr", OrderDictUtils.getSoTypeName(orderType.toString()));
        }

        Integer orderSource = item.getInteger("orderSource");
        if (orderSource != null) {
            item.put("orderSourceStr", OrderDictUtils.getCodeName("ORDER_SOURCE", orderSource));
        }

        Integer orderChannel = item.getInteger("orderChannel");
        if (orderChannel != null) {
            // ORDER_CHANNEL_MAP is keyed by strings, so the integer channel is concatenated with
            // "". A missing channel falls back to the entry for SO_ORDER_CHANNEL_OTHER.
            item.put("orderChannelStr", InitializedSoConstant.ORDER_CHANNEL_MAP.get(orderChannel + ""));
        } else {
            item.put("orderChannelStr", InitializedSoConstant.ORDER_CHANNEL_MAP.get(OrderDict.SO_ORDER_CHANNEL_OTHER + ""));
        }

        Integer orderStatus = item.getInteger("orderStatus");
        if (orderStatus != null) {
            item.put("orderStatusStr", OrderDictUtils.getCodeName("ORDER_STATUS", orderStatus));
        }

        // All four dates are read before any is rewritten. Each non-null one is then replaced by
        // text in the same date-time format used for orderLogisticsTime.
        Date createTime = item.getDate("createTime");
        Date orderCreateTime = item.getDate("orderCreateTime");
        Date orderPaymentConfirmDate = item.getDate("orderPaymentConfirmDate");
        Date expectDeliverDate = item.getDate("expectDeliverDate");
        if (createTime != null) {
            item.put("createTime", DateFormat.DATE_DASH_TIME_COLON.format(createTime));
        }
        if (orderCreateTime != null) {
            item.put("orderCreateTime", DateFormat.DATE_DASH_TIME_COLON.format(orderCreateTime));
        }
        if (orderPaymentConfirmDate != null) {
            item.put("orderPaymentConfirmDate", DateFormat.DATE_DASH_TIME_COLON.format(orderPaymentConfirmDate));
        }
        if (expectDeliverDate != null) {
            item.put("expectDeliverDate", DateFormat.DATE_DASH_TIME_COLON.format(expectDeliverDate));
        }
        String goodReceiverMobile = item.getString("goodReceiverMobile");
        if (org.apache.commons.lang3.StringUtils.isNotBlank(goodReceiverMobile)) {
            // The mobile number is decrypted without a catch, so a decryption failure here
            // propagates out of the export call.
            item.put("goodReceiverMobile", EncryptUtil.decrypt(goodReceiverMobile));
        }
        String goodReceiverAddress = item.getString("goodReceiverAddress");
        // When decryption of the address fails, the error is logged and the stored encrypted text
        // is exported as it is.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(goodReceiverAddress)) {
            String goodReceiverAddressDecrypt = goodReceiverAddress;
            try {
                goodReceiverAddressDecrypt = EncryptUtil.decrypt(goodReceiverAddress);
            } catch (Exception e) {
                logger.error("解密地址失败 goodReceiverAddress={}", goodReceiverAddress);
            }
            item.put("goodReceiverAddress", goodReceiverAddressDecrypt);
        }

        String orderCode = item.getString("orderCode");

        // 1:已送达 2:未送达 0:无物流状态
        int deliverStatus = 0;
        // With no package data at all, every row gets null status fields and deliverStatus stays
        // 0.
        if (voMap == null || voMap.isEmpty()) {
            item.put("deliverStatus", null);
            item.put("deliverChangTime", null);
        } else {
            SoPackageVO packageVO = voMap.get(orderCode);
            if (packageVO != null) {
                // Only sendStatus 1 and 0 set a label. Any other value leaves the item's status
                // fields as they were and deliverStatus at 0.
                if (packageVO.getSendStatus() == 1) {
                    item.put("deliverStatus", "已送达");
                    item.put("deliverChangTime", packageVO.getUpdateTime());
                    deliverStatus = 1;
                } else if (packageVO.getSendStatus() == 0) {
                    item.put("deliverStatus", "未送达");
                    item.put("deliverChangTime", packageVO.getUpdateTime());
                    deliverStatus = 2;
                }
                // Rows whose sysSource is an O2O channel have their delivery status cleared after
                // it was set, so they always end with deliverStatus 0.
                if (InitializedSoConstant.ALL_O2O_CHANNELS.contains(item.getString("sysSource"))) {
                    item.put("deliverStatus", null);
                    item.put("deliverChangTime", null);
                    deliverStatus = 0;
                }
            } else {
                item.put("deliverStatus", null);
                item.put("deliverChangTime", null);
            }
        }

        // With no packageStatus filter every row is kept. Otherwise a row is kept only when the
        // filter is DELIVERED and the row is delivered (1), or the filter is WAIT_DELIVER and the
        // row is undelivered (2). Rows with status 0, O2O rows included, are always dropped under
        // a filter.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(packageStatus)) {
            if (Objects.equals(packageStatus, String.valueOf(PackageStatusEnum.DELIVERED.getCode())) && Objects.equals(deliverStatus, 1)) {
                return false;
            }

            if (Objects.equals(packageStatus, String.valueOf(PackageStatusEnum.WAIT_DELIVER.getCode())) && Objects.equals(deliverStatus, 2)) {
                return false;
            }

            return true;

        }

        return false;
    }


    @Override
    protected IDataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    public IAsyncDataExportAware getAsyncDataExportAware() {
        return dataExportAware;
    }

    /**
     * Returns the name this handler reports as its export type to the base handler.
     */
    @Override
    public String getExportType() {
        return "soItemExport";
    }
}
