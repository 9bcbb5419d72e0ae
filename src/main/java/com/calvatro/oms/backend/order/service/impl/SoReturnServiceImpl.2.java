package com.calvatro.oms.backend.order.service.impl;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnItemDTO;
import com.calvatro.oms.backend.order.model.po.SoAutoConfigPO;
import com.calvatro.oms.backend.order.model.po.SoItemIngredientPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoItemIngredientVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnExportVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.omsenum.OrderLabelEnums;
import com.calvatro.oms.backend.order.service.SoAutoConfigService;
import com.calvatro.oms.backend.order.service.SoItemIngredientService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.SyncSoService;
import com.calvatro.oms.backend.order.service.SysChannelService;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.util.CodeUtils;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.query.QueryParamBuilder;
import com.calvatro.project.support.base.OdyHelper;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BasePO;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.config.switcher.Switcher;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.util.BeanUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoReturnServiceImpl extends OdyEntityService<SoReturnPO,SoReturnVO,PageQueryArgs, QueryArgs,SoReturnMapper> implements SoReturnService {

	@Resource
	private SoMapper soMapper;

	@Resource
	private SoItemMapper soItemMapper;

	@Resource
	private SysChannelService sysChannelService;

	@Resource
	private SoItemIngredientService soItemIngredientService;

	@Resource
	private SoAutoConfigService soAutoConfigService;
	
	@Resource
	private Switcher switcher;

	@Resource
	private EnvironmentGrayLogServiceImpl environmentGrayLogService;
	
	@Resource
	private SyncSoService syncSoService;

	/**
	 * Return states treated as terminal failures (audit reject, closed, check reject); this method
	 * body makes no use of it.
	 */
	static final List<Integer> returnStatusList= Arrays.asList(ReturnConstant.RETURN_STATUS_AUDIT_REJECT, ReturnConstant.RETURN_STATUS_CLOSED, ReturnConstant.RETURN_STATUS_CHECK_REJECT);

	@Override
	public List<SoReturnExportVO> exportSoReturnListByPage(PageQueryArgs args) {
		Map filters = args.getFilters();
		// The sort key is removed so it is not turned into a column filter; only "asc" flips the
		// default newest-first order.
		Object sort = filters.remove("sort");
		logger.info("当前导出用户授权商户：{}", JSON.toJSONString(SessionHelper.getMerchantIds()));
		// A comma-separated tab value becomes an IN list on returnStatus; a single value becomes
		// an equality filter.
		if (args.hasFilter("tabReturnStatus") && filters.get("tabReturnStatus") != null) {
			String tabReturnStatus = (String) args.getFilters().get("tabReturnStatus");
			if (tabReturnStatus.indexOf(",") != -1) {
				List returnStatusList = new ArrayList<>(Arrays.asList(tabReturnStatus.split(",")));
				args.with("returnStatus", returnStatusList);
			} else {
				filters.put("returnStatus", args.getFilters().get("tabReturnStatus"));
			}
		}
		filters.remove("tabReturnStatus");
		String goodReceiverMobile=null;
		// The receiver mobile lives on the order table, so it is taken out of the return filters
		// and applied to the joined order query below.
		if (args.hasFilter("goodReceiverMobile") && filters.get("goodReceiverMobile") != null) {
			goodReceiverMobile= (String) args.getFilters().get("goodReceiverMobile");
			filters.remove("goodReceiverMobile");
		}

		EntityQueryParam buildEntityQueryParam = new QueryParamBuilder(args).withLikeKeys("storeName", "serviceDesc")
				.buildEntityQueryParam(SoReturnExportVO.class, "si")
				.selects("applyTime", "id", "returnCode", "orderCode", "returnStatus", "type", "merchantId", "merchantName",
						"returnReason","returnRemark", "goodsReturnType", "applyReturnAmount", "logisticsCompany", "courierNumber",
						"serviceReturnReason", "auditReason", "actualReturnAmount", "compensatoryAmount",
						"sysSource", "createTime","applyReturnAmount","auditTime","refundStatus","outOrderCode",
						"userName","freight","storeName","refundTime","deadlineTime","outReturnCode");
		if ("asc".equals(sort)) { buildEntityQueryParam.asc("createTime"); }
		else { buildEntityQueryParam.desc("createTime"); }

		EntityQueryParam entityQueryParam = new EQ(SoPO.class, "so")
				.selects("goodReceiverAddress","goodReceiverPostcode","goodReceiverName", "goodReceiverMobile","goodReceiverCountry","customerName","userName",
						"goodReceiverProvince","goodReceiverCity","goodReceiverCounty","goodReceiverArea","orderCode",
				"goodReceiverCountryCode","goodReceiverProvinceCode","goodReceiverCityCode","goodReceiverAreaCode");

		if(goodReceiverMobile!=null){
			entityQueryParam.eq("goodReceiverMobile", goodReceiverMobile);
		}

		buildEntityQueryParam.join(entityQueryParam).on("orderCode", "orderCode");
		List<SoReturnExportVO> listForEntity = this.getMapper().listForEntity(buildEntityQueryParam);
		// Early return also skips the ingredient lookup, which would otherwise run with no order
		// codes.
		if(CollectionUtils.isEmpty(listForEntity)){
			return listForEntity;
		}
		injectIngredient(listForEntity);
		Map<String,String> sysMap = sysChannelService.mapAll();
		for (SoReturnExportVO x : listForEntity) {
			// Freight is added only when a positive refund was recorded; a zero or null refund is
			// shown without freight.
			if (x.getActualReturnAmount() != null && x.getActualReturnAmount().compareTo(BigDecimal.ZERO)>0) {
				x.setActualReturnAmount( x.getActualReturnAmount().add( x.getFreight()== null ? BigDecimal.ZERO:x.getFreight()));
			}
			if (x.getActualReturnAmount() == null) {
				x.setActualReturnAmount(BigDecimal.ZERO);
			}
			String sysStr=sysMap.get(x.getSysSource());
			if(sysStr!=null){
				x.setSysSourceStr(sysStr);
			}
			x.setRefundStatusStr(ReturnConstant.REFUND_STATUS_2.equals(x.getRefundStatus())?"已退款":"未退款");
			Date s1=x.getDeadlineTime();
			String deadlimeTimeStr="";
			if(s1!=null){
				// Seconds left until the deadline; negative once it has passed, so every unit
				// below clamps to 0 and the text falls back to "0m". Example: 93,780 s gives 1
				// day, then 7,380 s gives 2 h, then 180 s gives 3 m, so "1d2h3m".
				int runTime=(int)((s1.getTime()-System.currentTimeMillis())/1000);
				int day=Math.floor(runTime/(60*60*24))>0?(int)Math.floor(runTime/(60*60*24)):0;
				if(day!=0){
					deadlimeTimeStr=deadlimeTimeStr+(day)+'d';
				}
				// Integer remainder drops whole days so the hour count below covers only what is
				// left within the day.
				runTime=runTime%(60*60*24);
				int hour=Math.floor(runTime/(60*60))>0?(int)Math.floor(runTime/(60*60)):0;
				if(hour!=0){
					deadlimeTimeStr=deadlimeTimeStr+hour+'h';
				}
				runTime=runTime%(60*60);
				int minute=Math.floor(runTime/(60))>0?(int)Math.floor(runTime/(60))  :0;
				if(minute!=0){
					deadlimeTimeStr=deadlimeTimeStr+minute+'m';
				}
				x.setDeadlineTimeStr("".equals(deadlimeTimeStr)?"0m":deadlimeTimeStr);
			}else {
				x.setDeadlineTimeStr("0m");
			}
			StringBuilder stringBuilder=new StringBuilder();
			if(x.getGoodReceiverName()!=null){
				stringBuilder.append(x.getGoodReceiverName()+"/");
			}
			if(x.getGoodReceiverMobile()!=null){
				stringBuilder.append(x.getGoodReceiverMobile()+"/");
			}
			stringBuilder.append(x.getGoodReceiverCountry()==null?"":x.getGoodReceiverCountry())
					.append(x.getGoodReceiverProvince()==null?"":x.getGoodReceiverProvince()).
					append(x.getGoodReceiverCity()==null?"":x.getGoodReceiverCity())
					.append(x.getGoodReceiverCounty()==null?"":x.getGoodReceiverCounty())
					.append(x.getGoodReceiverArea()==null?"":x.getGoodReceiverArea())
					.append(x.getGoodReceiverAddress()==null?"":x.getGoodReceiverAddress());
			x.setReceiveMsg(stringBuilder.toString());
		}
		return listForEntity;
	}

	private void injectIngredient(List<SoReturnExportVO> listForEntity) {
		Map<Pair<String, Long>, List<SoItemIngredientVO>> soItemIngredientVoMap = Maps.newHashMap();
		Set<String> orderCodeSet = listForEntity.stream().map(SoReturnExportVO::getOrderCode).collect(Collectors.toSet());
		List<String> orderCodeList = Lists.newArrayList(orderCodeSet);
		int totalSize = orderCodeList.size();
		int batchSize = 500;
		// Number of 500-code batches, rounded up: 1,201 distinct order codes give 3 batches of
		// 500, 500 and 201. The divisor is a power of ten times five, so this divide never hits a
		// non-terminating decimal.
		int pages = new BigDecimal(totalSize).divide(new BigDecimal(batchSize)).setScale(0, RoundingMode.CEILING).intValue();
		for (int i = 0; i < pages; i++) {
			// The last batch ends at totalSize so subList never runs past the list.
			List<String> batchOrderCode = orderCodeList.subList(i * batchSize, Math.min(totalSize, (i + 1) * batchSize));
			Map<Pair<String, Long>, List<SoItemIngredientVO>> partSoItemIngredientVOMap = soItemIngredientService.list(new Q<SoItemIngredientPO>("id","soItemId", "orderCode", "productCname", "productItemNum", "productPriceSale", "productUnit", "productUnitCode")
					.eq("type", SoConstant.SO_ITEM_INGREDIENT_TYPE_1)
					.in("orderCode", batchOrderCode))
					.stream()
					.collect(Collectors.groupingBy(item -> Pair.of(item.getOrderCode(), item.getSoItemId())));
			soItemIngredientVoMap.putAll(partSoItemIngredientVOMap);
		}
		// Lines with no matching ingredient rows get a null list, not an empty one.
		listForEntity.forEach( item -> item.setSoItemIngredientList(soItemIngredientVoMap.get(Pair.of(item.getOrderCode(), item.getSoItemId()))));
	}

	/**
	 * Within one return request a sales line may appear only once; lines without a soItemId and
	 * the channels in MT_ELM_B2C_CHANNELS are exempt.
	 */
	private void checkRepeatProduct(List<SoReturnDTO> list) {
		for(SoReturnDTO item:list){
			if(InitializedSoConstant.MT_ELM_B2C_CHANNELS.contains(item.getSysSource())){
				continue;
			}
			List<SoReturnItemDTO> returnItems = item.getReturnItems();
			if(CollectionUtils.isEmpty(returnItems)){
				continue;
			}

			Set<String> mpIds = new HashSet<>();
			for (SoReturnItemDTO mpIdItem : returnItems) {
				Long soItemId = mpIdItem.getSoItemId();
				if(soItemId == null){
					continue;
				}
				boolean add = mpIds.add(OdyHelper.toString(soItemId));
				if (!add) {
					throw OdyExceptionFactory.businessException("080077");
				}
			}
		}

	}

	@Override
	public List<SoReturnDTO> dealBatchAddWithTx(List<SoReturnDTO> list) throws Exception {
		logger.info("dealBatchAddWithTx start...");
		// Only the first request is checked and used for the order code and labels, so every
		// request in the list is expected to belong to the same order. An empty list fails here.
		checkServiceOrder(list.get(0));
		checkSoItemSupportsReturn(list.get(0).getOrderCode());

		List<SoReturnDTO> addList = list;
		//特殊场景拆单-售后单
		if (switcher.getBoolean("oms.splitReturnOrder.require", true)) {
			addList = Lists.newArrayList();
			for (IEntity u : list) {
				SoReturnDTO dto = (SoReturnDTO) u;
				// 每条售后明细拆成一张售后单
					for (SoReturnItemDTO item : dto.getReturnItems()) {
						SoReturnDTO clone = new SoReturnDTO();
						BeanUtils.copyProperties(dto, clone);
						// The line's order code is set from the parent before the line is attached
						// to the copy.
						item.setOrderCode(dto.getOrderCode());
						clone.setReturnItems(Lists.newArrayList(item));
						addList.add(clone);
					}
			}
		}
		// Return types that match an order label code add that label to the order before the
		// returns are saved.
		List<Integer> typeList = addList.stream().map(c -> c.getType()).distinct().collect(Collectors.toList());

		List<String> labelList = Arrays.stream(OrderLabelEnums.values())
				.filter(c -> typeList.contains(c.getCode()))
				.map(c -> c.getLabel())
				.distinct()
				.collect(Collectors.toList());

		logger.info("orderCode:{},更新标签：{}",list.get(0).getOrderCode(),JSON.toJSONString(labelList));
		syncSoService.batchAddOrderLabel(list.get(0).getOrderCode(),labelList);

		batchAddWithTx(addList);
		// A failure while writing the gray-environment log is only logged, so it never undoes the
		// returns already added.
		try {
			environmentGrayLogService.addReturnEnvironmentGraySoReturnLogList(addList);
		}catch (Exception e){
			logger.error("增加灰度售后单数据异常 {}",e.getMessage());
			logger.error("增加灰度售后单数据异常售后信息  {}", JSONObject.toJSONString(addList));
		}

		logger.info("dealBatchAddWithTx end...");
		return addList;
	}

	@Override
	protected List<SoReturnPO> beforeBatchAdd(List<? extends IEntity> list) throws Exception {
		//前置校验- 全退时 取整单金额
		for(IEntity e : list) {
			SoReturnDTO dto = (SoReturnDTO)e;
			logger.info("发起售后请求入参改变前{}",JsonUtils.objectToJsonString(dto));
			// Assumes the order exists; a missing order fails on the isLeaf check below.
			SoPO so = soMapper.get(new Q<SoPO>().excludeClassFields(BasePO.class).eq("orderCode", dto.getOrderCode()).selectAll());
			//叶子标识为2的订单不允许售后
			if (2 == so.getIsLeaf().intValue()) {
				throw OdyExceptionFactory.businessException("080073");
			}
			dto.setOrderCode(so.getOrderCode());
			dto.setOutOrderCode(so.getOutOrderCode());
			dto.setParentOrderCode(so.getParentOrderCode());
			dto.setThirdOrderCode(so.getThirdOrderCode());
			dto.setSysSource(so.getSysSource());
			dto.setMerchantId(so.getMerchantId());
			dto.setMerchantName(so.getMerchantName());
			dto.setStoreId(so.getStoreId());
			dto.setStoreName(so.getStoreName());
			dto.setUserId(so.getUserId());
			dto.setUserName(so.getUserName());
			dto.setUserMobile(so.getUserMobile());
			dto.setThirdUserId(so.getThirdUserId());
			// A caller-supplied serBizNo wins; otherwise the order's value is used.
			dto.setSerBizNo((StringUtils.isNotEmpty(dto.getSerBizNo()))?dto.getSerBizNo(): so.getSerBizNo());

			if (StringUtils.isNotEmpty(dto.getReturnReason())) {
				dto.setServiceReturnReason(dto.getReturnReason());
			}
			dto.setReturnCode(CodeUtils.generateSoReturnCode());
			if(Objects.isNull(dto.getReturnStatus())) {
				dto.setReturnStatus(ReturnConstant.RETURN_STATUS_TO_AUDIT);
			}
			// A new return that is an appeal goes to the appeal audit state instead of plain
			// audit.
			if (ReturnConstant.RETURN_STATUS_TO_AUDIT.equals(dto.getReturnStatus()) && ReturnConstant.IS_APPEAL_1.equals(dto.getIsAppeal())){
				dto.setReturnStatus(ReturnConstant.RETURN_STATUS_TO_AUDIT_APPEAL);
			}
			if(Objects.isNull(dto.getRefundStatus())) {
				dto.setRefundStatus(ReturnConstant.REFUND_STATUS_1);
			}
			/**
			 * 是否有效
			 */
			dto.setIsAvailable(1);
			// syncFlag is cleared on every new return whatever the caller sent.
			dto.setSyncFlag(null);
			// A caller flag of 1 is kept; anything else is recomputed from the order lines.
			dto.setIsAllReturn(Objects.equals(dto.getIsAllReturn(),1) ? 1 : checkIsAllReturn(dto));
			logger.info("发起售后请求入参改变后{}",JsonUtils.objectToJsonString(dto));
			//外部渠道全退时取整单金额，其余渠道做前置校验
			if( (InitializedSoConstant.OUT_BBC_CHANNELS.contains(dto.getSysSource())
					|| InitializedSoConstant.JZT_THIRD_CHANNELS.contains(dto.getSysSource()))
					&& (!InitializedSoConstant.ANTS_CHANNELS.contains(dto.getSysSource()))
			){
				if(dto.getIsAllReturn() == 1){
					dto.setApplyReturnAmount(so.getOrderAmount());
				}
			}else {
				//前置校验
				checkBeforeSave(dto,false);
			}
			// Runs for every channel after the branch above, so it may replace the amount set
			// there.
			setApplyReturnAmount(dto,so);
		}
		for (IEntity e : list) {
			SoReturnDTO x = (SoReturnDTO)e;
			x.setSource(x.getSource()==null?"1":x.getSource());
			// Auto-processing config of kind 3 for this type and channel; when it sets minutes,
			// the deadline is now plus that many minutes. A non-numeric value throws
			// NumberFormatException.
			SoAutoConfigPO soAutoConfig = soAutoConfigService.getSoAutoConfig(3, x.getType(), x.getSysSource());
			if (soAutoConfig != null && StringUtils.isNotBlank(soAutoConfig.getTriggerAfterMinutes())){
				Calendar cal=Calendar.getInstance();
				 cal.add(Calendar.MINUTE,Integer.valueOf(soAutoConfig.getTriggerAfterMinutes()));
				x.setDeadlineTime(cal.getTime());
			}
		}
		return super.beforeBatchAdd(list);
	}

	/**
	 * 所有订单明细的退货数量都等于下单数量时为整单退
	 *
	 * @param soReturnDTO
	 * @return 1:整单退 0:部分退
	 */
	private Integer checkIsAllReturn(SoReturnDTO soReturnDTO) {
		// Only order lines not marked deleted count toward a full return; an order with none fails
		// validation.
		List<SoItemPO> soItemPOS = soItemMapper.list(new Q<SoItemPO>().eq("orderCode", soReturnDTO.getOrderCode()).eq("isDeleted", 0));
		if(CollectionUtils.isEmpty(soItemPOS)) {
			throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070107", soReturnDTO.getOutOrderCode());
		}

		Map<Long, BigDecimal> returnItemMap = new HashMap<>();
		// Quantities for the same order line are summed, and null quantities are skipped. A return
		// line with a null soItemId is grouped under a null key, which makes groupingBy throw.
		soReturnDTO.getReturnItems()
				.stream()
				.collect(Collectors.groupingBy(SoReturnItemDTO::getSoItemId))
				.forEach((k, v) -> returnItemMap.put(k, v
						.stream()
						.map(SoReturnItemDTO::getReturnProductItemNum)
						.filter(Objects::nonNull)
						.reduce(BigDecimal::add)
						.orElse(BigDecimal.ZERO))
				);

		for (SoItemPO soItemPO : soItemPOS) {
			// Returns 0 as soon as any order line has no return line or a different quantity.
			// ObjectUtil.equal on BigDecimal may compare by scale, so 2 and 2.00 may not count as
			// equal.
			if(returnItemMap.get(soItemPO.getId()) == null || !ObjectUtil.equal(soItemPO.getProductItemNum(), returnItemMap.get(soItemPO.getId()))) {
				return 0;
			}
		}
		return 1;
	}
}
