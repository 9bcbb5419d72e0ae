/*
 * Base for pre-order strategies whose undo marks the work order as needing no handling and also
 * marks the related pre-order as ignored. It takes the same per-bill lock key as AbstractProcess,
 * so a doProcess or unDoProcess already running on the same bill makes this call fail with 232006.
 */
package com.calvatro.oms.backend.order.strategy;

import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.mapper.ExceptionWorkOrderMapper;
import com.calvatro.oms.backend.order.mapper.PreSoMapper;
import com.calvatro.oms.backend.order.model.dto.ExceptionWorkOrderProcessDTO;
import com.calvatro.oms.backend.order.model.po.ExceptionWorkOrderPO;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.support.session.SessionHelper;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractPreSoProcess extends AbstractProcess {
    private static final Logger log = LoggerFactory.getLogger(AbstractPreSoProcess.class);

    @Resource
    private ExceptionWorkOrderMapper exceptionWorkOrderMapper;
    @Resource
    private IProjectLock projectLock;
    @Resource
    private PreSoMapper preSoMapper;

    @Override
    public void unDoProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        checkParam(processDTO);
        // 锁住当前记录,防止并发操作
        String key = "EXCEPTION_WORK_ORDER_PROCESS_" + processDTO.getBillId();
        // Failing fast here means the unlock in finally only ever releases a lock this call holds.
        boolean lock = projectLock.tryLock(key);
        if (!lock) {
            throw OdyExceptionFactory.businessException("232006", "该异常工单正在被操作");
        }
        try {
            // Rejects a missing order, or one that is not pending unless it is of type 7, before
            // any write; the returned order supplies the order code used below.
            ExceptionWorkOrderPO workOrder = super.getWorkOrder(processDTO.getBillId());
            // 工单标记为无需处理，预订单标记为忽略
            remarkNeedNotDone(processDTO);

            PreSoPO updatePreSo = new PreSoPO();
            updatePreSo.setIsHandled(OrderDict.IGNORE);
            updatePreSo.setUpdateUserid(SessionHelper.getUserId());
            updatePreSo.setUpdateUsername(SessionHelper.getUsername());
            // Sets isHandled to IGNORE on every pre-order row whose order_code equals the work
            // order's orderCode; the work order status has already been written in the same locked
            // section.
            preSoMapper.update(new UpdateParam(updatePreSo, true)
                    .eq("order_code", workOrder.getOrderCode()));

        } finally {
            projectLock.unlock(key);
        }
    }
}
