/*
 * Removes the order data saved during a failed order creation. It takes the SoDTO stored under
 * "input" in the flow context and deletes, in order, the item, Rx, partner-info and disease-info
 * records through their services.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createsofailure;

import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.service.SoDiseaseInfoService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.oms.backend.order.service.SoPartnerInfoService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.order.support.flow.impl.soJkSync.WaitPayFlow;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * @Description 创建订单失败-回滚订单数据
 */
@Component
public class CreateSoRollbackData902Flow implements IFlowable {

    private static final Logger logger = LogUtils.getLogger(WaitPayFlow.class);

    @Resource
    private SoService soService;

    @Resource
    private SoItemService soItemService;

    @Resource
    private SoOrderRxService soOrderRxService;

    @Resource
    private SoPartnerInfoService soPartnerInfoService;

    @Resource
    private SoDiseaseInfoService soDiseaseInfoService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        logger.info("CreateSoRollbackData902Flow start...");
        // Nothing checks this value, so whatever the context holds, null included, is passed to
        // all four delete calls.
        SoDTO input = (SoDTO) ctx.get("input");
        // The deletes run one after another with no handling here; if one throws, the rest are
        // skipped and the exception leaves onFlow.
        soItemService.deleteSOItemWithTx(input);
        soOrderRxService.deleteSoOrderRxWithTx(input);
        soPartnerInfoService.deleteSoPartnerInfoWithTx(input);
        soDiseaseInfoService.deleteSoDiseaseInfoWithTx(input);
        logger.info("CreateSoRollbackData902Flow end...");
    }

    /**
     * Ties this step to the data-rollback node of the create-order failure flow.
     */
    @Override
    public FlowNode getNode() {
        return FlowNode.CREATE_SO_ROLLBACK_DATA_902;
    }
}
