/*
 * Handles missed-order exception work orders, registered under STRATEGY_LDYC_001. doProcess and
 * unDoProcess follow the same path. Each checks the billId and remark, takes a lock keyed on the
 * billId, confirms the bill exists and is WAIT_DONE, then passes a new status and the remark to
 * the inherited updateBillStatus. doProcess sets HAD_DONE and unDoProcess sets NEED_NOT_DONE, and
 * the lock is released in a finally block whether or not a step throws.
 */
package com.calvatro.oms.backend.order.strategy.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.order.enums.ewo.BillStatusEnum;
import com.calvatro.oms.backend.order.enums.ewo.ProcessStrategyEnum;
import com.calvatro.oms.backend.order.mapper.ExceptionWorkOrderMapper;
import com.calvatro.oms.backend.order.model.dto.ExceptionWorkOrderProcessDTO;
import com.calvatro.oms.backend.order.model.po.ExceptionWorkOrderPO;
import com.calvatro.oms.backend.order.strategy.ExceptionWorkOrderProcessStrategyFactory;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.support.base.db.EQ;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 漏单异常
 */
@Component
public class ExceptionWorkOrderProcessLdyc001 extends AbstractExceptionWorkOrderProcess {

    private final static Logger log = LoggerFactory.getLogger(ExceptionWorkOrderProcessLdyc001.class);

    @Resource
    private IProjectLock projectLock;

    @Resource
    private ExceptionWorkOrderMapper exceptionWorkOrderMapper;

    @Override
    public void doProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        log.info("漏单异常处理入参：{}", JSONObject.toJSONString(processDTO));
        //参数检查
        checkParam(processDTO);

        //针对billId加分布式锁
        String key = "EXCEPTION_WORK_ORDER_PROCESS_" + processDTO.getBillId() ;
        // For billId 42 the key is EXCEPTION_WORK_ORDER_PROCESS_42, the same form
        // ExceptionWorkOrderProcessQtyc000 uses, so both strategies contend for the same bill. A
        // false result fails the call with no retry.
        boolean lock = projectLock.tryLock(key);
        if (lock!=true){
            throw OdyExceptionFactory.businessException("232006", "该异常工单正在被操作");
        }
        // The lock is taken before the try, so a failed tryLock never reaches the finally and
        // never unlocks a key it does not hold.
        try{
            //获取异常工单
            getExceptionWorkOrder(processDTO.getBillId());
            //更新异常工单状态
            updateBillStatus(BillStatusEnum.HAD_DONE, processDTO.getRemark(), processDTO.getBillId());
        }finally {
            projectLock.unlock(key);
        }

    }

    /**
     * 获取异常工单
     * @param billId
     * @return
     * @throws OdyBusinessException
     */
    private ExceptionWorkOrderPO getExceptionWorkOrder(Long billId) throws OdyBusinessException {
        // Reads the bill directly from the mapper by id. Callers ignore the returned PO, so this
        // serves only as the existence and status gate.
        ExceptionWorkOrderPO workOrder = exceptionWorkOrderMapper.get(new EQ(ExceptionWorkOrderPO.class).eq("id", billId));
        if(workOrder == null){
            throw OdyExceptionFactory.businessException("232006", "该异常工单不存在");
        }
        // Any nonzero compareTo result means the status differs from the WAIT_DONE code and
        // rejects the bill, so a bill that is done or ignored cannot be processed again.
        if(BillStatusEnum.WAIT_DONE.getCode().compareTo(workOrder.getBillStatus()) != 0){
            throw OdyExceptionFactory.businessException("232006", "该异常工单的状态不是待处理");
        }
        return workOrder;
    }


    /**
     * Follows the same flow as doProcess but sets NEED_NOT_DONE. Its parameter checks are written
     * inline and match checkParam.
     */
    @Override
    public void unDoProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {

        log.info("漏单异常无需处理入参：{}", JSONObject.toJSONString(processDTO));
        //参数检查
        if(processDTO.getBillId()==null){
            throw OdyExceptionFactory.businessException("120078", "billId");
        }
        // The remark is optional here: a null or blank remark skips the length check, so only a
        // non-blank remark over 1000 characters is rejected.
        if (StrUtil.isNotBlank(processDTO.getRemark()) && StrUtil.length(processDTO.getRemark())>1000) {
            throw OdyExceptionFactory.businessException("232006", "remark：参数长度过长");
        }

        //针对billId加分布式锁
        String key = "EXCEPTION_WORK_ORDER_PROCESS_" + processDTO.getBillId() ;
        boolean lock = projectLock.tryLock(key);
        if (lock!=true){
            throw OdyExceptionFactory.businessException("232006", "该异常工单正在被操作");
        }
        try{
            //获取异常工单
            getExceptionWorkOrder(processDTO.getBillId());
            //更新异常工单状态
            updateBillStatus(BillStatusEnum.NEED_NOT_DONE, processDTO.getRemark(), processDTO.getBillId());

        }finally {
            projectLock.unlock(key);
        }

    }

    /**
     * 将自己注册进工厂类
     * @throws Exception
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        // Maps STRATEGY_LDYC_001 to this instance in the factory.
        ExceptionWorkOrderProcessStrategyFactory.register(ProcessStrategyEnum.STRATEGY_LDYC_001,this);
    }


    private void checkParam(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        //部分参数检查
        if(processDTO.getBillId()==null){
            throw OdyExceptionFactory.businessException("120078", "billId");
        }
        if (StrUtil.isNotBlank(processDTO.getRemark()) && StrUtil.length(processDTO.getRemark())>1000) {
            throw OdyExceptionFactory.businessException("232006", "remark：参数长度过长");
        }
    }
}
