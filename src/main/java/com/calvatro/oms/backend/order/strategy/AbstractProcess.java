/*
 * Shared flow for exception work order strategies: doProcess marks a bill as done and unDoProcess
 * marks it as needing no handling. Each one validates the DTO, takes a lock keyed by bill id, then
 * loads and checks the work order. It then writes the new status with the remark and the session
 * user, and releases the lock in finally. Subclasses reuse getWorkOrder, checkParam and the remark
 * methods to add their own updates under the same lock key.
 */
package com.calvatro.oms.backend.order.strategy;

import cn.hutool.core.util.StrUtil;

import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.order.enums.ewo.BillStatusEnum;
import com.calvatro.oms.backend.order.mapper.ExceptionWorkOrderMapper;
import com.calvatro.oms.backend.order.model.dto.ExceptionWorkOrderProcessDTO;
import com.calvatro.oms.backend.order.model.po.ExceptionWorkOrderPO;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.session.SessionHelper;

import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractProcess implements ExceptionWorkOrderProcessStrategy {
    private static final Logger log = LoggerFactory.getLogger(AbstractProcess.class);

    @Resource
    private ExceptionWorkOrderMapper exceptionWorkOrderMapper;
    @Resource
    private IProjectLock projectLock;

    @Override
    public void doProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        checkParam(processDTO);
        // 锁住当前记录,防止并发操作
        String key = "EXCEPTION_WORK_ORDER_PROCESS_" + processDTO.getBillId();
        // If another call already holds the lock for the same bill id, this fails at once with
        // 232006 instead of waiting; the throw sits outside the try block, so unlock is never
        // called for a lock that was not taken.
        boolean lock = projectLock.tryLock(key);
        if (!lock) {
            throw OdyExceptionFactory.businessException("232006", "该异常工单正在被操作");
        }
        try {
            // Called only for its checks; the loaded record is discarded, and if a check throws,
            // the status update below is skipped.
            getWorkOrder(processDTO.getBillId());
            remarkHadDone(processDTO);
        } finally {
            projectLock.unlock(key);
        }
    }

    @Override
    public void unDoProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        checkParam(processDTO);
        // 锁住当前记录,防止并发操作
        String key = "EXCEPTION_WORK_ORDER_PROCESS_" + processDTO.getBillId();
        boolean lock = projectLock.tryLock(key);
        if (!lock) {
            throw OdyExceptionFactory.businessException("232006", "该异常工单正在被操作");
        }
        try {
            getWorkOrder(processDTO.getBillId());
            remarkNeedNotDone(processDTO);
        } finally {
            projectLock.unlock(key);
        }
    }

    protected ExceptionWorkOrderPO getWorkOrder(Long billId) throws OdyBusinessException {
        ExceptionWorkOrderPO workOrder = exceptionWorkOrderMapper.get(new EQ<>(ExceptionWorkOrderPO.class)
                .eq("id", billId));
        if (workOrder == null) {
            throw OdyExceptionFactory.businessException("232006", "该异常工单不存在");
        }
        // 类型为7的工单不校验待处理状态
        if (BillStatusEnum.WAIT_DONE.getCode().compareTo(workOrder.getBillStatus()) != 0 &&
                !Objects.equals(workOrder.getBillType(), Integer.valueOf(7))) {
            throw OdyExceptionFactory.businessException("232006", "该异常工单的状态不是待处理");
        }
        return workOrder;
    }

    protected void remarkNeedNotDone(ExceptionWorkOrderProcessDTO processDTO) {
        updateBillStatus(BillStatusEnum.NEED_NOT_DONE, processDTO.getRemark(), processDTO.getBillId());
    }

    protected void remarkHadDone(ExceptionWorkOrderProcessDTO processDTO) {
        updateBillStatus(BillStatusEnum.HAD_DONE, processDTO.getRemark(), processDTO.getBillId());
    }

    protected void checkParam(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        if (processDTO.getBillId() == null) {
            throw OdyExceptionFactory.businessException("120078", "billId");
        }
        // A null or blank remark is accepted; otherwise anything longer than 1000 characters is
        // rejected, so a remark of 1000 passes and one of 1001 fails.
        if (StrUtil.isNotBlank(processDTO.getRemark()) &&
                StrUtil.length(processDTO.getRemark()) > 1000) {
            throw OdyExceptionFactory.businessException("232006", "remark：参数长度过长");
        }
    }

    /**
     * Writes the given status, the remark and the current session user's id and name to the row
     * with this id; it does not recheck the status, so callers run getWorkOrder first while
     * holding the lock.
     */
    private void updateBillStatus(BillStatusEnum billStatusEnum, String remark, Long billId) {
        ExceptionWorkOrderPO updateExceptionWorkOrder = new ExceptionWorkOrderPO();
        updateExceptionWorkOrder.setBillStatus(billStatusEnum.getCode());
        updateExceptionWorkOrder.setUpdateUserid(SessionHelper.getUserId());
        updateExceptionWorkOrder.setUpdateUsername(SessionHelper.getUsername());
        updateExceptionWorkOrder.setRemark(remark);
        exceptionWorkOrderMapper.update(new UpdateParam(updateExceptionWorkOrder, true)
                .eq("id", billId));
    }
}
