/*
 * Turns each order item into a virtual stock deduction entry and publishes all the entries
 * together as one stock deduction message. The items come from the flow context.
 * AssembleStockDeductionParam builds each entry from a copy of the item plus the order's system
 * source, and items for which it returns null are left out. Any failure, including a message send
 * failure, is logged and turned into a system-type FlowException with code 070191, so the flow
 * sees a single kind of error.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import com.google.common.collect.Lists;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.mq.common.inner.exceptions.SendFailedException;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.service.OmsStockOperateMqService;
import com.calvatro.oms.backend.order.soa.facade.backproduct.AssembleStockDeductionParam;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.util.List;

import javax.annotation.Resource;

import ody.soa.product.request.model.StockStockVirtualDeductionDTO;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class DeductionVirtualRealStockFlow implements IFlowable {

    private static final Logger LOGGER = LogUtils.getLogger(DeductionVirtualRealStockFlow.class);

    @Resource
    private OmsStockOperateMqService omsStockOperateMqService;

    @Override
    public void onFlow(FlowContext ctx, String flow) throws Exception {
        SoPO so = (SoPO) ctx.getData(FlowDataEnum.so);
        List<SoItemPO> soItems = (List<SoItemPO>) ctx.getData(FlowDataEnum.soItem);
        try {
            //所有子单的库存扣减集合
            List<StockStockVirtualDeductionDTO> deductionDTOS = Lists.newArrayList();
            // A null item list fails inside the try block, so it also ends as the FlowException
            // below.
            for (SoItemPO item : soItems) {
                // The item is copied to a SoItemVO before assembly, and the item's own product
                // quantity is passed as the amount to deduct.
                StockStockVirtualDeductionDTO deduction = AssembleStockDeductionParam.assembleStockVirtualDeduction
                        (BeanUtils.copyProperties(item, SoItemVO.class), so.getSysSource(), item.getProductItemNum());
                if (deduction != null) {
                    deductionDTOS.add(deduction);
                }
            }
            // The message is sent even when every item was skipped and the list is empty; the last
            // argument names this method as the caller.
            omsStockOperateMqService.sendStockVirtualDeductMqMsg(so.getOrderCode(), deductionDTOS, "com.calvatro.oms.backend.order.support.flow.impl.so.DeductionVirtualRealStockFlow.onFlow");
        } catch (SendFailedException e) {
            // Send failures get their own log message but the same error code as any other
            // exception.
            LOGGER.error("电子卡扣减库存出错,{}", e.getMessage(), e);
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "070191");
        } catch (Exception e) {
            LOGGER.error("扣减虚拟库存出错,{}", e.getMessage(), e);
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "070191");
        }
    }



    @Override
    public IFlowNode getNode() {
        return FlowNode.DEDUCTION_VIRTUAL_REAL_STOCK;
    }
}
