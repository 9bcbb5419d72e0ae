/*
 * Handles work orders of the other-exception kind, registered under STRATEGY_QTYC_000. doProcess
 * checks the billId and remark, locks on the billId, and validates the bill through the inherited
 * getWorkOrder. It then marks the bill HAD_DONE with the remark and unlocks in finally.
 * unDoProcess only logs its input and delegates to the parent class.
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

/**
 * 其他异常
 */
@Component
public class ExceptionWorkOrderProcessQtyc000 extends AbstractExceptionWorkOrderProcess {

    private final static Logger log = LoggerFactory.getLogger(ExceptionWorkOrderProcessQtyc000.class);

    @Resource
    private IProjectLock projectLock;

    @Override
    public void doProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        log.info("其他异常处理入参：{}", JSONObject.toJSONString(processDTO));
        //参数检查
        checkParam(processDTO);

        //针对billId加分布式锁
        String key = "EXCEPTION_WORK_ORDER_PROCESS_" + processDTO.getBillId() ;
        // The key has the same format as in the missed-order strategy, so work on one billId
        // through either strategy contends for the same lock. A false result fails the call
        // immediately.
        boolean lock = projectLock.tryLock(key);
        if (lock!=true){
            throw OdyExceptionFactory.businessException("232006", "该异常工单正在被操作");
        }
        try{
            //获取异常工单
            getWorkOrder(processDTO.getBillId());
            //更新异常工单状态
            updateBillStatus(BillStatusEnum.HAD_DONE, processDTO.getRemark(), processDTO.getBillId());

        }finally {
            projectLock.unlock(key);
        }

    }


    /**
     * Everything after logging is left to the superclass unDoProcess; this class adds no checks of
     * its own on this path.
     */
    @Override
    public void unDoProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException {
        log.info("其他异常无需处理入参：{}", JSONObject.toJSONString(processDTO));

        super.unDoProcess(processDTO);

    }

    /**
     * 将自己注册进工厂类
     * @throws Exception
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        ExceptionWorkOrderProcessStrategyFactory.register(ProcessStrategyEnum.STRATEGY_QTYC_000,this);
    }


    /**
     * The billId is required. The remark is optional, but a non-blank remark must be at most 1000
     * characters, so 1001 is rejected.
     */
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
