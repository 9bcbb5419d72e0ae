/*
 * Releases an order's insurance claim during create-order rollback by calling
 * handleInsuranceBusiness with the CreateSoDTO from FlowDataEnum.soCreateParam and the value 1. It
 * does so only when the rollBackMark map exists and holds key 77, and the input has a non-blank
 * order code. When rollBackMark is missing, it stores an empty map under that key and returns, so
 * later reads from this context get an empty map rather than null.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createsofailure;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.exception.OrderManageException;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.soa.ddjk.DdjkInsurancesClient;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * 释放理赔
 */

@Component
public class CreateSoRollbackInsuranceFlow implements IFlowable {
    private final Logger logger = LogUtils.getLogger(this.getClass());

    @Resource
    private DdjkInsurancesClient ddjkInsurancesService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {

        CreateSoDTO input = (CreateSoDTO) ctx.getData(FlowDataEnum.soCreateParam);
        Map<Integer, Object> rollBackMarkMap = (Map<Integer, Object>) ctx.get("rollBackMark");
        // The input is logged before any check, including runs that return early.
        logger.info("CreateRollbackInsuranceFlow start：{}", JSONObject.toJSONString(input));
        if (rollBackMarkMap == null) {
            ctx.set("rollBackMark", new HashMap<>());
            return;
        }
        boolean containsKey = rollBackMarkMap.containsKey(77);
        if (!containsKey) {
            return;
        }
        // A null input or a blank order code skips the release silently.
        if (!Objects.isNull(input) && StringUtils.isNotBlank(input.getOrderCode())) {
            try {
                ddjkInsurancesService.handleInsuranceBusiness(input, 1);
            } catch (OrderManageException e) {
                // Only OrderManageException is converted, to OTHER 050112 with its message
                // appended. Other exceptions leave onFlow unchanged.
                throw new FlowException(SoErrorErrorTypeEnum.OTHER, "050112", "释放理赔失败："+e.getMessage());
            }
        }
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.CREATE_SO_ROLLBACK_INSURANCE;
    }
}
