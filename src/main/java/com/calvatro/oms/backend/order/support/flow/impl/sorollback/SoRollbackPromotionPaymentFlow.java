/*
 * Asks the promotion service to update the order's payment-promotion status, sending a fixed
 * status value of 2. This happens only when ext_info holds a "promotion" entry and the order in
 * the context has a user id. A response exception from the call becomes a FlowException with code
 * "070120" and the exception's message.
 */
package com.calvatro.oms.backend.order.support.flow.impl.sorollback;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.mapper.SoPromotionItemMapper;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.util.Map;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.promotion.request.PromotionSOUpdateOrderPaymentPromStatusBySORequest;

import org.springframework.stereotype.Component;

/**
 * sorollback_promotion_payment流程
 */
@Component
public class SoRollbackPromotionPaymentFlow implements IFlowable {

    @Resource
    private SoPromotionItemMapper soPromotionItemMapper;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        Map<String, Object> extInfo = ctx.getMap("ext_info");
        Object obj = extInfo.get("promotion");
        // No promotion entry means this step does nothing.
        if (obj == null) {
            return;
        }

        SoPO so = ctx.getData(FlowDataEnum.so);
        // Without an order or user id, the request is skipped silently, with no error.
        if (so == null || so.getUserId() == null) {
            return;
        }

        PromotionSOUpdateOrderPaymentPromStatusBySORequest promotionPaymentRecordInputDTO = new PromotionSOUpdateOrderPaymentPromStatusBySORequest();
        // The flow code, not so.getOrderCode(), is sent as the order code.
        promotionPaymentRecordInputDTO.setOrderCode(ctx.getFlowCode());
        promotionPaymentRecordInputDTO.setUserId(so.getUserId());
        promotionPaymentRecordInputDTO.setUpdateStatus(2);

        LogUtils
                .getLogger(SoRollbackPromotionPaymentFlow.class)
                .debug("调用updateOrderPaymentPromStatusBySO接口，入参{}",
                        JSON.toJSONString(promotionPaymentRecordInputDTO));
        try {
            // Only SDK response exceptions are translated, and the call's result is not inspected.
            SoaSdk.invoke(new PromotionSOUpdateOrderPaymentPromStatusBySORequest().copyFrom(promotionPaymentRecordInputDTO));
        } catch (SoaSdkException.SoaSdkResponseException e) {
            LogUtils
                    .getLogger(SoRollbackPromotionPaymentFlow.class)
                    .error("调用促销接口updateOrderPaymentPromStatusBySO异常", e.getMessage());
            throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070120", e.getMessage());
        }
    }

    @Override
    public FlowNode getNode() {
        // Ties this implementation to the SO_ROLLBACK_DISCOUNT flow node.
        return FlowNode.SO_ROLLBACK_DISCOUNT;
    }
}
