/*
 * Checks with the stock centre that every item of an order being created has enough available
 * stock, and aborts order creation with a business error when it does not. onFlow takes the
 * "input" order from the flow context. It sends one check request for each child order, or for the
 * order itself when it has no children. checkStock builds and sends the request, then hands the
 * response's warehouse map to setWarehouseRange. That method enforces any assigned warehouse and
 * writes the permitted warehouses onto each item as a JSON string. The items are changed in place,
 * so the results stay on the shared input.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createso;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import ody.soa.SoaSdk;
import ody.soa.product.model.OrderFreezeStockVerifyData;
import ody.soa.product.request.OrderFreezeStockVerifyRequest;
import ody.soa.product.response.OrderFreezeStockVerifyResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 校验库存
 */
@Component
public class CreateSoCheckStockFlow implements IFlowable {
    private static final Logger log= LoggerFactory.getLogger(CreateSoCheckStockFlow.class);

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        CreateSoDTO input = ctx.get("input");
        List<CreateSoDTO> userOrderList = input.getChildOrderList();
        if (CollectionUtils.isNotEmpty(userOrderList)) {
            // When child orders exist, only the children are checked and the parent's own item
            // list is ignored; the first failing child throws and stops the loop.
            for (CreateSoDTO order : userOrderList) {
                checkStock(order);
            }
        } else {
            checkStock(input);
        }
    }

    /**
     * Builds one verify line per item, each with a fresh message id, and sends them all in a
     * single request for the order.
     */
    private void checkStock(CreateSoDTO order) {
        // 组装冻结库存请求数据
        List<OrderFreezeStockVerifyData> itemList = new ArrayList<>();
        for (CreateSoItemDTO orderItem : order.getOrderItemList()) {
            // 设置冻结虚拟库存数量
            orderItem.setFrozenVirtalStockNum(orderItem.getProductItemNum());
            OrderFreezeStockVerifyData verifyData = new OrderFreezeStockVerifyData();
            verifyData.setStockNum(orderItem.getProductItemNum());
            verifyData.setThirdMerchantProductCode(orderItem.getThirdMerchantProductCode());
            verifyData.setItemId(orderItem.getStoreMpId());
            try {
                verifyData.setMessageId(String.valueOf(SEQUtil.getUUID()));
            } catch (Exception e) {
                log.error("生成messageId异常:", e);
                // Failing to generate a message id stops the whole order check before any request
                // is sent.
                throw new OdyBusinessException("050112", "生成messageId异常");
            }
            itemList.add(verifyData);
        }
        OrderFreezeStockVerifyRequest verifyRequest = new OrderFreezeStockVerifyRequest();
        verifyRequest.setOrderCode(order.getOrderCode());
        verifyRequest.setItemList(itemList);
        try {
            log.info("调用库存中心校验可用库存入参:" + JSON.toJSONString(verifyRequest));
            OrderFreezeStockVerifyResponse invoke = SoaSdk.invoke(verifyRequest);
            log.info("调用库存中心校验可用库存返回:" + JSON.toJSONString(invoke));
            // If the response or its verify flag is null, the unboxing throws a
            // NullPointerException, which the generic catch turns into error 050112.
            if (!invoke.getVerify()) {
                throw new OdyBusinessException("130020");
            }
            // 校验是否有限制仓库范围，以及设置范围
            setWarehouseRange(order.getOrderItemList(), invoke.getWarehouseMap());
        } catch (OdyBusinessException e) {
            throw e;
        } catch (Exception e) {
            log.error("调用库存中心校验可用库存接口异常", e);
            throw new OdyBusinessException("050112", "调用库存中心校验可用库存接口异常");
        }


    }

    /**
     * 设置品项信息的扩展信息（限制的可发商品仓库范围/指定仓库）
     * @param orderItemList
     * @param warehouseItemMap
     */
    private void setWarehouseRange(List<CreateSoItemDTO> orderItemList, Map<Long, List<OrderFreezeStockVerifyResponse.ImWarehouseItem>> warehouseItemMap) {
        // The map is keyed by store product id. If it is empty, no item is checked against its
        // assigned warehouse and no item gets warehouse info.
        if (CollUtil.isNotEmpty(warehouseItemMap)) {
            orderItemList.forEach(orderItem -> {
                // A product missing from the map gets an empty list, so an item with an assigned
                // warehouse then fails with an empty range in its message.
                List<OrderFreezeStockVerifyResponse.ImWarehouseItem> warehouseItemList = warehouseItemMap.getOrDefault(orderItem.getStoreMpId(), new ArrayList<>());
                // 校验是否在指定仓库中
                if (StringUtils.isNotBlank(orderItem.getAssignWarehouseCode())) {
                    List<String> warehouseCodeList = warehouseItemList.stream().map(OrderFreezeStockVerifyResponse.ImWarehouseItem::getWarehouseCode).collect(Collectors.toList());
                    // Example: assigned warehouse "002" with permitted codes ["001","003"] throws
                    // "…可发仓库范围：001,003".
                    if (!warehouseCodeList.contains(orderItem.getAssignWarehouseCode())) {
                        throw new OdyBusinessException("050112", "当前商品不可在指定仓库内发货。可发仓库范围：" + StrUtil.join(",", warehouseCodeList));
                    }
                    // 过滤信息，让仓库信息只有当前指定仓库的
                    warehouseItemList = warehouseItemList.stream().filter(item -> item.getWarehouseCode().equals(orderItem.getAssignWarehouseCode())).collect(Collectors.toList());
                }
                // With no permitted warehouses, the item's existing extension info is left
                // untouched rather than cleared.
                if (CollUtil.isNotEmpty(warehouseItemList)) {
                    // 组装仓库信息，存入扩展信息中。 JSON数组格式：[{"warehouseCode": "002", "outWarehouseCode": "西安1-2", "warehouseName": "西安1-2"}...]
                    JSONArray warehouseArray = new JSONArray();
                    for (OrderFreezeStockVerifyResponse.ImWarehouseItem warehouseItem : warehouseItemList) {
                        JSONObject warehouse = new JSONObject();
                        warehouse.put("warehouseCode", warehouseItem.getWarehouseCode());
                        warehouse.put("outWarehouseCode", warehouseItem.getOutWarehouseCode());
                        warehouse.put("warehouseName", warehouseItem.getWarehouseName());
                        warehouseArray.add(warehouse);
                    }
                    orderItem.setExtWarhouseInfo(warehouseArray.toJSONString());
                }
            });
        }
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.CREATE_SO_CHECK_STOCK;
    }
}
