/*
 * Reverses the point-exchange counts taken by a failed order, but only when the flow's
 * rollBackMark map has key 11. It uses the CreateSoDTO cached in the context under "input",
 * loading it by flow code and caching it when absent. For each order item it lowers the local
 * exchanged count for the user and store product, then calls the product service with the negated
 * quantity. The loop stops at the first failure, so later items are not processed.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createsofailure;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.enums.SoItemPointExchangeEnum;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.service.SoCreateParamService;
import com.calvatro.oms.backend.order.service.SoItemPointExchangeService;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.product.request.MerchantProductPointExchangeAccumulateExchangedNumRequest;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class CreateSoRollbackExchangeNumFlow implements IFlowable {
    private Logger logger = LogUtils.getLogger(this.getClass());

    @Resource
    private SoCreateParamService soCreateParamService;
    @Resource
    private SoItemPointExchangeService soItemPointExchangeService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        // If the context holds no rollBackMark, this yields null and containsKey throws
        // NullPointerException.
        Map<Integer, String> rollBackMark = (Map<Integer, String>) ctx.get("rollBackMark");
        boolean containsKey = rollBackMark.containsKey(11);
        if (!containsKey) {
            return;
        }
        CreateSoDTO input = (CreateSoDTO) ctx.get("input");
        if (input == null) {
            // The loaded parameters are stored back under "input", so later nodes in the same
            // context reuse them instead of loading again.
            input = soCreateParamService.getParams(ctx.getFlowCode());
            ctx.set("input", input);
        }
        try {
            Long userId = input.getUserId();
            List<CreateSoItemDTO> orderItemList = input.getOrderItemList();
            for (CreateSoItemDTO soItem : orderItemList) {
                Long storeMpId = soItem.getStoreMpId();
                // The quantity is narrowed from its wrapper with intValue, and a null quantity
                // throws. For example, 3 items lead to a local SUB of 3 and a remote
                // totalExchangedNum of -3.
                int productItemNum = soItem.getProductItemNum().intValue();
                // 同步修改本地商品积分兑换数量
                soItemPointExchangeService.updateExchangedNumForUserIdAndStoreMpIdWithTx(storeMpId, userId, productItemNum, SoItemPointExchangeEnum.SUB);
                // 调用商品中心累计兑换数量接口,回滚兑换数量
                MerchantProductPointExchangeAccumulateExchangedNumRequest exchangeDTO = new MerchantProductPointExchangeAccumulateExchangedNumRequest();
                exchangeDTO.setMerchantProductId(storeMpId);
                // The quantity is negated so that the accumulate call reduces the product's
                // exchanged total rather than adding to it.
                exchangeDTO.setTotalExchangedNum((long) -productItemNum);
                Boolean invoke = null;
                try {
                    invoke = SoaSdk.invoke(new MerchantProductPointExchangeAccumulateExchangedNumRequest().copyFrom(exchangeDTO));
                } catch (SoaSdkException.SoaSdkResponseException e) {
                    logger.error("调用商品兑换数量服务失败！" + e.getMessage(), e);
                    throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "070148");
                }

                // A null or false result counts as failure, as does a response exception.
                if (!Boolean.TRUE.equals(invoke)) {
                    logger.error("调用商品兑换数量服务失败！exchangeDTO = {}, result = {}", JSONObject.toJSONString(exchangeDTO), invoke);
                    throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "070148");
                }
            }
        } catch (Exception e) {
            // Every exception raised inside the try block, including the FlowException thrown
            // above, reaches this catch and is rethrown as an OTHER-type FlowException with code
            // 070149.
            logger.error("下单失败回滚-调用回滚积分商品兑换数量-调用接口报错", e);
            throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070149");
        }
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.CREATE_SO_ROLLBACK_EXCHANGENUM;
    }
}
