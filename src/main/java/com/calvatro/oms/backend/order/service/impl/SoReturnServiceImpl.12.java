package com.calvatro.oms.backend.order.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.enums.RefundmentTypeEnum;
import com.calvatro.oms.backend.order.mapper.PreSoReturnMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.AuditReturnApplyRequestDTO;
import com.calvatro.oms.backend.order.model.dto.CreateRefundmentDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.ReturnExpressPackageVo;
import com.calvatro.oms.backend.order.model.vo.SoReturnItemVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.service.RefundmentService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.util.HttpHelper;
import com.calvatro.oms.backend.util.MD5;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.oms.backend.util.StreamUtils;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseVO;
import com.calvatro.project.support.base.service.OdyEntityService;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service
@Primary
public class SoReturnServiceImpl extends OdyEntityService<SoReturnPO, SoReturnVO, PageQueryArgs, QueryArgs, SoReturnMapper> implements SoReturnService {

	@Resource
	private SoReturnMapper mapper;

	@Resource
	private RefundmentService refundmentService;

	@Value("${api.kd100.url}")
	private String kd100Url;
	
	@Value("${api.kd100.customer}")
	private String kd100Customer;
	
	@Value("${api.kd100.key}")
	private String kd100Key;
	
	@Value("${kd100.switch}")
	private String kd100Switch;
	
	@Resource
	private PreSoReturnMapper preSoReturnMapper;
	
	/**
	 * Decides whether a refundment must be created. RO always qualifies. RD qualifies after audit
	 * pass or check pass. RR and RE qualify after check pass, or after audit pass when isPickUp is
	 * IS_PICK_UP_0. The checks accumulate into result, so adding a rule cannot cancel an earlier
	 * match.
	 */
	private boolean isCreateRefundment(SoReturnPO soReturnPO) {
		boolean result = false;

	    //根据退货类型和退货状态判断是否需要创建退款单
	    if ((ReturnConstant.RETURN_TYPE_RO).equals(soReturnPO.getType()) || (
	            (ReturnConstant.RETURN_TYPE_RD).equals(soReturnPO.getType()) && ((ReturnConstant.RETURN_STATUS_AUDIT_PASS).equals(soReturnPO.getReturnStatus())
	                    || (ReturnConstant.RETURN_STATUS_CHECK_PASS).equals(soReturnPO.getReturnStatus()))
	    )) {
	    		result = true;
	    }

	    if (((ReturnConstant.RETURN_TYPE_RR).equals(soReturnPO.getType())||(ReturnConstant.RETURN_TYPE_RE).equals(soReturnPO.getType())) && (
	    		ReturnConstant.RETURN_STATUS_CHECK_PASS).equals(soReturnPO.getReturnStatus())) {
	            result = true;
	    }
	    
	    if (((ReturnConstant.RETURN_TYPE_RR).equals(soReturnPO.getType())||(ReturnConstant.RETURN_TYPE_RE).equals(soReturnPO.getType())) && (
	    		ReturnConstant.IS_PICK_UP_0).equals(soReturnPO.getIsPickUp())&&( ReturnConstant.RETURN_STATUS_AUDIT_PASS).equals(soReturnPO.getReturnStatus())) {
	            result = true;
	    }
		return result;
	}

	private void updateReturnAmount(SoReturnPO soReturn, SoPO so, AuditReturnApplyRequestDTO dto, List<SoItemPO> soItems, List<SoReturnItemPO> returnItemPOList) {
		BigDecimal freight = mapper.getSumFreightByOrderCode(soReturn.getOrderCode());
		//如果退过，退过之和为0，重新设置退货单的订单运费
		if(freight == null || freight.compareTo(BigDecimal.ZERO) == 0){
			freight = Objects.isNull(so.getOrderDeliveryFee())? BigDecimal.ZERO : so.getOrderDeliveryFee();
		}
		// For this channel an RO return never refunds freight as a flag, so the else branch uses
		// the freight from the request.
		if(InitializedSoConstant.CHANNEL_CODE_0000950003.equals(so.getSysSource())&&ReturnConstant.RETURN_TYPE_RO.equals(soReturn.getType())){
			dto.setIsReturnFreight(null);
		}
		if("1".equals(dto.getIsReturnFreight())){
			soReturn.setIsReturnFreight("1");
			soReturn.setFreight(freight);
			//实际应退金额=商品申请退款金额+退运费
			soReturn.setActualReturnAmount(soReturn.getApplyReturnAmount().add(freight));
		} else {
			// Without the flag, the actual amount is the requested return amount plus the
			// request's freight, and the request's freight, possibly null, is stored as is.
			soReturn.setActualReturnAmount(dto.getReturnAmount().add(Objects.isNull(dto.getFreight()) ? BigDecimal.ZERO : dto.getFreight()));
			soReturn.setFreight(dto.getFreight());
		}
	}

	/**
	 * Returns true when the quantities of other returns on the order plus this return equal the
	 * ordered quantity. compareTo ignores scale, so 2 and 2.00 match; exceeding the total returns
	 * false.
	 */
	public  boolean isLastReturn(SoPO sopo, SoReturnPO soReturnPO, List<SoItemPO> itemPOList, List<SoReturnItemPO> returnItemPOList) {
		logger.info("isLastReturn start...");
		boolean result = false;
		// 获取 除自己之外的数量
		BigDecimal alyReturnNum = mapper.getReturnNumExcCur(soReturnPO.getOrderCode(),soReturnPO.getId());

		// 当前退货的数量
		BigDecimal curReturnNum = returnItemPOList.stream().map(SoReturnItemPO::getReturnProductItemNum)
			.reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal itemNum = itemPOList.stream().map(SoItemPO::getProductItemNum).reduce(BigDecimal.ZERO, BigDecimal::add);

		BigDecimal totalReturnNum = curReturnNum;
		logger.info("alyReturnNum:{},curReturnNum:{},itemNum:{}", alyReturnNum, curReturnNum, itemNum);

		//如果有其它申请
		if (null != alyReturnNum) {
			totalReturnNum = totalReturnNum.add(alyReturnNum);
			logger.info("totalReturnNum:{}", totalReturnNum);
		}

		//如果计数一致，说明当前为最后一次退货申请
		if (itemNum.equals(totalReturnNum) || itemNum.compareTo(totalReturnNum) == 0) {
			logger.info("itemNum == itemNum");
			result = true;
		}

		logger.info("isLastReturn end...result:{}", result);
		return result;
	}


	private void createRefundment(SoReturnPO soReturnPO, SoPO so, AuditReturnApplyRequestDTO dto, List<SoReturnItemPO> returnItemPOList, List<SoItemPO> itemPOList) throws Exception {
		logger.debug("退款详情为:{}",JsonUtils.objectToJsonString(dto));
		BigDecimal alyActualReturnAmount = getReturnAmountExcCur(soReturnPO.getOrderCode(), soReturnPO.getId());
		BigDecimal returnAmount = dto.getActualReturnAmount();
		BigDecimal canReturnAmount = so.getOrderAmount();
		if ( null == returnAmount) {
			returnAmount = BigDecimal.ZERO;
		}
		logger.info("alyActualReturnAmount:{},returnAmount:{},canReturnAmount:{}", alyActualReturnAmount, returnAmount, canReturnAmount);
		// 订单申请金额 <= 订单金额 - 订单已退款金额，申请金额先减去订单运费
		returnAmount = returnAmount.subtract(null == so.getOrderDeliveryFee() ? BigDecimal.ZERO : so.getOrderDeliveryFee());
		logger.info("returnAmount:{}", returnAmount);

		//不退款渠道的退货单,不进行金额判断
		if (returnAmount.compareTo(canReturnAmount.subtract(alyActualReturnAmount)) > 0 && (! InitializedSoConstant.RETURN_APLLY_NON_RETURNMENT.contains(soReturnPO.getSysSource()))) {
			throw OdyExceptionFactory.businessException("070017" ,returnAmount, canReturnAmount.subtract(alyActualReturnAmount));
		}
		CreateRefundmentDTO createRefundmentDTO = new CreateRefundmentDTO();
		createRefundmentDTO.setOrderCode(soReturnPO.getOrderCode());
		createRefundmentDTO.setParentOrderCode(so.getParentOrderCode());
		createRefundmentDTO.setReturnCode(soReturnPO.getReturnCode());
		// 获取对应的退款类型
		createRefundmentDTO.setRefundmentType(RefundmentTypeEnum.getByReturnType(soReturnPO.getType()).getCode());
		// The refund amount is the goods amount from the request plus the freight already set on
		// the return, not dto.getActualReturnAmount(). Run updateReturnAmount first so the freight
		// is current.
		createRefundmentDTO.setAmount(dto.getReturnAmount().add(soReturnPO.getFreight() == null ? BigDecimal.ZERO : soReturnPO.getFreight()));
		createRefundmentDTO.setFreight(soReturnPO.getFreight() == null? BigDecimal.ZERO:soReturnPO.getFreight());
		createRefundmentDTO.setChannelCode(soReturnPO.getSysSource());
		createRefundmentDTO.setEquipCode(soReturnPO.getEquipCode());
		createRefundmentDTO.setOrderSource(so.getOrderSource());
		//积分抵扣金额
		if(dto.getReturnAmountPoint().compareTo(BigDecimal.ZERO) > 0) {
			createRefundmentDTO.setPointsUsedMoney(dto.getReturnAmountPoint());
		}
		//退还积分
		if(dto.getReturnPoint().compareTo(BigDecimal.ZERO) > 0) {
			createRefundmentDTO.setOrderUsedPoints(dto.getReturnPoint());
		}
		//预存款
		if(dto.getReturnPaid().compareTo(BigDecimal.ZERO) > 0) {
			createRefundmentDTO.setAccountAmount(dto.getReturnPaid());
		}
		
		//礼品卡
		if(dto.getReturnGiftCard().compareTo(BigDecimal.ZERO) > 0) {
			createRefundmentDTO.setGiftCardAmount(dto.getReturnGiftCard());
		}
		
		//渠道预留字段
		BigDecimal [] extFields = createRefundmentDTO.getExtFields();
		//如果extFields为空，设置零
		if (extFields == null || extFields.length == 0) {
			// Five slots match returnExtField1..5. A non-null array shorter than five would throw
			// on the index writes below.
			extFields = new BigDecimal[]{BigDecimal.ZERO,BigDecimal.ZERO,BigDecimal.ZERO,BigDecimal.ZERO,BigDecimal.ZERO};
		}
		if(dto.getReturnExtField1().compareTo(BigDecimal.ZERO) > 0) {
			extFields[0] = dto.getReturnExtField1();
		}
		if(dto.getReturnExtField2().compareTo(BigDecimal.ZERO) > 0) {
			extFields[1] = dto.getReturnExtField2();
		}
		if(dto.getReturnExtField3().compareTo(BigDecimal.ZERO) > 0) {
			extFields[2] = dto.getReturnExtField3();
		}
		if(dto.getReturnExtField4().compareTo(BigDecimal.ZERO) > 0) {
			extFields[3] = dto.getReturnExtField4();
		}
		if(dto.getReturnExtField5().compareTo(BigDecimal.ZERO) > 0) {
			extFields[4] = dto.getReturnExtField5();
		}
		createRefundmentDTO.setExtFields(extFields);
		
		// This receives the freight-reduced returnAmount, not the raw requested amount.
		BigDecimal payCouponAmount = actAlipayCouponAmount(soReturnPO, so, dto, returnItemPOList, itemPOList, returnAmount);
		logger.info("orderCode:{},payCouponAmount:{}", soReturnPO.getOrderCode(), payCouponAmount);
		createRefundmentDTO.setPayCouponAmount(payCouponAmount);

		refundmentService.createRefundmentWithTx(createRefundmentDTO);
	}

	private BigDecimal  getReturnAmountExcCur(String orderCode, Long returnId) {
		Map<String, Object> map = new HashMap<>();
		map.put("orderCode", orderCode);
		map.put("id", returnId);
		// The mapper is queried twice; a null sum means no other returns and is treated as zero.
		BigDecimal alyActualReturnAmount = mapper.getReturnAmountExcCur(map) == null ? BigDecimal.ZERO : mapper.getReturnAmountExcCur(map);
		return alyActualReturnAmount;
	}


	@Override
	public List<ReturnExpressPackageVo> queryReturnExpressPackage(String logisticsCompany, String courierNumber) throws Exception {
		
		// The lookup runs only when kd100.switch is exactly "0"; any other value, or a missing
		// value, returns null instead of an empty list, so callers must handle null.
		if(!Objects.equals(kd100Switch, "0")) {
			logger.debug("快递100开关关闭");
			return null;
		}
		
		if(kd100Key == null || kd100Customer == null || kd100Url == null){
			logger.debug("快递100配置不全，检查：${api.kd100.url},${api.kd100.customer},${api.kd100.key}");
			return null;
		}
		
		JSONObject param = new JSONObject();
		param.put("com", logisticsCompany);
		param.put("num", courierNumber);
		// The sign is the MD5 of the exact JSON text sent as "param", followed by the key and then
		// the customer. That JSON text must be byte-identical to the value put into params below,
		// so keep the field order and the serialization call unchanged.
		String sign = MD5.md5(param.toJSONString() + kd100Key + kd100Customer);
		sign = sign.toUpperCase();
		Map<String, String> params = new HashMap<String, String>();
		params.put("param", param.toJSONString());
		params.put("sign", sign);
		params.put("customer", kd100Customer);
		String result = HttpHelper.postForm(kd100Url + "/query.do", params, null);
		JSONObject json = JSONObject.parseObject(result);
		// A reply without "data" is treated as a failure and raised as business error 070057
		// carrying the service's "message". A null or non-JSON reply fails earlier, inside
		// parseObject or here.
		if (json.containsKey("data")) {
			return json.getJSONArray("data").toJavaList(ReturnExpressPackageVo.class);
		} else {
			logger.debug("快递100查询物流信息失败！result = {}",result);
			throw OdyExceptionFactory.businessException("070057",json.getString("message"));
		}
	}

	@Override
	public PageVO<SoReturnVO> listSoReturnPage(PageQueryArgs args) {
		EntityQueryParam buildEntityQueryParam = toQuery(args);
		PageVO<SoReturnVO> pageVO = listPage(buildEntityQueryParam, args.getPage(), args.getLimit());
		if(!pageVO.getList().isEmpty()) {
			String storeIds = OrderDictUtils.getCodeName("SO_RETURN_NOT_AUTO_AUDIT", "storeIds");
			List<String> storeList = StrUtil.isNotBlank(storeIds) ? Arrays.asList(StrUtil.split(storeIds, ",")) : null;
			for (SoReturnVO vo : pageVO.getList()) {
				if(StringUtils.isNotEmpty(vo.getThirdOrderCode())) {
					vo.setOutOrderCode(vo.getThirdOrderCode());
				}
				vo.setOrderStatusStr(vo.getOrderStatusStr());
				if (vo.getIsLockOrder()!=null) {
					String isLockOrderStr = OrderDictUtils.getCodeName("IS_LOCK_ORDER", vo.getIsLockOrder());
					vo.setIsLockOrderStr(isLockOrderStr);
				}else {
					vo.setIsLockOrderStr("其他");
				}
				// Stores listed in the SO_RETURN_NOT_AUTO_AUDIT dictionary entry, comma-separated,
				// mark the row with cjModFlag.
				if (CollUtil.isNotEmpty(storeList) && storeList.contains(String.valueOf(vo.getStoreId()))) {
					vo.setCjModFlag(true);
				}else {
					vo.setCjModFlag(false);
				}
			}
			// For each return, at most four item ids are attached as a preview. They are fetched
			// by id afterwards, so only those items are loaded in full.
			if( args.hasJoinField("soReturnItemList")) {
				Map<Long,SoReturnVO> returnCodeMap = StreamUtils.collectionToMap(pageVO.getList(), BaseVO::getId);
				List<SoReturnItemVO> itemsWithId = this.getSoReturnItemService().list(new Q(new String[]{"returnId","id"}).in("returnId", returnCodeMap.keySet()));
				Map<Long,List<Long>> itemIdMap = Maps.newHashMap();
				for(SoReturnItemVO item : itemsWithId) {
					List<Long> itemIds = itemIdMap.get(item.getReturnId());
					if(itemIds == null) {
						itemIds = Lists.newArrayListWithExpectedSize(4);
						itemIdMap.put(item.getReturnId(), itemIds);
					}
					if(itemIds.size()>= 4) {
						continue;
					}
					itemIds.add(item.getId());
				}
				// If no items were found the id array is empty; behaviour of the in-clause on an
				// empty array depends on Q.
				List<SoReturnItemVO> items = this.getSoReturnItemService().list(new Q().selectAll().in("id", itemIdMap.values().stream().flatMap(t -> t.stream()).toArray()));
				for(SoReturnItemVO item : items) {
					SoReturnVO vo = returnCodeMap.get(item.getReturnId());
					List<SoReturnItemVO> soItems = vo.getSoReturnItemList();
					if(soItems == null) {
						// The list is sized from the preview ids, which always exist for a
						// returnId that appears in items.
						soItems = Lists.newArrayListWithExpectedSize(itemIdMap.get(vo.getId()).size());
						vo.setSoReturnItemList(soItems);
					}
					soItems.add(item);
				}
				
			}
			setCheckGoodsFlag(pageVO.getList());
		}
		return pageVO;
	}

	/**
	 * checkGoodsFlag is 2 when feedback exists, 1 when a feedback channel return is past
	 * RETURN_STATUS_TO_CHECK without feedback, and 0 otherwise. A null returnStatus on a
	 * feedback-channel row with an outReturnCode throws on intValue.
	 */
	private void setCheckGoodsFlag(List<SoReturnVO> list){
		List<String> outReturnCodeList = list.stream()
				.filter(o -> InitializedSoConstant.RETURN_FEEDBACK_CHANNELS.contains(o.getSysSource())
								&& StringUtils.isNotBlank(o.getOutReturnCode())
								&& o.getReturnStatus().intValue() > ReturnConstant.RETURN_STATUS_TO_CHECK.intValue())
				.map(SoReturnVO::getOutReturnCode)
				.collect(Collectors.toList());
		if(CollectionUtil.isEmpty(outReturnCodeList)){
			return;
		}

		List<String> feedbackList = preSoReturnMapper.selectReturnFeedback(outReturnCodeList, InitializedSoConstant.RETURN_FEEDBACK_CHANNELS);
		for(SoReturnVO vo : list){
			if(feedbackList.contains(vo.getOutReturnCode())){
				//已反馈
				vo.setCheckGoodsFlag(2);
			}else if(outReturnCodeList.contains(vo.getOutReturnCode())){
				//待反馈
				vo.setCheckGoodsFlag(1);
			}else{
				//无需反馈
				vo.setCheckGoodsFlag(0);
			}
		}

	}

}
