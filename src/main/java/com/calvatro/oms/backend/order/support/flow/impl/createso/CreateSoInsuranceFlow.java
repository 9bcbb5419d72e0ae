/*
 * Freezes an insurance claim during order creation, but only for orders whose system source is in
 * the insurance channel set. onFlow passes the order input to the insurance client and, on
 * success, sets rollback mark 77 on the output. An OrderManageException becomes a FlowException of
 * type OTHER with code 050112.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createso;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.exception.OrderManageException;
import com.calvatro.oms.backend.order.model.dto.CreateOrderOutput;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.soa.ddjk.DdjkInsurancesClient;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class CreateSoInsuranceFlow implements IFlowable {

    private final Logger logger = LogUtils.getLogger(this.getClass());

    @Resource
    private DdjkInsurancesClient ddjkInsurancesService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        CreateSoDTO input = ctx.get("input");
        CreateOrderOutput output = ctx.get("output");
        // The full input is logged as JSON on every call, before the channel check.
        logger.info("CreateSoInsuranceFlow start：{}", JSONObject.toJSONString(input));
        String sysSource = input.getSysSource();
        // A blank source skips the step without a lookup in the channel set.
        if (StringUtils.isNotBlank(sysSource)
                && InitializedSoConstant.IS_INSURANCE_CHANNEL.contains(sysSource)) {
            try {
                ddjkInsurancesService.handleInsuranceBusiness(input, 0);
                output.getRollBackMark().put(77, "调用幂保服务冻结理赔成功,如果下单失败，需要回滚");
            } catch (OrderManageException e) {
                // Only OrderManageException is converted, and its message is kept in the text;
                // other exceptions from the client pass through unwrapped, with mark 77 left
                // unset.
                throw new FlowException(SoErrorErrorTypeEnum.OTHER, "050112", "冻结理赔失败：" + e.getMessage());
            }
        }
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.CREATE_SO_INSURANCE;
    }
}
