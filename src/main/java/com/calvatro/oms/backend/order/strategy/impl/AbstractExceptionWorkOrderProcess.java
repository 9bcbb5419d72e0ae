/*
 * Closes exception work orders of bill type 1 and marks the pre-order whose order_code equals the
 * work order's orderCode. unDoProcess checks billId and the remark length, takes a per-bill lock,
 * and calls getWorkOrder, which accepts only a type 1 work order still in WAIT_DONE. It then
 * writes NEED_NOT_DONE through updateBillStatus and sets the pre-order's isHandled field to
 * IGNORE. The lock key has the same prefix as the bill type 2 flow and is built from the bill id.
 */
package com.calvatro.oms.backend.order.strategy.impl;

import cn.hutool.core.util.StrUtil;

import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.enums.ewo.BillStatusEnum;
import com.calvatro.oms.backend.order.mapper.ExceptionWorkOrderMapper;
import com.calvatro.oms.backend.order.mapper.PreSoMapper;
import com.calvatro.oms.backend.order.model.dto.ExceptionWorkOrderProcessDTO;
import com.calvatro.oms.backend.order.model.po.ExceptionWorkOrderPO;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.strategy.ExceptionWorkOrderProcessStrategy;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.session.SessionHelper;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractExceptionWorkOrderProcess implements ExceptionWorkOrderProcessStrategy {
    private static final Logger log = LoggerFactory.getLogger(AbstractExceptionWorkOrderProcess.class);

    @Resource
    private ExceptionWorkOrderMapper exceptionWorkOrderMapper;

    @Resource
    private IProjectLock projectLock;

    @Resource
    private PreSoMapper preSoMapper;


    @Override
    public void unDoProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        // Checked before the lock key is built, because the key is made from this id.
        if (processDTO.getBillId() == null) {
            throw OdyExceptionFactory.businessException("120078", "billId");
        }
        // Null or blank remarks pass; for example, a 1200-character remark is rejected before any
        // lock is taken.
        if (StrUtil.isNotBlank(processDTO.getRemark()) && StrUtil.length(processDTO.getRemark()) > 1000) {
            throw OdyExceptionFactory.businessException("232006", "remark：参数长度过长");
        }

        String key = "EXCEPTION_WORK_ORDER_PROCESS_" + processDTO.getBillId();
        boolean lock = projectLock.tryLock(key);
        // A held key means another operation on this bill is in progress, so the call fails rather
        // than waiting.
        if (!lock) {
            throw OdyExceptionFactory.businessException("232006", "该异常工单正在被操作");
        }
        try {
            // Validation runs before the status write; if it throws, the finally block still
            // unlocks and nothing is updated.
            ExceptionWorkOrderPO workOrder = getWorkOrder(processDTO.getBillId());
            updateBillStatus(BillStatusEnum.NEED_NOT_DONE, processDTO.getRemark(), processDTO.getBillId());

            PreSoPO updatePreSo = new PreSoPO();
            updatePreSo.setIsHandled(OrderDict.IGNORE);
            updatePreSo.setUpdateUserid(SessionHelper.getUserId());
            updatePreSo.setUpdateUsername(SessionHelper.getUsername());
            // The pre-order is matched through the loaded work order's orderCode, so the lookup
            // above also supplies this filter value.
            preSoMapper.update(new UpdateParam(updatePreSo, true).eq("order_code", workOrder.getOrderCode()));
        } finally {
            projectLock.unlock(key);
        }
    }

    /**
     * Returns the work order only if it exists with billType 1 and its status equals WAIT_DONE;
     * otherwise it throws a business exception.
     */
    protected ExceptionWorkOrderPO getWorkOrder(Long billId) throws OdyBusinessException {
        ExceptionWorkOrderPO workOrder = exceptionWorkOrderMapper.get(
                new EQ<>(ExceptionWorkOrderPO.class)
                        .eq("id", billId)
                        .eq("billType", 1)
        );
        if (workOrder == null) {
            throw OdyExceptionFactory.businessException("232006", "该异常工单不存在");
        }
        if (BillStatusEnum.WAIT_DONE.getCode().compareTo(workOrder.getBillStatus()) != 0) {
            throw OdyExceptionFactory.businessException("232006", "该异常工单的状态不是待处理");
        }
        return workOrder;
    }

    /**
     * Updates by id only and sets the status, the remark and the current session user, so callers
     * run getWorkOrder first to validate type and state.
     */
    protected void updateBillStatus(BillStatusEnum billStatusEnum, String remark, Long billId) {
        ExceptionWorkOrderPO updateExceptionWorkOrder = new ExceptionWorkOrderPO();
        updateExceptionWorkOrder.setBillStatus(billStatusEnum.getCode());
        updateExceptionWorkOrder.setUpdateUserid(SessionHelper.getUserId());
        updateExceptionWorkOrder.setUpdateUsername(SessionHelper.getUsername());
        updateExceptionWorkOrder.setRemark(remark);
        exceptionWorkOrderMapper.update(new UpdateParam(updateExceptionWorkOrder, true).eq("id", billId));
    }
}
