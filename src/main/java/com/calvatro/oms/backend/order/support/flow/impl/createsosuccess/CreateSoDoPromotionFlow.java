/*
 * Stores the promotion details of each order item after an order is created. onFlow takes the
 * order from the flow context and walks each child order (or the order itself), and
 * buildSoPromotionItemPO turns every promotion DTO on every item into a row inserted one at a
 * time. Any failure is wrapped in a FlowException, so unlike invoice handling it propagates out of
 * onFlow.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createsosuccess;

import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoPromotionItemDTO;
import com.calvatro.oms.backend.order.model.po.SoPromotionItemPO;
import com.calvatro.oms.backend.order.service.SoCreateParamService;
import com.calvatro.oms.backend.order.service.SoPromotionItemService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.sql.SQLException;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class CreateSoDoPromotionFlow implements IFlowable{

    private static final Logger logger = LogUtils.getLogger(CreateSoDoPromotionFlow.class);

    @Resource
    SoPromotionItemService soPromotionItemService;

    @Resource
    SoCreateParamService soCreateParamService;

    @Override
    public void onFlow(FlowContext ctx, String nodeName) throws Exception {

        try {
            // Same lookup as the other creation steps: the "input" key first, then the
            // soCreateParam flow data.
            CreateSoDTO input = (CreateSoDTO) ctx.get("input");
            if(input == null){
                logger.info("CREATE_SO_DO_PROMOTION--soCreateParam");
                input = (CreateSoDTO) ctx.getData(FlowDataEnum.soCreateParam);
            }
            logger.info("CREATE_SO_DO_PROMOTION" + input);

            List<CreateSoDTO> childOrderList = input.getChildOrderList();
            // With child orders, the parent's own item list is not read; rows take order code,
            // parent order code and user id from each child.
            if (CollectionUtils.isNotEmpty(childOrderList)) {
                // 按子单构建订单项促销明细
                for (CreateSoDTO createSoDTO : childOrderList) {
                    // A child with a null item list throws here, which the catch below reports as
                    // code 070112.
                    for (CreateSoItemDTO orderItem :createSoDTO.getOrderItemList()) {
                        buildSoPromotionItemPO(orderItem, createSoDTO);
                    }
                }
            } else {
                for (CreateSoItemDTO orderItem : input.getOrderItemList()) {
                    buildSoPromotionItemPO(orderItem, input);
                }
            }
        } catch (SQLException e) {
            // SQL errors map to code 070111 and every other exception to 070112, both as SYSTEM
            // errors; rows inserted before the failure are not removed here.
            logger.error("InsertOrderPromotionItemHandle.handle SqlError:", e);
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM,e,"070111");
        } catch (Exception e) {
            logger.error("InsertOrderPromotionItemHandle.handle error:", e);
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM,e,"070112");
        }
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.CREATE_SO_DO_PROMOTION;
    }

    /**
     * 构建订单项促销明细，并插入数据库
     * @param orderItem
     */
    private void buildSoPromotionItemPO(CreateSoItemDTO orderItem, CreateSoDTO input) throws Exception {
        List<SoPromotionItemDTO> list = orderItem.getPromotionInputDTOList();
        if(CollectionUtils.isNotEmpty(list)){
            for (SoPromotionItemDTO promotionInputDTO : list) {
                // DTO fields are copied first, then the item id and the order's identifiers
                // overwrite whatever the DTO carried.
                SoPromotionItemPO soPromotionItemPO = new SoPromotionItemPO();
                BeanUtils.copyProperties(promotionInputDTO, soPromotionItemPO);
                soPromotionItemPO.setSoItemId(orderItem.getId());
                soPromotionItemPO.setOrderCode(input.getOrderCode());
                soPromotionItemPO.setParentOrderCode(input.getParentOrderCode());
                soPromotionItemPO.setUserId(input.getUserId());


                // 没有规则id时，设置-1
                if(soPromotionItemPO.getRuleId() == null){
                    // A missing rule id is stored as -1.
                    soPromotionItemPO.setRuleId(-1L);
                }
                // Each row is inserted by its own addWithTx call, with no batching across items or
                // orders.
                soPromotionItemService.addWithTx(soPromotionItemPO);
            }
        }

    }
}
