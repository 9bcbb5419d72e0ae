/*
 * Drives the SO_RETURN flow for one return code at two points: after a return audit passes and
 * after its goods pass. On audit, the method waits 3000 ms and then branches. A pick-up return
 * only gets an operation log entry. Any other return has its flow task registered as RUNNABLE with
 * the given flow data, and a synchronous start is then tried. On goods passed, the task is
 * registered and started without data. In both start paths a start failure is logged and
 * swallowed, while a registration failure propagates to the caller.
 */
package com.calvatro.oms.backend.order.service.ext;

import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.support.flow.Flow;
import com.calvatro.oms.backend.order.util.LogHelper;
import com.calvatro.project.message.Messages;
import com.calvatro.util.flow.FlowManager;
import com.calvatro.util.flow.FlowTaskStatus;

import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class SoReturnServiceExtImpl implements SoReturnServiceExt {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Resource
    private FlowManager flowManager;

    /**
     * The sleep's InterruptedException and any exception from taskFlow reach the caller; only
     * failures from the start call are caught.
     */
    @Override
    public void returnFlowOnAuditPassed(String returnCode, Integer isPickUp, Map<String, Object> flowData) throws Exception {
        //审核通过后等待片刻再处理售后流程
        Thread.sleep(3000);
        // Objects.equals accepts a null isPickUp, so null, or any value other than IS_PICK_UP_1,
        // takes the else branch and registers and starts the flow.
        if (Objects.equals(ReturnConstant.IS_PICK_UP_1, isPickUp)) {

            // No flow is registered or started on this branch; only the operation log entry is
            // written against the return code.
            LogHelper.logOperation(Messages.getMsg("soReturn.apply.passed.waitGoods"), "SoReturn", returnCode);

        } else {
            // Registration comes before the start attempt, and nothing here undoes it if the start
            // below throws.
            flowManager.taskFlow(returnCode, Flow.SO_RETURN, flowData, FlowTaskStatus.RUNNABLE);
            //尝试执行退货流
            try {
                flowManager.startFlowSyncWithData(returnCode, Flow.SO_RETURN, flowData,false);
            } catch (Exception e) {
                // The exception is recorded twice, through the exception factory and the class
                // logger, and then dropped, so the method returns normally.
                OdyExceptionFactory.log(e);
                logger.error("启动流程时发生异常", e);
            }
        }
    }

    @Override
    public void returnFlowOnGoodsPassed(String returnCode) throws Exception {
        // Unlike the audit path, this registration passes no flow data and no explicit task
        // status.
        flowManager.taskFlow(returnCode, Flow.SO_RETURN);
        try {
            flowManager.startFlowSync(returnCode, Flow.SO_RETURN);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("启动流程时发生异常", e);
        }
    }
}
