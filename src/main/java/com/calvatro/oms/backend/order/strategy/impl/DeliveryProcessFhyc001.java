/*
 * Resolves a delivery-exception work order. After the request is validated, it takes a lock keyed
 * by the bill id and loads the work order. It then marks the work order done through the base
 * class. Finally it updates the package record whose packageCode equals the work order's bill
 * code, setting its channel sync flag to 1. Concurrent calls for the same bill are rejected rather
 * than queued. The lock is released whether or not the update succeeds.
 */
package com.calvatro.oms.backend.order.strategy.impl;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.order.enums.ewo.ProcessStrategyEnum;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.dto.ExceptionWorkOrderProcessDTO;
import com.calvatro.oms.backend.order.model.po.ExceptionWorkOrderPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.strategy.AbstractDeliveryProcess;
import com.calvatro.oms.backend.order.strategy.ExceptionWorkOrderProcessStrategyFactory;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.support.session.SessionHelper;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class DeliveryProcessFhyc001 extends AbstractDeliveryProcess {
    private static final Logger      log          = LoggerFactory.getLogger(DeliveryProcessFhyc001.class);
    @Resource
    private              IProjectLock projectLock;

    @Resource
    private SoPackageMapper soPackageMapper;

    /**
     * 发货异常处理
     * 1、工单状态置为已完成
     * 2、出库单置为可以回传
     * @param processDTO
     * @throws OdyBusinessException
     */
    @Override
    public void doProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {

        log.info("发货异常001处理入参：{}", JSONObject.toJSONString(processDTO));

        checkParam(processDTO);

        // 加锁锁住该笔信息
        String key = "EXCEPTION_WORK_ORDER_PROCESS_" + processDTO.getBillId();
        // tryLock is not followed by any wait or retry. A false result means the key is already
        // held, and the request fails with 232006 instead of running twice for one bill.
        boolean lock = projectLock.tryLock(key);
        if (!lock) {
            throw OdyExceptionFactory.businessException("232006", "该异常工单正在被操作");
        }

        // The try block starts only after the lock is acquired, so the finally never releases a
        // key that this call did not take.
        try {
            // 根据工单id，获取工单
            ExceptionWorkOrderPO workOrder = super.getWorkOrder(processDTO.getBillId());


            // 2、状态至为已完成
            super.remarkHadDone(processDTO);

            // 3、更新出库单状态为 可以回传
            SoPackagePO updateSoPackage = new SoPackagePO();
            updateSoPackage.setChannelSyncFlag(1);
            updateSoPackage.setUpdateUserid(SessionHelper.getUserId());
            updateSoPackage.setUpdateUsername(SessionHelper.getUsername());
            // The work order is read before it is marked done so that its bill code can select the
            // package. The user id and name written here come from the current session, not from
            // the DTO.
            soPackageMapper.update(new UpdateParam(updateSoPackage, true)
                    .eq("packageCode", workOrder.getBillCode()));

        } finally {
            projectLock.unlock(key);
        }
    }


    public void afterPropertiesSet() throws Exception {
        ExceptionWorkOrderProcessStrategyFactory.register(ProcessStrategyEnum.STRATEGY_FHYC_001, this);
    }
}
