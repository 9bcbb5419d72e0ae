/*
 * Records the failure of a pre-return flow, or asks for a retry, using the exception held in the
 * flow context. A FlowRetryException is rethrown while its retry budget lasts, counted under a
 * context key named after the exception class. Otherwise the PreSoReturnPO gets error times and a
 * message, an ERP order lock is attempted, and the record is saved. Records left at isHandled 2
 * then get an exception work order classified by message text. lockOrder only changes the PO's
 * lock fields, so it must run before updateWithTx for those fields to be saved.
 */
package com.calvatro.oms.backend.order.support.flow.impl.presoreturn;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.common.enums.PushSourceEnum;
import com.calvatro.oms.backend.order.enums.DutyEnum;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.enums.ewo.ExceptionTypeEnum;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.po.ExceptionWorkOrderPO;
import com.calvatro.oms.backend.order.model.po.PreSoReturnPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.service.ExceptionWorkOrderService;
import com.calvatro.oms.backend.order.service.PreSoReturnService;
import com.calvatro.oms.backend.order.service.XxSoService;
import com.calvatro.oms.backend.order.soa.SoaHelper;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.order.support.flow.FlowRetryException;
import com.calvatro.oms.backend.order.support.flow.data.ExceptionWorkExceptionDTO;
import com.calvatro.oms.backend.order.support.flow.data.InvokeContextDTO;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BasePO;
import com.calvatro.third.auth.service.auth.api.business.JiuZhouService;
import com.calvatro.third.auth.service.auth.api.response.jiuzhou.OrderLockResponse;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.util.Date;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * @title PreSoReturnErrorFlow处理异常
 * @desc 处理异常
 */
@Component
public class PreSoReturnErrorFlow implements IFlowable {

    private static Logger log = LogUtils.getLogger(PreSoReturnErrorFlow.class);

    @Resource
    private PreSoReturnService preSoReturnService;

    @Resource
    private XxSoService xxSoService;

    @Resource
    private SoMapper soMapper;

    @Resource
    private JiuZhouService jiuZhouService;

    @Resource
    private ExceptionWorkOrderService exceptionWorkOrderService;

    //异常截取长度
    private static int num = 1000;

    private static int retryNum = 50;

    @Override
    public void onFlow(FlowContext flowContext, String data) throws Exception {
        PreSoReturnPO preSoReturnPO = (PreSoReturnPO) flowContext.getData(FlowDataEnum.preSoReturn);
        Exception e = flowContext.getException();
        Object retryVal = flowContext.get("retry");
        Integer retry;
        if (retryVal == null) {
            retry = 0;
        } else {
            retry = Integer.valueOf(flowContext.get("retry").toString());
        }
        // The stored counter is compared with the exception's own getTryTimes: with getTryTimes 3,
        // the first three passes raise the counter 0→1→2→3 and rethrow a new exception with the
        // same code, and the fourth pass falls through to error recording.
        if (e instanceof FlowRetryException) {
            Integer tryTimes = flowContext.get(FlowRetryException.class.getName(), Integer.class);
            if (tryTimes == null) {
                tryTimes = 0;
            }
            if (tryTimes < ((FlowRetryException) e).getTryTimes()) {
                flowContext.set(FlowRetryException.class.getName(), tryTimes + 1);
                throw new FlowRetryException(((FlowRetryException) e).getCode());
            }
        }
        if (preSoReturnPO != null) {
            preSoReturnPO.setErrorTime(new Date());
            preSoReturnPO.setHandleTime(new Date());
            String message = e.getMessage();
            // A blank message is replaced by stack frames, each followed by a newline, so the
            // saved remark is never empty when frames exist.
            if(StringUtils.isBlank(message)){
                StringBuffer sb = new StringBuffer();
                StackTraceElement[] elementArray = e.getStackTrace();
                for(StackTraceElement stackTraceElement :elementArray){
                    String traceString = stackTraceElement.toString();
                    // A frame that would bring the total to 1000 or more stops the loop, and all
                    // later frames are dropped too: with 990 characters buffered, a 15-character
                    // frame ends the message there.
                    if (traceString.length() + sb.length() >= num) {
                        break;
                    }
                    sb.append(traceString).append("\n");
                }
                message = sb.toString();
            }

            preSoReturnPO.setErrorRemark(message);
            // 2 is the default error state and the only one that later creates a work order, so
            // DO_WITHOUT errors switched to 4 get no work order.
            preSoReturnPO.setIsHandled(2);
            //错误类型是忽略则标记为忽略
            if (e instanceof FlowException) {
                FlowException flowException = (FlowException) e;
                if (Objects.equals(flowException.getErrorType(), SoErrorErrorTypeEnum.DO_WITHOUT)) {
                    preSoReturnPO.setIsHandled(4);
                }
            }
            //调用ERP的B2C接口锁单
            lockOrder(preSoReturnPO);
            // Saved after lockOrder so the lock result and error fields go in the same update.
            preSoReturnService.updateWithTx(preSoReturnPO);
            if (Objects.equals(preSoReturnPO.getIsHandled(), 2)) {
                handleExceptionWorkOrder(preSoReturnPO, message);
            }
        }
    }

    /**
     * Looks up the order by external code and source, and uses an empty SoPO when none exists so
     * the conversion always gets a non-null order. The message is checked in order: the SHZDYC_001
     * name or two fixed phrases first, then the SHZDYC_002 to SHZDYC_004 names, and the first
     * match wins. An unmatched message becomes SHZDYC_005 and is written through
     * updateWorkOrderWithTx; matched types use saveWorkOrderWithNewTx.
     */
    private void handleExceptionWorkOrder(PreSoReturnPO preSoReturnPO, String message) {
        //查询订单
        SoPO so = soMapper.get(new Q().excludeClassFields(BasePO.class)
                .eq("outOrderCode", preSoReturnPO.getOutTid())
                .eq("sysSource", preSoReturnPO.getSysSource())
                .selectAll());
        if (Objects.isNull(so)) {
            so = new SoPO();
        }
        //获取调用上下文
        InvokeContextDTO invokeContextDTO = SoaHelper.flowInvokeContextDTO.get();
        ExceptionWorkExceptionDTO workExceptionDTO = null;
        //查询消息包含的异常
        if (message.contains(ExceptionTypeEnum.SHZDYC_001.getName()) || message.contains("该订单已存在待审核/已完成的售后单,无法进行本次整单售后")
                || message.contains("该订单没有可用的售后商品")) {
            workExceptionDTO = new ExceptionWorkExceptionDTO(ExceptionTypeEnum.SHZDYC_001, message, DutyEnum.TECHNICAL_PARTY);

        } else if (message.contains(ExceptionTypeEnum.SHZDYC_002.getName())) {
            workExceptionDTO = new ExceptionWorkExceptionDTO(ExceptionTypeEnum.SHZDYC_002, message, DutyEnum.TECHNICAL_PARTY);
        } else if (message.contains(ExceptionTypeEnum.SHZDYC_003.getName())) {
            workExceptionDTO = new ExceptionWorkExceptionDTO(ExceptionTypeEnum.SHZDYC_003, message, DutyEnum.TECHNICAL_PARTY);
        } else if (message.contains(ExceptionTypeEnum.SHZDYC_004.getName())) {
            workExceptionDTO = new ExceptionWorkExceptionDTO(ExceptionTypeEnum.SHZDYC_004, message, DutyEnum.TECHNICAL_PARTY);
        }
        //如果没有查询到异常类型就手动创建其他异常工单
        if (workExceptionDTO == null) {
            workExceptionDTO = new ExceptionWorkExceptionDTO(ExceptionTypeEnum.SHZDYC_005, message, DutyEnum.TECHNICAL_PARTY);
            ExceptionWorkOrderPO po = exceptionWorkOrderService.convertReturnFlowWorkOrder(preSoReturnPO, so, workExceptionDTO, invokeContextDTO);
            exceptionWorkOrderService.updateWorkOrderWithTx(po);
        } else {
            ExceptionWorkOrderPO po = exceptionWorkOrderService.convertReturnFlowWorkOrder(preSoReturnPO, so, workExceptionDTO, invokeContextDTO);
            exceptionWorkOrderService.saveWorkOrderWithNewTx(po);
        }
    }

    //调用ERP的B2C接口锁单
    private void lockOrder(PreSoReturnPO preSoReturnPO) {
        log.info("售后转单失败,开始执行B2C锁单数据{}", JSONObject.toJSONString(preSoReturnPO));
        // Any non-null value, including failure codes such as -1, skips the lock, so a lock is
        // attempted at most once per record.
        if (preSoReturnPO.getIsLockOrder() != null) {
            //已经锁了或者无需锁的直接返回
            return;
        }
        // Only orders found with syncFlag 1 and the CKERP push source are locked; for all others
        // isLockOrder stays null.
        SoPO so = soMapper.get(new Q()
                .excludeClassFields(BasePO.class)
                .eq("outOrderCode", preSoReturnPO.getOutTid())
                .eq("sysSource", preSoReturnPO.getSysSource())
                .selectAll());
        //已同步且推送来源为ERP的订单
        if (Objects.nonNull(so) && Objects.equals(so.getSyncFlag(), 1) && Objects.equals(PushSourceEnum.PUSH_SOURCE_CKERP.getCode(), so.getPushSource())) {
            try {

                // Prefers the external order code and falls back to the internal one when it is
                // empty; a 25-character external code is also replaced by the internal code.
                String orderNumber = StringUtils.isEmpty(so.getOutOrderCode()) ? so.getOrderCode() : so.getOutOrderCode();
                //超过23位则替换为内单号
                if (StringUtils.length(orderNumber) > 23) {
                    orderNumber = so.getOrderCode();
                }
                OrderLockResponse jiuZhouResponse = jiuZhouService.lockOrder(orderNumber);
                if (!Objects.isNull(jiuZhouResponse)) {
                    // Code 0 marks success with 1 and clears the XX order; any other code is
                    // stored as the lock state, with -1 for a null code, and the message is cut to
                    // its first 250 characters.
                    if (jiuZhouResponse.getCode() == 0) {
                        //锁单成功
                        preSoReturnPO.setIsLockOrder(1);
                        preSoReturnPO.setLockOrderErrorMeg("");
                        //锁单成功清理小象订单
                        xxSoService.clearXxSo(so.getOrderCode());
                    } else {
                        //锁单失败
                        preSoReturnPO.setIsLockOrder(jiuZhouResponse.getCode() == null ? -1 : jiuZhouResponse.getCode());
                        preSoReturnPO.setLockOrderErrorMeg(StrUtil.subPre(jiuZhouResponse.getMsg(), 250));
                    }
                } else {
                    // A null response is stored as -1 with a fixed system error text, the same as
                    // a thrown exception.
                    preSoReturnPO.setIsLockOrder(-1);
                    preSoReturnPO.setLockOrderErrorMeg("系统异常");
                }
            } catch (Exception e) {
                log.info("售后转单失败,调用ERP锁单接口失败订单号{},外部退款单号{}", so.getOrderCode(), preSoReturnPO.getOutRefundId());
                preSoReturnPO.setIsLockOrder(-1);
                preSoReturnPO.setLockOrderErrorMeg("系统异常");
            }
        }
    }

    @Override
    public IFlowNode getNode() {
        // Ties this handler to the PRE_SO_RETURN_ERROR node of the flow.
        return FlowNode.PRE_SO_RETURN_ERROR;
    }

}
