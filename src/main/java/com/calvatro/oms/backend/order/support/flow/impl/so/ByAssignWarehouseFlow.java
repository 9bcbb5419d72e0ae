/*
 * Puts every warehouse item of an order into one warehouse that is supplied as JSON in the run
 * data under "assignWarehouse", instead of choosing a warehouse by rule. onFlow validates the
 * order and its items, then parses the warehouse. It builds one stock entry per item carrying the
 * item's full quantity at priority 1 and hands the entries to the item service together with an
 * empty result list. That list is then stored in the run data as "soItemWarehouseList" for later
 * nodes. A thread-local flag is set around the work and removed in finally.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.SoItemWarehouseDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoItemStockVO;
import com.calvatro.oms.backend.order.model.vo.StoreWarehouseVO;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.impl.MappingWarehouseRuleServiceImpl;
import com.calvatro.oms.backend.order.service.impl.SoItemServiceImpl;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class ByAssignWarehouseFlow implements IFlowable {


	@Resource
	private SoItemService soItemService;

    @Resource
    private MappingWarehouseRuleServiceImpl mappingWarehouseRuleServiceImpl;

	@Override
	public void onFlow(FlowContext ctx, String data) throws Exception {
		SoPO so=ctx.getData(FlowDataEnum.so);
		List<SoItemPO> items = ctx.getData(FlowDataEnum.warehouseSoItem);
		// A missing order or an empty warehouse item list is a validation error.
		if (so == null || CollectionUtils.isEmpty(items)) {
			throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070193");
		}
		try {
			// The flag is thread-local, so the item service sees it only on this thread. The
			// finally block removes it so a pooled thread does not carry it into unrelated work.
			SoItemServiceImpl.IGNORE_ALREADY_DELIVERD_ERROR.set(true);
			String assignWarehouse = Objects.toString(ctx.getRunData().get("assignWarehouse"), null);
			// A missing or blank assignment is a validation error. It is thrown inside the try, so
			// the flag is still cleared.
			if (StringUtils.isBlank(assignWarehouse)) {
				throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070195");
			}

			// The JSON is parsed once, and the same warehouse is applied to every item.
			StoreWarehouseVO vo = JSON.parseObject(assignWarehouse, StoreWarehouseVO.class);
			List<SoItemWarehouseDTO> soItemWarehouseList = Lists.newArrayList();

			List<SoItemStockVO> selectedWarehouse = Lists.newArrayList();
			items.forEach(item -> {
				SoItemStockVO stockVO = new SoItemStockVO();
				stockVO.setSoItemId(item.getId());
				// Each item offers its whole quantity to the one warehouse; for example, an item
				// of 3 units is entered with 3 available.
				stockVO.setAvailableNum(item.getProductItemNum());
				stockVO.setStoreId(item.getStoreId());
				stockVO.setPriorLevel(1);
				stockVO.setWarehouseCode(vo.getWarehouseCode());
				stockVO.setWarehouseId(vo.getWarehouseId());
				stockVO.setWarehouseName(vo.getWarehouseName());
				stockVO.setWmsSwitch(vo.getWmsSwitch());
				selectedWarehouse.add(stockVO);
			});
			// The list passed in here is the same list stored next, so anything the service adds
			// to it reaches later nodes.
			soItemService.updateItemStockWithTx(selectedWarehouse, null, soItemWarehouseList);
			ctx.setRunData("soItemWarehouseList", soItemWarehouseList);
		} finally {
			SoItemServiceImpl.IGNORE_ALREADY_DELIVERD_ERROR.remove();
		}
	}

	@Override
	public FlowNode getNode() {
		return FlowNode.BY_ASSIGN_WAREHOUSE;
	}

}
