/*
 * Syncs the payment status of groupon orders to the promotion service and fails the flow if the
 * sync returns no result. Only orders with a groupon or draw-groupon source and a promotion status
 * of 1001 are synced. Other orders pass through without any call.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.service.UpdateGrouponStatusService;
import com.calvatro.oms.backend.order.soa.model.dto.PoolingResultDTO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.soa.CommonInputDTO;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * update_groupon_status
 */
@Component
public class UpdateGrouponStatusFlow implements IFlowable {

    private static final Logger logger = LogUtils.getLogger(UpdateGrouponStatusFlow.class);

    @Resource
    private UpdateGrouponStatusService updateGrouponStatusService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        SoPO so = (SoPO) ctx.getData(FlowDataEnum.so);
        // Both conditions are needed, so a groupon order with any other promotion status is left
        // alone.
        if ((so.getOrderSource().intValue() == SoConstant.ORDER_SOURCE_GROUPON.intValue() || so.getOrderSource().intValue() == SoConstant.ORDER_SOURCE_DRAW_GROUPON.intValue())
                && 1001 == so.getOrderPromotionStatus().intValue()) {

            CommonInputDTO<String> syncCommonInputDTO = new CommonInputDTO<>();
            // The request carries the session company id, the order's user, and the order code as
            // its data.
            syncCommonInputDTO.setCompanyId(SessionHelper.getCompanyId());
            syncCommonInputDTO.setUserid(so.getUserId());
            syncCommonInputDTO.setData(so.getOrderCode());
            PoolingResultDTO poolingResultDTO = null;
            // Exceptions from the sync are logged and swallowed here, which leaves the result
            // null.
            try {
                poolingResultDTO = updateGrouponStatusService.syncPromotionPaymentStatusWithTx(syncCommonInputDTO, so);
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.error("同步拼团支付状态到促销发生异常,错误信息{}", e.getMessage(), e);
            }

            // A thrown exception and a null return therefore end the same way: a FlowException of
            // type OTHER with code 070194.
            if (poolingResultDTO == null) {
                throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070194");
            }
        }
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.UPDATE_GROUPON_STATUS;
    }
}
