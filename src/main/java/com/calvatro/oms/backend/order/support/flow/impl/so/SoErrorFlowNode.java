/*
 * Handles a failed order flow. A retryable failure is thrown again until its allowed number of
 * retries is used up, and after that the error is recorded and the flow is paused. The retry
 * counter is kept in the FlowContext under the FlowRetryException class name, so each pass through
 * this node for the same context sees the count left by the previous pass. The order's pre-order
 * record is looked up by order code, and its channel decides what gets logged.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.enums.SoErrorReasonEnum;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.model.po.SoErrorPO;
import com.calvatro.oms.backend.order.service.PreSoService;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.order.support.flow.FlowRetryException;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.FlowManager;
import com.calvatro.util.flow.core.IFlowable;

import golog.annotation.LogOperation;

import java.util.Date;
import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class SoErrorFlowNode implements IFlowable {


    @Resource
    private SoErrorService soErrorService;

    @Resource
    private FlowManager flowManager;
    @Resource
    private PreSoService preSoService;

    private final Logger logger = LoggerFactory.getLogger(SoErrorFlowNode.class);

    @Override
    @LogOperation("SoError")
    public void onFlow(FlowContext ctx, String data) throws Exception {
        Exception e = ctx.getException();

        if (e instanceof FlowRetryException) {
            // The counter is absent on the first pass, which is why null is defaulted to zero.
            Integer tryTimes = ctx.get(FlowRetryException.class.getName(), Integer.class);

            if (tryTimes == null) {
                tryTimes = 0;
            }

            // With getTryTimes() of 2, the first two passes see 0 and 1, raise the counter to 1
            // and 2, and rethrow. The third pass sees 2, stops retrying and falls through to
            // recording the error.
            if (tryTimes < ((FlowRetryException) e).getTryTimes()) {
                ctx.set(FlowRetryException.class.getName(), tryTimes + 1);

                // The rethrow leaves this method before anything is recorded or paused.
                throw new FlowRetryException(((FlowRetryException) e).getCode());
            }
        }
        SoErrorPO po = new SoErrorPO();
        po.setOrderCode((String) ctx.get("orderCode"));
        po.setFlow(ctx.getFlow().name());
        po.setFlowCode(ctx.getFlowCode());
        po.setErrorRemark(e.getMessage());

        if (po.getErrorRemark() == null) {
            po.setErrorRemark(e.getClass().getName());
        }
        po.setType(Integer.valueOf(1));
        po.setChangeStatusDate(new Date());
        po.setStatus(Integer.valueOf(0));
        String orderCode =(String) ctx.get("orderCode");
        // Looks up the pre-order by the same order code. A missing record is only logged and does
        // not stop the error handling.
        PreSoPO preSoPO = preSoService.getPO(new Q().eq("orderCode",orderCode).selectAll());
        if(Objects.isNull(preSoPO)){
            logger.info ("根据订单号{},未查询到订单",orderCode);
        }else if(InitializedSoConstant.ORDER_ERROR_CHANNELS.contains(preSoPO.getSysSource())){
            po.setOutOrderCode(preSoPO.getOutOrderCode());
            logger.info("下单正向流程异常信息消费结束");
        }else {
            logger.info("此{}渠道不需要记录异常订单",preSoPO.getSysSource());
        }
        if (e instanceof FlowException) {
            FlowException fe = (FlowException) e;
            po.setErrorType(fe.getErrorType().getCode().toString());
            po.setErrorReason(fe.getErrorCode().toString());
        } else {
            po.setErrorType(SoErrorErrorTypeEnum.SYSTEM.getCode().toString());
            po.setErrorReason(SoErrorReasonEnum.OTHER.getCode().toString());
        }


        // Recording takes the context and the order code. It runs before the pause, so the error
        // is stored even if pausing then fails.
        soErrorService.addSoErrorDataByFlow(ctx,orderCode);


        // Pausing uses the flow code and flow taken from the context, so the paused instance is
        // the one that raised the error.
        flowManager.pauseFlow(ctx.getFlowCode(), ctx.getFlow());
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.SO_ERROR;
    }
}
