/*
 * Records an order's open items as converted to DO once warehouses have been assigned. It reads
 * the order and its warehouse items from the FlowContext, and it skips orders whose channel
 * creates DO orders externally. It then picks the items still to convert and attaches any
 * warehouse chosen for each one from the context's soItemWarehouseList. Finally it passes the
 * whole list to SoItemService in one call.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import com.google.common.base.Functions;
import com.google.common.collect.Maps;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.SoItemWarehouseDTO;
import com.calvatro.oms.backend.order.model.dto.ToDoDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.ToDoItemNumVO;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.model.BaseEntity;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 配单完成更新配单状态
 */
@Component
public class ToDoFlow implements IFlowable {

    private Logger logger = LogUtils.getLogger(ToDoFlow.class);

    @Resource
    private SoItemService soItemService;
    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        // Every failure here, including the empty item check, is logged and rethrown, so this
        // node stops the flow.
        try {
            SoPO so = (SoPO) ctx.getData(FlowDataEnum.so);
            //由外部创建DO单的渠道直接跳过
            if (InitializedSoConstant.CREATE_DO_BY_THIRD_PLATFORM_CHANNEL.contains(so.getSysSource())) {
                logger.info("订单{}所属渠道{}的订单由外部创建DO单", so.getOrderCode(), so.getSysSource());
                return;
            }
            List<SoItemPO> items = (List<SoItemPO>) ctx.getData(FlowDataEnum.warehouseSoItem);
            if (CollectionUtils.isEmpty(items)) {
                // An empty or missing warehouse item list is a validation failure with code
                // 070193.
                throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070193");
            }
            //数量>0items
            List<Long> unconvertedItems = items.stream().filter(si -> si.getUnDoNum().compareTo(BigDecimal.ZERO) > 0 && !OrderStatus.CLOSED.code.equals(si.getItemStatus())).map(BaseEntity::getId).distinct().collect(Collectors.toList());
            // When nothing is left to convert, the service is not called.
            if (!unconvertedItems.isEmpty()) {
                //更新记录
                List<SoItemWarehouseDTO> soItemWarehouseList = (List<SoItemWarehouseDTO>) ctx.get("soItemWarehouseList");
                Map<Long, SoItemWarehouseDTO> soItemId2SoItemWarehouseMap = Maps.newHashMap();
                // With no warehouse list the map stays empty, so each entry built below carries
                // only its id.
                if (!CollectionUtils.isEmpty(soItemWarehouseList)) {
                    // Collectors.toMap throws on a duplicate soItemId, which the catch below logs
                    // and rethrows.
                    soItemId2SoItemWarehouseMap = soItemWarehouseList.stream().collect(Collectors.toMap(SoItemWarehouseDTO::getSoItemId, Functions.identity()));
                }
                List<ToDoItemNumVO> tList = new ArrayList<>();
                for (Long unconvertedItem : unconvertedItems) {
                    ToDoItemNumVO toDoItemNumVO = new ToDoItemNumVO();
                    toDoItemNumVO.setId(unconvertedItem);
                    SoItemWarehouseDTO soItemWarehouseDTO = soItemId2SoItemWarehouseMap.get(toDoItemNumVO.getId());
                    // Items without a matching warehouse entry are still sent, with their
                    // warehouse fields unset.
                    if (soItemWarehouseDTO != null) {
                        toDoItemNumVO.setWarehouseId(soItemWarehouseDTO.getWarehouseId());
                        toDoItemNumVO.setWarehouseCode(soItemWarehouseDTO.getWarehouseCode());
                        toDoItemNumVO.setWarehouseName(soItemWarehouseDTO.getWarehouseName());
                    }
                    tList.add(toDoItemNumVO);
                }
                ToDoDTO dto = new ToDoDTO();
                dto.setItems(tList);
                // All items go into one DTO, so the update is a single service call.
                soItemService.updateItemsConvertDoWithTx(dto, false,true);
            }
        } catch (Exception e) {
            logger.error("TO_DO节点异常",e);
            throw e;
        }
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.TO_DO;
    }

}
