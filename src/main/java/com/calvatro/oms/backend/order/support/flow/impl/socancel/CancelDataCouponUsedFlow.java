/*
 * Records in ext_info, under "sp_id", the order code whose used coupons are to be released on
 * cancellation. A closed standalone order names itself. Otherwise the step counts the orders in
 * the database that share the parent code and are not closed, and it records the parent code only
 * when that count is zero.
 */
package com.calvatro.oms.backend.order.support.flow.impl.socancel;

import com.google.common.base.Objects;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class CancelDataCouponUsedFlow implements IFlowable {

    @Resource
    private SoMapper soMapper;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        SoPO soPo  = ctx.getData(FlowDataEnum.so);
        String parentOrderCode = soPo.getParentOrderCode();

        // An unclosed order whose parent code is "0" also falls to the else branch, where the
        // count runs against the parent code "0".
        if("0".equals(parentOrderCode) && OrderStatus.CLOSED.getCode().equals(soPo.getOrderStatus())){
           //普通订单直接退优惠券
            updateInfo(soPo.getOrderCode(),ctx);
        }else {
            //合单是拆单关闭才退优惠券
            Integer count = soMapper.count(new Q().eq("parentOrderCode",parentOrderCode).neq("orderStatus",OrderStatus.CLOSED.getCode()));
           // Guava's Objects.equal accepts a null count, and null never equals zero, so a null
           // result records nothing.
           if(Objects.equal(count,BigDecimal.ZERO.intValue())){
               updateInfo(parentOrderCode,ctx);
            }
        }
    }

    /**
     * Despite the parameter name, the standalone branch passes the order's own code here.
     */
    private void updateInfo(String parentOrderCode,FlowContext ctx){
        Map<String,Object> extInfo = ctx.getMap("ext_info");
        extInfo.put("sp_id",parentOrderCode);
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.CANCEL_DATA_COUPON_USED;
    }
}
