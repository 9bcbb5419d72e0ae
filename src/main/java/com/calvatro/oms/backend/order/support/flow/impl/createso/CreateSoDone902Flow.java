/*
 * Final step for node CREATE_SO_DONE_902: it records the order-creation request as a
 * SoCreateParamPO and then marks the context with FIRST_PUSH_ORDER_FLAGE. The flag is set only
 * after the save returns, so a failed save leaves it unset. Every error, including cast errors on
 * the context entries, becomes a SYSTEM FlowException with code 070109.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createso;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.CreateOrderOutput;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.po.SoCreateParamPO;
import com.calvatro.oms.backend.order.service.SoCreateParamService;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class CreateSoDone902Flow implements IFlowable {

    private static final Logger logger = LogUtils.getLogger(CreateSoDone902Flow.class);

    @Resource
    private SoCreateParamService soCreateParamService;

    public void onFlow(FlowContext ctx, String nodeCode) throws Exception {
        try {
            CreateOrderOutput output = (CreateOrderOutput)ctx.get("output");
            logger.info("CreateSoDone902Flow start...");
            CreateSoDTO input = (CreateSoDTO)ctx.get("input");
            saveSoCreateParamWithTx(input);

            // The flag is stored as the string "true", not as a Boolean.
            ctx.set("FIRST_PUSH_ORDER_FLAGE", "true");

            logger.info("CreateSoDone902Flow end...");
        } catch (Exception e ) {
            e.printStackTrace();
            logger.error("CreateSoDone902Flow-error=", e);
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, e, "070109");
        }
    }

    /**
     * Copies the store ID, equipment code, channel, sequence number and order code into their own
     * fields, and keeps the full DTO as fastjson text in inputParam, so the whole request is
     * stored with the row. The flag starts at SO_CREATE_FLAG_INIT. A null input fails on the first
     * getter with a NullPointerException.
     */
    public void saveSoCreateParamWithTx(CreateSoDTO input) throws Exception {
        SoCreateParamPO soCreateParamPO = new SoCreateParamPO();
        soCreateParamPO.setStoreId(input.getStoreId());
        soCreateParamPO.setFlag(SoConstant.SO_CREATE_FLAG_INIT);
        soCreateParamPO.setEquipCode(input.getEquipCode());
        soCreateParamPO.setOrderChannel(input.getOrderChannel());
        soCreateParamPO.setSeqNo(input.getSeqNo());
        soCreateParamPO.setOrderCode(input.getOrderCode());
        soCreateParamPO.setInputParam(JSON.toJSONString(input));
        // Whatever addWithTx throws reaches onFlow and is wrapped there.
        soCreateParamService.addWithTx(soCreateParamPO);
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.CREATE_SO_DONE_902;
    }
}
