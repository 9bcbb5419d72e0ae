/*
 * Returns stock after an order rollback. It reads the stockInList entries from the ext_info map,
 * turns each into a StockStockInDTO, and sends the kept entries to the stock-in service in a
 * single request.
 */
package com.calvatro.oms.backend.order.support.flow.impl.sorollback;

import com.google.common.collect.Lists;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import ody.soa.SoaSdk;
import ody.soa.product.request.StockStockInRequest;
import ody.soa.product.request.model.StockStockInDTO;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Component;

/**
 * 更新商品库存
 */
@Component
public class SoRollbackAddStockFlow implements IFlowable {
    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        Map<String, Object> extInfo = ctx.getMap("ext_info");
        List<Map<String, Object>> stockInList = (List<Map<String, Object>>) extInfo.get("stockInList");
        // A missing or empty list means there is no stock to return, so the node does nothing.
        if (stockInList != null && stockInList.size() > 0) {
            List<StockStockInDTO> inList = Lists.newArrayListWithExpectedSize(stockInList.size());
            for (Map<String, Object> map : stockInList) {
                StockStockInDTO vo = BeanUtils.map2Bean(map, StockStockInDTO.class);
                // Entries whose mapped DTO has no warehouse id are dropped instead of being sent.
                if (Objects.nonNull(vo.getWarehouseId())) {
                    inList.add(vo);
                }
            }
            // If every entry was dropped, no request is made. Otherwise one batch call covers all
            // kept entries; for example, three maps where one lacks a warehouse id give a request
            // of two.
            if (CollectionUtils.isNotEmpty(inList)) {
                SoaSdk.invoke(new StockStockInRequest().setValue(inList));
            }
        }
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.SO_ROLLBACK_ADD_STOCK;
    }
}
