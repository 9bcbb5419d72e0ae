/*
 * Routes a prescription order by the third-party audit status on its rx record: status 2 goes to
 * nextYes, status 3 to nextNo, and any other status to next. Non-prescription orders, and orders
 * with no rx record or no status, go to nextYes. With no order in the context it returns without
 * advancing.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.constants.OrdonnaceConstant;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxVO;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * 按第三方处方审核状态校验处方订单
 */
@Component
public class IsRxNetHisCheckFlow implements IFlowable {

    protected final Logger logger = LogUtils.getLogger(getClass());

    /**
     * Only isRx equal to 1 marks a prescription order; null and all other values take the else
     * branch.
     */
    private static final int is_rx=1;

    @Resource
    private SoOrderRxService soOrderRxService;

    public void onFlow(FlowContext ctx, String s) throws Exception {
        logger.info("IsRxNetHisCheckFlow onFlow start...");
        SoPO so = ctx.getData(FlowDataEnum.so);
        logger.info("IsRxNetHisCheckFlow so:" + JsonUtils.objectToJsonString(so));
        if (null == so) {
            logger.info("null == so");
            return;
        }
        if (!Objects.isNull(so.getIsRx()) && is_rx == so.getIsRx()) {
            SoOrderRxVO soOrderRxVo = soOrderRxService.getSoOrderRxVo(so.getOrderCode());
            // A missing record or status does not hold the order; it passes instead of waiting.
            if (soOrderRxVo==null ||soOrderRxVo.getThirdPrescriptionAuditStatus()==null) {
                logger.info("IsRxNetHisCheckFlow orderCode：{} soOrderRxVo is null or auditStatus is null",so.getOrderCode());
                ctx.nextYes();
                return;
            }
            logger.info("IsRxNetHisCheckFlow orderCode={},ThirdPrescriptionAuditStatus={}", so.getOrderCode(),soOrderRxVo.getThirdPrescriptionAuditStatus());
            if(OrdonnaceConstant.CHECK_STATUS_2.equals(soOrderRxVo.getThirdPrescriptionAuditStatus())){
                ctx.nextYes();
                return;
            }else if(OrdonnaceConstant.CHECK_STATUS_3.equals(soOrderRxVo.getThirdPrescriptionAuditStatus())){
                ctx.nextNo();
                return;
            }
            // A status other than 2 or 3, for example 1, continues with next instead of either
            // branch.
            ctx.next();
            logger.info("IsRxNetHisCheckFlow onFlow end...");
            return;
        } else {
            logger.info("so.getIsRx()={}", so.getIsRx());
            ctx.nextYes();
        }
    }

    @Override
    public IFlowNode getNode() {
        // Binds this step to the IS_RX_NETHIS_CHECK node.
        return FlowNode.IS_RX_NETHIS_CHECK;
    }
}
