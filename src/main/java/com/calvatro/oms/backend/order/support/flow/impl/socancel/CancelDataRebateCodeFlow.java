/*
 * Records the id of the order's rebate under "rebate_id" in ext_info when an order is cancelled. A
 * top-level order always gets the lookup. A child order gets it only once no order under its
 * parent is still open. Only rebates of REBATE_TYPE_1 are read.
 */
package com.calvatro.oms.backend.order.support.flow.impl.socancel;

import com.google.common.base.Objects;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoRebateMapper;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoRebatePO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 取消时记录返利码；子单只在父单下其他子单都已关闭时记录
 */
@Component
public class CancelDataRebateCodeFlow implements IFlowable {

    @Resource
    private SoRebateMapper soRebateMapper;
    @Resource
    private SoMapper      soMapper;

    public void onFlow(FlowContext ctx, String data) throws Exception {
        SoPO soPo = (SoPO) ctx.getData(FlowDataEnum.so);
        String parentOrderCode = soPo.getParentOrderCode();
        // The parent code "0" marks an order with no parent.
        if ("0".equals(parentOrderCode)) {
            setRebateData(soPo.getOrderCode(), ctx);
        } else {
            // 子单：判断父单下是否还有未关闭的子订单
            Integer count = soMapper.count(new Q().eq("parentOrderCode", parentOrderCode).neq("orderStatus", OrderStatus.CLOSED.getCode()));
            // The count covers every child of the parent whose status is not CLOSED, including
            // this order unless it is already closed. So the lookup runs only when the count is
            // exactly 0. A null count does not match.
            if (Objects.equal(count, BigDecimal.ZERO.intValue())) {
                setRebateData(soPo.getOrderCode(), ctx);
            }
        }
    }

    private void setRebateData(String orderCode, FlowContext ctx) {
        // The rebate is always looked up by this order's own code, not the parent's; no match
        // means no key is written.
        SoRebatePO soRebatePO = soRebateMapper.get(new Q().eq("orderCode", orderCode).eq("rebateType", SoConstant.REBATE_TYPE_1));
        if (soRebatePO != null) {
            Map<String, Object> extInfo = ctx.getMap("ext_info");
            extInfo.put("rebate_id", soRebatePO.getId());
        }
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.CANCEL_DATA_REBATE_CODE;
    }

}
