/*
 * Resolves an exception work order by editing the linked pre-sales order and rewinding its channel
 * sales-order flow. Under a lock keyed by bill id, it loads the work order, removes the
 * "productItems" key from the pre-sales order's match info, and marks the bill done. It then sets
 * the flow run's node back to START and soft-deletes that flow's track rows. The flow is matched
 * by order code, and by the pre-sales order's external order code when no live run exists for the
 * order code.
 */
package com.calvatro.oms.backend.order.strategy.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.order.enums.ewo.BillStatusEnum;
import com.calvatro.oms.backend.order.enums.ewo.ProcessStrategyEnum;
import com.calvatro.oms.backend.order.mapper.PreSoMapper;
import com.calvatro.oms.backend.order.model.dto.ExceptionWorkOrderProcessDTO;
import com.calvatro.oms.backend.order.model.po.ExceptionWorkOrderPO;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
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
 * 删除组合商品的子商品，并重置订单流程
 */
@Component
public class ExceptionWorkOrderProcessZdyc003 extends AbstractExceptionWorkOrderProcess {

	private static final Logger log = LoggerFactory.getLogger(ExceptionWorkOrderProcessZdyc003.class);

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

		// 入参校验
		checkParam(processDTO);

		// 加锁
		String key = "EXCEPTION_WORK_ORDER_PROCESS_" + processDTO.getBillId();
		// When the lock is not obtained, error 232006 is thrown before the try block, so the
		// finally unlock never runs for a lock this call does not hold.
		boolean lock = this.projectLock.tryLock(key);
		if (!lock) {
			throw OdyExceptionFactory.businessException("232006", "该异常工单正在被操作");
		}

		try {
			ExceptionWorkOrderPO workOrder = getWorkOrder(processDTO.getBillId());

			// 预销售单修改组合商品中的子商品
			PreSoPO preSo = preSoMapper.get(new EQ<>(PreSoPO.class).eq("order_code", workOrder.getOrderCode()));
			// A blank match info skips the rewrite. Otherwise only the productItems key is dropped
			// and every other key is kept.
			if (StrUtil.isNotBlank(preSo.getMatchInfo())) {
				JSONObject matchInfo = JSONObject.parseObject(preSo.getMatchInfo(), com.alibaba.fastjson.JSONObject.class);
				matchInfo.remove("productItems");

				PreSoPO updatePreSo = new PreSoPO();
				updatePreSo.setMatchInfo(matchInfo.toJSONString());
				// The update object carries only the rewritten matchInfo and is matched on the
				// same order_code used for the read.
				preSoMapper.update(new UpdateParam<>(updatePreSo, true).eq("order_code", preSo.getOrderCode()));
			}

			// The status change and the flow reset both run while the lock is still held.
			updateBillStatus(BillStatusEnum.HAD_DONE, processDTO.getRemark(), processDTO.getBillId());

			// 有订单号对应的流程则按订单号重置，否则按外部订单号重置
			if (hasFlow(workOrder.getOrderCode(), Flow.CHANNEL_SO)) {
				resetFlow(workOrder.getOrderCode(), Flow.CHANNEL_SO);
			} else {
				resetFlow(preSo.getOutOrderCode(), Flow.CHANNEL_SO);
			}

		} finally {
			projectLock.unlock(key);
		}
	}

	@Override
	public void unDoProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
		log.info("组合品子品异常无需处理入参：{}", JSONObject.toJSONString(processDTO));
		// Only logs the input before delegating to the parent's handling.
		super.unDoProcess(processDTO);
	}

	public void afterPropertiesSet() throws Exception {
		// Registers this bean under STRATEGY_ZDYC_003, so the factory can dispatch that strategy
		// to it.
		ExceptionWorkOrderProcessStrategyFactory.register(ProcessStrategyEnum.STRATEGY_ZDYC_003, this);
	}

	private void checkParam(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
		if (processDTO.getBillId() == null) {
			throw OdyExceptionFactory.businessException("120078", "billId");
		}
		// A null or blank remark passes. A 1000-character remark is accepted, while a
		// 1001-character remark is rejected with error 232006.
		if (StrUtil.isNotBlank(processDTO.getRemark()) && StrUtil.length(processDTO.getRemark()) > 1000) {
			throw OdyExceptionFactory.businessException("232006", "remark：参数长度过长");
		}
	}

    private void resetFlow(String flowCode, IFlow flow) {
        // 重置流程到开始
        FlowRun updateFlowRun = new FlowRun();
        // Moves only the undeleted runs that match both the flow code and the flow name back to
        // the START node.
        updateFlowRun.setNode("START");
        flowRunMapper.update(new UpdateParam<>(updateFlowRun, true)
                .eq("flow_code", flowCode)
                .eq("flow", flow.name())
                .eq("is_deleted", 0));

        // 删除轨迹
        FlowRunTrack updateFlowRunTrack = new FlowRunTrack();
        // Track rows are soft-deleted by setting is_deleted to 1. Because of the is_deleted=0
        // filter, rows that are already deleted are left untouched.
        updateFlowRunTrack.setIsDeleted(1);
        flowRunTrackMapper.update(new UpdateParam<>(updateFlowRunTrack, true)
                .eq("flow_code", flowCode)
                .eq("flow", flow.name())
                .eq("is_deleted", 0));
    }

	private boolean hasFlow(String flowCode, IFlow flow) {
		FlowRun flowRun = flowRunMapper.get(new EQ<>(FlowRun.class)
				.eq("flow_code", flowCode)
				.eq("flow", flow.name())
				.eq("is_deleted", 0));
		// Any undeleted run that matches the code and flow name counts as an existing flow.
		if (flowRun == null) {
			return false;
		}
		return true;
	}
}
