/*
 * Chooses warehouses for an order's open items through the item service in mode 1, with an
 * optional preferred warehouse. It validates the order and its warehouse items and reads the
 * preferred warehouse from the run data. It then passes the ids of items that are not closed to
 * the service. The returned stock map and the filled item-warehouse list are stored in the run
 * data for later nodes. ByStocknumFlow runs the same steps with mode 2.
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
public class ByDeliveryFrequencyFlow implements IFlowable {

	@Resource
	private SoItemService soItemService;

	@Override
	public void onFlow(FlowContext ctx, String data) throws Exception {
		SoPO so=ctx.getData(FlowDataEnum.so);
		List<SoItemPO> items = ctx.getData(FlowDataEnum.warehouseSoItem);
		// A missing order or an empty warehouse item list is a validation error.
		if (so == null || CollectionUtils.isEmpty(items)) {
			throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070193");
		}

		// A missing "preferredWarehouse" entry becomes null here; the vo null check below covers
		// that case.
		String preferredWarehouse = Objects.toString(ctx.getRunData().get("preferredWarehouse"), null);
		StoreWarehouseVO vo = JSON.parseObject(preferredWarehouse, StoreWarehouseVO.class);
		Long preferredWarehouseId = null;
		// A preferred id is used only when the flag equals 1. For example, a flag of 0 or no flag
		// leaves the id null and passes no preference.
		if(vo != null && vo.getPreferredWarehouseFlag() != null && vo.getPreferredWarehouseFlag().equals(1)){
			preferredWarehouseId = vo.getWarehouseId();
		}

		try {
			// The flag is set only after parsing, and finally always clears it, so it never
			// outlives this call on the thread.
			SoItemServiceImpl.IGNORE_ALREADY_DELIVERD_ERROR.set(true);
			List<SoItemWarehouseDTO> soItemWarehouseList = Lists.newArrayList();
			// Closed items are dropped, and distinct removes repeated ids. If every item is
			// closed, an empty id list is passed.
			Map<String, BigDecimal> soItemStockMap = soItemService.updateWarehouseAndFrozenWithTx(so.getOrderCode(), items.stream()
					.filter(si -> !OrderStatus.CLOSED.code.equals(si.getItemStatus()))
					.map(BaseEntity::getId)
					.distinct()
					.collect(Collectors.toList()), 1,soItemWarehouseList,preferredWarehouseId);
			// Both results go into the run data under fixed keys that later nodes read.
			ctx.setRunData("soItemStockMap", soItemStockMap);
			ctx.setRunData("soItemWarehouseList", soItemWarehouseList);
		} finally {
			SoItemServiceImpl.IGNORE_ALREADY_DELIVERD_ERROR.remove();
		}
	}

	@Override
	public FlowNode getNode() {
		return FlowNode.BY_DELIVERY_FREQUENCY;
	}

}
