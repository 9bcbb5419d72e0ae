/*
 * Turns the pre-order held in the flow context into an SO order as the TO_SO step of a flow.
 * onFlow reads the PreSoPO and its item list from the FlowContext and parses the pre-order's
 * matchInfo JSON. It hands all of these, with the step's data string, to
 * PreSoService.transferToSoWithTx. A FlowException passes through unchanged; any other exception
 * is logged with both order codes and rethrown as a SYSTEM FlowException. getNode binds the class
 * to FlowNode.TO_SO.
 */
package com.calvatro.oms.backend.order.support.flow.impl.preso;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.po.PreSoItemPO;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.service.PreSoService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * 前置单生成so单
 */
@Component
public class ToSoFlow implements IFlowable {

    private Logger logger = LogUtils.getLogger(ToSoFlow.class);

    @Resource
    private PreSoService preSoService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        logger.info("ToSoFlow--start");
        // A missing pre-order stops the step with a VALIDATE FlowException before any service call
        // is made.
        PreSoPO preSo = (PreSoPO) ctx.getData(FlowDataEnum.preSo);
        if (preSo == null) {
            logger.error("ToSoFlow--PreSoPO数据为空");
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "232006", "PreSoPO数据为空");
        }
        logger.info("ToSoFlow--orderCode:{},outOrderCode:{}", preSo.getOrderCode(), preSo.getOutOrderCode());
        List<PreSoItemPO> items = (List<PreSoItemPO>) ctx.getData(FlowDataEnum.preSoItem);
        try {
            preSoService.transferToSoWithTx(JSON.parseObject(preSo.getMatchInfo()), preSo, items, data);
        } catch (FlowException e) {
            throw e;
        } catch (Exception e) {
            logger.error("ToSoFlow--error订单号：{},外部订单号：{}错误详情: {}", preSo.getOrderCode(), preSo.getOutOrderCode(), ExceptionUtils.getFullStackTrace(e));
            // The message is the full stack trace cut to 2000 characters, e.g. a 3500-character
            // trace keeps its first 2000.
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "232006", ExceptionUtils.getFullStackTrace(e).length() > 2000 ? ExceptionUtils.getFullStackTrace(e).substring(0, 2000) : ExceptionUtils.getFullStackTrace(e));
        }
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.TO_SO;
    }
}
