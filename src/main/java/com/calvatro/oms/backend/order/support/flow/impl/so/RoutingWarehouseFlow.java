/*
 * Chooses an order's sourcing warehouse and preferred warehouse. It reads the order and its items
 * from the flow context and asks MappingWarehouseRuleService for a matching rule. The strategy
 * type and both warehouses are stored as run data for later nodes, the warehouses as JSON strings.
 * When no rule or strategy type is found, it fails with a validation FlowException, and nothing is
 * stored.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import com.alibaba.fastjson.JSON;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.MappingWarehouseRuleVO;
import com.calvatro.oms.backend.order.model.vo.StoreWarehouseVO;
import com.calvatro.oms.backend.order.service.MappingWarehouseRuleService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 分配寻源仓库和优先仓库
 *
 */
@Component
public class RoutingWarehouseFlow implements IFlowable {

    @Resource
    private MappingWarehouseRuleService mappingWarehouseRuleService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        SoPO so = (SoPO) ctx.getData(FlowDataEnum.so);
        // Unchecked cast: the context is expected to hold a list of SoItemPO under soItem.
        List<SoItemPO> items = (List<SoItemPO>) ctx.getData(FlowDataEnum.soItem);
        //分仓分库
        MappingWarehouseRuleVO mappingWarehouseRuleVO = mappingWarehouse(so, items);

        // A missing rule and a rule without strategyType are treated the same and raise error code
        // 070192.
        if(null == mappingWarehouseRuleVO || null == mappingWarehouseRuleVO.getStrategyType()) {
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070192"); // 无匹配寻源仓
        }
        // strategyType is stored as it is. The two warehouses below are stored as JSON strings, so
        // readers must parse them back.
        ctx.setRunData("strategyType", mappingWarehouseRuleVO.getStrategyType());
        // 匹配到的寻源仓
        StoreWarehouseVO assignWarehouse = new StoreWarehouseVO();
        // The sourcing warehouse carries the WMS switch but no preferred flag.
        assignWarehouse.setWarehouseId(mappingWarehouseRuleVO.getAssignWarehouseId());
        assignWarehouse.setWarehouseCode(mappingWarehouseRuleVO.getAssignWarehouseCode());
        assignWarehouse.setWarehouseName(mappingWarehouseRuleVO.getAssignWarehouseName());
        assignWarehouse.setWmsSwitch(mappingWarehouseRuleVO.getAssignWarehouseWmsSwitch());
        ctx.setRunData("assignWarehouse", JSON.toJSONString(assignWarehouse));

        // 匹配到的优先仓
        StoreWarehouseVO preferredWarehouse = new StoreWarehouseVO();
        // The preferred warehouse carries the preferred flag but no WMS switch. Its fields may be
        // null when the rule names no preferred warehouse.
        preferredWarehouse.setWarehouseId(mappingWarehouseRuleVO.getPreferredWarehouseId());
        preferredWarehouse.setWarehouseCode(mappingWarehouseRuleVO.getPreferredWarehouseCode());
        preferredWarehouse.setWarehouseName(mappingWarehouseRuleVO.getPreferredWarehouseName());
        preferredWarehouse.setPreferredWarehouseFlag(mappingWarehouseRuleVO.getPreferredWarehouseFlag());
        ctx.setRunData("preferredWarehouse", JSON.toJSONString(preferredWarehouse));


    }

    private MappingWarehouseRuleVO mappingWarehouse(SoPO so, List<SoItemPO> items) throws Exception {
        // Delegates to the rule service, and any exception from it propagates out of onFlow.
        return mappingWarehouseRuleService.mappingWarehouse(so, items);
    }

    @Override
    public FlowNode getNode() {
        // Binds this handler to the ROUTING_WAREHOUSE flow node.
        return FlowNode.ROUTING_WAREHOUSE;
    }
}
