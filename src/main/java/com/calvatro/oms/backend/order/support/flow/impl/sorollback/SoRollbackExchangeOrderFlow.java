/*
 * Builds a paid exchange order from a return when ext_info's return_exchange_create_order is "Y",
 * then links it back to the return. onFlow takes the return from the flow data.
 * createOrderAndUpdateRelate loads the source order, its items and the return's items, and
 * buildCreateSoDto turns them into a creation request. createOrder submits that request and yields
 * the new order code. updateRelateData then stores the code as the return's exchangeOrderCode. The
 * update has to come last because the code exists only after creation, and a failed creation
 * throws before the return is touched.
 */
package com.calvatro.oms.backend.order.support.flow.impl.sorollback;

import com.alibaba.fastjson.JSON;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.model.dto.CreateOrderOutput;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.soa.service.OrderService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseEntity;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.curator.shaded.com.google.common.collect.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;

@Component
public class SoRollbackExchangeOrderFlow implements IFlowable {

	private static final Logger logger = LoggerFactory.getLogger(SoRollbackExchangeOrderFlow.class);

	@Resource
	private OrderService orderService;
	@Resource
	private SoReturnService soReturnService;
	@Resource
	private SoReturnItemService soReturnItemService;
	@Resource
	private SoService soService;
	@Resource
	private SoItemService soItemService;
	@Resource
	private OrderStatusService orderStatusService;

	@Override
	public void onFlow(FlowContext flow, String body) throws Exception {
		Map<String, Object> extInfo = flow.getMap("ext_info");
		Object obj = extInfo.get("return_exchange_create_order");
		// Only the exact String "Y" creates an order; "y", a Boolean or any other value does
		// nothing.
		if (null != obj && "Y".equals(obj)) {
			SoReturnPO soReturnPo = (SoReturnPO)flow.getData(FlowDataEnum.soReturn);
			createOrderAndUpdateRelate(soReturnPo);
		}
	}

	private void createOrderAndUpdateRelate(SoReturnPO soReturnPo) throws Exception {
		SoPO so = soService.getPO(new Q().eq("orderCode", soReturnPo.getOrderCode()));
		List<SoItemPO> soItemPoList = soItemService.listPO(new Q().eq("orderCode",soReturnPo.getOrderCode()));
		// Return lines are found through the return's id, not its order code.
		List<SoReturnItemPO> soReturnItemPoList = soReturnItemService.listPO(new Q().eq("returnId",soReturnPo.getId()));
		CreateSoDTO createSoDto = buildCreateSoDto(soReturnPo, soReturnItemPoList, so, soItemPoList);
		String exchangeOrderCode = createOrder(createSoDto);
		updateRelateData(soReturnPo,exchangeOrderCode);
	}

	private CreateSoDTO buildCreateSoDto(SoReturnPO soReturnPO, List<SoReturnItemPO> soReturnItemPoList, SoPO so, List<SoItemPO> soItemPoList) {
		CreateSoDTO soDto = new CreateSoDTO();
		// Header fields are copied from the source order except ids, codes, promotion, cancel,
		// delivery timing, service and audit fields, so the new order does not inherit them.
		BeanUtils.copyProperties(so,soDto,"id","orderCode","copyOrderCode","parentOrderCode","taxAmount","isLeaf",
				"orderPaidByCoupon","orderPromotionDiscount","orderGivePoints",
				"orderCancelReasonId","orderCancelDate","orderCsCancelReason","orderCanceOperateType","orderCanceOperateId",
				"orderPromotionStatus","orderLogisticsTime","orderReceiveDate","commentStatus","orderCompleteDate","expectDeliverDate",
				"sourceCode","seqNo","serviceCode","serviceDate","serviceTimeStart","serviceTimeEnd",
				"remark","createUserid","createUsername","createTime","createTimeDb",
				"serverIp","updateUserid","updateUsername","updateTime","updateTimeDb");
		soDto.setOrderItemList(buildCreateSoItemDto(soReturnItemPoList,soItemPoList));
		// The new order starts out paid, with payment confirmation and creation both stamped now.
		soDto.setOrderStatus(OrderStatus.PAIED.getCode());
		soDto.setOrderPaymentStatus(SoConstant.PAYMENT_STATUS_PAYED);
		soDto.setOrderSource(SoConstant.ORDER_SOURCE_RETURN_EXCHANGE);
		soDto.setOrderPaymentConfirmDate(new Date());
		soDto.setOrderCreateTime(new Date());

		// The return's freight becomes the delivery fee, and zero when the return has none.
		if(soReturnPO.getFreight() != null){
			soDto.setOrderDeliveryFee(soReturnPO.getFreight());
		}else {
			soDto.setOrderDeliveryFee(BigDecimal.ZERO);
		}

		BigDecimal orderAmount = BigDecimal.ZERO;
		BigDecimal orderBeforeAmount = BigDecimal.ZERO;

		// Totals are the sums over the built items, and an item without a before-amount counts its
		// amount instead. For example, items with amounts 30 and 20 and before-amounts 40 and null
		// give an order amount of 50 and a before-amount of 60.
		for (CreateSoItemDTO soItemPO : soDto.getOrderItemList()) {
			BigDecimal productItemAmount = soItemPO.getProductItemAmount();
			BigDecimal productItemBeforeAmount = soItemPO.getProductItemBeforeAmount() == null ? productItemAmount:soItemPO.getProductItemBeforeAmount();
			orderAmount = orderAmount.add(productItemAmount);
			orderBeforeAmount = orderBeforeAmount.add(productItemBeforeAmount);
		}

		soDto.setOrderAmount(orderAmount);
		soDto.setOrderBeforeAmount(orderBeforeAmount);
		// Product amount equals the before-amount total and the discount is zero, since promotion
		// fields were not copied.
		soDto.setProductAmount(orderBeforeAmount);
		soDto.setOrderBeforeDeliveryFee(soDto.getOrderDeliveryFee());
		soDto.setOrderPromotionDiscount(BigDecimal.ZERO);

		// Source order and return codes tie the exchange order to the return that created it.
		soDto.setSourceOrderCode(so.getOrderCode());
		soDto.setSourceReturnCode(soReturnPO.getReturnCode());
		return soDto;
	}

	private List<CreateSoItemDTO> buildCreateSoItemDto(List<SoReturnItemPO> soReturnItemPoList, List<SoItemPO> soItemPoList) {
		List<CreateSoItemDTO> orderItemList = Lists.newArrayListWithCapacity(soReturnItemPoList.size());
		// Source items are indexed by id so that each return line can find its item through
		// soItemId; Collectors.toMap throws if two items share an id.
		Map<Long, SoItemPO> soItemMap = soItemPoList.stream().collect(Collectors.toMap(BaseEntity::getId, Function.identity()));
		for (SoReturnItemPO soReturnItem : soReturnItemPoList) {
			CreateSoItemDTO soItemDto = new CreateSoItemDTO();
			SoItemPO soItemPo = soItemMap.get(soReturnItem.getSoItemId());
			BeanUtils.copyProperties(soItemPo,soItemDto,"id","orderCode","itemStatus","frozenVirtalStockNum","parentOrderCode",
					"commentStatus","unDoNum","unDeliveryNum","lineNum","outOrderCode",
					"createUserid","createUsername","createTime","createTimeDb",
					"serverIp","updateUserid","updateUsername","updateTime","updateTimeDb");
			// Quantity and amount come from the return line. The before-amount is the returned
			// quantity times the original price, or the sale price when the original price is
			// null: 2 returned at 15 gives 30.
			soItemDto.setProductItemNum(soReturnItem.getReturnProductItemNum());
			soItemDto.setProductItemAmount(soReturnItem.getActualReturnAmount());
			soItemDto.setProductItemBeforeAmount(soReturnItem.getReturnProductItemNum().multiply(soItemPo.getProductPriceOriginal() == null ? soItemPo.getProductPriceSale() : soItemPo.getProductPriceOriginal()));
			orderItemList.add(soItemDto);
		}
		return orderItemList;
	}

	private String createOrder(CreateSoDTO createSoDto) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("构造的下单数据：{}", JSON.toJSONString(createSoDto));
		}
		InputDTO<CreateSoDTO> input = new InputDTO<>();
		input.setData(createSoDto);
		OutputDTO<CreateOrderOutput> orderOutput = orderService.createOrder(input, Boolean.TRUE);
		// Only response code "0" counts as success. Any other code, or a null response, throws
		// with the error message (empty for null), and that exception propagates out of onFlow.
		if (orderOutput != null && "0".equals(orderOutput.getCode())) {
			CreateOrderOutput order = orderOutput.getData();
			return order.getOrderCode();
		} else {
			String message = orderOutput == null ? "" : orderOutput.getErrorMessage();
			throw new Exception("下单失败，错误原因为：" + message);
		}
	}

	private void updateRelateData(SoReturnPO soReturnPo,String exchangeOrderCode) {
		soReturnPo.setExchangeOrderCode(exchangeOrderCode);
		// Only the exchangeOrderCode column is updated, by the return's id.
		soReturnService.updateFieldsByIdWithTx(soReturnPo,"exchangeOrderCode");
	}

	@Override
	public FlowNode getNode() {
		return FlowNode.SO_ROLLBACK_EXCHANGE_ORDER;
	}
}
