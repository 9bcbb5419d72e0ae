/*
 * Takes the gift-card part of payment for a goods order while the order is being created. onFlow
 * reads the order input and output from the flow context. When a card code is given, it marks that
 * pick-up card used. useGiftCardAccount then deducts the shared gift-card amount from the user's
 * account through a remote call. If the deduction throws, the card is set back to bound before the
 * error moves on, and a ServiceException ends as a FlowException with the error recorded on the
 * output.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createso;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.GiftCardConstant;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.CreateOrderOutput;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoShareAmountDTO;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.exception.ServiceException;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import ody.soa.SoaSdk;
import ody.soa.crm.request.GiftCardUpdatePickUpCardStatusRequest;
import ody.soa.ouser.request.GiftCardAccountUseGiftCardAccountInOrderRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * 下商品订单的礼品卡支付流程
 */
@Component
public class CreateSoGiftCardFlow implements IFlowable {

    private Logger logger = LogUtils.getLogger(this.getClass());

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        // Input and output are used without null checks, so both keys must already be in the
        // context.
        CreateSoDTO input = ctx.get("input");
        CreateOrderOutput output = ctx.get("output");

        try {
            List<CreateSoItemDTO> list;
            // With split orders the list is built from child orders only, and a child counts just
            // when its own gift-card share is set and above zero; e.g. children sharing 10.00 and
            // 0 give only the first child's items.
            if (CollectionUtils.isNotEmpty(input.getChildOrderList()))  {
                // 有拆单
                list = new ArrayList<>();
                input.getChildOrderList().stream().filter(o -> {
                    SoShareAmountDTO share = o.getSoShareAmountDTO();
                    if (share == null || share.getPmGiftCardAmount() == null || share.getPmGiftCardAmount().compareTo(BigDecimal.ZERO) <= 0) {
                        return false;
                    }
                    return true;
                }).forEach(o -> list.addAll(o.getOrderItemList()));
            } else {
                // Without a split, the main order's own item list is used, so stamping the card
                // code below changes those items directly.
                list = input.getOrderItemList();
            }

            // 处理礼品卡面额的使用
            String giftCardCode = input.getGiftCardCode();
            // A blank code skips the card status change, leaving only the account deduction to
            // run.
            if (StringUtils.isNotBlank(giftCardCode)) {
                GiftCardUpdatePickUpCardStatusRequest dto = new GiftCardUpdatePickUpCardStatusRequest();
                dto.setCardCode(giftCardCode);
                dto.setStatus(GiftCardConstant.STATUS_USED);
                Boolean success = SoaSdk.invoke(new GiftCardUpdatePickUpCardStatusRequest().copyFrom(dto));
                // A null answer counts as failure just like false, so the card is treated as used
                // only when the service returns true.
                if (!Boolean.TRUE.equals(success)) {
                    throw OdyExceptionFactory.businessException("070242");
                }
                // Items are stamped only after the card is marked used; in a split order, children
                // with no gift-card share get no code because their items are not in list.
                list.forEach(si -> si.setGiftCardCode(giftCardCode));
            }

            // 处理分摊礼品卡支付流程
            SoShareAmountDTO soShareAmountDTO = input.getSoShareAmountDTO();
            BigDecimal pmGiftCardAmount = soShareAmountDTO == null ? null : soShareAmountDTO.getPmGiftCardAmount();
            // A zero, negative or absent shared amount skips the account call; e.g. an order with
            // share 0.00 only goes through the card status step.
            if (pmGiftCardAmount != null && pmGiftCardAmount.compareTo(BigDecimal.ZERO) > 0) {
                logger.info("处理分摊礼品卡支付，使用分摊礼品卡等信息: " + JSON.toJSONString(soShareAmountDTO));
                try {
                    useGiftCardAccount(input, pmGiftCardAmount, list);
                } catch (RuntimeException e) {
                    // Nothing was deducted, so only the card goes back to bound here; rollback
                    // mark 8 would also return the amount to the account.
                    if (StringUtils.isNotBlank(giftCardCode)) {
                        GiftCardUpdatePickUpCardStatusRequest dto = new GiftCardUpdatePickUpCardStatusRequest();
                        dto.setCardCode(giftCardCode);
                        dto.setStatus(GiftCardConstant.STATUS_BIND);
                        SoaSdk.invoke(new GiftCardUpdatePickUpCardStatusRequest().copyFrom(dto));
                    }
                    // The original exception is rethrown so the outer handler or the flow sees the
                    // real failure; the result of the reset call is not checked.
                    throw e;
                }
            }
            // The mark is set whenever nothing above threw, including when neither the card step
            // nor the account step ran.
            output.getRollBackMark().put(8, "调用礼品卡成功，如果下单失败，需要回滚");
        } catch (ServiceException e) {
            // The error is recorded on the output before wrapping, so the cause stays readable
            // after the flow stops with code 070139.
            output.recordException("ODY-1001-61-009", e.getMessage());
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, e, "070139");
        }
    }

    /**
     * 处理分摊礼品卡支付流程
     */
    private void useGiftCardAccount(CreateSoDTO userOrder, BigDecimal pmGiftCardAccountTotal, List<CreateSoItemDTO> list) {
        // Builds the change detail sent with the deduction; soItems maps each item id to that
        // item's gift-card share, e.g. items 11 at 5.00 and 12 at 3.00 under a total of 8.00.
        JSONObject processDetail = new JSONObject();
        processDetail.put("orderCode", userOrder.getOrderCode());
        processDetail.put("pmGiftCardAmount", pmGiftCardAccountTotal);
        processDetail.put("commissionOptionDesc", "下单，礼品卡抵扣");
        Map<Long, BigDecimal> map = new HashMap<>();
        // The map is added before it is filled; the later entries still appear because the JSON
        // object holds the map itself.
        processDetail.put("soItems", map);
        for (CreateSoItemDTO createSoItemDTO : list) {
            // Items without a share DTO are left out, a null share amount is still put in, and a
            // repeated id keeps the last value.
            if (createSoItemDTO.getSoShareAmountDTO() != null) {
                BigDecimal pmGiftCardAmount = createSoItemDTO.getSoShareAmountDTO().getPmGiftCardAmount();
                map.put(createSoItemDTO.getId(), pmGiftCardAmount);
            }
        }

        GiftCardAccountUseGiftCardAccountInOrderRequest accountDTO = new GiftCardAccountUseGiftCardAccountInOrderRequest();
        accountDTO.setUserId(userOrder.getUserId());
        // The account is charged the order-level total, and nothing here compares it with the sum
        // of the item values in the map.
        accountDTO.setAmount(pmGiftCardAccountTotal);
        accountDTO.setChangeDetail(processDetail);
        // A new random identifier is made on each call, so two runs for the same order never send
        // the same one.
        accountDTO.setUniqueIdentification(UUID.randomUUID().toString());

        if (logger.isDebugEnabled()) {
            logger.debug("调用礼品卡抵扣接口入参为:" + JSONObject.toJSONString(accountDTO));
        }
        // The result is ignored: only a thrown exception signals failure back to onFlow, which
        // then resets the card.
        SoaSdk.invoke(new GiftCardAccountUseGiftCardAccountInOrderRequest().copyFrom(accountDTO));
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.CREATE_SO_GIFT_CARD;
    }
}
