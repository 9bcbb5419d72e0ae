/*
 * Base for delivery strategies whose undo marks the work order as needing no handling and also
 * flags its package as ignored for channel sync. It uses the same per-bill lock key as
 * AbstractProcess. If a doProcess or unDoProcess for the same bill is already running, tryLock
 * fails and the call throws 232006.
 */
package com.calvatro.oms.backend.order.strategy;

import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.mapper.ExceptionWorkOrderMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.dto.ExceptionWorkOrderProcessDTO;
import com.calvatro.oms.backend.order.model.po.ExceptionWorkOrderPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.support.session.SessionHelper;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractDeliveryProcess extends AbstractProcess {

    private static final Logger log = LoggerFactory.getLogger(AbstractDeliveryProcess.class);

    @Resource
    private ExceptionWorkOrderMapper exceptionWorkOrderMapper;
    @Resource
    private IProjectLock projectLock;
    @Resource
    private SoPackageMapper soPackageMapper;

    @Override
    public void unDoProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        checkParam(processDTO);
        // 锁住当前记录,防止并发操作
        String key = "EXCEPTION_WORK_ORDER_PROCESS_" + processDTO.getBillId();
        // The throw comes before the try block, so the finally block never unlocks a key that this
        // call did not take.
        boolean lock = projectLock.tryLock(key);
        if (!lock) {
            throw OdyExceptionFactory.businessException("232006", "该异常工单正在被操作");
        }
        try {
            // Throws unless the order exists and is pending or of type 7, so nothing is written
            // for a rejected bill; its billCode is used below.
            ExceptionWorkOrderPO workOrder = getWorkOrder(processDTO.getBillId());
            super.remarkNeedNotDone(processDTO);

            SoPackagePO updateSoPackage = new SoPackagePO();
            updateSoPackage.setChannelSyncFlag(OrderDict.IGNORE);
            updateSoPackage.setUpdateUserid(SessionHelper.getUserId());
            updateSoPackage.setUpdateUsername(SessionHelper.getUsername());
            // Every package whose packageCode equals the work order's billCode gets
            // channelSyncFlag IGNORE, with the session user recorded as updater.
            soPackageMapper.update(new UpdateParam(updateSoPackage, true)
                    .eq("packageCode", workOrder.getBillCode()));
        } finally {
            projectLock.unlock(key);
        }
    }
}
