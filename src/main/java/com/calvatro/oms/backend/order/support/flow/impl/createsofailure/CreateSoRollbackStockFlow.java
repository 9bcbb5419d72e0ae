/*
 * When key 5 is present in the context's rollback-mark map, releases the virtual stock frozen for
 * the failed order by sending one unfreeze MQ message through OmsStockOperateMqService. A missing
 * mark map is replaced with an empty one and the node ends without rollback. The order comes from
 * context key "input", or is loaded by flow code and cached back. Every item of the order, or of
 * each child order, becomes one unfreeze entry, and send failures map to SYSTEM while anything
 * else maps to OTHER.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createsofailure;

import com.google.common.collect.Lists;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.mq.common.inner.exceptions.SendFailedException;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.service.OmsStockOperateMqService;
import com.calvatro.oms.backend.order.service.SoCreateParamService;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import ody.soa.product.request.model.StockStockVirtualUnFreezeDTO;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

/**
 * 下单失败流程s：调用回滚虚拟库存
 *
 */
@Component
public class CreateSoRollbackStockFlow implements IFlowable {
    @Resource
    private SoCreateParamService soCreateParamService;

    @Resource
    private OmsStockOperateMqService omsStockOperateMqService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {

        CreateSoDTO createSoDTO = null;

        Map<Integer, Object> rollBackMarkMap = (Map<Integer, Object>) ctx.get("rollBackMark");
        // Storing an empty map means nodes that read the marks later in the same flow find a map
        // with no keys.
        if (rollBackMarkMap == null) {
            ctx.set("rollBackMark", new HashMap<>());
            return;
        }
        // Only the presence of key 5 decides whether stock is released.
        boolean containsKey = rollBackMarkMap.containsKey(5);
        if (containsKey) {
            createSoDTO = (CreateSoDTO)ctx.get("input");
            if(createSoDTO == null){
                createSoDTO = soCreateParamService.getParams(ctx.getFlowCode());
                ctx.set("input",createSoDTO);
            }

            // Entries from all orders go into one list so a single message covers the whole order.
            List<StockStockVirtualUnFreezeDTO> paras = Lists.newArrayList();

            // 循环所有的SO订单
            if(CollectionUtils.isEmpty(createSoDTO.getChildOrderList())){
                // Child orders, when present, replace the parent's own items.
                getSoaDtoList(createSoDTO.getOrderItemList(),paras,createSoDTO);

            } else {
                for(CreateSoDTO item : createSoDTO.getChildOrderList()){

                    // The outer order is passed, so entries built from child items still carry the
                    // outer order's code.
                    getSoaDtoList(item.getOrderItemList(),paras,createSoDTO);
                }
            }


            // With no items the message is not sent.
            if (CollectionUtils.isNotEmpty(paras)) {
                // 发送解冻虚拟库存MQ消息
                try {
                    // The flow code and a fully qualified method-name string are passed as they
                    // stand together with the entries.
                    omsStockOperateMqService.sendStockVirtualUnFreezeMqMsg(ctx.getFlowCode(),paras,"com.calvatro.oms.backend.order.service.impl.SoServiceImpl.stockVirtualUnFreeze");
                    LogUtils.getLogger(getClass()).info("下单失败回滚-调用回滚虚拟库存-调用成功");
                } catch (SendFailedException e) {
                    LogUtils.getLogger(getClass()).error("下单失败回滚-调用回滚虚拟库存-调用失败",e.getMessage());
                    throw new FlowException(SoErrorErrorTypeEnum.SYSTEM,"070158");
                } catch (Exception e) {
                    LogUtils.getLogger(getClass()).error("下单失败回滚-调用回滚虚拟库存-调用接口报错",e.getMessage());
                    throw new FlowException(SoErrorErrorTypeEnum.OTHER,"070159");
                }
            }
        }

    }

    private void getSoaDtoList(List<CreateSoItemDTO> list,List<StockStockVirtualUnFreezeDTO> paras,CreateSoDTO createSoDTO) throws Exception {
        if (CollectionUtils.isNotEmpty(list)) {
            for (CreateSoItemDTO item : list) {
                // Every item is released with no buy-type filter, using its store product id and
                // quantity.
                StockStockVirtualUnFreezeDTO deductionRequest = new StockStockVirtualUnFreezeDTO();
                deductionRequest.setItemId(item.getStoreMpId()); // 商品id
                deductionRequest.setStockNum(item.getProductItemNum()); // 商品数量
                // 每条消息使用唯一的消息ID
                deductionRequest.setMessageId(SEQUtil.getUUID() + "");
                // The bill code is the item id as text; a null id becomes the text "null" through
                // string concatenation.
                deductionRequest.setBillCode(item.getId() + "");
                deductionRequest.setOrderCode(createSoDTO.getOrderCode());
                // The third-party merchant product code is copied unchanged and may be null.
                deductionRequest.setThirdMerchantProductCode(item.getThirdMerchantProductCode());
                paras.add(deductionRequest);
            }
        }
    }

    @Override
    public FlowNode getNode() {
        // Identifies this step to the flow framework.
        return FlowNode.CREATE_SO_ROLLBACK_STOCK;
    }

}
