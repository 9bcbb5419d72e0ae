/*
 * Assembles one sales order into a nested map payload, pushes it through mdtClientService, and
 * records the outcome on the order and in exception work orders. orderPush loads the order header
 * by order code and then reads its pay flows, item lines, share-amount rows, pre-order,
 * prescription, invoice, medical-insurance and extension rows. It also calls SoaSdk for the
 * store's third-party org code and merchantProductReadService for product data. Item amounts are
 * netted against returned quantities and summed into order totals, and some channel groups then
 * replace those totals. On success the sync flag is set to 1 and related work orders are cleared;
 * on failure a work order is saved and an OdyBusinessException is thrown.
 */
package com.calvatro.oms.backend.order.service.ext;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.trang.typehandlers.util.EncryptUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.DutyEnum;
import com.calvatro.oms.backend.order.enums.ewo.BillTypeEnum;
import com.calvatro.oms.backend.order.enums.ewo.ExceptionTypeEnum;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.mapper.PreSoMapper;
import com.calvatro.oms.backend.order.mapper.SoDeliveryMapper;
import com.calvatro.oms.backend.order.mapper.SoExtendMapper;
import com.calvatro.oms.backend.order.mapper.SoInfoMapper;
import com.calvatro.oms.backend.order.mapper.SoInvoiceMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderRxMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderpayFllowMapper;
import com.calvatro.oms.backend.order.model.dto.PreSoExtInfoAmountDTO;
import com.calvatro.oms.backend.order.model.po.ExceptionWorkOrderPO;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.model.po.SoExtendPO;
import com.calvatro.oms.backend.order.model.po.SoInfoPO;
import com.calvatro.oms.backend.order.model.po.SoInvoicePO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoOrderRxPO;
import com.calvatro.oms.backend.order.model.po.SoOrderpayFllowPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoShareAmountPO;
import com.calvatro.oms.backend.order.omsenum.PaymentEnum;
import com.calvatro.oms.backend.order.service.ExceptionWorkOrderService;
import com.calvatro.oms.backend.order.service.MdtClientService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.SoShareAmountService;
import com.calvatro.oms.backend.order.service.dto.OrderLabelDTO;
import com.calvatro.oms.backend.order.soa.oss.OssPicture;
import com.calvatro.oms.backend.order.support.flow.data.ExceptionWorkExceptionDTO;
import com.calvatro.oms.backend.order.support.flow.data.InvokeContextDTO;
import com.calvatro.oms.backend.order.util.DatetimeUtils;
import com.calvatro.oms.backend.order.util.UploadPrescriptionUtils;
import com.calvatro.oms.backend.util.MdtSourceUtil;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.config.code.Code;
import com.calvatro.project.support.config.code.ConfigManager;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.util.date.DateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.StoreQueryStoreOrgPageByParamsRequest;
import ody.soa.merchant.response.StoreQueryStoreOrgPageByParamsResponse;
import ody.soa.product.MerchantProductReadService;
import ody.soa.product.request.MerchantProductListRequest;
import ody.soa.product.response.MerchantProductListResponse;
import ody.soa.util.PageResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Spring singleton whose fields are only injected collaborators and two configuration values, so
 * concurrent pushes share no per-order state on the instance.
 */
@Service
public class MdtOrderPushServiceImpl implements MdtOrderPushService {

	/**
	 * The logger is taken from the runtime class, so a subclass logs under its own name rather
	 * than this one.
	 */
	protected final Logger LOGGER = LogUtils.getLogger(this.getClass());

	@Resource
	private SoMapper soMapper;
	
	@Resource
	private SoService soService;

	@Resource
	private SoItemMapper soItemMapper;

	@Resource
	private SoDeliveryMapper soDeliveryMapper;

	@Resource
	private SoOrderpayFllowMapper soOrderpayFllowMapper;

	@Resource
	private SoOrderRxMapper soOrderRxMapper;

	@Resource
	private MdtClientService mdtClientService;

	@Resource
	private MerchantProductReadService merchantProductReadService;

	@Resource
	private SoShareAmountService soShareAmountService;

	@Resource
	private ConfigManager configManager;

	@Value("${api.presignfileurl}")
	private String apiPresignfileUrl;

	@Value("${api.presignfileurltime}")
	private Long apiPresignfileurlTime;

	@Resource
	private OssPicture ossPicture;

	@Resource
	private PreSoMapper preSoMapper;

	@Resource
	OrderManager orderManager;

	@Resource
	private ExceptionWorkOrderService exceptionWorkOrderService;

	@Resource
	private SoInvoiceMapper soInvoiceMapper;

	@Resource
	private SoInfoMapper soInfoMapper;

	@Resource
	private SoExtendMapper soExtendMapper;


	/**
	 * Delegates to orderPush and adds nothing in its own body, so any difference between the two
	 * entry points comes from how the bean is invoked, not from code here.
	 */
	@Override
	public void orderPushWithTx(String orderCode) {
		orderPush(orderCode);
	}

	/**
	 * Precondition: an order row must exist for orderCode, because the result of soMapper.get is
	 * dereferenced at once. Orders whose syncFlag is 1 or OrderDict.IGNORE only get the
	 * orderSource entry and are neither pushed nor changed. Any other order ends in exactly one of
	 * three ways: a successful push that sets syncFlag to 1, a thrown exception after a work order
	 * is recorded, or an earlier exception while the payload is being built.
	 */
	@Override
	public void orderPush(String orderCode) {
		LOGGER.info("orderPush start...orderCode:{}", orderCode);
		SoPO soPo = soMapper.get(new Q().eq("orderCode", orderCode));
		Map<String, Object> orderMap = new HashMap<>();
		// Set before the sync-flag guard, so it is in the map even when the push is skipped.
		orderMap.put("orderSource", "1");
		if (!Objects.equals(soPo.getSyncFlag(), 1) && !Objects.equals(soPo.getSyncFlag(),OrderDict.IGNORE) ) {


			// Placeholder only: businessPrice is overwritten after the item loop, and again for
			// the catering channel group near the end.
			orderMap.put("businessPrice", 0);
			orderMap.put("createTime", DatetimeUtils.formatDate(soPo.getOrderCreateTime(), "yyyy-MM-dd HH:mm:ss"));
			orderMap.put("customId", soPo.getUserId());
			orderMap.put("discountPrice", 0);
			orderMap.put("fullPrice", soPo.getOrderPromotionDiscount());
			orderMap.put("idno", soPo.getIdentityCardNumber());
			//订单渠道,不能为空
			String sysSource = soPo.getSysSource();
			String selfPickerMobile = soPo.getSelfPickerMobile();
			// Both stay 0 unless the order's channel is in ORDER_BY_ODTS_O2O_CHANNELS and has
			// extInfo; that block later replaces them with the pharmacy freight and commission.
			orderMap.put("merchantCommission", 0);
			orderMap.put("merchantFreight", 0);

			StoreQueryStoreOrgPageByParamsResponse storeQueryStore = null;

			// Any exception in this block, including the business exception raised for an empty
			// result, is caught and only printed. storeQueryStore then stays null, and
			// requireNonNull below stops the push with a NullPointerException carrying that
			// message.
			try {
				//获取第三方门店编码
				Long storeId = soPo.getStoreId();
				StoreQueryStoreOrgPageByParamsRequest request = new StoreQueryStoreOrgPageByParamsRequest();
				List<Long> storeIds = new ArrayList<>();
				storeIds.add(storeId);
				request.setStoreIds(storeIds);
				LOGGER.info("开始SOA获取第三方药店编码,inputStoreId={}", storeId);
				PageResponse<StoreQueryStoreOrgPageByParamsResponse> response =SoaSdk.invoke(request);
				LOGGER.info("SOA获取第三方药店编码返回结果：{}", JSON.toJSONString(response));
				// An empty data list, or a null first element, both count as a failed conversion;
				// when the list is not empty, only its first element is used.
				if (CollectionUtils.isEmpty(response.getData()) || null == response.getData().get(0)) {
					LOGGER.info("连锁ERP-订单中心推送到连锁ERP发货，第三方组织编码转换失败：{}", storeId);
					throw OdyExceptionFactory.businessException("231000",storeId,response.getMessage());
				}
				storeQueryStore = response.getData().get(0);
			}catch (Exception e) {
				e.printStackTrace();
			}

			Objects.requireNonNull(storeQueryStore,"未获取到storeQueryStore");
			// merchantId carries the third-party org code from the store lookup, not the internal
			// storeId.
			orderMap.put("merchantId", storeQueryStore.getThirdOrgCode());
			orderMap.put("note", soPo.getOrderRemarkUser());
			orderMap.put("orderType", sysSourceTransform(soPo.getSysSource()));
			BigDecimal packageAmount = BigDecimal.ZERO;
			// indexOf must be greater than 0, and a JSON object text starts with a brace, so any
			// extInfo that contains the key passes. For example, {"packageMoney":"2.5"} gives a
			// packageAmount of 2.5. Without the key the amount stays zero.
			if (StringUtils.isNotBlank(soPo.getExtInfo()) && soPo.getExtInfo().indexOf("packageMoney")>0) {
				JSONObject jsonObject = JSONObject.parseObject(soPo.getExtInfo());
				packageAmount = new BigDecimal(jsonObject.get("packageMoney").toString());
			}else{
				packageAmount = BigDecimal.ZERO;
			}
			orderMap.put("packageAmount", packageAmount);
			//付款状态
			List<SoOrderpayFllowPO> fllowPOS = soOrderpayFllowMapper.list(new Q().eq("orderCode", orderCode).eq("isDeleted", 0));

			// Defaults used when no pay flow exists: amount zero, unpaid, pay time equal to the
			// order creation time, and payType -1, which means the channel is not yet resolved.
			BigDecimal payAmount = BigDecimal.ZERO;
			int payStatus = 0;
			Date payTime = soPo.getOrderCreateTime() ;
			int payType = -1;
			// Only the first non-deleted pay flow row is read. Its existence alone marks the order
			// as paid, and its channel is mapped through paymentTransform.
			if (org.apache.commons.collections.CollectionUtils.isNotEmpty(fllowPOS)) {
				SoOrderpayFllowPO po = fllowPOS.get(0);
				if (null != po) {
					payAmount = po.getAmount();
					payStatus = 1;
					payTime = po.getCreateTime();
					payType = paymentTransform(po.getPaymentChannel());
				}
			} else {
				// With no pay flow row, an order payment status of 3 still counts as paid.
				if (Objects.equals(soPo.getOrderPaymentStatus(), 3)) {
					payStatus = 1;
				}
			}
			// Orders from a ZHONGAN channel with payment status 3 and an order amount of exactly
			// zero are marked paid whatever the flow rows showed. compareTo is used, so 0.00 also
			// matches.
			if (InitializedSoConstant.ZHONGAN_CHANNELS.contains(soPo.getSysSource())
					&& Objects.equals(soPo.getOrderPaymentStatus(), 3)&& (soPo.getOrderAmount().compareTo(new BigDecimal("0"))) ==0) {
				payStatus = 1;
			}

			// Fallback when payType is still -1. Channel 210022 with the ORDER_PAYMENT_TYPE_UNDER
			// payment type gives 0. Otherwise orderPaymentType 0 gives 0, 1 gives 3, and null or
			// any other value keeps -1.
			if (Objects.equals(payType, -1)) {
				if (InitializedSoConstant.CHANNEL_CODE_210022.equals(soPo.getSysSource()) && SoConstant.ORDER_PAYMENT_TYPE_UNDER.equals(soPo.getOrderPaymentType())) {
					payType = 0;
				} else {
					payType = (Objects.isNull(soPo.getOrderPaymentType()) ? -1 : (Objects.equals(soPo.getOrderPaymentType(), 0) ? 0 : (Objects.equals(soPo.getOrderPaymentType(), 1) ? 3 : -1)));
				}
			}

			LOGGER.info("payAmount:{},payStatus:{},payTime:{},payType:{}", payAmount, payStatus, payTime, payType);
			orderMap.put("payStatus", payStatus);
			orderMap.put("payTime", DateUtils.date2Str(payTime, "yyyy-MM-dd HH:mm:ss"));
			orderMap.put("payType", payType);

			orderMap.put("reduceAmount", 0);
			//订单来源类型，按渠道转换
			Integer sourceType = Integer.parseInt(MdtSourceUtil.getInstance().getSourceBySysSource(soPo.getSysSource()));
			orderMap.put("sourceType", sourceType);
			LOGGER.info("mdtOrderPushService--channelServiceCode:{}", sourceType);
			orderMap.put("channelServiceCode", soPo.getSysSource());
			// Order status mapping: to-confirm and paid give -1, closed gives 5, delivered gives
			// 1, signed and completed give 2, and every other status gives 0.
			if (Objects.equals(OrderStatus.TO_CONFIRM.code, soPo.getOrderStatus())
					|| Objects.equals(OrderStatus.PAIED.code, soPo.getOrderStatus())) {
				//待确认、已支付
				orderMap.put("status", -1);

			} else if (Objects.equals(OrderStatus.CLOSED.code, soPo.getOrderStatus())) {
				//已取消
				orderMap.put("status", 5);
			} else if (Objects.equals(OrderStatus.DELIVERED.code, soPo.getOrderStatus())) {
				//已发货
				orderMap.put("status", 1);
			} else if (Objects.equals(OrderStatus.SIGNED.code, soPo.getOrderStatus())
					|| Objects.equals(OrderStatus.COMPLETED.code, soPo.getOrderStatus())) {
				//已签收 已完成
				orderMap.put("status", 2);
			} else {
				//其他状态
				orderMap.put("status", 0);
			}
			// orderCode and thirdplatformCode each fall back to the other code. An order with only
			// an outOrderCode therefore sends that value in both fields.
			orderMap.put("orderCode",StringUtils.isNotBlank(soPo.getOrderCode())?soPo.getOrderCode():soPo.getOutOrderCode());
			orderMap.put("thirdplatformCode",StringUtils.isNotBlank(soPo.getOutOrderCode())?soPo.getOutOrderCode():soPo.getOrderCode());


			//配送方式校验
			//物流平台类型
			int logisticsPlatype = 3; //外送
			LOGGER.info("sysSource:{},selfPickerMobile:{}", sysSource,selfPickerMobile);
			// Default 3. An O2O channel gives 1, and 2 when a self-pick mobile is present. A
			// self-pick mobile on a non-O2O channel leaves the value at 3. The delivery map later
			// uses convertMdtLogisticsType instead of this value, but this value still decides the
			// ship name, mobile and coordinates.
			if (InitializedSoConstant.ALL_O2O_CHANNELS.contains(sysSource)) {
				logisticsPlatype = 1; //O2O外送
				if (StringUtils.isNotBlank(selfPickerMobile)) {
					logisticsPlatype = 2; //自提
				}
			}

			orderMap.put("logisticsPlatype", logisticsPlatype);
			// No line items aborts the push with a RuntimeException before any remote product
			// call.
			List<SoItemPO> soItemPOList = soItemMapper.list(new Q().eq("orderCode", orderCode).eq("isDeleted", 0));

			if (CollectionUtils.isEmpty(soItemPOList)){
				LOGGER.info("未获取到商品行");
				throw new RuntimeException("未获取到商品行");
			}

			// Product ids for the lookup are the storeMpId of each line; duplicate lines give
			// duplicate ids in the request.
			List<Long> mpIds = soItemPOList.stream().map(SoItemPO::getStoreMpId).collect(Collectors.toList());
			if (CollectionUtils.isEmpty(soItemPOList)){
				LOGGER.info("未获取到商品行");
				throw new RuntimeException("未获取到商品行");
			}

			// The returned count is treated as the total item quantity of the order; a result
			// below 1 aborts the push.
			long sumProductItemNum = soService.updateSoSyncFlag5(soPo.getOrderCode(),soItemPOList);
			LOGGER.info("sumProductItemNum:{}",sumProductItemNum);
			if (sumProductItemNum < 1){
				LOGGER.info("sumProductItemNum < 1");
				throw new RuntimeException("sumProductItemNum < 1");
			}

			//查询商品信息
			InputDTO<MerchantProductListRequest> inputDTO = new InputDTO();
			// Products are looked up by mpId only; thirdCodes is set to null explicitly.
			MerchantProductListRequest request = new MerchantProductListRequest();
			request.setMpIds(mpIds);
			request.setThirdCodes(null);
			inputDTO.setData(request);

			OutputDTO<List<MerchantProductListResponse>> outputDTO = merchantProductReadService.listMerchantProduct(inputDTO);

			if (null == outputDTO){
				LOGGER.info("null outputDTO");
				throw new RuntimeException("null outputDTO");
			}
			List<MerchantProductListResponse> responses = outputDTO.getData();

			if (CollectionUtils.isEmpty(responses)){
				LOGGER.info("isEmpty responses");
				throw new RuntimeException("isEmpty responses");
			}

			// Responses are grouped by mpId, and the item loop reads only the first response in
			// each group.
			Map<Long, List<MerchantProductListResponse>> responseMap = responses.stream().collect(Collectors.groupingBy(MerchantProductListResponse::getMpId));
			if (null == responseMap){
				LOGGER.info("null responseMap");
				throw new RuntimeException("null responseMap");
			}

			//商品总金额
			BigDecimal sumAmount = BigDecimal.ZERO;
			//总优惠
			BigDecimal sumPlatformDiscountAmount = BigDecimal.ZERO;
			BigDecimal sumMerchantDiscountAmount = BigDecimal.ZERO;
			BigDecimal sumBusinessPrice = BigDecimal.ZERO;
			//平台对运费的补贴
			BigDecimal platformFreightReducedAmount = BigDecimal.ZERO;
			//商家对运费的补贴
			BigDecimal merchantFreightReducedAmount = BigDecimal.ZERO;
			//保险理赔补贴金额
			BigDecimal insuranceClaimsAmount = BigDecimal.ZERO;
			//第三方运费补贴
			BigDecimal thirdFreightReducedAmount = BigDecimal.ZERO;
			// 第三方分摊金额
			BigDecimal thridShareAmount = BigDecimal.ZERO;

			// The merchant freight subsidy starts from the order's discountDeliveryFee. The
			// ANTS/MT_ELM branch later adds seller freight reductions on top of it.
			if(Objects.nonNull(soPo.getDiscountDeliveryFee())) {
				merchantFreightReducedAmount = soPo.getDiscountDeliveryFee();
			}

			List<SoShareAmountPO> soShareAmountPOList = soShareAmountService.getSoShareAmount(orderCode);
			// The order-level share row is the first one with a null soItemId. Its platform
			// freight reduction, or zero when null, seeds platformFreightReducedAmount.
			SoShareAmountPO orderShareAmount = CollectionUtils.isEmpty(soShareAmountPOList)? null : soShareAmountPOList.stream().filter(item -> Objects.isNull(item.getSoItemId())).findFirst().orElse(null);
			if (orderShareAmount != null) {
				platformFreightReducedAmount = Objects.nonNull(orderShareAmount.getPlatformFreightReducedAmount()) ? orderShareAmount.getPlatformFreightReducedAmount() : BigDecimal.ZERO;
			}

			if (InitializedSoConstant.JZT_THIRD_O2O_CHANNELS.contains(soPo.getSysSource())) {
			}

			List<Map<String, Object>> orderItemList = new ArrayList<>();
			SoShareAmountPO shareAmountPO = null;
			BigDecimal zero = new BigDecimal(0);
			// Builds one payload map per line. Lines are skipped when their quantity net of
			// returns, truncated to a whole number, is below 1. For example, 3 bought and 3
			// returned gives 0 and is skipped, and 2.5 bought with 2 returned gives 0.5, truncated
			// to 0, and is also skipped.
			for (SoItemPO sip : soItemPOList) {
				//退款的部分不推送
				Pair<BigDecimal,BigDecimal> sumProductItemNums = soService.getProductItemNum(Arrays.asList(sip));
				BigDecimal sumNums = sumProductItemNums.getLeft();
				BigDecimal sumReturnNums = sumProductItemNums.getRight();
				BigDecimal itemNum = sumNums.subtract(sumReturnNums);
				LOGGER.info("sumNums:{},sumReturnNums:{},itemNum:{}",sumNums,sumReturnNums,itemNum);
				if (itemNum.longValue() < 1){
					LOGGER.info("itemNum < 1");
					continue;
				}

				BigDecimal productItemNum = sip.getProductItemNum();
				BigDecimal productPriceSale = sip.getProductPriceSale();

				// Unit price used for all price fields of the line; see getOriginal for which
				// stored price it picks.
				BigDecimal productPriceOriginal = getOriginal(soPo, sip);

				// Rounding mode 4 is half-up at two decimals. For example, an original price of
				// 3.335 times 3 is 10.005, which becomes 10.01.
				BigDecimal itemTotalPrice = productPriceOriginal.multiply(productItemNum).setScale(2, 4);
				LOGGER.info("productItemNum:{},productPriceSale:{},productPriceOriginal:{},itemTotalPrice:{}", productItemNum,
						productPriceSale, productPriceOriginal, itemTotalPrice);
				// The map values for actualShareAmount, sumPlatformShareAmount,
				// sumSellerShareAmount and thridShareAmount are used with add and multiply below,
				// so each key must hold a non-null value.
				Map<String,BigDecimal> itemData = soShareAmountService.selectShareItemAmount(orderCode, sip.getId());
				BigDecimal sumShareAmount = itemData.get("actualShareAmount");
				//平台分摊
				BigDecimal platformAmount = itemData.get("sumPlatformShareAmount");
				BigDecimal businessAmount = itemData.get("sumSellerShareAmount");
				BigDecimal itemThridShareAmount = itemData.get("thridShareAmount");
				LOGGER.info("sumShareAmount:{},platformAmount:{},businessAmount:{}", sumShareAmount, platformAmount, businessAmount);

				// The line's own share row is found by comparing ids as strings, so a Long and an
				// Integer with the same value still match. Its flash-sale costs, each treated as
				// zero when null, are added to the total, platform and seller shares.
				shareAmountPO = soShareAmountPOList.stream().filter(item -> Objects.equals(String.valueOf(item.getSoItemId()), String.valueOf(sip.getId()))).findFirst().orElse(null);
				if (null != shareAmountPO) {
					LOGGER.info("累加秒杀优惠金额 start...");
					BigDecimal mktCost = shareAmountPO.getMktCost();
					BigDecimal mktCostPlatform = shareAmountPO.getMktCostPlatform();
					BigDecimal mktCostSeller = shareAmountPO.getMktCostSeller();
					mktCost = null == mktCost ? zero : mktCost;
					mktCostPlatform = null == mktCostPlatform ? zero : mktCostPlatform;
					mktCostSeller = null == mktCostSeller ? zero : mktCostSeller;

					sumShareAmount = sumShareAmount.add(mktCost);

					platformAmount = platformAmount.add(mktCostPlatform);
					businessAmount = businessAmount.add(mktCostSeller);
					LOGGER.info("sumShareAmount:{},platformAmount:{},businessAmount:{}", sumShareAmount, platformAmount, businessAmount);
				}

				//处理餐饮（美团、饿了么）商家优惠金额
				if (InitializedSoConstant.ORDER_BY_ODTS_O2O_CHANNELS.contains(soPo.getSysSource())) {
					if (!CollectionUtils.isEmpty(soShareAmountPOList)) {
						SoShareAmountPO soShareAmountPO = soShareAmountPOList.stream().filter(item -> Objects.equals(item.getSoItemId(), sip.getId())).findFirst().orElse(null);
						if (Objects.nonNull(soShareAmountPO)) {
							platformAmount = soShareAmountPO.getPlatformAmountShareCoupon();
							BigDecimal sellerPromotionDiscountAmount = soShareAmountPO.getSellerPromotionDiscountAmount() == null ? BigDecimal.ZERO : soShareAmountPO.getSellerPromotionDiscountAmount();
							BigDecimal sellerAmountShareCoupon = soShareAmountPO.getSellerAmountShareCoupon() == null ? BigDecimal.ZERO : soShareAmountPO.getSellerAmountShareCoupon();
							businessAmount = sellerPromotionDiscountAmount.add(sellerAmountShareCoupon);
						}
					}

				}

				//有退货时按已退数量进行折算
				if (sumReturnNums.longValue() > 0){
					// Shares are prorated by the returned fraction at two decimals, half-up. For
					// example, a platform share of 6.00 with 3 bought and 1 returned removes 2.00,
					// leaving 4.00. The quantity becomes the net 2, and an original price of 10
					// turns a 30.00 line total into 20.00. sumNums is above 1 here, so the
					// division is safe.
					BigDecimal returnPlatformAmount = platformAmount.multiply(sumReturnNums).divide(sumNums, 2, RoundingMode.HALF_UP).setScale(2,4);
					BigDecimal returnMerchantAmount = businessAmount.multiply(sumReturnNums).divide(sumNums, 2, RoundingMode.HALF_UP).setScale(2,4);
					BigDecimal returnThridShareAmount = itemThridShareAmount.multiply(sumReturnNums).divide(sumNums, 2, RoundingMode.HALF_UP).setScale(2,4);
					LOGGER.info("returnPlatformAmount:{},returnMerchantAmount:{}",returnPlatformAmount,returnMerchantAmount);
					platformAmount = platformAmount.subtract(returnPlatformAmount);
					businessAmount = businessAmount.subtract(returnMerchantAmount);
					itemThridShareAmount = itemThridShareAmount.subtract(returnThridShareAmount);
					LOGGER.info("platformAmount:{},businessAmount:{}",platformAmount,businessAmount);
					productItemNum = itemNum;
					BigDecimal returnTotalPrice = productPriceOriginal.multiply(sumReturnNums).setScale(2,4);
					itemTotalPrice = itemTotalPrice.subtract(returnTotalPrice);
					LOGGER.info("productItemNum:{},returnTotalPrice:{},itemTotalPrice:{}",productItemNum,returnTotalPrice,itemTotalPrice);
				}
				// Order totals add each line's net amounts. Lines skipped above contribute
				// nothing.
				sumAmount = sumAmount.add(itemTotalPrice);
				sumPlatformDiscountAmount = sumPlatformDiscountAmount.add(platformAmount);
				sumMerchantDiscountAmount = sumMerchantDiscountAmount.add(businessAmount);
				thridShareAmount = thridShareAmount.add(itemThridShareAmount);
				LOGGER.info("sumAmount:{},sumBusinessPrice:{},sumPlatformDiscountAmount:{},sumMerchantDiscountAmount:{}", sumAmount, sumBusinessPrice,
						sumPlatformDiscountAmount, sumMerchantDiscountAmount);

				Map<String, Object> soItem = new HashMap<>();
				//sip.getProductPriceOriginal()是商品原价
				//sip.getProductItemAmount()是商品行实际支付的价格
				BigDecimal sumDiscountAmount = platformAmount.add(businessAmount);
				BigDecimal amount = itemTotalPrice.subtract(sumDiscountAmount);
				LOGGER.info("sumDiscountAmount:{},amount:{}", sumDiscountAmount, amount);
				// amount is the stored line amount as it is. Unlike nums and the discount fields,
				// it is not reduced for returns.
				soItem.put("amount", sip.getProductItemAmount());
				// mktPrice, price and salesPrice all carry the original price rounded half-up to
				// two decimals, while averagePrice carries the sale price unrounded.
				soItem.put("mktPrice", productPriceOriginal.setScale(2, RoundingMode.HALF_UP));
				soItem.put("price", productPriceOriginal.setScale(2, RoundingMode.HALF_UP));
				soItem.put("averagePrice", productPriceSale);
				soItem.put("averageFlag", 1);
				soItem.put("salesPrice", productPriceOriginal.setScale(2, RoundingMode.HALF_UP));
				soItem.put("nums", productItemNum);
				// The line's platform amount sent includes the third-party share, so it differs
				// from the platformAmount accumulated into the order totals above.
				soItem.put("platformAmount", platformAmount.add(itemThridShareAmount));
				soItem.put("businessAmount", businessAmount);
				soItem.put("businessPrice", 0);
				Long mpId = sip.getStoreMpId();//门店通skuid
				String medicalManufacturer = null;
				String prodId = null;
				// A product missing from the lookup leaves manufacturer and prodId null rather
				// than failing the push.
				List<MerchantProductListResponse> rsp = responseMap.get(mpId);
				if (!CollectionUtils.isEmpty(rsp)){
					medicalManufacturer = rsp.get(0).getMedicalManufacturer(); //生产商名称
					prodId = rsp.get(0).getMpCode();//门店通商品id
				}

				LOGGER.info("mpId:{},medicalManufacturer:{},prodId:{}",mpId,medicalManufacturer,prodId);
				soItem.put("itemId", null);
				soItem.put("skuId", mpId);
				soItem.put("prodId", prodId);
				soItem.put("tripartiteOrderItemId", sip.getId());
				// A null purchase price is set to zero on the in-memory row only; nothing here
				// writes it back.
				if (null == sip.getPurchasePrice()){
					sip.setPurchasePrice(BigDecimal.ZERO);
				}
				soItem.put("costPrice", sip.getPurchasePrice());//成本价
				soItem.put("bn", sip.getBarCode());
				soItem.put("isGift", 0);
				soItem.put("itemName", sip.getProductCname());
				soItem.put("spec", sip.getMedicalStandard());
				soItem.put("thumbnailPic", sip.getProductPicPath());
				soItem.put("unit", sip.getUnit());
				soItem.put("groupType", 0);
				//药品类型转换：1 -> 3，2/3 -> 4，其他 -> 0

				if(Objects.equals(null,sip.getMedicineType())){
					soItem.put("identification", 0);
				}else if(Objects.equals("1",sip.getMedicineType().toString())){
					soItem.put("identification", 3);
				}else if(Objects.equals("2",sip.getMedicineType().toString())||Objects.equals("3",sip.getMedicineType().toString())){
					soItem.put("identification", 4);
				}else{
					soItem.put("identification", 0);
				}

				soItem.put("manufacturer", medicalManufacturer);
				soItem.put("priceFlag", 0);
				soItem.put("reduceAmount", 0);
				soItem.put("approvalNumber", "");
				soItem.put("brief", "");
				soItem.put("averageFlag", 1);

				// The line id is sent both as ztOrderItemId and as tripartiteOrderItemId above.
				soItem.put("ztOrderItemId", sip.getId());
				soItem.put("piecemealStore", sip.getSystemDismountNum());
				soItem.put("manualPiecemealStore", sip.getManualDismountNum());
				soItem.put("piecemealFlag", sip.getDismountFlag());
				soItem.put("piecemealPrice", sip.getDismountItemPrice());
				soItem.put("piecemealNum", sip.getDismountNum());
				soItem.put("piecemealTotalPrice",  sip.getDismountPrice());
				soItem.put("erpGoodsCode", sip.getExtField2());

				// Insurance and original third-party fields are copied from the line's extInfo
				// JSON; keys missing from the JSON are sent as null.
				if(StringUtils.isNotBlank(sip.getExtInfo())){
					//医保支付金额
					JSONObject extInfoJsonObject = JSONObject.parseObject(sip.getExtInfo());
					soItem.put("medicareTotalPayAmount", extInfoJsonObject.get("medicareTotalPayAmount"));  //医保金额
					soItem.put("medicareQuantity", extInfoJsonObject.get("medicareQuantity"));  //医保数量
					soItem.put("thirdGoodName", extInfoJsonObject.get("thirdGoodName"));  //第三方商品名称（原）
					soItem.put("thirdUpc", extInfoJsonObject.get("thirdUpc"));  //第三方UPC（原）
					soItem.put("thirdUnit", extInfoJsonObject.get("thirdUnit"));  //第三方单位（原）
					soItem.put("thirdPicture", extInfoJsonObject.get("thirdPicture"));  //第三方图片（原）
				}



				orderItemList.add(soItem);
			}
			orderMap.put("orderItemList", orderItemList);

			// sumBusinessPrice is still zero here, since nothing above adds to it.
			orderMap.put("businessPrice", sumBusinessPrice);
			//扣除售后已退运费
			BigDecimal freight = soService.getSumFreight(orderCode);
			LOGGER.info("freight:{}", freight);

			BigDecimal orderDeliveryFee = soPo.getOrderDeliveryFee();
			orderDeliveryFee = orderDeliveryFee.subtract(null == freight ? new BigDecimal(0) : freight);
			//订单总优惠
			BigDecimal sumDiscountAmount = sumBusinessPrice.add(sumMerchantDiscountAmount).add(sumPlatformDiscountAmount);
			LOGGER.info("sumDiscountAmount:{}", sumDiscountAmount);
			//订单实际总金额
			BigDecimal paymentAmount = sumAmount.add(orderDeliveryFee).subtract(sumDiscountAmount);

			// paymentAmount = goods total + net freight − discounts. For example, 50.00 + 6.00 −
			// 9.00 = 47.00.
			LOGGER.info("orderDeliveryFee:{},paymentAmount:{}", orderDeliveryFee, paymentAmount);

			// ANTS and MT_ELM channels rebuild freight and discount totals from the share rows.
			// Platform freight restarts at zero. The platform goods reduction, for example 2.00,
			// is subtracted from paymentAmount, turning 47.00 into 45.00. paymentAmount is only
			// logged after this.
			if (InitializedSoConstant.ANTS_CHANNELS.contains(soPo.getSysSource())
					|| InitializedSoConstant.MT_ELM_O2O_CHANNELS.contains(soPo.getSysSource())) {
				LOGGER.info("sysSource == 蚂蚁");
				platformFreightReducedAmount = BigDecimal.ZERO;
				BigDecimal platformGoodsReducedAmount = soShareAmountService.selectPlatformGoodsReducedAmount(orderCode);
				LOGGER.info("platformGoodsReducedAmount:{}", platformGoodsReducedAmount);
				paymentAmount = paymentAmount.subtract(platformGoodsReducedAmount);
				LOGGER.info("paymentAmount:{}", paymentAmount);
				//分摊处理
				List<SoShareAmountPO> shareAmountList = soShareAmountService.selectSoShareAmountPOByOrderCode(orderCode, null);
				LOGGER.info("订单分摊金额：{}", JSON.toJSONString(shareAmountList));
				// Only the first order-level row, the one with a null soItemId, is read before the
				// loop breaks. Merchant and platform discount totals are replaced by its coupon
				// and promotion shares, and the three freight and claim amounts are added from it,
				// each null counting as zero.
				if (null != shareAmountList && !shareAmountList.isEmpty()) {
					sumMerchantDiscountAmount = BigDecimal.ZERO;
					sumPlatformDiscountAmount = BigDecimal.ZERO;
					for (SoShareAmountPO soShareAmountPO : shareAmountList) {
						//只取第一条订单维度的分摊记录
						if (null != soShareAmountPO.getSoItemId()) {
							continue;
						}

						platformFreightReducedAmount = platformFreightReducedAmount.add(null != soShareAmountPO
								.getThirdFreightReducedAmount() ? soShareAmountPO.getThirdFreightReducedAmount() : BigDecimal.ZERO);
						merchantFreightReducedAmount = merchantFreightReducedAmount.add(null != soShareAmountPO.getSellerFreightReducedAmount()
								? soShareAmountPO.getSellerFreightReducedAmount() : BigDecimal.ZERO);
						insuranceClaimsAmount = insuranceClaimsAmount.add(null != soShareAmountPO.getPlatformGoodsReducedAmount()
								? soShareAmountPO.getPlatformGoodsReducedAmount() : BigDecimal.ZERO);
						sumMerchantDiscountAmount = sumMerchantDiscountAmount.add(null != soShareAmountPO.getSellerAmountShareCoupon()
								? soShareAmountPO.getSellerAmountShareCoupon() : BigDecimal.ZERO)
								.add(null != soShareAmountPO.getSellerPromotionDiscountAmount()
										? soShareAmountPO.getSellerPromotionDiscountAmount() : BigDecimal.ZERO);
						sumPlatformDiscountAmount = sumPlatformDiscountAmount.add(null != soShareAmountPO.getThirdShareAmountCoupon()
								? soShareAmountPO.getThirdShareAmountCoupon() : BigDecimal.ZERO)
								.add(null != soShareAmountPO.getThirdShareAmountPromotion()
										? soShareAmountPO.getThirdShareAmountPromotion() : BigDecimal.ZERO);
						break;
					}
				}
			} else {
				// Other channels read share rows with flag 1 and use only the first one. Its
				// third-party and platform freight reductions are added to the amounts already
				// collected. The platform amount comes on top of the order-level value seeded
				// before the item loop.
				List<SoShareAmountPO> shareAmountList = soShareAmountService.selectSoShareAmountPOByOrderCode(orderCode, 1);
				if (!shareAmountList.isEmpty() && shareAmountList.size() > 0) {
					SoShareAmountPO soShareAmountPO = shareAmountList.get(0);
					//第三方运费补贴
					thirdFreightReducedAmount = thirdFreightReducedAmount.add(null != soShareAmountPO.getThirdFreightReducedAmount() ? soShareAmountPO.getThirdFreightReducedAmount() : BigDecimal.ZERO);
					//平台运费补贴
					platformFreightReducedAmount = platformFreightReducedAmount.add(null != soShareAmountPO.getPlatformFreightReducedAmount() ? soShareAmountPO.getPlatformFreightReducedAmount() : BigDecimal.ZERO);
				}
			}
			// freeFreightAmount holds the platform freight reduction alone, while
			// platformFreightReducedAmount adds the third-party freight, which is zero on the
			// ANTS/MT_ELM path.
			orderMap.put("freeFreightAmount", platformFreightReducedAmount);
			orderMap.put("businessAmount", sumMerchantDiscountAmount);
			orderMap.put("merchantFreightDiscountAmount", merchantFreightReducedAmount);
			orderMap.put("platformAmount", sumPlatformDiscountAmount.add(thridShareAmount));
			orderMap.put("platformFreightReducedAmount", platformFreightReducedAmount.add(thirdFreightReducedAmount));
			orderMap.put("insuranceClaimsAmount", insuranceClaimsAmount);
			LOGGER.info("businessAmount:{}  platformAmount:{}  platformFreightReducedAmount:{}  insuranceClaimsAmount:{}  platformFreightReducedAmount:{}", sumMerchantDiscountAmount, sumPlatformDiscountAmount, platformFreightReducedAmount, insuranceClaimsAmount, merchantFreightReducedAmount);

			// Negative totals are clamped to zero. The clamped sumAmount and orderDeliveryFee feed
			// orderAmount and the pay computation below.
			sumAmount = sumAmount.compareTo(BigDecimal.ZERO)<0?BigDecimal.ZERO:sumAmount;

			orderDeliveryFee = orderDeliveryFee.compareTo(BigDecimal.ZERO)<0?BigDecimal.ZERO:orderDeliveryFee;

			paymentAmount = paymentAmount.compareTo(BigDecimal.ZERO)<0?BigDecimal.ZERO:paymentAmount;
			LOGGER.info("sumAmount:{},orderDeliveryFee:{},paymentAmount:{}", sumAmount, orderDeliveryFee, paymentAmount);
			// freightAmount is the original delivery fee before subsidies and refunds, sent as 0
			// when null.
			orderMap.put("freightAmount", null == soPo.getOriginalDeliveryFee() ? 0 : soPo.getOriginalDeliveryFee());
			orderMap.put("orderAmount", sumAmount);

			//订单实际支付总金额=商品总金额-平台优惠-商家优惠+运费+包装费-理赔金额
			BigDecimal pay = sumAmount.subtract(sumPlatformDiscountAmount.add(thridShareAmount)).subtract(sumMerchantDiscountAmount)
					.add(orderDeliveryFee).add(packageAmount);
			// For example: goods 50.00, minus platform 5.00 and third-party 1.00, minus merchant
			// 4.00, plus freight 6.00 and packaging 2.00, gives 48.00. Insurance claims of 3.00
			// then give 45.00. This result is not clamped, so it can be negative.
			pay = pay.subtract(insuranceClaimsAmount);
			LOGGER.info(soPo.getOrderCode()+"订单商品总金额sumAmount:{}, 平台总优惠sumPlatformDiscountAmount:{}, 商品总优惠sumMerchantDiscountAmount:{}, 实际运费orderDeliveryFee:{}, 包装费packageAmount:{}",
					sumAmount,sumPlatformDiscountAmount,sumMerchantDiscountAmount,orderDeliveryFee,packageAmount);
			orderMap.put("payAmount", pay);
			//配送
			String shipName = soPo.getGoodReceiverName();
			String shipMobile = soPo.getGoodReceiverMobile();
			String shipLat = soPo.getGoodReceiverLat();
			String shipLng = soPo.getGoodReceiverLng();
			// Self-pick orders send the picker's name and mobile and the store's coordinates
			// instead of the receiver's.
			if (logisticsPlatype == 2) {
				//自提
				shipName = soPo.getSelfPickerName();
				shipMobile = soPo.getSelfPickerMobile();

				shipLat = storeQueryStore.getLatitude();

				shipLng = storeQueryStore.getLongitude();
			}

			LOGGER.info("shipName:{},shipMobile:{}", shipName, shipMobile);
			Map<String, Object> soDelivery = new HashMap<String, Object>();
			soDelivery.put("shipName", shipName);
			soDelivery.put("shipMobile", shipMobile);
			StringBuilder builder = new StringBuilder();
			// Non-null address parts are joined with a trailing space after each part but the
			// last. A province and city alone give "Province City ". When every part is null the
			// address is "-".
			Optional.ofNullable(soPo.getGoodReceiverProvince()).ifPresent(v -> builder.append(v).append(" "));
			Optional.ofNullable(soPo.getGoodReceiverCity()).ifPresent(v -> builder.append(v).append(" "));
			Optional.ofNullable(soPo.getGoodReceiverArea()).ifPresent(v -> builder.append(v).append(" "));
			Optional.ofNullable(soPo.getGoodReceiverStreetName()).ifPresent(v -> builder.append(v).append(" "));
			Optional.ofNullable(soPo.getGoodReceiverExactAddress()).ifPresent(v -> builder.append(v).append(" "));
			Optional.ofNullable(soPo.getGoodReceiverAddress()).ifPresent(v -> builder.append(v));
			soDelivery.put("shipAddr", StringUtils.isNotBlank(builder.toString()) ? builder.toString() : "-");
			PreSoPO preSoPO = preSoMapper.get(new Q().eq("orderCode", orderCode));

			int isDelivery = 0;
			// The expected delivery date is the default delivery time; the pre-order extInfo can
			// replace it.
			String deliveryTime = DatetimeUtils.formatDate(soPo.getExpectDeliverDate(), "yyyy-MM-dd HH:mm:ss");
			//定时配送
			if (null != preSoPO) {
				if (StringUtils.isNotBlank(preSoPO.getExtInfo())) {
					Map<String, Object> map = JSON.parseObject(preSoPO.getExtInfo(), Map.class);
					// The flag is inverted in one direction only: a stored isDelivery of 0 sends
					// 1, and any other stored value leaves 0. The value is cast to Integer, so it
					// must be stored as a whole number.
					if (map.containsKey("isDelivery")) {
						Integer isDeliveryPop = (Integer) map.get("isDelivery");
						if (isDeliveryPop.equals(0)) {
							isDelivery = 1;//0返回1
						}
					}
					// A non-blank stored deliveryTime string replaces the formatted expected date
					// as it is, without reformatting.
					if (map.containsKey("deliveryTime") && null != map.get("deliveryTime")) {
						String deliveryTimePop = map.get("deliveryTime").toString();
						if (StringUtils.isNotBlank(deliveryTimePop)) {
							deliveryTime = deliveryTimePop;
						}
					}
					if(map.containsKey("orderReconciliation") && map.get("orderReconciliation")!=null ) {
						orderMap.put("orderReconciliation", map.get("orderReconciliation"));
					}
				}
				String daySeq = preSoPO.getDaySeq();
				orderMap.put("dayDeq", daySeq);
			}

			//处理餐饮（美团、饿了么）商家优惠金额
			if (InitializedSoConstant.ORDER_BY_ODTS_O2O_CHANNELS.contains(soPo.getSysSource())
					&& StringUtils.isNotBlank(soPo.getExtInfo())) {

				// For catering channels with extInfo, the order-level amounts come straight from
				// that JSON and overwrite the keys set above. Missing fields become zero, except
				// payAmount, which keeps the first pay flow's amount, and insuranceClaimsAmount,
				// which keeps its computed value. payAmount here is the flow amount, not the
				// computed pay.
				PreSoExtInfoAmountDTO extInfoDTO = JSONObject.parseObject(soPo.getExtInfo(), PreSoExtInfoAmountDTO.class);

				payAmount = Objects.isNull(extInfoDTO.getPayAmount()) ? payAmount : extInfoDTO.getPayAmount();
				BigDecimal orderAmount = Objects.isNull(extInfoDTO.getOrderAmount()) ? BigDecimal.ZERO : extInfoDTO.getOrderAmount();
				BigDecimal goodsAmount = Objects.isNull(extInfoDTO.getGoodsAmount()) ? BigDecimal.ZERO : extInfoDTO.getGoodsAmount();
				BigDecimal pharmacyFreight = Objects.isNull(extInfoDTO.getPharmacyFreight()) ? BigDecimal.ZERO : extInfoDTO.getPharmacyFreight();
				BigDecimal pharmacyCommission = Objects.isNull(extInfoDTO.getPharmacyCommission()) ? BigDecimal.ZERO : extInfoDTO.getPharmacyCommission();
				BigDecimal freightAmount = Objects.isNull(extInfoDTO.getFreightAmount()) ? BigDecimal.ZERO : extInfoDTO.getFreightAmount();
				BigDecimal merchantsGoodsReducedAmount = Objects.isNull(extInfoDTO.getMerchantsGoodsReducedAmount()) ? BigDecimal.ZERO : extInfoDTO.getMerchantsGoodsReducedAmount();
				// Merchant reductions add the goods discount to the goods coupon. Platform
				// reductions add the goods discount to the shared coupon. For example, 3.00 and
				// 1.50 give 4.50.
				merchantsGoodsReducedAmount = merchantsGoodsReducedAmount.add(Objects.isNull(extInfoDTO.getMerchantsGoodsCouponAmount()) ? BigDecimal.ZERO : extInfoDTO.getMerchantsGoodsCouponAmount());
				BigDecimal merchantsFreightReducedAmount = Objects.isNull(extInfoDTO.getMerchantsFreightReducedAmount()) ? BigDecimal.ZERO : extInfoDTO.getMerchantsFreightReducedAmount();
				BigDecimal platformGoodsReducedAmount = Objects.isNull(extInfoDTO.getPlatformGoodsReducedAmount()) ? BigDecimal.ZERO : extInfoDTO.getPlatformGoodsReducedAmount();
				platformGoodsReducedAmount = platformGoodsReducedAmount.add(Objects.isNull(extInfoDTO.getPlatformShareCouponAmount()) ? BigDecimal.ZERO : extInfoDTO.getPlatformShareCouponAmount());
				platformFreightReducedAmount = Objects.isNull(extInfoDTO.getPlatformFreightReducedAmount()) ? BigDecimal.ZERO : extInfoDTO.getPlatformFreightReducedAmount();
				insuranceClaimsAmount = Objects.isNull(extInfoDTO.getInsuranceClaimsAmount()) ? insuranceClaimsAmount : extInfoDTO.getInsuranceClaimsAmount();

				// businessPrice receives the same merchant reduction as businessAmount on this
				// path.
				orderMap.put("businessAmount", merchantsGoodsReducedAmount);
				orderMap.put("businessPrice", merchantsGoodsReducedAmount);
				orderMap.put("merchantFreightDiscountAmount", merchantsFreightReducedAmount);
				orderMap.put("freightAmount", freightAmount);
				orderMap.put("merchantFreight", pharmacyFreight);
				orderMap.put("merchantCommission", pharmacyCommission);
				//商品总金额
				orderMap.put("orderAmount", goodsAmount);
				orderMap.put("packageAmount",packageAmount);
				//支付总额
				orderMap.put("payAmount", payAmount);
				orderMap.put("platformAmount", platformGoodsReducedAmount);
				//第三方平台运费补贴
				orderMap.put("platformFreightReducedAmount", platformFreightReducedAmount);
				//理赔
				orderMap.put("insuranceClaimsAmount", insuranceClaimsAmount);

			}

			soDelivery.put("deliveryTime", deliveryTime);
			soDelivery.put("isDelivery", isDelivery);
			// The delivery map's logisticsPlatype comes from MdtSourceUtil and can differ from the
			// order-level value computed earlier.
			Integer mdtLogisticsType = MdtSourceUtil.getInstance().convertMdtLogisticsType(soPo);
			soDelivery.put("logisticsPlatype", mdtLogisticsType);
			soDelivery.put("shipLat", shipLat);
			soDelivery.put("shipLng", shipLng);
			orderMap.put("orderLogistics", soDelivery);


			Integer logisticsType = 0;
			// logisticsType defaults to 0 and is read from extInfo only when the key text appears
			// there.
			if (StringUtils.isNotBlank(soPo.getExtInfo()) && soPo.getExtInfo().indexOf("logisticsType") > 0) {
				JSONObject jsonObject = JSONObject.parseObject(soPo.getExtInfo());
				logisticsType = jsonObject.getInteger("logisticsType");
			}
			orderMap.put("logisticsType", logisticsType);


			// Only the first non-deleted prescription row is used; with none, an empty patient map
			// is sent.
			List<SoOrderRxPO> soOrderRXList = soOrderRxMapper.list(new Q().eq("orderCode", orderCode).eq("isDeleted", 0));

			Map<String, Object> orderPatient = new HashMap<>();
			if (org.apache.commons.collections.CollectionUtils.isNotEmpty(soOrderRXList)) {

				SoOrderRxPO sor = soOrderRXList.get(0);
				if (null != sor) {
					String card = sor.getCardNo();
					String prescriptionUrl = sor.getPrescriptionUrl();
					LOGGER.info("prescriptionUrl:{}", prescriptionUrl);
					// For ANTS channels, or URLs starting with "myjk", the card number is
					// decrypted. If decryption fails, the stored value is kept and the failure is
					// only logged. Outside PUSH_CFZX channels, an http URL is re-uploaded and the
					// new path is written back to the row. A URL without http is then expanded
					// through getFullUrl. PUSH_CFZX channels keep the URL unchanged.
					if (InitializedSoConstant.ANTS_CHANNELS.contains(soPo.getSysSource()) || (StringUtils.isNotBlank(prescriptionUrl) && prescriptionUrl.startsWith("myjk"))) {
						try {
							card = EncryptUtil.decrypt(sor.getCardNo());
						} catch (Exception e) {
							LOGGER.info("身份证号解密失败，{}", card);
						}
						if (!InitializedSoConstant.PUSH_CFZX_CHANNELS.contains(soPo.getSysSource())) {
							if (StringUtils.isNotBlank(prescriptionUrl) && prescriptionUrl.contains("http")) {
								prescriptionUrl = UploadPrescriptionUtils.uploadPrescription(prescriptionUrl);
								soOrderRxMapper.updateField(new UpdateFieldParam("prescription_url", prescriptionUrl).eq("id", sor.getId()));
							}
							if (StringUtils.isNotBlank(prescriptionUrl) && !prescriptionUrl.contains("http")) {
								prescriptionUrl = orderManager.getFullUrl(prescriptionUrl);
							}

						}

					} else  {
						// For other orders, a non-null order source other than 900 expands the URL
						// to a full one. Source 900 sends the stored card and URL as they are.
						if (null != soPo.getOrderSource() && 900 != soPo.getOrderSource() && !Objects.equals("900", soPo.getOrderSource())) {
							LOGGER.info("非电子处方单...");
							card = sor.getCardNo();
							prescriptionUrl = orderManager.getFullUrl(prescriptionUrl);
						}

					}
					LOGGER.info("prescriptionUrl:{}", prescriptionUrl);

					orderPatient.put("age", sor.getPatientAge());
					orderPatient.put("card", card);
					orderPatient.put("customUserId", soPo.getIdentityCardNumber());
					orderPatient.put("gender", sor.getPatientSex());
					orderPatient.put("id", sor.getPatientId());
					orderPatient.put("name", sor.getPatientName());
					orderPatient.put("phone", sor.getPatientMobile());
					orderPatient.put("prescriptionId", sor.getPrescriptionId());
					orderPatient.put("prescription", prescriptionUrl);
				}
			}


			orderMap.put("orderPatient", orderPatient);

			//订单标签
			if (StringUtils.isNotBlank(soPo.getOrderLabel())){
				// Labels are split on commas, blank entries are skipped, and each entry is
				// trimmed. Each label is paired with its name from the ORDER_LABLE config list,
				// using the first name when a code appears twice and "" for an unknown code. For
				// example, "A, ,B" gives labels A and B.
				List<OrderLabelDTO> orderLabelList = new ArrayList<>();
				String[] labelArray = soPo.getOrderLabel().split(",");
				List<Code> codeList = configManager.list("ORDER_LABLE");
				Map<String,String> codeMap = codeList.stream().collect(Collectors.toMap(e->e.getCode(),e->e.getName(),(v1, v2)->v1));
				for (String labelStr : labelArray) {
					if (StringUtils.isBlank(labelStr)) continue;
					labelStr = labelStr.trim();
					orderLabelList.add(new OrderLabelDTO(labelStr,codeMap.getOrDefault(labelStr,"")));
				}

				orderMap.put("orderLabelList", orderLabelList);
			}

			//发票信息
			List<SoInvoicePO> soInvoicePoList = soInvoiceMapper.list(new Q().eq("orderCode", orderCode).desc("createTimeDb") );
			if (CollUtil.isNotEmpty(soInvoicePoList)){
				//默认按时间倒序选第一条
				SoInvoicePO soInvoicePo = soInvoicePoList.get(0);
				Map<String,Object> ordersInvoice = new HashMap<>();
				Integer invoiceMode = soInvoicePo.getInvoiceMode();
				// Invoice mode mapping: null gives 1, 2 gives 0, and any other mode, such as 1 or
				// 3, is sent unchanged.
				if(ObjectUtil.isNull(invoiceMode)) {
					//默认电子发票
					ordersInvoice.put("invoiceType",1);
				}else {
					// 枚举值有差异，需要做转换 1-电子发票   2-纸质发票   3-电子纸质发票
					ordersInvoice.put("invoiceType",soInvoicePo.getInvoiceMode().intValue() == 2 ? 0 : soInvoicePo.getInvoiceMode());
				}
				ordersInvoice.put("invoiceHeadType",soInvoicePo.getInvoiceTitleType());
				ordersInvoice.put("dutyParagraph",soInvoicePo.getTaxpayerIdentificationCode());
				ordersInvoice.put("invoiceAmount",soInvoicePo.getInvoiceValue());
				ordersInvoice.put("bankName",soInvoicePo.getBankDeposit());
				ordersInvoice.put("bankAccount",soInvoicePo.getBankAccount());
				ordersInvoice.put("company",soInvoicePo.getInvoiceTitleContent());
				ordersInvoice.put("companyAddress",soInvoicePo.getRegisterAddress());
				ordersInvoice.put("telephone",soInvoicePo.getRegisterPhone());
				ordersInvoice.put("content",soInvoicePo.getInvoiceContent());
				orderMap.put("ordersInvoice",ordersInvoice);
			}

			//医保信息
			SoInfoPO soInfoPo = soInfoMapper.get(new Q().eq("orderCode", orderCode));
			// Insurance amounts and the insurance order code are added only when an info row
			// exists; otherwise the keys are absent from the map.
			if (soInfoPo!= null){
				//医保统筹金额
				orderMap.put("medicarePoolAmount", soInfoPo.getHealthPayAmount());
				//医保个人账户金额
				orderMap.put("medicarePersonalAmount", soInfoPo.getPersonPay());
				//医保个人自付金额
				orderMap.put("medicareOwnAmount", soInfoPo.getOwnPay());
				//医保编码
				orderMap.put("medicareOrderCode", soInfoPo.getMedicareOrderCode());
			}
			SoExtendPO soExtendPO = soExtendMapper.get(new Q().eq("orderCode", orderCode));
			// Extension fields are added only when an extension row exists for the order.
			if (soExtendPO != null){
				orderMap.put("prisonerCode", soExtendPO.getPrisonerCode());
				orderMap.put("prisonerRelativeMobile", soExtendPO.getPrisonerRelativeMobile());
			}

			LOGGER.info("门店通-订单中心推送到门店通发货，入参：{}", JSON.toJSONString(orderMap));
			JSONObject result = null;
			// The same context object goes to the client call and to the work-order conversion, so
			// whatever the client records on it reaches the work order.
			InvokeContextDTO invokeContextDTO = new InvokeContextDTO();
			// A thrown client exception is logged, recorded as a TSYC_000 work order for the
			// technical party through updateWorkOrderWithTx, and rethrown as OdyBusinessException
			// 050112. The sync flag stays unchanged.
			try {
				result = mdtClientService.orderPush(orderMap, invokeContextDTO);
				LOGGER.info("门店通-订单中心推送到门店通发货，出参：{}", result);
			} catch (Exception e) {
				LOGGER.error("门店通-订单中心推送到门店通发货，异常:", e);

				//销售方发生的异常记录工单
				ExceptionWorkExceptionDTO workExceptionDTO = new ExceptionWorkExceptionDTO(ExceptionTypeEnum.TSYC_000, e.getMessage(), DutyEnum.TECHNICAL_PARTY);
				ExceptionWorkOrderPO workOrderPO = exceptionWorkOrderService.convertPushOrderWorkOrder(soPo,workExceptionDTO, invokeContextDTO);
				exceptionWorkOrderService.updateWorkOrderWithTx(workOrderPO);

				throw new OdyBusinessException("050112", e.getMessage());
			}

			//推送成功,更新同步状态为已同步
			if (result.containsKey("success") && result.getBoolean("success")) {

				exceptionWorkOrderService.clearRelatedWorkOrderWithTx(orderCode, BillTypeEnum.ORDER_PUSH_ERP_MDT.getCode());
				soService.updateSoSyncFlag(1, soPo.getOrderCode());
				LOGGER.info("门店通-订单中心推送到门店通发货接口返回成功");
				LOGGER.info("orderPush end...");
			}else {
				// Failure replies are classified by message text. A message containing "latitude
				// must not be empty" gives TSYC_001 for the business party. The exact "unit must
				// not be empty" message, or the standard-product-id prefix, gives TSYC_002 for the
				// business party. Anything else, including a null message, gives TSYC_000 for the
				// technical party. Unlike the exception path, the work order is saved through
				// saveWorkOrderWithNewTx, and then 050112 is thrown.
				String msg = result.getString("msg");

				ExceptionWorkExceptionDTO workExceptionDTO;
				if(msg!=null && msg.contains("纬度不得为空")){
					//通知商家处理
					workExceptionDTO = new ExceptionWorkExceptionDTO(ExceptionTypeEnum.TSYC_001, msg, DutyEnum.BUSINESS_PARTY);
				}else if("创建订单失败,原因:商品单位不得为空".equals(msg)
						|| (msg != null && msg.startsWith("创建订单失败,原因:标品id"))) {
					//需商家在门店通维护完善
					workExceptionDTO = new ExceptionWorkExceptionDTO(ExceptionTypeEnum.TSYC_002, msg, DutyEnum.BUSINESS_PARTY);
				}else {
					workExceptionDTO = new ExceptionWorkExceptionDTO(ExceptionTypeEnum.TSYC_000, msg, DutyEnum.TECHNICAL_PARTY);
				}
				ExceptionWorkOrderPO workOrderPO = exceptionWorkOrderService.convertPushOrderWorkOrder(soPo,workExceptionDTO, invokeContextDTO);
				exceptionWorkOrderService.saveWorkOrderWithNewTx(workOrderPO);
				LOGGER.error("门店通-订单中心推送到门店通发货接口返回失败");
				throw new OdyBusinessException("050112", msg);
			}
		}
	}

	/**
	 * Payment channel mapping: Alipay gives 2, WeChat gives 1, cash gives 0, and any other channel
	 * gives -1, which lets the caller fall back to the order's payment type.
	 */
	private Integer paymentTransform(Integer status) {
		if (PaymentEnum.PAYMENT_CHANNEL_ALIPAY.getCode() == status) {
			return 2;
		}
		if (PaymentEnum.PAYMENT_CHANNEL_WECHAT.getCode() == status) {
			return 1;
		}
		if (PaymentEnum.PAYMENT_CHANNEL_CASH.getCode() == status) {
			return 0;
		}
		return -1;
	}

	/**
	 * Order type mapping: channel 110003 or any O2O channel gives 1, channel 110001 or a JZT B2C
	 * channel gives 2, and anything else, including null, gives 3. The O2O check runs first, so a
	 * code in both groups gives 1.
	 */
	private Integer sysSourceTransform(String code) {
		if (InitializedSoConstant.CHANNEL_CODE_110003.equals(code) || InitializedSoConstant.ALL_O2O_CHANNELS.contains(code)) {
			//O2O
			return 1;
		} else if (InitializedSoConstant.CHANNEL_CODE_110001.equals(code) || InitializedSoConstant.JZT_THIRD_B2C_CHANNELS.contains(code)) {
			//传统B2C
			return 2;
		} else {
			return 3;
		}
	}

	/**
	 * 获取商品原价
	 */
	private BigDecimal getOriginal(SoPO soPo, SoItemPO sip) {

		// A null order or line gives a zero price instead of failing.
		if (null == soPo || null == sip) {
			return BigDecimal.ZERO;
		}

		//商品销售价格
		BigDecimal productPriceSale = getAmount(sip.getProductPriceSale());
		// Concatenating with "" makes an Integer 1 and a String "1" both match. Such orders use
		// the sale price, which is zero when null.
		if (Objects.equals(soPo.getOrderSource() + "", "1")) {
			return productPriceSale;
		}

		//原品拿销售价
		if (null != sip.getRelationMpId() && sip.getRelationMpId() > 0) {
			// A line with a positive related product id uses the sale price. Otherwise the
			// original price is used, falling back to the sale price when the original is null.
			return productPriceSale;
		}

		//原价为空则拿销售价
		return null == sip.getProductPriceOriginal() ? productPriceSale : sip.getProductPriceOriginal();
	}

	/**
	 * Maps null to zero so callers can do arithmetic without null checks.
	 */
	private BigDecimal getAmount(BigDecimal amount) {
		return null == amount ? BigDecimal.ZERO : amount;
	}
}
