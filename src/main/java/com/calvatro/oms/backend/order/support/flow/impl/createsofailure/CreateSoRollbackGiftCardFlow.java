/*
 * Returns the gift-card value used by a failed order, running only when rollBackMark has key 8. It
 * takes the CreateSoDTO from the context, loading it by flow code and caching it under "input" if
 * absent. It first asks the CRM service to set the order's gift card code back to bound status.
 * Then, if the order's shared gift-card amount is positive, it builds a per-item amount map and
 * asks the user-account service to credit the total back. Any failure inside the try block
 * surfaces as an OTHER-type FlowException with code 070152.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createsofailure;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.constants.GiftCardConstant;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoShareAmountDTO;
import com.calvatro.oms.backend.order.service.SoCreateParamService;
import com.calvatro.oms.backend.order.soa.facade.dto.user.GiftCardAccountDTO;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.crm.request.GiftCardUpdatePickUpCardStatusRequest;
import ody.soa.ouser.request.GiftCardAccountBackGiftCardAccountFromOrderRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * @description 下单失败回滚-归还礼品卡
 */
@Component
public class CreateSoRollbackGiftCardFlow implements IFlowable {
	private Logger logger = LogUtils.getLogger(this.getClass());

	@Resource
	private SoCreateParamService soCreateParamService;

	@Override
	public void onFlow(FlowContext ctx, String data) throws Exception {
		Map<Integer, String> rollBackMark = (Map<Integer, String>) ctx.get("rollBackMark");
		boolean containsKey = rollBackMark.containsKey(8);
		if (!containsKey) {
			return;
		}
		CreateSoDTO input = (CreateSoDTO) ctx.get("input");
		if (input == null) {
			input = soCreateParamService.getParams(ctx.getFlowCode());
			ctx.set("input", input);
		}
        try {
            // 回退在CRM解绑的礼品卡
            if (StringUtils.isNotBlank(input.getGiftCardCode())) {
                // This step runs only when the order carries a non-blank gift card code, and it
                // precedes the account refund.
                GiftCardUpdatePickUpCardStatusRequest dto = new GiftCardUpdatePickUpCardStatusRequest();
                dto.setCardCode(input.getGiftCardCode());
                dto.setStatus(GiftCardConstant.STATUS_BIND);
                Boolean success = SoaSdk.invoke(new GiftCardUpdatePickUpCardStatusRequest().copyFrom(dto));
                // A null or false result counts as failure and goes to the outer catch.
                if (!Boolean.TRUE.equals(success)) {
                    throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "070150");
                }
            }

            // A missing share DTO or a missing amount gives null, and null, zero or negative
            // amounts skip the refund. For example, 0 is skipped and 20.00 proceeds.
            BigDecimal pmGiftCardAccountTotal = (input.getSoShareAmountDTO() == null ? null : input.getSoShareAmountDTO().getPmGiftCardAmount());
            // 回退在OUSER的已使用礼品卡金额
            if (null != pmGiftCardAccountTotal && pmGiftCardAccountTotal.compareTo(BigDecimal.ZERO) > 0) {
                List<CreateSoItemDTO> list;
                // For split orders, only items of children whose own gift-card amount is positive
                // are sent. For example, child C1 at 10 and child C2 at 0 contribute only C1's
                // items.
                if (CollectionUtils.isNotEmpty(input.getChildOrderList())) {
                    list = new ArrayList<>();
                    input.getChildOrderList().stream().filter(o -> {
                        SoShareAmountDTO share = o.getSoShareAmountDTO();
                        return share != null && share.getPmGiftCardAmount() != null && share.getPmGiftCardAmount().compareTo(BigDecimal.ZERO) > 0;
                    }).forEach(o -> list.addAll(o.getOrderItemList()));
                } else {
                    // A non-split order sends its own item list, which may be null, and
                    // rollbackPayment then throws inside the try block.
                    list = input.getOrderItemList();
                }
                rollbackPayment(input, list);
                logger.info("下单失败回滚-调用回滚礼品卡-调用成功");
            }
        } catch (Exception e) {
            logger.error("下单失败回滚-调用回滚礼品卡-调用接口报错", e);
            throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070152");
        }
	}


	private void rollbackPayment(CreateSoDTO userOrder, List<CreateSoItemDTO> list) {
		JSONObject changeDetail = new JSONObject();
		// The caller has already checked that this share DTO and amount are present and positive.
		BigDecimal pmGiftCardAccountTotal = userOrder.getSoShareAmountDTO().getPmGiftCardAmount();

		changeDetail.put("orderCode", userOrder.getOrderCode());
		changeDetail.put("pmGiftCardAccountTotal", pmGiftCardAccountTotal);
		changeDetail.put("commissionOptionDesc", "订单异常，礼品卡回滚");

		Map<Long, BigDecimal> map = new HashMap<>();
		list.stream().forEach(item -> {
			if (item.getSoShareAmountDTO() != null) {
				BigDecimal pmGiftCardAccount = item.getSoShareAmountDTO().getPmGiftCardAmount();
				// Items without a share DTO are left out of the map. An item with a null amount
				// maps to null, and a repeated item id keeps the last value put.
				map.put(item.getId(), pmGiftCardAccount);
			}
			// The same map object is stored on every iteration, so the final entry holds all
			// items. With an empty list the loop body never runs and soItems is never set.
			changeDetail.put("soItems", map);
		});

		GiftCardAccountBackGiftCardAccountFromOrderRequest giftCardAccount = new GiftCardAccountBackGiftCardAccountFromOrderRequest();

		giftCardAccount.setUserId(userOrder.getUserId());
		// The amount sent is the parent total, not the sum of the map values.
		giftCardAccount.setAmount(pmGiftCardAccountTotal);
		giftCardAccount.setChangeDetail(changeDetail);
		giftCardAccount.setProcessType(GiftCardAccountDTO.PROCESS_TYPE_CANCEL);
		// A new random value is generated on every call of this method.
		giftCardAccount.setUniqueIdentification(UUID.randomUUID().toString());
		if (logger.isDebugEnabled()) {
			logger.debug("调用礼品卡回滚接口入参为:" + JSONObject.toJSONString(giftCardAccount));
		}
		try {
			// A response exception or a result other than true counts as failure.
			Boolean success = SoaSdk.invoke(new GiftCardAccountBackGiftCardAccountFromOrderRequest().copyFrom(giftCardAccount));
			if (!Boolean.TRUE.equals(success)) {
				throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "070151");
			}
		} catch (SoaSdkException.SoaSdkResponseException e) {
			// Only response exceptions are caught here. Other exceptions, including the
			// FlowException above, propagate to onFlow's catch.
			logger.error("下单失败回滚-调用回滚礼品卡-调用报错：" + e.getMessage(), e);
			throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "070151");
		}
	}

	@Override
	public FlowNode getNode() {
		return FlowNode.CREATE_SO_ROLLBACK_GIFT_CARD;
	}
}
