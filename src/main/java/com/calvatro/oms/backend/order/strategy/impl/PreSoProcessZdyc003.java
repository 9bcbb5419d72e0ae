/*
 * Handles one kind of exception work order for a pre-sales order. Under a lock keyed by the work
 * order's bill id, it removes the productItems entry from the pre-order's match info, marks the
 * work order done and restarts the CHANNEL_SO flow. The flow is reset by order code when an active
 * flow run exists under that code, and otherwise by the pre-order's out order code. The lock is
 * released in a finally block, so a failure in any step still frees the bill for the next caller.
 */
package com.calvatro.oms.backend.order.strategy.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.order.enums.ewo.ProcessStrategyEnum;
import com.calvatro.oms.backend.order.mapper.PreSoMapper;
import com.calvatro.oms.backend.order.model.dto.ExceptionWorkOrderProcessDTO;
import com.calvatro.oms.backend.order.model.po.ExceptionWorkOrderPO;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.strategy.AbstractPreSoProcess;
import com.calvatro.oms.backend.order.strategy.ExceptionWorkOrderProcessStrategyFactory;
import com.calvatro.oms.backend.order.support.flow.Flow;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.util.flow.IFlow;
import com.calvatro.util.flow.core.mapper.FlowRunMapper;
import com.calvatro.util.flow.core.mapper.FlowRunTrackMapper;
import com.calvatro.util.flow.core.model.FlowRun;
import com.calvatro.util.flow.core.model.FlowRunTrack;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 组合品子品异常处理
 *
 */
@Component
public class PreSoProcessZdyc003 extends AbstractPreSoProcess {

    private static final Logger log = LoggerFactory.getLogger(PreSoProcessZdyc003.class);

    @Resource
    private IProjectLock projectLock;

    @Resource
    private PreSoMapper preSoMapper;

    @Resource
    private FlowRunMapper flowRunMapper;

    @Resource
    private FlowRunTrackMapper flowRunTrackMapper;

    @Override
    public void doProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        log.info("组合品子品异常处理入参：{}", JSONObject.toJSONString(processDTO));
        // Validation runs before the lock is taken, so rejected input never holds the lock.
        super.checkParam(processDTO);

        // There is one lock per bill id; for example, bill 42 gives
        // EXCEPTION_WORK_ORDER_PROCESS_42. A second concurrent call on the same bill fails at once
        // with error 232006 instead of waiting.
        String key = "EXCEPTION_WORK_ORDER_PROCESS_" + processDTO.getBillId();
        boolean lock = projectLock.tryLock(key);
        if (!lock) {
            throw OdyExceptionFactory.businessException("232006", "该异常工单正在被操作");
        }
        try {
            ExceptionWorkOrderPO workOrder = super.getWorkOrder(processDTO.getBillId());
            PreSoPO preSo = preSoMapper.get(new EQ<PreSoPO>(PreSoPO.class)
                    .eq("order_code",
                            workOrder.getOrderCode()));
            // 清空productItems
            if (StrUtil.isNotBlank(preSo.getMatchInfo())) {
                // Only the productItems key is dropped, so {"a":1,"productItems":[...]} is written
                // back as {"a":1}. A blank match info skips the update entirely.
                JSONObject matchInfo = JSONObject.parseObject(preSo.getMatchInfo(), JSONObject.class);
                matchInfo.remove("productItems");
                // A new PO with only the match info set is used for the update, rather than the
                // loaded pre-order.
                PreSoPO updatePreSo = new PreSoPO();
                updatePreSo.setMatchInfo(matchInfo.toJSONString());
                preSoMapper.update(new UpdateParam<>(updatePreSo, true)
                        .eq("order_code", preSo.getOrderCode()));
            }
            // The work order is marked done before the flow is reset, and both steps happen inside
            // the lock.
            super.remarkHadDone(processDTO);
            if (hasFlow(workOrder.getOrderCode(), Flow.CHANNEL_SO)) {
                resetFlow(workOrder.getOrderCode(), Flow.CHANNEL_SO);
            } else {
                resetFlow(preSo.getOutOrderCode(), Flow.CHANNEL_SO);
            }
        } finally {
            projectLock.unlock(key);
        }
    }

    /**
     * Registers this instance with the strategy factory under STRATEGY_ZDYC_003, which is how the
     * factory can return this processor for that strategy.
     */
    public void afterPropertiesSet() throws Exception {
        ExceptionWorkOrderProcessStrategyFactory.register(ProcessStrategyEnum.STRATEGY_ZDYC_003, this);
    }

    /**
     * 重置流程
     */
    private void resetFlow(String flowCode, IFlow flow) {
        // 将流程节点重置为START，并逻辑删除旧的流程轨迹
        FlowRun updateFlowRun = new FlowRun();
        updateFlowRun.setNode("START");
        // Both updates match on flow_code, flow name and is_deleted 0, so deleted rows and other
        // flows under the same code are left alone.
        flowRunMapper.update(new UpdateParam<>(updateFlowRun, true)
                .eq("flow_code", flowCode)
                .eq("flow", flow.name())
                .eq("is_deleted", 0)
        );

        FlowRunTrack updateFlowRunTrack = new FlowRunTrack();
        updateFlowRunTrack.setIsDeleted(1);
        flowRunTrackMapper.update(new UpdateParam<>(updateFlowRunTrack, true)
                .eq("flow_code", flowCode)
                .eq("flow", flow.name())
                .eq("is_deleted", 0)
        );
    }

    /**
     * 判断是否有此流程
     */
    private boolean hasFlow(String flowCode, IFlow flow) {
        FlowRun flowRun = flowRunMapper.get(new EQ<FlowRun>(FlowRun.class)
                .eq("flow_code", flowCode)
                .eq("flow", flow.name())
                .eq("is_deleted", 0));

        // An active flow_run row for this code and flow means the flow was started under the order
        // code.
        if (flowRun == null) {
            return false;
        }
        return true;
    }
}
