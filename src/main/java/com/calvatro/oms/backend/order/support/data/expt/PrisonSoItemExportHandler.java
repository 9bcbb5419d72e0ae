/*
 * Builds the rows of an order-item export one page at a time. listExportData limits the next query
 * to one offset page with PageHelper and runs the request's SQL through a mapper chosen from the
 * orderFlag parameter. It then turns each result map into a DataExportItem. initExportItem fills
 * derived display fields on each row: buyer id and name fallbacks, dictionary names for coded
 * values, formatted dates and decrypted receiver contact data. It also computes discount, cost and
 * paid totals, with missing amounts read as zero. The storage, async-export and export-type
 * methods connect the handler to the DataTaskExportHandler framework.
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
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.service.SysChannelService;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
import com.calvatro.oms.backend.util.OrderDictUtils;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * 订单明细导出
 */
@Component
public class PrisonSoItemExportHandler extends DataTaskExportHandler<DataExportItem> {
	
	/**
	 * Storage handed to the framework through getDataStorage.
	 */
	@Resource
	private IDataStorage dataStorage;
    
    /**
     * Async export hooks handed to the framework through getAsyncDataExportAware.
     */
    @Resource
    private IAsyncDataExportAware dataExportAware;
    
    @Resource
    private SoMapper soMapper;
    
    /**
     * Source of the sysSource-code-to-name map used for sysSourceStr.
     */
    @Resource
    private SysChannelService sysChannelService;
    
    protected final Logger logger = LogUtils.getLogger(getClass());
 
	@Override
	public List<DataExportItem> listExportData(int start, int limit, DataExportParam param) {
		// This must stay just before the mapper query, because PageHelper pages the next query run
		// on this thread. The false argument turns off the count query, so only the rows of this
		// page are fetched.
		PageHelper.offsetPage(start, limit, false);
		Object orderFlag = param.getParameters().get("orderFlag");
		// HisOrderUtil picks the mapper that runs the select from orderFlag, with soMapper passed
		// in as the base.
		BaseJdbcMapper ssoMapper = HisOrderUtil.getMapper(soMapper, orderFlag);
		
		//将orderStatus放入到数组中 目的是为了查询多个状态
		Object orderStatus = param.getParameters().get("orderStatus");
		// A single Integer status is wrapped in a one-element list so the SQL can match it the
		// same way as a list of statuses. A value that is already a list, or of any other type, is
		// left as it is. The parameter map itself is changed.
		if(Objects.nonNull(orderStatus) && orderStatus instanceof Integer){
			param.getParameters().put("orderStatus",  Arrays.asList(orderStatus));
		}
		
		// The page is queried before the partnerId check below, so a page that is later thrown
		// away is still fetched.
		List<Map<String, Object>> mapList = ssoMapper.listMapBySql(param.getSelectSql(), param.getParameters());

		//partnerId不是纯数字时不导出任何数据
		Object partnerIdObj=param.getParameters().get("partnerId");
		// Spring's isEmpty is true for null or an empty string. The pattern [0-9]* accepts only
		// digits and also accepts an empty string. So a partnerId of 12345 passes, while 12a or -5
		// replaces the page with an empty list.
		if(!StringUtils.isEmpty(partnerIdObj)){
			String partnerId=partnerIdObj.toString();
			String paternStr = "[0-9]*";
			Pattern pattern = Pattern.compile(paternStr);
			Matcher isNum = pattern.matcher(partnerId);
			if (!isNum.matches()) {
				mapList=new ArrayList<Map<String, Object>>();
			}
		}

		// An empty or discarded page returns Collections.emptyList(), which cannot be modified.
		if (CollectionUtils.isNotEmpty(mapList)) {
			List<DataExportItem> resultList = Lists.newArrayListWithCapacity(mapList.size());
			Map<String, String> sysMap = sysChannelService.mapAll();
			List<Long> itemIds = new ArrayList<>();
			// Each row's storeMpId is added to itemIds. The removeAll with a singleton null then
			// strips every null entry.
			for (Map<String, Object> map : mapList) {
				DataExportItem item = DataExportItem.of(map);
				itemIds.add(item.getLong("storeMpId"));
			}
			itemIds.removeAll(Collections.singleton(null));
			// An index loop is used so that each row's position i within this page becomes its
			// seqNo. Numbering starts again at 1 on each call.
			for(int i=0; i<mapList.size(); i++){
				Map<String, Object> map = mapList.get(i);
				DataExportItem item = DataExportItem.of(map);
				// sysMap is loaded once per page and shared by every row.
				initExportItem(sysMap,item,i);
				resultList.add(item);
			}



			return resultList;
		} else {
			return Collections.emptyList();
		}
	}
	
	/**
	 * Changes item in place. It reads raw columns and writes display fields, mostly ending in Str.
	 * It also overwrites some raw keys with formatted, decrypted or text values and stores
	 * computed amounts. index is the row's zero-based position in the current page.
	 */
	private void initExportItem(Map<String, String> sysMap, DataExportItem item, int index) {
		/**
		 * -------------一.订单列表信息
		 */
		//购买人id
		Long customerId = item.getLong("customerId");
		// buyerId comes from customerId, or from userId when customerId is null. If both are null,
		// buyerId is not set.
		if (customerId!=null) {
			item.put("buyerId", customerId.toString());
		}else {
			Long userId=item.getLong("userId");
			if(userId!=null) {
				item.put("buyerId", userId.toString());
			}
		}
		
		
		//购买人姓名
		String customerName=item.getString("customerName");
		// A blank customerName (null, empty or whitespace) falls back to userName, which may
		// itself be null.
		if (org.apache.commons.lang3.StringUtils.isNotBlank(customerName)) {
			item.put("buyerName", customerName);
		}else {
			String userName = item.getString("userName");
			item.put("buyerName", userName);
		}
		
		// The value read by getString is written back, so the key holds that string form.
		String storeMpId = item.getString("storeMpId");
		item.put("storeMpId", storeMpId);
		
		//商品ID
		String relationMpId = item.getString("relationMpId");
		item.put("relationMpId", relationMpId);

		//是否分销
		String isDistributed = item.getString("isDistributed");
		// Only the string "1" gives 是. Null and every other value give 否.
		if (Objects.nonNull(isDistributed) && "1".equals(isDistributed)) {
			item.put("isDistributedStr", "是");
		}else {
			item.put("isDistributedStr", "否");
		}
		/**
		 * ---------------订单详情
		 */
		
		//商品折扣金额
		//实际商品金额
		BigDecimal productItemBeforeAmount = item.getBigDecimal("productItemBeforeAmount");
		BigDecimal productItemAmount = item.getBigDecimal("productItemAmount");
		Integer productItemNum = item.getInteger("productItemNum");
		//商品总金额
		BigDecimal productAmount = item.getBigDecimal("productAmount");
		// This and the following null checks turn missing amounts into zero, so the add and
		// subtract calls below never see a null.
		if (productAmount==null) {
			productAmount=BigDecimal.ZERO;
		}
		
		//平台和商家承担的优惠券分摊金额
		BigDecimal platformAmountShareCoupon = item.getBigDecimal("platformAmountShareCoupon");
		if (platformAmountShareCoupon==null) {
			platformAmountShareCoupon=BigDecimal.ZERO;
		}
		BigDecimal sellerAmountShareCoupon = item.getBigDecimal("sellerAmountShareCoupon");
		if (sellerAmountShareCoupon==null) {
			sellerAmountShareCoupon=BigDecimal.ZERO;
		}
		
		//平台商品减免金额
		BigDecimal platformGoodsReducedAmount = item.getBigDecimal("platformGoodsReducedAmount");
		if (platformGoodsReducedAmount==null) {
			platformGoodsReducedAmount=BigDecimal.ZERO;
		}
		//原邮费抵扣金额
		BigDecimal originalDeliveryFee = item.getBigDecimal("originalDeliveryFee");
		if (originalDeliveryFee==null) {
			originalDeliveryFee=BigDecimal.ZERO;
		}
		//平台运费减免金额
		BigDecimal platformFreightReducedAmount = item.getBigDecimal("platformFreightReducedAmount");
		if (platformFreightReducedAmount==null) {
			platformFreightReducedAmount=BigDecimal.ZERO;
		}
		//优惠后的邮费
		BigDecimal discountDeliveryFee = item.getBigDecimal("freightDiscountAmount");
		if (discountDeliveryFee==null) {
			discountDeliveryFee=BigDecimal.ZERO;
		}
		
		//药品类型
		Integer medicineType = item.getInteger("medicineType");
		if (medicineType != null) {
			// medicineTypeStr is set only when a code is present. The same holds for the
			// dictionary lookups just below.
			item.put("medicineTypeStr", MedicalTypeEnum.getMedicalTypeNameByCode(medicineType));
		}
		
		//付款方式
		Integer orderPaymentType = item.getInteger("orderPaymentType");
		if(orderPaymentType !=null){
			item.put("orderPaymentTypeStr", OrderDictUtils.getCodeName("PAYMENT_METHOD",orderPaymentType));
		}
		
		//支付状态
		Integer orderPaymentStatus = item.getInteger("orderPaymentStatus");
		if (orderPaymentStatus!=null) {
			item.put("orderPaymentStatusStr", OrderDictUtils.getCodeName("ORDER_PAYMENT_STATUS",orderPaymentStatus));
		}
		
		//支付渠道
		Integer paymentChannel = item.getInteger("paymentChannel");
		if (paymentChannel!=null) {
			item.put("paymentChannelStr", OrderDictUtils.getCodeName("ORDER_PAYMENT_GATEWAY_DSC",paymentChannel));
		}
		//收款单号为支付单号
		String paymentNo = item.getString("paymentNo");
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(paymentNo)) {
			item.put("paymentNo", paymentNo);
		}
		
		//发货时间
		Date orderLogisticsTime = item.getDate("orderLogisticsTime");
		if (orderLogisticsTime!=null) {
			// The Date is replaced by its DATE_DASH_TIME_COLON text. The other date fields further
			// down are handled the same way.
			item.put("orderLogisticsTime", DateFormat.DATE_DASH_TIME_COLON.format(orderLogisticsTime));
		}
		
		/**
		 * ---------发票信息等
		 */
		//是否开票
		Integer isInvoice = item.getInteger("isInvoice");
		// Any non-null isInvoice, including 0, is rewritten as 1 with 是. Only a null gives 否.
		if (Objects.nonNull(isInvoice)) {
			item.put("isInvoice", 1);
			item.put("isInvoiceStr", "是");
		}else {
			item.put("isInvoiceStr", "否");
		}
		
		//发票类型
		Integer thirdInvoiceType = item.getInteger("thirdInvoiceType");
		if (thirdInvoiceType!=null) {
			item.put("thirdInvoiceTypeStr", OrderDictUtils.getCodeName("THIRD_INVOICE_TYPE",thirdInvoiceType));
		}
		
		//发票内容
		String invoiceContent = item.getString("invoiceContent");
		// Empty invoice content defaults to 明细 only when the row has an isInvoice value.
		if (org.apache.commons.lang3.StringUtils.isEmpty(invoiceContent)) {
			if (Objects.nonNull(isInvoice)) {
				item.put("invoiceContent", "明细");
			}
		}
		
		//商品总金额与订单优惠前金额之差
		BigDecimal orderBeforeAmount = item.getBigDecimal("orderBeforeAmount");
		// productAmount is never null here because of the default above. For example, 100 - 80
		// gives a discountedAllPrice of 20. A null orderBeforeAmount gives zero.
		if (orderBeforeAmount!=null && productAmount!=null) {
			item.put("discountedAllPrice", productAmount.subtract(orderBeforeAmount));
		}else {
			item.put("discountedAllPrice", BigDecimal.ZERO);
		}
		
		//包装费
		//订单的包装信息
		String extInfo = item.getString("extInfo");
		BigDecimal packageAmount = BigDecimal.ZERO;
		// extInfo is parsed as JSON only when the text packageMoney appears after its first
		// character. The value's toString feeds BigDecimal, so {"packageMoney":3.5} gives 3.5. A
		// non-numeric value throws NumberFormatException, and a missing top-level key throws
		// NullPointerException.
		if (org.apache.commons.lang3.StringUtils.isNotBlank(extInfo) && extInfo.indexOf("packageMoney")>0) {
			JSONObject jsonObject = JSONObject.parseObject(extInfo);
			//包装费packageMoney
			packageAmount=new BigDecimal( jsonObject.get("packageMoney").toString());
		}
		item.put("packageAmount", packageAmount);
		
		//三方优惠金额/三方分摊金额
		BigDecimal thirdPrivilegeShareAmount = item.getBigDecimal("thirdPrivilegeShareAmount");
		if (thirdPrivilegeShareAmount==null) {
			thirdPrivilegeShareAmount=BigDecimal.ZERO;
		}
		//健康支付金额
		BigDecimal healthPayAmount = item.getBigDecimal("healthPayAmount");
		if (healthPayAmount == null) {
			healthPayAmount = BigDecimal.ZERO;
		}

		//个人支付（个人账户或个人支付）
		BigDecimal personPay = item.getBigDecimal("personPay");
		if (personPay==null) {
			personPay=BigDecimal.ZERO;
		}

		//政策低消减免
		BigDecimal deratePay = item.getBigDecimal("deratePay");
		if (deratePay==null) {
			deratePay=BigDecimal.ZERO;
		}

		//其他成本=三方优惠金额+平台商品减免金额+健康支付金额+个人支付+政策低消减免
		item.put("otherAmount", thirdPrivilegeShareAmount.add(platformGoodsReducedAmount).add(healthPayAmount)
				.add(personPay).add(deratePay));
		
		//平台优惠金额
		BigDecimal platformDiscountsAmount = item.getBigDecimal("platformShareProportionAmount");
		if (platformDiscountsAmount==null) {
			platformDiscountsAmount=BigDecimal.ZERO;
		}
		//平台运营优惠金额
		BigDecimal mktCostPlatform = item.getBigDecimal("mktCostPlatform");
		if (mktCostPlatform==null) {
			mktCostPlatform=BigDecimal.ZERO;
		}
		BigDecimal platformPromotionDiscountAmount = item.getBigDecimal("platformPromotionDiscountAmount");
		// When platformPromotionDiscountAmount is missing, it takes mktCostPlatform, which is
		// already zero if that is missing too. For example, a share amount of 8 plus a fallback of
		// 2 gives a platformReducedAmount of 10.
		if (platformPromotionDiscountAmount==null) {
			platformPromotionDiscountAmount=mktCostPlatform;
		}
		//平台优惠金额=平台优惠金额+平台运营优惠金额
		item.put("platformReducedAmount", platformDiscountsAmount.add(platformPromotionDiscountAmount));
		item.put("platformPromotionDiscountAmoun", platformPromotionDiscountAmount);
		
		
		//商家优惠金额
		BigDecimal merchantDiscountsAmount = item.getBigDecimal("sellerShareProportionAmount");
		if (merchantDiscountsAmount==null) {
			merchantDiscountsAmount=BigDecimal.ZERO;
		}
		
		//商家运营优惠金额
		BigDecimal mktCostSeller = item.getBigDecimal("mktCostSeller");
		if (mktCostSeller==null) {
			mktCostSeller=BigDecimal.ZERO;
		}
		BigDecimal sellerPromotionDiscountAmount = item.getBigDecimal("sellerPromotionDiscountAmount");
		// This uses the same fallback to mktCostSeller. Below, sellerAmountShareCoupon is
		// overwritten with the seller share amount, which replaces the value read earlier.
		if (sellerPromotionDiscountAmount==null) {
			sellerPromotionDiscountAmount=mktCostSeller;
		}
		//商家优惠金额=商家优惠金额+商家运营优惠金额
		item.put("sellerReducedAmount",merchantDiscountsAmount.add(sellerPromotionDiscountAmount));
		//卖家承担优惠金额分摊到每个子订单上
		item.put("sellerAmountShareCoupon", merchantDiscountsAmount);
		//卖家活动优惠金额
		item.put("sellerPromotionDiscountAmount", sellerPromotionDiscountAmount);
		
		
		//三方优惠 =三方优惠金额 + 三方运营优惠金额
		BigDecimal sumthridShareAmount = item.getBigDecimal("sumthridShareAmount");
		if (sumthridShareAmount==null) {
			sumthridShareAmount=BigDecimal.ZERO;
		}
		BigDecimal thirdShareAmountCoupon = item.getBigDecimal("thirdShareAmountCoupon");
		if (thirdShareAmountCoupon==null) {
			thirdShareAmountCoupon=BigDecimal.ZERO;
		}
		
		BigDecimal thirdShareAmountPromotion = item.getBigDecimal("thirdShareAmountPromotion");
		if (thirdShareAmountPromotion==null) {
			thirdShareAmountPromotion=BigDecimal.ZERO;
		}
			
		// The third-party share uses sumthridShareAmount when it is positive and
		// thirdShareAmountCoupon otherwise. For example, a sum of 0, a coupon of 4 and a promotion
		// of 1 give thridShareAmount 4 and thridShareTotalAmount 5.
		BigDecimal thridShareTotalAmount = sumthridShareAmount
				.compareTo(BigDecimal.ZERO) > 0 ? sumthridShareAmount : thirdShareAmountCoupon;
		//三方优惠总金额(第三方优惠金额+第三方运营优惠金额）
		item.put("thridShareTotalAmount", thridShareTotalAmount.add(thirdShareAmountPromotion));
		//第三方优惠金额
		item.put("thridShareAmount", thridShareTotalAmount);
		//第三方运营优惠金额
		item.put("thirdPromotionDiscountAmount", thirdShareAmountPromotion);
		
		//平台运费减免金额
		item.put("platformFreightReducedAmount", platformFreightReducedAmount);
		//优惠后的邮费
		item.put("discountDeliveryFee", discountDeliveryFee);
		//三方运费减免金额
		BigDecimal thirdFreightReducedAmount = item.getBigDecimal("thirdFreightReducedAmount");
		if (thirdFreightReducedAmount==null) {
			thirdFreightReducedAmount=BigDecimal.ZERO;
		}
		// The defaulted amounts are written back, so missing values export as 0 instead of blank.
		item.put("thirdFreightReducedAmount", thirdFreightReducedAmount);
		//健康支付金额
		item.put("healthPayAmount", healthPayAmount);
		//政策低消减免金额
		item.put("deratePay", deratePay);
		
		//个人支付金额
		item.put("personPay", personPay);
		//三方优惠金额
		item.put("thirdPrivilegeShareAmount", thirdPrivilegeShareAmount);
		
		BigDecimal packaging = BigDecimal.ZERO;
		
		//订单实付的总金额(订单总金额+邮费-健康支付金额-个人支付-政策低消减免金额-三方优惠金额)
		BigDecimal orderAmount = item.getBigDecimal("orderAmount");
		BigDecimal orderDeliveryFee = item.getBigDecimal("orderDeliveryFee");
		if (orderAmount==null) {
			orderAmount=BigDecimal.ZERO;
		}
		if (orderDeliveryFee==null) {
			orderDeliveryFee=BigDecimal.ZERO;
		}
		
		// orderAmount and orderDeliveryFee default to zero when null. For
		// example, 100 + 10 - 20 - 30 - 0 - 5 = 55.
		BigDecimal payAmount = orderAmount.add(orderDeliveryFee).subtract(healthPayAmount).subtract(personPay).subtract(deratePay).subtract(thirdPrivilegeShareAmount);
		item.put("orderTotalAmount", payAmount);
		
		//每个订单商品优惠
		if (productItemBeforeAmount!=null && productItemAmount!=null) {
			// For example, 50 - 45 gives a discountedItemPrice of 5. It is zero when either amount
			// is missing.
			item.put("discountedItemPrice", productItemBeforeAmount.subtract(productItemAmount));
		}else {
			item.put("discountedItemPrice", BigDecimal.ZERO);
		}
		//实际商品售价(订单子项的实际成交商品价/商品数量)
		if (productItemAmount!=null && productItemNum!=null && productItemNum != 0) {
			// The result has scale 2 and is rounded half up. For example, 10.00/3 gives
			// 3.33.
			item.put("realItemPrice", productItemAmount.divide(new BigDecimal(productItemNum), 2, RoundingMode.HALF_UP));
		}else {
			item.put("realItemPrice", BigDecimal.ZERO);
		}
		
		// An unknown or missing sysSource code leaves sysSourceStr unset.
		String sysStr = sysMap.get(item.getString("sysSource"));
		if (sysStr != null) {
			item.put("sysSourceStr", sysStr);
		}
		
		Object dismountFlag = item.getString("dismountFlag");
		if(Objects.nonNull(dismountFlag)) {
			// "0" maps to 否 and "1" maps to 是. Any other text passes through unchanged.
			dismountFlag = "0".equals(dismountFlag)?"否":"1".equals(dismountFlag)?"是":dismountFlag;
			item.put("dismountFlagStr", dismountFlag);
		}
		item.getLong("userId");
		//用户手机
		String userMobile = item.getString("userMobile");
		if (userMobile!=null) {
			item.put("userMobile", userMobile);
		}
		//订单客服id，客服名称和客服部门
		Long PartnerId=item.getLong("partnerId");
		String FullName=item.getString("fullName");
		String OrgName=item.getString("orgName");
		if (PartnerId !=null) {
			item.put("partnerId", PartnerId);
		}
		if (FullName !=null) {
			item.put("fullName", FullName);
		}
		if (OrgName !=null) {
			item.put("orgName", OrgName);
		}
		//开方医生、配送医院
		String distributeDoctorName = item.getString("distributeDoctorName");
		String distributeHospitalName = item.getString("distributeHospitalName");
		if (distributeDoctorName!=null) {
			item.put("distributeDoctorName", distributeDoctorName);
		}
		if (distributeHospitalName !=null) {
			item.put("distributeHospitalName", distributeHospitalName);
		}



		Integer orderType = item.getInteger("orderType");
		if (orderType != null) {
			// orderType is passed as a string to the order-type name lookup.
			item.put("orderTypeStr", OrderDictUtils.getSoTypeName(orderType.toString()));
		}

		Integer orderSource = item.getInteger("orderSource");
		if (orderSource != null) {
			item.put("orderSourceStr", OrderDictUtils.getCodeName("ORDER_SOURCE",orderSource));
		}

		Integer orderChannel = item.getInteger("orderChannel");
		if (orderChannel != null) {
			// The channel name is looked up by the code's string form. A null channel uses the
			// name of the other-channel code instead.
			item.put("orderChannelStr", InitializedSoConstant.ORDER_CHANNEL_MAP.get(orderChannel + ""));
		}else {
			//如果是空的默认等于其他
			item.put("orderChannelStr", InitializedSoConstant.ORDER_CHANNEL_MAP.get(OrderDict.SO_ORDER_CHANNEL_OTHER + ""));
		}
		Integer orderStatus = item.getInteger("orderStatus");
		if (orderStatus != null) {
			item.put("orderStatusStr", OrderDictUtils.getCodeName("ORDER_STATUS",orderStatus));
		}

		Date createTime = item.getDate("createTime");
		Date orderCreateTime = item.getDate("orderCreateTime");
		Date orderPaymentConfirmDate = item.getDate("orderPaymentConfirmDate");
		Date expectDeliverDate = item.getDate("expectDeliverDate");
		if (createTime!=null) {
			item.put("createTime", DateFormat.DATE_DASH_TIME_COLON.format(createTime));
		}
		if (orderCreateTime!=null) {
			item.put("orderCreateTime", DateFormat.DATE_DASH_TIME_COLON.format(orderCreateTime));
		}
		if (orderPaymentConfirmDate!=null) {
			item.put("orderPaymentConfirmDate", DateFormat.DATE_DASH_TIME_COLON.format(orderPaymentConfirmDate));
		}
		if (expectDeliverDate!=null) {
			item.put("expectDeliverDate", DateFormat.DATE_DASH_TIME_COLON.format(expectDeliverDate));
		}

		String goodReceiverMobile = item.getString("goodReceiverMobile");
		if (org.apache.commons.lang3.StringUtils.isNotBlank(goodReceiverMobile)) {
			// The receiver mobile and address are decrypted with EncryptUtil when not blank,
			// replacing the stored value in the row.
			item.put("goodReceiverMobile", EncryptUtil.decrypt(goodReceiverMobile));
		}

		String goodReceiverAddress = item.getString("goodReceiverAddress");
		if (org.apache.commons.lang3.StringUtils.isNotBlank(goodReceiverAddress)) {
			item.put("goodReceiverAddress", EncryptUtil.decrypt(goodReceiverAddress));
		}
		
		Integer isRx = item.getInteger("isRx");
		// Only isRx equal to 1 gives 是. Otherwise 否 replaces the numeric value with text.
		if (isRx!=null && isRx == 1) {
			item.put("isRx", "是");
		}else {
			item.put("isRx", "否");
		}
		// seqNo starts at 1 within the page. For example, index 2 gives 3.
		item.put("seqNo", index+1);
	}

	@Override
	protected IDataStorage getDataStorage() {
		return dataStorage;
	}

	@Override
	public IAsyncDataExportAware getAsyncDataExportAware() {
		return dataExportAware;
	}
	

	@Override
	public String getExportType() {
		// This key names this export type for the framework.
		return "prisonSoItemExport";
	}
}
