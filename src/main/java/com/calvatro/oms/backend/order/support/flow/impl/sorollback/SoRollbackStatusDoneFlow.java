/*
 * Closes out a rollback flow for one order by handling group-buy cancellation and completing an
 * after-sale return. It reads return_complete from the context's ext_info and the return from the
 * flow data. It takes the order code from the return, or else from the context. If the order has
 * promotion status 1003, the order is cancelled. If return_complete is "Y" and a return exists,
 * the return is marked refunded and completed, and the return services sync its status, close
 * items and update the order. Last, a message goes to the live-order producer with this return's
 * live items and the lives that are now fully returned.
 */
package com.calvatro.oms.backend.order.support.flow.impl.sorollback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.producer.Producer;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.input.mq.LiveOrderMqDTO;
import com.calvatro.oms.backend.order.model.dto.input.mq.LiveOrderMqItemDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnItemVO;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;
import com.calvatro.util.value.ValueUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class SoRollbackStatusDoneFlow implements IFlowable {
	private Logger logger = LoggerFactory.getLogger(getClass());

	@Resource
	private SoReturnMapper soReturnMapper;

	@Resource
	private SoItemMapper soItemMapper;

	@Resource
	private SoReturnService soReturnService;

	@Resource
	private SoReturnItemService soReturnItemService;

	@Resource(name = "liveOrderProducer")
	private Producer liveOrderProducer;

	@Resource
	private SoService soService;

	@Override
	public void onFlow(FlowContext ctx, String s) throws Exception {
		// The context must hold an ext_info map, because extInfo is dereferenced straight away; a
		// missing return_complete key simply yields null.
		Map<String, Object> extInfo = ctx.getMap("ext_info");
		Object returnComplete = extInfo.get("return_complete");
		SoReturnPO soReturnPO = (SoReturnPO) ctx.getData(FlowDataEnum.soReturn);
		LoggerFactory.getLogger(SoRollbackStatusDoneFlow.class).info("soReturnPO订单号:" + JSON.toJSONString(soReturnPO)
				+ ",修改售后单状态:" + JsonUtils.objectToJsonString(returnComplete));

		//拼团状态为1003的订单执行取消
		String orderCode = null;
		// The return's order code takes precedence over the context entry. If neither source gives
		// one, the cancellation check is skipped, and completion is skipped too because it also
		// needs the return.
		if(soReturnPO != null){
			orderCode = soReturnPO.getOrderCode();
		}else if(ctx.get("orderCode") != null){
			orderCode = (String)ctx.get("orderCode");
		}
		if(orderCode != null){
			SoPO soPO = soService.getPO(new Q().selectAll().eq("orderCode", orderCode));
			LoggerFactory.getLogger(SoRollbackStatusDoneFlow.class).info("订单信息11:" + JSON.toJSONString(soPO));
			// The null check guards the unboxing, so only a status of exactly 1003 triggers
			// cancellation. The reason text and reason id are set on the loaded order so that
			// updateCancelOrderStatusWithTx receives them along with it.
			if(soPO.getOrderPromotionStatus()!=null&&1003 == soPO.getOrderPromotionStatus().intValue()){
				soPO.setOrderCsCancelReason("拼团失败取消");
				soPO.setOrderCancelReasonId(2);
				LoggerFactory.getLogger(SoRollbackStatusDoneFlow.class).info("updateCancelOrderStatusWithTx方法:");
				soService.updateCancelOrderStatusWithTx(soPO, false, SoConstant.ORDER_CANCEL_SOURCE_BACK);
			}
		}

		// Completion runs only when return_complete is exactly the string "Y" and the flow data
		// holds a return; any other value leaves the return row untouched.
		if (null != returnComplete && "Y".equals(returnComplete) && null != soReturnPO) {
			logger.info("第一个改变refoundStatus" + JSONObject.toJSONString(soReturnPO));
			// A fresh object carries only the fields to write, and the update is keyed by the
			// loaded return's id. The same object, which also carries orderCode and sysSource, is
			// later passed to tryUpdateOrderStatus.
			SoReturnPO po = new SoReturnPO();
			po.setRefundStatus(ReturnConstant.REFUND_STATUS_2);
			po.setReturnStatus(ReturnConstant.RETURN_STATUS_COMPLETED);
			po.setCompletionTime(new Date());
			po.setRefundTime(new Date());
			po.setOrderCode(orderCode);
			po.setSysSource(soReturnPO.getSysSource());
			soReturnMapper.update(new UpdateParam(po, true).eq("id", soReturnPO.getId()));
			soReturnService.sendMsgWithAftersaleStatusSyn(null, soReturnPO, "com.calvatro.oms.backend.order.support.flow.impl.sorollback.SoRollbackStatusDoneFlow.onFlow");
			soReturnService.tryCloseSoItemFromCompleteAftersaleWithTx(soReturnPO.getId());
			soReturnService.tryUpdateOrderStatus(po);
			// The live-order message is sent only on this completion path, after the return row,
			// item closing and order status have been handled.
			sendLiveOrderMq(soReturnPO);
		}
	}

	@Override
	public FlowNode getNode() {
		return FlowNode.SO_ROLLBACK_STATUS_DONE;
	}

	protected void sendLiveOrderMq(SoReturnPO soReturn) throws Exception {
		// Joins order items (si) that have a liveId to this return's items (sri) on soItemId.
		// Selected columns are aliased, so the map keys read below are id, liveId and
		// productItemNum.
		List<Map<String, Object>> liveSoItemInfoList = soItemMapper.listForMap(
				new EQ(SoItemPO.class, "si").selects("id", "liveId", "productItemNum")
				.notNvl("liveId")
				.join(new EQ(SoReturnItemPO.class, "sri").select("returnProductItemNum")
						.eq("returnId", soReturn.getId()))
				.on("id", "soItemId")
				.get().withSelectAsAlias());
		Map<Long, Long> soItemIdAndLiveIdMapping = Maps.newHashMapWithExpectedSize(liveSoItemInfoList.size());
		for (Map<String, Object> map : liveSoItemInfoList) {
			soItemIdAndLiveIdMapping.put(ValueUtils.convert(map.get("id"), Long.class), ValueUtils.convert(map.get("liveId"), Long.class));
		}
		// If the return contains no live items, no message is sent.
		if (soItemIdAndLiveIdMapping.isEmpty()) {
			return;
		}
		// Every live order item of the order whose liveId appears in this return, including items
		// not returned here.
		List<Map<String, Object>> orderLiveSoItemInfoList = soItemMapper.listForMap(
				new EQ(SoItemPO.class, "si").selects("id", "liveId", "productItemNum")
				.notNvl("liveId").eq("orderCode", soReturn.getOrderCode())
				.withSelectAsAlias()).stream()
				.filter(item -> soItemIdAndLiveIdMapping.containsValue(ValueUtils.convert(item.get("liveId"), Long.class)))
				.collect(Collectors.toList());
		// Maps every order item of the lives touched by this return to its live, including items
		// that this return does not include.
		Map<Long, Long> orderSoItemIdAndLiveIdMapping = Maps.newHashMapWithExpectedSize(orderLiveSoItemInfoList.size());
		for (Map<String, Object> map : orderLiveSoItemInfoList) {
			orderSoItemIdAndLiveIdMapping.put(ValueUtils.convert(map.get("id"), Long.class), ValueUtils.convert(map.get("liveId"), Long.class));
		}
		// Loads every return item of the order for all order items of these lives, across all
		// returns, so the per-live totals include earlier returns.
		List<SoReturnItemVO> liveOrderSoReturnItems = soReturnItemService.list(new Q("returnId", "soItemId", "returnProductItemNum", "actualReturnAmount")
				.eq("orderCode", soReturn.getOrderCode()).in("soItemId", orderSoItemIdAndLiveIdMapping.keySet()));
		// Only this return's items become message items, while the full list across returns feeds
		// the per-live returned totals.
		List<SoReturnItemVO> liveSoReturnItems = liveOrderSoReturnItems.stream().filter(item -> item.getReturnId().equals(soReturn.getId())).collect(Collectors.toList());
		if (liveSoReturnItems.isEmpty()) {
			return;
		}
		// Ordered quantity is summed per live over the order's items, and returned quantity per
		// live over every return. For example, live 7 has items of 2 and 3 ordered, for a total of
		// 5. An earlier return of 2 plus this return of 3 gives 5 returned, so 5 >= 5 adds 7 to
		// allReturnedLiveIds.
		Map<Long, BigDecimal> liveTotalSoItemNumMap = orderLiveSoItemInfoList.stream().collect(Collectors.groupingBy(item -> ValueUtils.convert(item.get("liveId"), Long.class),
				Collectors.mapping(item -> ValueUtils.convert(item.get("productItemNum"), BigDecimal.class), Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))));
		Map<Long, BigDecimal> liveTotalSoReturnItemNumMap = liveOrderSoReturnItems.stream().collect(Collectors.groupingBy(item -> orderSoItemIdAndLiveIdMapping.get(item.getSoItemId()),
				Collectors.mapping(SoReturnItemVO::getReturnProductItemNum, Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))));
		List<Long> allReturnedLiveIds = Lists.newArrayList();
		for (Map.Entry<Long, BigDecimal> entry : liveTotalSoReturnItemNumMap.entrySet()) {
			BigDecimal liveOrderSoItemItem = liveTotalSoItemNumMap.get(entry.getKey());
			// A live with no ordered total is never marked. A returned count above the ordered
			// count also marks the live as fully returned.
			if (liveOrderSoItemItem != null && entry.getValue().compareTo(liveOrderSoItemItem) >= 0) {
				allReturnedLiveIds.add(entry.getKey());
			}
		}
		List<LiveOrderMqItemDTO> liveOrderMqItems = Lists.newArrayList();
		liveOrderMqItems.addAll(convertToLiveOrderMqItems(liveSoReturnItems, soItemIdAndLiveIdMapping));
		LiveOrderMqDTO mq = new LiveOrderMqDTO();
		mq.setAllReturnedLiveIds(allReturnedLiveIds);
		// The message is flagged as a reverse order and sent as JSON with the order code, the
		// message items and the fully returned live ids.
		mq.setReverseOrder(true);
		mq.setOrderCode(soReturn.getOrderCode());
		mq.setItems(liveOrderMqItems);
		liveOrderProducer.sendMessage(mq, ProtocolType.JSON);
	}

	/**
	 * Copies matching properties from each return item, then sets liveId from the given mapping.
	 * The returned quantity and the actual return amount replace the item quantity and amount.
	 */
	private List<LiveOrderMqItemDTO> convertToLiveOrderMqItems(List<SoReturnItemVO> soItems, Map<Long, Long> soItemIdAndLiveIdMapping) {
		return soItems.stream().map(item -> {
					LiveOrderMqItemDTO dto = new LiveOrderMqItemDTO();
					BeanUtils.copyProperties(item, dto);
					dto.setLiveId(soItemIdAndLiveIdMapping.get(item.getSoItemId()));
					dto.setProductItemNum(item.getReturnProductItemNum());
					dto.setProductItemAmount(item.getActualReturnAmount());
					return dto;
				}
		).collect(Collectors.toList());
	}
}
