/*
 * Rolls back the gift-card part of an order during a flow step, driven by entries in the context's
 * "ext_info" map. When a pick-up card code is present, the card is set back to bound status
 * through a remote call. When a positive gift-card payment amount is present, the amount goes back
 * to the user's account through rollback. The matching gift-card refund rows are then marked
 * refunded. For a return, the return's refund status is also updated once no pending refund is
 * left. Any exception inside the try is logged and rethrown as a FlowException with code "070187".
 */
package com.calvatro.oms.backend.order.support.flow.impl.sorollback;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.oms.backend.order.constants.GiftCardConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.RefundmentTypeEnum;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.service.RefundmentService;
import com.calvatro.oms.backend.order.soa.facade.dto.user.GiftCardAccountDTO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.crm.request.GiftCardUpdatePickUpCardStatusRequest;
import ody.soa.ouser.request.GiftCardAccountBackGiftCardAccountFromOrderRequest;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * 回滚礼品卡
 */
@Component
public class SoRollbackGiftCardFlow implements IFlowable {

    private Logger logger = LogUtils.getLogger(getClass());

    @Resource
    private SoReturnMapper soReturnMapper;
    @Resource
    private RefundmentService refundmentService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        // This is read before the try, so a failure here is not wrapped in the "070187"
        // FlowException.
        Map<String, Object> extInfo = ctx.getMap("ext_info");
        try {
            if (extInfo.containsKey("giftCardCode")) {
                String giftCardCode = (String) extInfo.get("giftCardCode");
                // The request is built and then copied into a fresh request for the call. The
                // invoke result is not inspected, so only an exception stops the step.
                GiftCardUpdatePickUpCardStatusRequest dto =new GiftCardUpdatePickUpCardStatusRequest();
                dto.setCardCode(giftCardCode);
                dto.setStatus(GiftCardConstant.STATUS_BIND);
                SoaSdk.invoke(new GiftCardUpdatePickUpCardStatusRequest().copyFrom(dto));
            }
            if (extInfo.containsKey("payGiftCardAccount")) {
                // Only the amount key is checked, yet the gift-card JSON under "giftCard" is used
                // below whenever the amount is positive. Its keys decide between the return and
                // cancel handling.
                JSONObject giftCard = (JSONObject) extInfo.get("giftCard");
                BigDecimal payGiftCardAccount = (BigDecimal) extInfo.get("payGiftCardAccount");
                // A zero or negative amount skips the account rollback and every refund and return
                // update below.
                if(payGiftCardAccount.compareTo(BigDecimal.ZERO) > 0) {
                    SoPO so = ctx.getData(FlowDataEnum.so);
                    // A "refundmentId" key marks a return. It selects PROCESS_TYPE_RETURN in
                    // rollback and restricts the refund update to that one refund row. Without it,
                    // every cancel-type gift-card refund of the order is updated.
                    boolean isReturn = giftCard.containsKey("refundmentId");
                    rollback(isReturn,so,payGiftCardAccount,giftCard);
                    // Sets REFUNDMENT_STATUS_2 and the current time on gift-card-channel refunds
                    // of this order. Further filters are added just below.
                    UpdateFieldParam ufRefund = new UF("refundmentStatus", SoConstant.REFUNDMENT_STATUS_2,
                        "refundmentTime", new Date()).eq("orderCode",so.getOrderCode())
                        .eq("channel", SoConstant.ORDER_PAYMENT_GATEWAY_GIFT_CARD);
                    if (isReturn) {
                        ufRefund.eq("id",giftCard.get("refundmentId"));
                    } else {
                        ufRefund.eq("refundmentType", RefundmentTypeEnum.CANCEL_ORDER.getCode());
                    }
                    // This runs only after rollback returned normally, because rollback throws
                    // whenever the account service does not report success.
                    refundmentService.updateFieldsByParamWithTx(ufRefund);
                    // 更新退单中的退款状态
                    if (giftCard.containsKey("returnCode")) {
                        // The return's refundStatus is set to REFUND_STATUS_2 only when no refund
                        // for this order and return code is still in REFUNDMENT_STATUS_1. The
                        // gift-card refund was updated just above, so it no longer counts here.
                        boolean existRefund = refundmentService.exists(new Q().eq("orderCode",so.getOrderCode()).eq("returnCode",giftCard.get("returnCode"))
                                .eq("refundmentStatus",SoConstant.REFUNDMENT_STATUS_1));
                        if (!existRefund) {
                            soReturnMapper.updateField(new UF("refundStatus",SoConstant.REFUND_STATUS_2)
                                    .eq("orderCode",so.getOrderCode()).eq("returnCode",giftCard.get("returnCode")));
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("调用回滚礼品卡-调用接口报错", e);
            throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070187");
        }

    }

    /**
     * 调用礼品卡回滚接口
     */
    private void rollback(boolean isReturn, SoPO so, BigDecimal payGiftCardAccount, JSONObject processDetail) {
        // The user, amount and process type (return or cancel) come from the caller. The whole
        // gift-card JSON is sent as the change detail.
        GiftCardAccountBackGiftCardAccountFromOrderRequest accountDTO = new GiftCardAccountBackGiftCardAccountFromOrderRequest();
        accountDTO.setUserId(so.getUserId());
        accountDTO.setAmount(payGiftCardAccount);
        accountDTO.setProcessType(isReturn ? GiftCardAccountDTO.PROCESS_TYPE_RETURN : GiftCardAccountDTO.PROCESS_TYPE_CANCEL);
        // The identifier is derived from the order and rollback details, so a retried rollback
        // reuses the same identifier as the original refund.
        String uniqueKey = "SO_ROLLBACK_GIFT_CARD:" + so.getOrderCode() + ":" + processDetail.get("refundmentId")
                + ":" + processDetail.get("returnCode") + ":" + payGiftCardAccount.stripTrailingZeros().toPlainString();
        // The identifier is a name-based UUID of the key, so equal keys always give equal
        // identifiers. For example, order "SO1" with no refundmentId or returnCode and amount
        // 10.50 gives the key "SO_ROLLBACK_GIFT_CARD:SO1:null:null:10.5". stripTrailingZeros makes
        // 10.50 and 10.5 produce the same identifier.
        accountDTO.setUniqueIdentification(UUID.nameUUIDFromBytes(uniqueKey.getBytes(StandardCharsets.UTF_8)).toString());
        accountDTO.setChangeDetail(processDetail);
        if (logger.isDebugEnabled()) {
            logger.debug("调用礼品卡回滚接口入参为:" + JSONObject.toJSONString(accountDTO));
        }
        try{
            // A null or false result is treated as failure with code "070186". Inside onFlow, that
            // FlowException is caught by its catch-all and rethrown with code "070187".
            Boolean success = SoaSdk.invoke(new GiftCardAccountBackGiftCardAccountFromOrderRequest().copyFrom(accountDTO));
            if (!Boolean.TRUE.equals(success)) {
                throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "070186");
            }
        } catch (SoaSdkException.SoaSdkResponseException e) {
            logger.error("调用回滚礼品卡-调用失败：" + e.getMessage(), e);
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "070186");
        }
    }

    @Override
    public IFlowNode getNode() {
        // Ties this implementation to the SO_ROLLBACK_GIFT_CARD flow node.
        return FlowNode.SO_ROLLBACK_GIFT_CARD;
    }
}
