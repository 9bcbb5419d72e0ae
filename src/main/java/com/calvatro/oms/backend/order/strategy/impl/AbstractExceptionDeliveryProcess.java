/*
 * Closes exception work orders of bill type 2 and flags the package whose packageCode equals the
 * work order's billCode. unDoProcess validates the input, takes a per-bill lock, loads and checks
 * the work order through getWorkOrder, writes NEED_NOT_DONE through updateBillStatus, and then
 * sets the package's channel sync flag to IGNORE. Subclasses reuse the two protected helpers in
 * their own doProcess and build the same lock key, so any two operations on one bill reject each
 * other instead of interleaving.
 */
package com.calvatro.oms.backend.order.strategy.impl;

import cn.hutool.core.util.StrUtil;

import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.enums.ewo.BillStatusEnum;
import com.calvatro.oms.backend.order.mapper.ExceptionWorkOrderMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.dto.ExceptionWorkOrderProcessDTO;
import com.calvatro.oms.backend.order.model.po.ExceptionWorkOrderPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.strategy.ExceptionWorkOrderProcessStrategy;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.session.SessionHelper;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractExceptionDeliveryProcess implements ExceptionWorkOrderProcessStrategy {

    private static final Logger log = LoggerFactory.getLogger(AbstractExceptionDeliveryProcess.class);

    @Resource
    private ExceptionWorkOrderMapper exceptionWorkOrderMapper;

    @Resource
    private IProjectLock projectLock;

    @Resource
    private SoPackageMapper soPackageMapper;

    @Override
    public void unDoProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        // The null check runs before the key is built, so no lock is ever taken under a key ending
        // in "null".
        if (processDTO.getBillId() == null) {
            throw OdyExceptionFactory.businessException("120078", "billId");
        }
        // A null or blank remark skips the length check; 1000 characters passes and 1001 is
        // rejected.
        if (StrUtil.isNotBlank(processDTO.getRemark()) && StrUtil.length(processDTO.getRemark()) > 1000) {
            throw OdyExceptionFactory.businessException("232006", "remark：参数长度过长");
        }

        // One key per bill: bill 42 gives "EXCEPTION_WORK_ORDER_PROCESS_42".
        String key = "EXCEPTION_WORK_ORDER_PROCESS_" + processDTO.getBillId();
        boolean lock = projectLock.tryLock(key);
        // When tryLock returns false the call fails straight away instead of waiting for the other
        // holder.
        if (!lock) {
            throw OdyExceptionFactory.businessException("232006", "该异常工单正在被操作");
        }

        try {
            // The lookup comes before any write, so a missing work order, or one that is not
            // WAIT_DONE, throws before anything changes.
            ExceptionWorkOrderPO workOrder = getWorkOrder(processDTO.getBillId());
            updateBillStatus(BillStatusEnum.NEED_NOT_DONE, processDTO.getRemark(), processDTO.getBillId());
            SoPackagePO updateSoPackage = new SoPackagePO();
            updateSoPackage.setChannelSyncFlag(OrderDict.IGNORE);
            updateSoPackage.setUpdateUserid(SessionHelper.getUserId());
            updateSoPackage.setUpdateUsername(SessionHelper.getUsername());
            soPackageMapper.update(new UpdateParam(updateSoPackage, true).eq("packageCode", workOrder.getBillCode()));
        } finally {
            // Releasing in finally frees the key even when the lookup or an update throws.
            projectLock.unlock(key);
        }
    }

    /**
     * Matches on both id and billType 2, so an id that belongs to a work order of another type
     * counts as not found.
     */
    protected ExceptionWorkOrderPO getWorkOrder(Long billId) throws OdyBusinessException {
        ExceptionWorkOrderPO workOrder = exceptionWorkOrderMapper.get(
                new EQ<>(ExceptionWorkOrderPO.class)
                        .eq("id", billId)
                        .eq("billType", 2)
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
     * Filters on id alone and does not check status or type, so callers load the work order
     * through getWorkOrder first; the remark is written exactly as given, including null.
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
