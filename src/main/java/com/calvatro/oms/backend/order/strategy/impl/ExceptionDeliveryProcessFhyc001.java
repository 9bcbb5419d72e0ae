/*
 * Handles the strategy key STRATEGY_FHYC_001 for bill type 2 work orders. doProcess validates the
 * input, locks the bill, loads the work order through the inherited getWorkOrder, marks it
 * HAD_DONE, and sets the matching package's channelSyncFlag to 1. unDoProcess logs the request and
 * hands off to the base class, which writes NEED_NOT_DONE and sets the flag to IGNORE instead.
 * Both paths use the same lock key per bill id, so they cannot run at once for one bill.
 */
package com.calvatro.oms.backend.order.strategy.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.order.enums.ewo.BillStatusEnum;
import com.calvatro.oms.backend.order.enums.ewo.ProcessStrategyEnum;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.dto.ExceptionWorkOrderProcessDTO;
import com.calvatro.oms.backend.order.model.po.ExceptionWorkOrderPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.strategy.ExceptionWorkOrderProcessStrategyFactory;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.support.session.SessionHelper;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ExceptionDeliveryProcessFhyc001 extends AbstractExceptionDeliveryProcess {

    private static final Logger log = LoggerFactory.getLogger(ExceptionDeliveryProcessFhyc001.class);

    @Resource
    private IProjectLock projectLock;
    @Resource
    private SoPackageMapper soPackageMapper;

    @Override
    public void doProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        // The request is logged before validation, so rejected calls also appear in the log.
        log.info("发货异常001处理入参：{}", JSONObject.toJSONString(processDTO));
        checkParam(processDTO);
        // Same key format as the base class's unDoProcess, which makes processing and undoing the
        // same bill mutually exclusive.
        String key = "EXCEPTION_WORK_ORDER_PROCESS_" + processDTO.getBillId();
        boolean lock = projectLock.tryLock(key);
        if (!lock) {
            throw OdyExceptionFactory.businessException("232006", "该异常工单正在被操作");
        }
        try {
            // Throws unless the work order exists with billType 2 and is still WAIT_DONE; this
            // runs before the status write.
            ExceptionWorkOrderPO workOrder = getWorkOrder(processDTO.getBillId());
            updateBillStatus(BillStatusEnum.HAD_DONE, processDTO.getRemark(), processDTO.getBillId());

            SoPackagePO updateSoPackage = new SoPackagePO();
            // The done path writes 1 here, while the undo path writes OrderDict.IGNORE to the same
            // field.
            updateSoPackage.setChannelSyncFlag(1);
            updateSoPackage.setUpdateUserid(SessionHelper.getUserId());
            updateSoPackage.setUpdateUsername(SessionHelper.getUsername());
            // The package is matched on packageCode equal to the work order's billCode.
            soPackageMapper.update(new UpdateParam(updateSoPackage, true).eq("packageCode", workOrder.getBillCode()));

        } finally {
            projectLock.unlock(key);
        }

    }

    @Override
    public void unDoProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        log.info("发货异常001无需处理入参：{}", JSONObject.toJSONString(processDTO));
        super.unDoProcess(processDTO);
    }

    public void afterPropertiesSet() throws Exception {
        // Puts this instance into the factory under STRATEGY_FHYC_001; until this runs, the
        // factory cannot look up this strategy.
        ExceptionWorkOrderProcessStrategyFactory.register(ProcessStrategyEnum.STRATEGY_FHYC_001, this);
    }

    /**
     * Same rules as the base class: billId is required, and a non-blank remark may have at most
     * 1000 characters.
     */
    private void checkParam(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        if (processDTO.getBillId() == null) {
            throw OdyExceptionFactory.businessException("120078", "billId");
        }
        if (StrUtil.isNotBlank(processDTO.getRemark()) && StrUtil.length(processDTO.getRemark()) > 1000) {
            throw OdyExceptionFactory.businessException("232006", "remark：参数长度过长");
        }
    }
}
