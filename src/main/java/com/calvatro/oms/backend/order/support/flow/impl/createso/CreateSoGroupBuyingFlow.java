/*
 * Registers group-buying entries for orders whose source is the groupon source. onFlow calls the
 * promotion service once per child order in a split order, otherwise once for the main order.
 * buildPatchGrouponSoInputDTO turns one order into the request: the order code, a groupon instance
 * id parsed from the source code, buyer and receiver details, and one product line per item. Each
 * success sets rollback mark 66 on the output, while a failed call records the error and stops the
 * flow.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createso;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.CreateOrderOutput;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.soa.facade.promotion.PromotionFacade;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ody.soa.promotion.request.PatchGrouponCreatePatchGrouponDetailRequest;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

/**
 * 下单记录拼团实例
 */
@Component
public class CreateSoGroupBuyingFlow implements IFlowable {

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        CreateSoDTO input = ctx.get("input");
        CreateOrderOutput output = ctx.get("output");
        // Any other source, or a null one, skips the step, and only the closing debug line runs.
        if (null != input.getOrderSource() && SoConstant.ORDER_SOURCE_GROUPON.intValue() == input.getOrderSource().intValue()) {
            LogUtils.getLogger(this.getClass()).debug("CreateOrderSpellGroupOrderValidate()>>>>>start");
            boolean hasChildOrder = CollectionUtils.isNotEmpty(input.getChildOrderList());
            if (hasChildOrder) {
                // Child orders are sent one by one and the loop stops at the first failure;
                // children already sent stay registered, with mark 66 already set by their
                // success.
                for (CreateSoDTO userOrder : input.getChildOrderList()) {
                    PatchGrouponCreatePatchGrouponDetailRequest patchGrouponSoInputDTO = buildPatchGrouponSoInputDTO(userOrder);
                    //调用拼团创建服务
                    if (PromotionFacade.createPatchGrouponDetail(patchGrouponSoInputDTO)) {
                        // Each success writes the same key 66, so the mark only shows that at
                        // least one call succeeded.
                        output.getRollBackMark().put(66, "调用交易--拼团服务成功,如果下单失败，需要回滚");
                    } else {
                        output.recordException("ODY-9001-01-001", "调用交易--拼团服务失败");
                        // A false result becomes a FlowException with code 070176 after the error
                        // is recorded.
                        throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "070176");
                    }
                }
            } else {
                PatchGrouponCreatePatchGrouponDetailRequest patchGrouponSoInputDTO = buildPatchGrouponSoInputDTO(input);
                //调用拼团创建服务
                if (PromotionFacade.createPatchGrouponDetail(patchGrouponSoInputDTO)) {
                    output.getRollBackMark().put(66, "调用交易--拼团服务成功,如果下单失败，需要回滚");
                } else {
                    output.recordException("ODY-9001-01-001", "调用交易--拼团服务失败");
                    throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "070176");
                }
            }
        }
        // The output is serialized to JSON even when debug logging is off, because the string is
        // concatenated before debug is called.
        LogUtils.getLogger(this.getClass()).debug("CreateOrderSpellGroupOrderValidate()>>>>>end， output = " + JSONObject.toJSONString(output));
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.CREATE_SO_GROUP_BUYING;
    }

    private PatchGrouponCreatePatchGrouponDetailRequest buildPatchGrouponSoInputDTO(CreateSoDTO userOrder) {
        LogUtils.getLogger(this.getClass()).debug("buildPatchGrouponSoInputDTO()入参信息，userOrder =" + JSONObject.toJSONString(userOrder));
        PatchGrouponCreatePatchGrouponDetailRequest patchGrouponSoInputDTO = new PatchGrouponCreatePatchGrouponDetailRequest();
        patchGrouponSoInputDTO.setOrderCode(userOrder.getOrderCode());
        // The source code must parse as a decimal long; a null or non-numeric value makes
        // Long.valueOf throw before any remote call.
        patchGrouponSoInputDTO.setPatchGrouponInstID(Long.valueOf(userOrder.getSourceCode()));
        // Both this order status and the detail status below are always 1 when this step creates
        // the entry.
        patchGrouponSoInputDTO.setOrderStatus(1);
        PatchGrouponCreatePatchGrouponDetailRequest.PatchGrouponDetailInputDTO patchGrouponDetailInputDTO = new PatchGrouponCreatePatchGrouponDetailRequest.PatchGrouponDetailInputDTO();
        patchGrouponDetailInputDTO.setOrderCode(userOrder.getOrderCode());
        patchGrouponDetailInputDTO.setStatus(1);
        patchGrouponDetailInputDTO.setCustomerId(userOrder.getUserId());
        patchGrouponDetailInputDTO.setPaymentType(userOrder.getOrderPaymentType());
        // Join time is this server's current time, not a time taken from the order.
        patchGrouponDetailInputDTO.setJoinTime(new Date());
        patchGrouponDetailInputDTO.setReceiveMember(userOrder.getGoodReceiverName());
        patchGrouponDetailInputDTO.setReceiveAddress(userOrder.getGoodReceiverAddress());
        patchGrouponDetailInputDTO.setCellPhone(userOrder.getGoodReceiverMobile());
        // A null channel leaves sourceRef null; otherwise the channel's int value is widened to a
        // Long.
        patchGrouponDetailInputDTO.setSourceRef(userOrder.getOrderChannel() == null ? null : Long.valueOf(userOrder.getOrderChannel().intValue()));
        List<PatchGrouponCreatePatchGrouponDetailRequest.PatchGrouponMpInputDTO> grouponMpInputDTOList = new ArrayList<>();
        // Each item adds one product line, and a null item list would throw here.
        for (CreateSoItemDTO orderItem : userOrder.getOrderItemList()) {
            PatchGrouponCreatePatchGrouponDetailRequest.PatchGrouponMpInputDTO patchGrouponMpInputDTO = new PatchGrouponCreatePatchGrouponDetailRequest.PatchGrouponMpInputDTO();
            patchGrouponMpInputDTO.setMerchantId(orderItem.getMerchantId());
            // The relation mp id is used when present and the store mp id otherwise, and the same
            // choice is written onto the detail.
            if (orderItem.getRelationMpId() != null) {
                patchGrouponMpInputDTO.setMpId(orderItem.getRelationMpId());
                patchGrouponDetailInputDTO.setMpId(orderItem.getRelationMpId());
            } else {
                patchGrouponMpInputDTO.setMpId(orderItem.getStoreMpId());
                patchGrouponDetailInputDTO.setMpId(orderItem.getStoreMpId());
            }
            patchGrouponMpInputDTO.setProductId(orderItem.getProductId());
            // soldNum is copied as is and may be null, while buyNum below turns a null count into
            // 0.
            patchGrouponMpInputDTO.setSoldNum(orderItem.getProductItemNum());
            grouponMpInputDTOList.add(patchGrouponMpInputDTO);
            // The detail's mpId and buyNum are overwritten on every pass, so the detail keeps the
            // last item's values; e.g. items with counts 2 then 3 give buyNum 3.
            patchGrouponDetailInputDTO.setBuyNum(orderItem.getProductItemNum() == null ? 0 : orderItem.getProductItemNum().intValue());
        }
        patchGrouponSoInputDTO.setPatchGrouponMpInputDTOList(grouponMpInputDTOList);
        patchGrouponSoInputDTO.setPatchGrouponDetail(patchGrouponDetailInputDTO);

        return patchGrouponSoInputDTO;
    }
}
