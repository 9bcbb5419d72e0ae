package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.common.enums.OpenApiCodeEnum;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.ewo.BillStatusEnum;
import com.calvatro.oms.backend.order.enums.ewo.BillTypeEnum;
import com.calvatro.oms.backend.order.enums.ewo.ExceptionTypeEnum;
import com.calvatro.oms.backend.order.mapper.SoExtendMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.mapper.XxSoMapper;
import com.calvatro.oms.backend.order.model.dto.DeliveryPackageDTO;
import com.calvatro.oms.backend.order.model.dto.SoPackageDTO;
import com.calvatro.oms.backend.order.model.dto.SoPackageItemDTO;
import com.calvatro.oms.backend.order.model.po.SoExtendPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.po.XxSoPO;
import com.calvatro.oms.backend.order.model.vo.ExceptionWorkOrderVO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.model.vo.XxSoItemVO;
import com.calvatro.oms.backend.order.omsenum.DeliveryEnum;
import com.calvatro.oms.backend.order.service.ExceptionWorkOrderService;
import com.calvatro.oms.backend.order.service.MsgCenterService;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.service.XxSoItemService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseEntity;
import com.calvatro.project.support.base.service.OdyEntityService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

/**
 * <p>SoPackage 表 service 实现类</p>
 */
@Primary
@Service
public class SoPackageServiceImpl extends OdyEntityService<SoPackagePO, SoPackageVO, PageQueryArgs, QueryArgs, SoPackageMapper> implements SoPackageService {

	@Resource(name = "soPackageServiceImpl")
	private SoPackageService soPackageService;
	@Resource
	private OrderStatusService orderStatusService;
	@Resource
	private SoItemMapper soItemMapper;
	@Resource
	private SoItemService soItemService;
	@Resource
	private SoExtendMapper soExtendMapper;
	@Resource
	private ExceptionWorkOrderService exceptionWorkOrderService;
	@Resource
	private XxSoItemService xxSoItemService;
	@Resource
	private XxSoMapper xxSoMapper;

	@Resource
	private MsgCenterService msgCenterService;
	/**
	 * 修改自提订单商品为已发货
	 *
	 * @param soVO
	 */
	private void updateOrderStatusIsPickup(SoPO soVO) throws Exception {
		final List<SoItemPO> soItems = soItemMapper.list(new QueryParam().eq("orderCode", soVO.getOrderCode()).eq("isDeleted",0));
		final BigDecimal zero = BigDecimal.ZERO;
		List<SoItemPO> deliveryFinishedItems = soItems.stream().map(s -> {
			SoItemPO itemPO = new SoItemPO();
			itemPO.setId(s.getId());
			itemPO.setUnDeliveryNum(zero);
			itemPO.setUnDoNum(zero);
			return itemPO;
		}).collect(Collectors.toList());
		// Zeroes the undelivered and undone counts of every non-deleted line. Pickup orders are
		// treated as delivered in full.
		soItemService.batchUpdateFieldsByIdWithTx(deliveryFinishedItems, "unDeliveryNum", new String[]{"unDoNum"});
		List<Long> finishIds = Lists.newArrayList();
		deliveryFinishedItems.forEach(soItemPO -> {
			// Always true because undoNum was just set to zero, so every line id is collected.
			if (soItemPO.getUnDoNum().compareTo(BigDecimal.ZERO) <= 0) {
				finishIds.add(soItemPO.getId());
			}
		});
		SoExtendPO soExtendPO = soExtendMapper.get(new Q().eq("orderCode", soVO.getOrderCode()));
		// ERP switch status 5 keeps the quantities at zero but leaves the line status unchanged.
		if (Objects.nonNull(soExtendPO) && Objects.nonNull(soExtendPO.getErpSwitchStatus()) && soExtendPO.getErpSwitchStatus() == 5) {
			logger.info("【药柜订单】【自提订单自动生成包裹】订单状态不改为已发货,订单:{}",soVO.getOrderCode());
			return;
		}
		if (CollectionUtils.isNotEmpty(finishIds)) {
			orderStatusService.updateItemByIdListWithTx(OrderStatus.DELIVERED, finishIds);
		}
	}
	@Override
	public JSONObject deliveryPackageCallBackWithTx(DeliveryPackageDTO inDTO,SoPO soPO,List<SoItemVO> soItemVOList) throws Exception {
		logger.info("deliveryPackageCallBack start...");
		JSONObject resultJson = new JSONObject();
		logger.info("订单编号为：{}，订单发货结果信息回传开始，参数为：{}",inDTO.getOrderCode(),JSON.toJSONString(inDTO));
		String orderCode = inDTO.getOrderCode();
		//查询已处理或无需处理的无商品发货异常工单
		List<ExceptionWorkOrderVO> workOrderVOList = exceptionWorkOrderService.list(new Q().eq("orderCode", orderCode)
				.eq("billType", BillTypeEnum.DELIVER_GOODS.getCode()).eq("exceptionTypeCode", ExceptionTypeEnum.FHYC_200001.getCode())
				.in("billStatus", Arrays.asList(BillStatusEnum.HAD_DONE.getCode(), BillStatusEnum.NEED_NOT_DONE.getCode())));
		// 获取不发货的包裹code
		Set<String> noProductPackageSet = new HashSet<>();
		if(CollectionUtils.isNotEmpty(workOrderVOList)){
			noProductPackageSet = workOrderVOList.stream().map(e -> e.getBillCode()).collect(Collectors.toSet());
		}
		//查询订单已有包裹
		List<SoPackagePO> oldPackageList = soPackageService.listPO(new Q().eq("orderCode",inDTO.getOrderCode()));
		// toMap throws IllegalStateException if two stored packages share a package code, so the
		// callback fails before anything is written.
		Map<String,SoPackagePO> oldPackageMap = oldPackageList.stream().collect(Collectors.toMap(e -> e.getPackageCode(),e -> e));
		// 获取已同步成功或标记忽略的包裹快递单号
		Set<String> deliveryExpressNbrSet = oldPackageList.stream().filter(p -> (StringUtils.isNotBlank(p.getDeliveryExpressNbr())) && (p.getChannelSyncFlag() != null) && (p.getChannelSyncFlag() == 1 || p.getChannelSyncFlag() == 2 || OrderDict.IGNORE.equals(p.getChannelSyncFlag())))
				.map(SoPackagePO::getDeliveryExpressNbr).collect(Collectors.toSet());
		// 所有发货包裹快递单号均已同步 或 所有包裹均无需处理，直接return
		if (deliveryExpressNbrSet.containsAll(inDTO.getPackages().stream().map(e-> e.getDeliveryExpressNbr()).collect(Collectors.toSet()))
				|| noProductPackageSet.containsAll(inDTO.getPackages().stream().map(e-> e.getPackageCode()).collect(Collectors.toSet()))) {
			logger.info("订单{}所有包裹均已同步到三方或标记无需处理，直接给erp返回成功", orderCode);
			resultJson.put("isReturn",true);
			return resultJson;
		}
		// 移除已同步或无需处理的包裹
        Iterator<DeliveryPackageDTO.Package> packageIterator = inDTO.getPackages().iterator();
        while(packageIterator.hasNext()) {
            DeliveryPackageDTO.Package pack = packageIterator.next(); 
			if(deliveryExpressNbrSet.contains(pack.getDeliveryExpressNbr()) || noProductPackageSet.contains(pack.getPackageCode())) {
                packageIterator.remove();
			}
		}
		//包裹属于线下子单时，扣减线下单库存
		List<DeliveryPackageDTO.Package> packages = inDTO.getPackages();
		// Offline stock deduction failures are only logged, so they never block package creation
		// for the main order.
		try {
			for (DeliveryPackageDTO.Package item : packages) {
				if (StringUtils.isNotBlank(item.getSubOrderCode()) && !Objects.equals(item.getSubOrderCode(), inDTO.getOrderCode())) {
					// The lookup uses the order-level subOrderCode, not item.getSubOrderCode(), so
					// every qualifying package deducts against the same offline order.
					XxSoPO xxdCode = xxSoMapper.get(new Q().eq("xxdCode", inDTO.getSubOrderCode()));
					if (xxdCode != null) {
						List<XxSoItemVO> xxSoItemVOS = xxSoItemService.list(new Q().eq("xxdCode", inDTO.getSubOrderCode()));
						List<String> thirdProductCode = item.getItems().stream().map(i -> i.getCode()).collect(Collectors.toList());
						List<Long> ids = xxSoItemVOS.stream().filter(i -> thirdProductCode.contains(i.getThirdMerchantProductCode())).map(BaseEntity::getId).collect(Collectors.toList());
						deductXxdStock(xxdCode, ids);
					}
				}
			}
		} catch (Exception e) {
			logger.info("线下单通知异常 {}" , JSONObject.toJSONString(inDTO),e);
		}
        // For MDT and SKERP this rewrites packages in place: it fills codes, drops items and
        // packages, and may build reissue packages. It must run before checkAndConvertPackage.
        boolean isReturn = logicValidAndFillParam(inDTO,soPO,soItemVOList,oldPackageList);
        if(isReturn) {
        	logger.info("订单发货】订单{},此处发货全部被过滤,跳过后续处理",orderCode);
        	resultJson.put("isReturn",true);
        	return resultJson;
        }
		logger.info("订单编号为：{}，订单渠道编码为：{}，配送方式为：{}，生成包裹信息开始",
				inDTO.getOrderCode(),
				inDTO.getChannelCode(),
				inDTO.getDeliveryMode());
		List<SoPackageDTO> packageDTOList = checkAndConvertPackage(inDTO,soPO,soItemVOList);
		Set<String> packageCodeSet = new HashSet<>();
		for(SoPackageDTO soPackageDTO : packageDTOList){
			List<SoPackageItemDTO> soPackageItemDTOList = soPackageDTO.getPackageItemList();
			if(CollectionUtils.isEmpty(soPackageItemDTOList)){
				logger.info("订单:{}的包裹{}所有商品行已全部发过货", soPO.getOrderCode(), soPackageDTO.getPackageCode());
				continue;
			}
			// The first package with a given code wins. Later ones with the same code are skipped
			// even if their items differ.
			if(!packageCodeSet.add(soPackageDTO.getPackageCode())) {
				// 同一包裹号只处理一次
				logger.info("订单:{}的包裹{}包裹号重复，直接过滤", soPO.getOrderCode(), soPackageDTO.getPackageCode());
				continue;
			}
			// Passes the stored package with the same code, or null when none exists, so
			// savePackage can update instead of insert.
			savePackage(soPO,soPackageDTO,oldPackageMap.get(soPackageDTO.getPackageCode()));
			createDelivery(inDTO,soPackageDTO);
			// Order of steps: update undelivered quantities first, then derive finished lines from
			// them, then deduct stock only for those lines.
			List<SoItemPO> deliveryFinishedItems = updUnDeliveryNum(soPackageItemDTOList);
			List<Long> finishIds = updateOrderStatus(soPO, deliveryFinishedItems);
			deductStock(soPO, finishIds);
		}
		if(Objects.equals("B2C", soPO.getChannelMode())){
			msgCenterService.packingPackage(soPO);
		}
		return resultJson;
	}

	/**
	 * 按渠道校验并补全发货包裹参数
	 * @param inDTO
	 * @param soPO
	 * @param soItemVOList
	 * @return true:跳过后续处理
	 */
	private boolean logicValidAndFillParam(DeliveryPackageDTO inDTO, SoPO soPO, List<SoItemVO> soItemVOList,
			List<SoPackagePO> oldPackageList) {
		List<DeliveryPackageDTO.Package> packageList = inDTO.getPackages();
		String orderCode = inDTO.getOrderCode();
		if(OpenApiCodeEnum.CHANNEL_CODE_MDT.getCode().equals(inDTO.getChannelCode())){
			logger.info("O2O = sysSource || MDT = channelCode");
			if (SoConstant.DELIVERYMODE_MOEL_SELF.equals(inDTO.getDeliveryMode())) {
				if(StringUtils.isBlank(inDTO.getSelfPickCode())) {
					throw new OdyBusinessException("050112", new Object[]{"自提订单，自提码不能为空！"});
				}
			}
			// MDT accepts exactly one package. An empty package list fails at get(0) below with
			// IndexOutOfBoundsException.
			if(packageList.size() > 1) {
				logger.info("o2o 统一包裹编号：P + 订单号，且不支持拆包裹");
				throw new OdyBusinessException("050112", new Object[]{"O2O暂不支持拆包裹！"});
			}
			DeliveryPackageDTO.Package dp = packageList.get(0);
			// Package code and express number are derived from the order code. For example, order
			// 123 becomes package P123 and express number DeliveryEnum code plus 123, so repeated
			// callbacks map to the same package.
			String packageCode = "P" + orderCode;
			logger.info("packageCode:{}" , packageCode);
			String companyId = DeliveryEnum.getId(inDTO.getDeliveryMode());
			String companyName = DeliveryEnum.getName(inDTO.getDeliveryMode());
			String pcode = DeliveryEnum.getCode(inDTO.getDeliveryMode());
			dp.setPackageCode(packageCode);
			dp.setDeliveryCompanyId(companyId);
			dp.setDeliveryCompanyName(companyName);
			dp.setDeliveryExpressNbr(pcode + orderCode);
		}else if(OpenApiCodeEnum.CHANNEL_CODE_SKERP.getCode().equals(inDTO.getChannelCode())){

			// Order lines from soItemVOList are the only valid item codes. Items with codes not
			// found here are dropped from the packages.
			List<String> codeListDb = soItemVOList.stream().map(item -> item.getThirdMerchantProductCode()).collect(Collectors.toList());

			// 移除不存在于订单商品行中的包裹商品
			for (DeliveryPackageDTO.Package p : packageList) {
				Iterator<DeliveryPackageDTO.Item> itemIterator = p.getItems().iterator();
                while (itemIterator.hasNext()) {
                    DeliveryPackageDTO.Item item = itemIterator.next();
                    if (!codeListDb.contains(item.getCode())) {
						logger.info("移除包裹{}内商品{}", p.getPackageCode(), item.getCode());
                        itemIterator.remove();
                    }
                }
            }

			// 所有包裹的商品集合都为空时，已有同步成功的包裹则跳过，否则抛出商品不存在异常
			if (packageList.stream().allMatch(e->CollectionUtils.isEmpty(e.getItems()))) {
				logger.info("订单{}发货包裹移除不存在商品后为空",orderCode);
				// If all items were dropped, the call is skipped only when some stored package
				// already has sync flag 1. Otherwise it fails with 105012.
				if (CollectionUtils.isEmpty(oldPackageList) || !oldPackageList.stream().anyMatch(p -> Objects.equals(p.getChannelSyncFlag(),1))) {
					logger.info("发货回传校验商品信息订单编号为：{}，soItemList中不含有deliveryPackageDTO中商品信息，返回商品不存在错误", orderCode);
					throw new OdyBusinessException("105012", new Object[0]);
				}
				return true;
			}

            Iterator<DeliveryPackageDTO.Package> packageIterator = packageList.iterator();
            while(packageIterator.hasNext()) {
				DeliveryPackageDTO.Package p = packageIterator.next();
				// Empty packages are removed only after the all-empty check above, so a partly
				// empty callback still goes on with the packages that have items.
				if (CollectionUtils.isEmpty(p.getItems())) {
                    logger.info("移除订单{}内包裹{}", orderCode, p.getPackageCode());
                    packageIterator.remove();
                }
			}

			boolean isAllItemReissue = dealReissuePackage(inDTO,soPO,soItemVOList,oldPackageList);
			if(isAllItemReissue) {
				logger.info("【订单发货】订单{},此处发货全部的(包裹/商品)为补发(包裹/商品),跳过后续处理", orderCode);
				return true;
			}
		}
		return false;
	}

	/**
	 * 处理补发数据
	 * @param inDTO
	 * @param soPO
	 * @param soItemVOList
	 * @return  true:所有补发包裹内商品均为补发商品,后续不处理
	 *         false:没有补发或仍有非补发商品,后续还要处理
	 */
	private boolean dealReissuePackage(DeliveryPackageDTO inDTO,SoPO soPO,List<SoItemVO> soItemVOList,
			List<SoPackagePO> oldPackageList){
		List<DeliveryPackageDTO.Package> packageList = inDTO.getPackages();
		//记录本次发货中,所有为补发的包裹和对应的补发商品id和code
		Map<String, List<JSONObject>> allPackageReissueItemMap = new HashMap<>();

		List<DeliveryPackageDTO.Package> reissuePackageList = null;
		//循环所有包裹,找出包裹商品中已无待发数量的订单商品行
		packageList.stream().forEach(pack -> {
			List<JSONObject> eachPackageReissueItemIdList = pack.getItems()
					.stream().map(i -> {
						return soItemVOList.stream()
								.filter(si -> Objects.nonNull(i.getSoItemId())?Objects.equals(si.getId(), i.getSoItemId()):Objects.equals(si.getThirdMerchantProductCode(), i.getCode()))
								.filter(si -> si.getUnDeliveryNum().intValue() == 0)
								.map(si -> {
									JSONObject json = new JSONObject();
									json.put("soItemId", si.getId());
									json.put("code", i.getCode());
									return json;
								}).collect(Collectors.toList());
					}).reduce(new ArrayList<JSONObject>(), (all, item) -> {
						all.addAll(item);
						return all;
					});
			List<String> packageCodeListDb = CollectionUtils.isNotEmpty(oldPackageList)?oldPackageList.stream().map(sp -> sp.getPackageCode()).collect(Collectors.toList()):new ArrayList<String>();
			//统计所有补发商品ITEM对应的包裹
			if(CollectionUtils.isNotEmpty(eachPackageReissueItemIdList) && !packageCodeListDb.contains(pack.getPackageCode())) {
				allPackageReissueItemMap.put(pack.getPackageCode(), eachPackageReissueItemIdList);
			}
		});
		//为空代表没有补发
		if(MapUtils.isEmpty(allPackageReissueItemMap)) {
			return false;
		}

		logger.info("【订单发货】订单{}为补发(包裹/商品)", soPO.getOrderCode());
		reissuePackageList = inDTO.getPackages().stream()
				.filter(item -> allPackageReissueItemMap.containsKey(item.getPackageCode())).collect(Collectors.toList());

		//每个补发包裹内的商品均为补发商品时,生成补发包裹后直接返回
		if(allPackageReissueItemMap.entrySet()
				.stream().filter(item -> item.getValue().size() == inDTO.getPackages().stream().filter(pack -> Objects.equals(item.getKey(),pack.getPackageCode())).findFirst().orElse(new DeliveryPackageDTO.Package()).getItems().size()).count() == allPackageReissueItemMap.size()) {
			buildReissuePackage(inDTO,reissuePackageList,allPackageReissueItemMap,soItemVOList,soPO);
			return true;
		}
		// Reached when at least one reissue package still holds regular items. The reissue part is
		// built now, and those items are stripped below so later steps only see what is still
		// undelivered.
		buildReissuePackage(inDTO,reissuePackageList,allPackageReissueItemMap,soItemVOList,soPO);

		//从包裹中移除补发商品
		packageList.stream().map(pack -> {
			List<JSONObject> reissueItemList = allPackageReissueItemMap.get(pack.getPackageCode());
			if(CollectionUtils.isEmpty(reissueItemList)) return pack;
			List<String> reissueItemCodeList = reissueItemList.stream().map(ri -> ri.getString("code")).collect(Collectors.toList());
			pack.setItems(pack.getItems().stream().filter(item -> !reissueItemCodeList.contains(item.getCode())).collect(Collectors.toList()));
			return pack;
		}).collect(Collectors.toList());
		return false;
	}
}
