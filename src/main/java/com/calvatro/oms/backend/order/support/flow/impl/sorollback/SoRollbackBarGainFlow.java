/*
 * Reverses a bargain (cut-price) instance when the order being rolled back is a bargain order. A
 * non-null bargain_order entry in ext_info marks such an order, and the order code comes from the
 * SoPO stored under FlowDataEnum.so.
 */
package com.calvatro.oms.backend.order.support.flow.impl.sorollback;

import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.util.Map;

import ody.soa.SoaSdk;
import ody.soa.promotion.request.CutPriceReverseCutPriceInstRequest;

import org.springframework.stereotype.Component;

/**
 * 砍价取消接口
 *
 */
@Component
public class SoRollbackBarGainFlow implements IFlowable {

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        Map<String, Object> extInfo = ctx.getMap("ext_info");
        Object obj = extInfo.get("bargain_order");
        if(obj!=null){
            SoPO so = (SoPO) ctx.getData(FlowDataEnum.so);

            //调用接口
            CutPriceReverseCutPriceInstRequest cutPriceInstInputVO = new CutPriceReverseCutPriceInstRequest();
            cutPriceInstInputVO.setOrderCode(so.getOrderCode());
            // The filled request is copied into a new instance before invoking. Any exception from
            // the call propagates out of onFlow.
            cutPriceInstInputVO.setOperationType(0);
            SoaSdk.invoke(new CutPriceReverseCutPriceInstRequest().copyFrom(cutPriceInstInputVO));
        }
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.SO_ROLLBACK_BARGAIN;
    }

}
