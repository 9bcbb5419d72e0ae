/*
 * Builds one page of order rows for an asynchronous export and turns each row into a labelled
 * export item. listExportData runs the export's select SQL for the requested offset and page size,
 * empties the result when partnerId is not all digits, and loads channel names, delivery modes and
 * package send statuses once for the whole page. initExportItem then fills each row with buyer
 * fields, defaulted and derived amounts, dictionary labels, decrypted receiver data, formatted
 * dates and delivery status. Its return value drops rows that fail the packageStatus filter. The
 * injected storage and export-aware beans are handed to the base handler through the getter
 * overrides.
 */
package com.calvatro.oms.backend.order.support.data.expt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.github.trang.typehandlers.util.EncryptUtil;
import com.google.common.collect.Lists;
import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderDict;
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

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class SoExportHandler extends DataTaskExportHandler<DataExportItem> {

	private Logger logger = LoggerFactory.getLogger(SoExportHandler.class);
	
	/**
	 * Storage bean, returned unchanged by getDataStorage.
	 */
	@Resource
	private IDataStorage dataStorage;
	
	/**
	 * Async export callback bean, returned unchanged by getAsyncDataExportAware.
	 */
	@Resource
	private IAsyncDataExportAware dataExportAware;
	
	/**
	 * Passed to HisOrderUtil.getMapper together with orderFlag, which picks the mapper that runs
	 * the export SQL.
	 */
	@Resource
	private SoMapper soMapper;
	
	/**
	 * Looks up package send status by order code for the rows of the current page.
	 */
	@Resource
	private SoPackageMapper soPackageMapper;
	
	/**
	 * Supplies the sysSource-to-channel-name map used for sysSourceStr.
	 */
	@Resource
	private SysChannelService sysChannelService;
	
	/**
	 * Supplies delivery modes, which are keyed by shipping code to label orderDeliveryMethodId.
	 */
	@Resource
	private DistributionModeItemService distributionModeItemService;
	

	/**
	 * 查询导出的数据
	 */
	@Override
	public List<DataExportItem> listExportData(int start, int limit, DataExportParam param) {
		// Logging tolerates a null param, but every following line reads param.getParameters(), so
		// param must be non-null.
		logger.info("订单数据导出请求参数：start：{}，limit：{}，param：{}",start,limit,Objects.isNull(param) ? "" : JSON.toJSONString(param));
		// PageHelper applies this offset and limit to the next intercepted MyBatis query on this
		// thread, which should be listMapBySql below. The false flag skips the count query, so no
		// total is computed.
		PageHelper.offsetPage(start, limit, false);
		Object orderFlag = param.getParameters().get("orderFlag");
		// The mapper that runs the SQL is chosen from orderFlag, so the same select can target a
		// different order table.
		BaseJdbcMapper ssoMapper = HisOrderUtil.getMapper(soMapper,orderFlag); //表历史切换
		String packageStatus = null;
		// A non-null packageStatus must be a String because of the cast below. It is not used in
		// the query; it only filters rows after translation.
		Object status = param.getParameters().get("packageStatus");
		if (status!=null) {
			packageStatus = (String) param.getParameters().get("packageStatus");
		}
		Object orderStatus = param.getParameters().get("orderStatus");
		// A single Integer status is wrapped as a one-element list, e.g. 20 becomes [20]. Values
		// of any other type are passed to the SQL unchanged.
		if (Objects.nonNull(orderStatus) && orderStatus instanceof Integer) {
			param.getParameters().put("orderStatus", Arrays.asList(orderStatus));
		}
		// The parameter map has been updated by now, so the query sees the wrapped orderStatus.
		List<Map<String, Object>> mapList = ssoMapper.listMapBySql(param.getSelectSql(), param.getParameters());
		Object partnerIdObj = param.getParameters().get("partnerId");
		// Spring's isEmpty(Object) is true only for null or "", so the digit check runs for any
		// other partnerId value.
		if (!StringUtils.isEmpty(partnerIdObj)) {
			String partnerId = partnerIdObj.toString();
			// The pattern requires the whole string to be digits: "1024" keeps the rows, while
			// "P01" or "12a" empties the page. The query has already run at this point.
			String paternStr = "[0-9]*";
			Pattern pattern = Pattern.compile(paternStr);
			Matcher isNum = pattern.matcher(partnerId);
			if (!isNum.matches()) {
				mapList = new ArrayList<>();
			}
		}

		// 内嵌固定字段,主要目的是翻译中文
		if (CollectionUtils.isNotEmpty(mapList)) {
			// Sized for the worst case; rows rejected by the packageStatus filter make the final
			// list shorter than the page.
			List<DataExportItem> resultList = Lists.newArrayListWithCapacity(mapList.size());
			//渠道
			Map<String, String> sysMap = sysChannelService.mapAll();
			//配送方式
			List<DistributionModeItemVO> ModeList = distributionModeItemService.list(new QueryArgs());
			// Collectors.toMap throws if two modes share a shipping code, so shipping codes must
			// be unique and non-null-valued.
			Map<String, DistributionModeItemVO> modeCollect = ModeList.stream().collect(Collectors.toMap(DistributionModeItemVO::getShippingCode, distributionModeItemVO -> distributionModeItemVO));
			Map<String, SoPackageVO> voMap = null;
			// Returns null when no package matches, which leaves voMap null; initExportItem treats
			// that as "no delivery status".
			List<SoPackageVO> vos = queryDeliveryStatus(mapList);
			if (CollectionUtils.isNotEmpty(vos)) {
				// Keyed by order code; two package rows for one order make toMap throw
				// IllegalStateException.
				voMap = vos.stream().collect(Collectors.toMap(SoPackageVO::getOrderCode, Function.identity()));
			}
			for (Map<String, Object> map : mapList) {
				DataExportItem item = DataExportItem.of(map);
				// A true result means the row fails the packageStatus filter and is left out.
				// False means it is exported.
				boolean exportItem = initExportItem(sysMap, modeCollect, item,packageStatus,voMap);
				if (!exportItem) {
					resultList.add(item);
				}
			}
			return resultList;
		}else {
			// An empty or discarded page yields an immutable empty list, and the channel, mode and
			// package lookups are skipped.
			return Collections.emptyList();
		}
	}

	/**
	 * Collects every row's orderCode, including nulls if a row lacks one, and queries package send
	 * status for them in one call.
	 */
	private List<SoPackageVO> queryDeliveryStatus(List<Map<String, Object>> mapList) {
		List<Object> collect = mapList.stream().map(p -> p.get("orderCode")).collect(Collectors.toList());
		List<SoPackageVO> soPackageVOS = soPackageMapper.queryDeliveryStatus(collect);
		if (CollectionUtils.isNotEmpty(soPackageVOS)) {
			return soPackageVOS;
		}
		// Returns null rather than an empty list when nothing is found; callers must null-check.
		return null;
	}

	/**
	 * Rewrites the item in place and returns whether it should be excluded. Missing amounts become
	 * zero and derived totals are added. Codes get readable labels, encrypted receiver fields are
	 * decrypted, dates become strings, and the delivery status decides the packageStatus filter.
	 */
	private boolean initExportItem(Map<String, String> sysMap, Map<String, DistributionModeItemVO> modeCollect,
								   DataExportItem item, String packageStatus,Map<String, SoPackageVO> voMap) {
		// 买家ID
		Long customerId = item.getLong("customerId");
		// customerId takes priority over userId; if both are null, buyerId is not set.
		if (customerId != null) {
			item.put("buyerId", customerId.toString());
		} else{
			Long userId = item.getLong("userId");
			if (userId != null) {
				item.put("buyerId", userId.toString());
			}
		}
		// 买家姓名
		String customerName = item.getString("customerName");
		// A blank customerName falls back to userName, which may itself be null.
		if (org.apache.commons.lang3.StringUtils.isNotBlank(customerName)) {
			item.put("buyerName", customerName);
		} else {
			String userName = item.getString("userName");
			item.put("buyerName", userName);
		}
		BigDecimal orderBeforeAmount = item.getBigDecimal("orderBeforeAmount");
		BigDecimal orderAmount = item.getBigDecimal("orderAmount");
		if (orderAmount == null) {
			orderAmount = BigDecimal.ZERO;
		}
		BigDecimal orderDeliveryFee = item.getBigDecimal("orderDeliveryFee");
		if (orderDeliveryFee == null) {
			orderDeliveryFee = BigDecimal.ZERO;
		}
		BigDecimal orderBeforeDeliveryFee = item.getBigDecimal("orderBeforeDeliveryFee");
		BigDecimal productAmount = item.getBigDecimal("productAmount");
		if (productAmount == null) {
			productAmount = BigDecimal.ZERO;
		}
		BigDecimal platformAmountShareCoupon = item.getBigDecimal("platformAmountShareCoupon");
		if (platformAmountShareCoupon == null) {
			platformAmountShareCoupon = BigDecimal.ZERO;
		}
		BigDecimal mktCostSeller = item.getBigDecimal("mktCostSeller");
		if (mktCostSeller == null) {
			mktCostSeller = BigDecimal.ZERO;
		}
		BigDecimal sellerAmountShareCoupon = item.getBigDecimal("sellerAmountShareCoupon");
		if (sellerAmountShareCoupon == null) {
			sellerAmountShareCoupon = BigDecimal.ZERO;
		}
		BigDecimal sellerPromotionDiscountAmount = item.getBigDecimal("sellerPromotionDiscountAmount");
		if (sellerPromotionDiscountAmount == null) {
			// The seller promotion discount falls back to mktCostSeller, which has already been
			// defaulted to zero, so the result is never null.
			sellerPromotionDiscountAmount = mktCostSeller;
		}

		// 平台单品补差金额
		BigDecimal platformGoodsReducedAmount = item.getBigDecimal("orderCompensate");
		if (platformGoodsReducedAmount == null) {
			platformGoodsReducedAmount = BigDecimal.ZERO;
		}

		// 优惠前运费
		if (orderBeforeDeliveryFee == null) {
			orderBeforeDeliveryFee = BigDecimal.ZERO;
		}

		// 平台运费减免
		BigDecimal platformFreightReducedAmount = item.getBigDecimal("platformFreightReducedAmount");
		if (platformFreightReducedAmount == null) {
			platformFreightReducedAmount = BigDecimal.ZERO;
		}
		// 平台运费折扣优惠
		BigDecimal discountDeliveryFee = item.getBigDecimal("freightDiscountAmount");
		if(discountDeliveryFee == null){
			discountDeliveryFee = BigDecimal.ZERO;
		}

		// 第三方运费金额
		BigDecimal thirdFreightReducedAmount = item.getBigDecimal("thirdFreightReducedAmount");
		if (thirdFreightReducedAmount == null) {
			thirdFreightReducedAmount = BigDecimal.ZERO;
		}

		// 第三方特权金分摊
		BigDecimal thirdPrivilegeShareAmount = item.getBigDecimal("thirdPrivilegeShareAmount");
		if (thirdPrivilegeShareAmount == null) {
			thirdPrivilegeShareAmount = BigDecimal.ZERO;
		}

		// 优惠券分摊
		BigDecimal mktCostPlatform = item.getBigDecimal("mktCostPlatform");
		if (mktCostPlatform == null) {
			mktCostPlatform = BigDecimal.ZERO;
		}
		// 平台促销优惠
		BigDecimal platformPromotionDiscountAmount = item.getBigDecimal("platformPromotionDiscountAmount");
		if (platformPromotionDiscountAmount == null) {
			// The platform promotion discount likewise falls back to the zero-defaulted
			// mktCostPlatform.
			platformPromotionDiscountAmount = mktCostPlatform;
		}
		//满减券分摊金额
		BigDecimal platformDiscountsAmount = item.getBigDecimal("platformDiscountsAmount");
		if (platformDiscountsAmount == null) {
			platformDiscountsAmount = BigDecimal.ZERO;
		}
		//商家满减券分摊
		BigDecimal merchantDiscountsAmount = item.getBigDecimal("merchantDiscountsAmount");
		if (merchantDiscountsAmount == null) {
			merchantDiscountsAmount = BigDecimal.ZERO;
		}
		// 第三方渠道优惠券
		BigDecimal sumthridShareAmount = item.getBigDecimal("sumthridShareAmount");
		if(sumthridShareAmount == null){
			sumthridShareAmount = BigDecimal.ZERO;
		}
		//第三方优惠金额
		BigDecimal thirdShareAmountCoupon = item.getBigDecimal("thirdShareAmountCoupon");
		if(thirdShareAmountCoupon == null){
			thirdShareAmountCoupon = BigDecimal.ZERO;
		}
		//第三方促销金额
		BigDecimal thirdShareAmountPromotion = item.getBigDecimal("thirdShareAmountPromotion");
		if(thirdShareAmountPromotion == null){
			thirdShareAmountPromotion = BigDecimal.ZERO;
		}
		BigDecimal healthPayAmount = item.getBigDecimal("healthPayAmount");
		if (healthPayAmount == null) {
			healthPayAmount = BigDecimal.ZERO;
		}

		BigDecimal personPay = item.getBigDecimal("personPay");
		if (personPay == null) {
			personPay = BigDecimal.ZERO;
		}
		BigDecimal deratePay = item.getBigDecimal("deratePay");
		if (deratePay == null) {
			deratePay = BigDecimal.ZERO;
		}
		String extInfo = item.getString("extInfo");
		// packageAmount stays zero unless extInfo contains a packageMoney entry.
		BigDecimal packageAmount = BigDecimal.ZERO;
		if(org.apache.commons.lang3.StringUtils.isNotBlank(extInfo)){
			// The check is > 0 rather than >= 0; a JSON object text starts with "{", so a real key
			// never sits at index 0.
			if(extInfo.indexOf("packageMoney") > 0){
				JSONObject jsonObject = JSONObject.parseObject(extInfo);
				packageAmount = new BigDecimal(jsonObject.get("packageMoney").toString());
			}
		}
		item.put("packageAmount",packageAmount);
		//健康卡与个人账号支付金额不属于ERP系统,第三方特权/优惠金不属于实付金额
		BigDecimal payAmount = orderAmount.add(orderDeliveryFee).subtract(healthPayAmount).subtract(personPay).subtract(deratePay).subtract(thirdPrivilegeShareAmount);
		item.put("orderTotalAmount", payAmount);
		// orderSumAmount is productAmount plus delivery fee, both defaulted to zero.
		item.put("orderSumAmount", productAmount.add(orderDeliveryFee));
		//剔除包装材料
		item.put("orderAmount", orderAmount.subtract(packageAmount));
		//优惠前-优惠后
		if (orderBeforeAmount!=null && productAmount!=null) {
			// productAmount is never null here, so only a null orderBeforeAmount sends this to
			// zero. For example, 120 product - 100 before gives 20.
			item.put("discountedAllPrice", productAmount.subtract(orderBeforeAmount));
		}else{
			item.put("discountedAllPrice", BigDecimal.ZERO);
		}
		// 是否开具发票
		Integer isInvoice = item.getInteger("isInvoice");
		// Any non-null isInvoice value, including 0, is rewritten to 1 with label 是. When
		// isInvoice is null, the key keeps its null value and the label is 否.
		if (Objects.nonNull(isInvoice)) {
			item.put("isInvoice", 1);
			item.put("isInvoiceStr", "是");
		}else{
			item.put("isInvoiceStr", "否");
		}
		// 运费总优惠
		item.put("freightReducedAmount", platformFreightReducedAmount.add(thirdFreightReducedAmount).add(discountDeliveryFee));
		// 其他金额
		item.put("otherAmount", thirdPrivilegeShareAmount.add(platformGoodsReducedAmount).add(healthPayAmount).add(personPay).add(deratePay));
		// 平台承担
		item.put("platformReducedAmount", platformDiscountsAmount.add(platformPromotionDiscountAmount));
		// platformAmountShareCoupon is overwritten with the platform full-reduction share rather
		// than the value read from the row.
		item.put("platformAmountShareCoupon",platformDiscountsAmount);
		// The written key is exactly platformPromotionDiscountAmoun, which differs from the key
		// read earlier.
		item.put("platformPromotionDiscountAmoun",platformPromotionDiscountAmount);
		// 商家承担
		item.put("sellerReducedAmount", merchantDiscountsAmount.add(sellerPromotionDiscountAmount));
		// sellerAmountShareCoupon is likewise replaced by the merchant full-reduction share.
		item.put("sellerAmountShareCoupon",merchantDiscountsAmount);
		item.put("sellerPromotionDiscountAmount",sellerPromotionDiscountAmount);
		// 第三方优惠金额
		BigDecimal thridShareTotalAmount = sumthridShareAmount.compareTo(BigDecimal.ZERO) > 0? sumthridShareAmount: thirdShareAmountCoupon; 
		// For example, sum 0, coupon 4 and promotion 2 give thridShareAmount 4 and
		// thridShareTotalAmount 6.
		item.put("thridShareTotalAmount", thridShareTotalAmount.add(thirdShareAmountPromotion));
		item.put("thridShareAmount", thridShareTotalAmount);
		item.put("thirdPromotionDiscountAmount",thirdShareAmountPromotion);
		// Writing the defaulted values back means missing amounts export as 0 rather than blank.
		item.put("platformFreightReducedAmount",platformFreightReducedAmount);
		//运费折扣金额
		item.put("discountDeliveryFee", discountDeliveryFee);
		//第三方运费金额
		item.put("thirdFreightReducedAmount",thirdFreightReducedAmount);
		item.put("healthPayAmount",healthPayAmount);
		item.put("orderCompensate",platformGoodsReducedAmount);
		item.put("deratePay",deratePay);
		item.put("personPay",personPay);
		item.put("thirdPrivilegeShareAmount",thirdPrivilegeShareAmount);
		// 发票内容
		String invoiceContent = item.getString("invoiceContent");
		// The invoice content default is applied only when an invoice flag exists and no content
		// was given.
		if (org.apache.commons.lang3.StringUtils.isEmpty(invoiceContent) && Objects.nonNull(isInvoice)) {
			item.put("invoiceContent", "明细");
		}
		
		// 渠道参数
		String sysStr = sysMap.get(item.getString("sysSource"));
		// Unknown channel codes leave sysSourceStr unset.
		if (sysStr != null) {
			item.put("sysSourceStr", sysStr);
		}
		String userMobile = item.getString("userMobile");
		if (userMobile != null) {
			item.put("userMobile", userMobile);
		}
		// 收货人手机号码
		String goodReceiverMobile = item.getString("goodReceiverMobile");
		if (org.apache.commons.lang3.StringUtils.isNotBlank(goodReceiverMobile)) {
			// Decryption failures keep the stored text, so the export never fails on one bad
			// field.
			item.put("goodReceiverMobile", decryptTry(goodReceiverMobile));
		}

		// 收货人地址
		String goodReceiverAddress = item.getString("goodReceiverAddress");
		if (org.apache.commons.lang3.StringUtils.isNotBlank(goodReceiverAddress)) {
			item.put("goodReceiverAddress", decryptTry(goodReceiverAddress));
		}

		// The delivery method id is matched against shipping codes, not mode ids.
		DistributionModeItemVO distributionMode = modeCollect.get(item.getString("orderDeliveryMethodId"));
		if (distributionMode != null) {
			item.put("orderDeliveryMethodStr", distributionMode.getDistributionMode());
		}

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
			// A missing orderChannel is labelled as the "other" channel instead of left blank.
			item.put("orderChannelStr", InitializedSoConstant.ORDER_CHANNEL_MAP.get(orderChannel+""));
		} else {
			item.put("orderChannelStr", InitializedSoConstant.ORDER_CHANNEL_MAP.get(OrderDict.SO_ORDER_CHANNEL_OTHER+""));
		}

		Integer orderStatus = item.getInteger("orderStatus");
		if (orderStatus != null) {
			item.put("orderStatusStr", OrderDictUtils.getCodeName("ORDER_STATUS", orderStatus));
		}

		Integer orderPaymentStatus = item.getInteger("orderPaymentStatus");
		if (orderPaymentStatus != null) {
			item.put("orderPaymentStatusStr", OrderDictUtils.getCodeName("ORDER_PAYMENT_STATUS", orderPaymentStatus));
		}
		Integer orderPaymentType = item.getInteger("orderPaymentType");
		if (orderPaymentType != null) {
			item.put("orderPaymentTypeStr", OrderDictUtils.getCodeName("PAYMENT_METHOD", orderPaymentType));
		}
		Integer paymentChannel = item.getInteger("paymentChannel");
		if (paymentChannel != null) {
			item.put("paymentChannelStr", OrderDictUtils.getCodeName("ORDER_PAYMENT_GATEWAY_DSC", paymentChannel));
		}
		String paymentNo = item.getString("paymentNo");
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(paymentNo)) {
			item.put("paymentNo", paymentNo);
		}
		String thirdPrescriptionId = item.getString("thirdPrescriptionId");
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(thirdPrescriptionId)) {
			item.put("thirdPrescriptionId", thirdPrescriptionId);
		}

		Integer prodType = item.getInteger("prodType");
		if (prodType != null) {
			item.put("prodTypeStr", OrderDictUtils.getCodeName("PROD_TYPE", prodType));
		}

		String prodCode = item.getString("prodCode");
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(prodCode)) {
			item.put("prodCode", prodCode);
		}

		String prodName = item.getString("prodName");
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(prodName)) {
			item.put("prodName", prodName);
		}

		Integer thirdInvoiceType = item.getInteger("thirdInvoiceType");
		if (thirdInvoiceType != null) {
			item.put("thirdInvoiceTypeStr", OrderDictUtils.getCodeName("THIRD_INVOICE_TYPE", thirdInvoiceType));
		}
		//日期格式化
		Date createTime = item.getDate("createTime");
		// All dates are read before any key is overwritten with its formatted string.
		Date orderCreateTime = item.getDate("orderCreateTime");
		Date orderPaymentConfirmDate = item.getDate("orderPaymentConfirmDate");
		Date expectDeliverDate = item.getDate("expectDeliverDate");
		Date orderLogisticsTime = item.getDate("orderLogisticsTime");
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
		if (orderLogisticsTime != null) {
			item.put("orderLogisticsTime", DateFormat.DATE_DASH_TIME_COLON.format(orderLogisticsTime));
		}
//------------------O2O订单发货状态-------------------------
		String orderCode = item.getString("orderCode");
		// Delivery status codes are 0 for none, 1 for delivered (sendStatus 1) and 2 for not
		// delivered (sendStatus 0). Any other sendStatus leaves 0 with no label set.
		int deliverStatus = 0;
		if (voMap != null && !voMap.isEmpty()) {
			SoPackageVO packageVO = voMap.get(orderCode);
			if (packageVO != null) {
				if (packageVO.getSendStatus() == 1) {
					item.put("deliverStatus","已送达");
					item.put("deliverChangTime",packageVO.getUpdateTime());
					deliverStatus = 1;
				} else if (packageVO.getSendStatus() == 0) {
					item.put("deliverStatus","未送达");
					item.put("deliverChangTime",packageVO.getUpdateTime());
					deliverStatus = 2;
				}
				// Orders from O2O channels have their delivery fields cleared and the code reset
				// to 0, even when a package record exists.
				if(InitializedSoConstant.ALL_O2O_CHANNELS.contains(item.getString("sysSource"))){
					item.put("deliverStatus", null);
					item.put("deliverChangTime", null);
					deliverStatus = 0;
				}
			} else {
				// No package record for this order clears both delivery fields.
				item.put("deliverStatus", null);
				item.put("deliverChangTime", null);
			}

		} else {
			// Without package data for the page, every row gets null delivery fields.
			item.put("deliverStatus", null);
			item.put("deliverChangTime", null);
		}
		// With a packageStatus filter, "3040" keeps only delivered rows and "3000" keeps only
		// undelivered rows. Any other value drops every row; for example, "3040" on an O2O order
		// has code 0 and is dropped.
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(packageStatus)){
			if (Objects.equals(packageStatus,"3040") && Objects.equals(deliverStatus,1)){
				return false;
			}
			if (Objects.equals(packageStatus,"3000") && Objects.equals(deliverStatus,2)){
				return false;
			}
			// Kept rows return before the doctor fields below, so those two writes happen only
			// when no filter is given.
			return true;
		}
		// Writes back the doctor name and share percent in the form returned by getString.
		item.put("doctorName", item.getString("doctorName"));
		item.put("dividedPercent", item.getString("dividedPercent"));
		return  false;
	}

	@Override
	protected IDataStorage getDataStorage() {
		// Hands the injected storage bean to the base export handler.
		return dataStorage;
	}

	@Override
	public IAsyncDataExportAware getAsyncDataExportAware() {
		// Hands the injected async export callback to the base handler.
		return dataExportAware;
	}
	
	@Override
	public String getExportType() {
        // The fixed type key this handler reports is soExport.
        return "soExport";
    }
	
	/**
	 * Returns the decrypted text, or the input unchanged if decryption throws any exception.
	 */
	public String decryptTry(String decrypt) {
		String result = decrypt;
		try {
			result = EncryptUtil.decrypt(decrypt);
		} catch (Exception e) {
			// The log entry contains the input string and the full stack trace.
			logger.error("【解密】字符串:{},异常:{}", decrypt, ExceptionUtils.getFullStackTrace(e));
		}
		return result;
	}
}
