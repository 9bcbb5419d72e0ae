/*
 * Files a finance refund for the compensatory (loss) amount of a return. When ext_info carries
 * compensatory_amount, it combines the return record from FlowDataEnum.soReturn with the order's
 * amount and store read through SoService. It then builds a refund application with one detail
 * line for that amount and submits it to the finance refund service. Response errors from the
 * service become a FlowException.
 */
package com.calvatro.oms.backend.order.support.flow.impl.sorollback;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.enums.RefundmentTypeEnum;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.finance.request.RefundRefundApplyRequest;

import org.springframework.stereotype.Component;

/**
 * 退损耗
 *
 */
@Component
public class SoRollbackCompensatoryFlow implements IFlowable {
    @Resource
    private SoService soService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        Map<String, Object> extInfo = ctx.getMap("ext_info");
        Object obj = extInfo.get("compensatory_amount");
        // 若无损耗金额，不执行
        if(obj==null){
            return;
        }
        SoReturnPO soReturnPO = (SoReturnPO) ctx.getData(FlowDataEnum.soReturn);
        // The order is found by the return's order code. The query names orderAmount and storeId,
        // which are the only order fields used below.
        SoPO soPO = soService.getPO(new Q("orderAmount", "storeId").eq("orderCode", soReturnPO.getOrderCode()));


        RefundRefundApplyRequest refundManageDto=new RefundRefundApplyRequest();
        refundManageDto.setMerchantId(soReturnPO.getMerchantId());//商户id
        refundManageDto.setRefundType(RefundmentTypeEnum.COMPENSATION.getCode());//退账户类型
        refundManageDto.setUserId(soReturnPO.getUserId());//申请人id
        // The amount must be a BigDecimal in ext_info, or this cast throws ClassCastException. The
        // same amount is reused for the single detail line.
        refundManageDto.setRefundSupAmount((BigDecimal) obj);//退账户金额
        refundManageDto.setAftersaleCode(soReturnPO.getReturnCode());//退货编码
        refundManageDto.setOrderCode(soReturnPO.getOrderCode());//发起退款的订单编码
        refundManageDto.setRefundReason(soReturnPO.getReturnReason());
        refundManageDto.setPayAmount(soPO.getOrderAmount());//订单实支金额
        // storeId is set only when the order has one; otherwise the request keeps its default.
        if (soPO.getStoreId() != null) {
            refundManageDto.setStoreId(soPO.getStoreId());
        }
        // A parent order code of "0" marks an order without a parent, so its own code is sent as
        // the top-level code. For example, a return on order A with parent "0" sends A, while
        // parent P sends P.
        if("0".equals(soReturnPO.getParentOrderCode())){
            refundManageDto.setSupOrderCode(soReturnPO.getOrderCode());//主订单编码
        }else{
            refundManageDto.setSupOrderCode(soReturnPO.getParentOrderCode());//父订单编码
        }
        List<RefundRefundApplyRequest.RefundManageDetailInDTO> refundDetailList=new ArrayList<>();
        // One detail line refunds the whole compensatory amount to the return's user.
        RefundRefundApplyRequest.RefundManageDetailInDTO creaditDetailInDTO = new RefundRefundApplyRequest.RefundManageDetailInDTO();//退回金额信息

        creaditDetailInDTO.setRefundAccountId(soReturnPO.getUserId());//财务退款用户id
        creaditDetailInDTO.setRefundSubAmount((BigDecimal) obj);//其它支付金额
        refundDetailList.add(creaditDetailInDTO);
        refundManageDto.setRefundManageDetailInDTOs(refundDetailList);
        // Only SoaSdkResponseException is caught, and it is rethrown as a FlowException carrying
        // the service message. Other exceptions leave onFlow unchanged.
        try {
            LogUtils.getLogger(SoRollbackCompensatoryFlow.class).debug("调用financeRefundApply接口，入参{}", JSON.toJSONString(refundManageDto));
            Object invoke = SoaSdk.invoke(new RefundRefundApplyRequest().copyFrom(refundManageDto));
            LogUtils.getLogger(SoRollbackCompensatoryFlow.class).debug("调用financeRefundApply接口， 结果{}", JSON.toJSONString(invoke));
        } catch (SoaSdkException.SoaSdkResponseException e) {
            LogUtils.getLogger(SoRollbackCompensatoryFlow.class).error("调用促销接口financeRefundApply异常", e.getMessage());
            throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070120", e.getMessage());
        }
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.SO_ROLLBACK_COMPENSATORY;
    }

}
