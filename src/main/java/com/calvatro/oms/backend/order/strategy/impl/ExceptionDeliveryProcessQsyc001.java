/*
 * Handles the strategy key STRATEGY_QSYC_001. doProcess validates the input, takes the shared
 * per-bill lock and writes HAD_DONE through the inherited updateBillStatus. unDoProcess logs the
 * request and then runs the base class flow: the type 2 and WAIT_DONE check, the NEED_NOT_DONE
 * status and the package flag set to IGNORE. Registration with the strategy factory happens in
 * afterPropertiesSet.
 */
package com.calvatro.oms.backend.order.strategy.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.order.enums.ewo.BillStatusEnum;
import com.calvatro.oms.backend.order.enums.ewo.ProcessStrategyEnum;
import com.calvatro.oms.backend.order.model.dto.ExceptionWorkOrderProcessDTO;
import com.calvatro.oms.backend.order.strategy.ExceptionWorkOrderProcessStrategyFactory;
import com.calvatro.project.component.lock.IProjectLock;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ExceptionDeliveryProcessQsyc001 extends AbstractExceptionDeliveryProcess {

    private static final Logger log = LoggerFactory.getLogger(ExceptionDeliveryProcessQsyc001.class);

    @Resource
    private IProjectLock projectLock;

    @Override
    public void doProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        log.info("签收异常001处理入参：{}", JSONObject.toJSONString(processDTO));
        // billId is required, and a non-blank remark longer than 1000 characters is rejected
        // before the lock is tried.
        checkParam(processDTO);
        // Same key as the base class's unDoProcess, so processing and undoing one bill cannot
        // overlap.
        String key = "EXCEPTION_WORK_ORDER_PROCESS_" + processDTO.getBillId();
        boolean lock = projectLock.tryLock(key);
        if (!lock) {
            throw OdyExceptionFactory.businessException("232006", "该异常工单正在被操作");
        }

        try {
            // On this path the work order is not loaded first, so the write goes by id without
            // checking bill type or WAIT_DONE status, and no package row is touched.
            updateBillStatus(BillStatusEnum.HAD_DONE, processDTO.getRemark(), processDTO.getBillId());
        } finally {
            // Unlocking in finally frees the key even if the update throws.
            projectLock.unlock(key);
        }
    }

    @Override
    public void unDoProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        log.info("发货异常003无需处理入参：{}", JSONObject.toJSONString(processDTO));
        super.unDoProcess(processDTO);
    }

    public void afterPropertiesSet() throws Exception {
        // Registers under STRATEGY_QSYC_001 for factory lookups.
        ExceptionWorkOrderProcessStrategyFactory.register(ProcessStrategyEnum.STRATEGY_QSYC_001, this);
    }

    private void checkParam(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        if (processDTO.getBillId() == null) {
            throw OdyExceptionFactory.businessException("120078", "billId");
        }
        if (StrUtil.isNotBlank(processDTO.getRemark()) && StrUtil.length(processDTO.getRemark()) > 1000) {
            throw OdyExceptionFactory.businessException("232006", "remark：参数长度过长");
        }
    }
}
