/*
 * Chooses warehouses for an order's open items through the item service in mode 2, with an
 * optional preferred warehouse. It validates the order and its warehouse items and reads the
 * preferred warehouse from the run data. It then passes the ids of items that are not closed to
 * the service. The returned stock map and item-warehouse list are stored in the run data.
 * ByDeliveryFrequencyFlow runs the same steps with mode 1.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.SoItemWarehouseDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.StoreWarehouseVO;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.impl.SoItemServiceImpl;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.model.BaseEntity;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class ByStocknumFlow implements IFlowable {
	
	@Resource
	private SoItemService soItemService;

	@Override
	public void onFlow(FlowContext ctx, String data) throws Exception {
		SoPO so=ctx.getData(FlowDataEnum.so);
		List<SoItemPO> items = ctx.getData(FlowDataEnum.warehouseSoItem);
		// Without an order or warehouse items there is nothing to allocate, so this is a
		// validation error.
		if (so == null || CollectionUtils.isEmpty(items)) {
			throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070193");
		}
		
		String preferredWarehouse = Objects.toString(ctx.getRunData().get("preferredWarehouse"), null);
		StoreWarehouseVO vo = JSON.parseObject(preferredWarehouse, StoreWarehouseVO.class);
		Long preferredWarehouseId = null;
		// The preferred warehouse counts only when its flag is exactly 1; otherwise the id stays
		// null.
		if(vo != null && vo.getPreferredWarehouseFlag() != null && vo.getPreferredWarehouseFlag().equals(1)){
			preferredWarehouseId = vo.getWarehouseId();
		}

		try {
			// The thread-local flag covers only the service call and is removed in finally, even
			// when the call throws.
			SoItemServiceImpl.IGNORE_ALREADY_DELIVERD_ERROR.set(true);
			List<SoItemWarehouseDTO> soItemWarehouseList = Lists.newArrayList();
			// Item ids are filtered to those not closed and made distinct before the call. For
			// example, items with ids 5, 5 and a closed 7 send just [5].
			Map<String, BigDecimal> soItemStockMap = soItemService.updateWarehouseAndFrozenWithTx(so.getOrderCode(), items.stream()
					.filter(si -> !OrderStatus.CLOSED.code.equals(si.getItemStatus()))
					.map(BaseEntity::getId)
					.distinct()
					.collect(Collectors.toList()), 2, soItemWarehouseList,preferredWarehouseId);

			// Later nodes read these results from the run data under these two keys.
			ctx.setRunData("soItemStockMap", soItemStockMap);
			ctx.setRunData("soItemWarehouseList", soItemWarehouseList);
		} finally {
			SoItemServiceImpl.IGNORE_ALREADY_DELIVERD_ERROR.remove();
		}
	}

	@Override
	public FlowNode getNode() {
		return FlowNode.BY_STOCK_NUM;
	}
	
}
