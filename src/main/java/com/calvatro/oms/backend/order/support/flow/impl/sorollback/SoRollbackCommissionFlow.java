/*
 * Gives back commission balance that an order used, as part of order rollback. onFlow acts only
 * when ext_info holds payCommissionAccount with a value above zero. It calls rollback, which
 * credits that amount back to the user's account through the account service. On success it marks
 * the matching refundment rows as done and, for a return, may update the return's refund status.
 * rollback reports service errors as false instead of throwing, and onFlow turns a false result or
 * any exception into a FlowException.
 */
package com.calvatro.oms.backend.order.support.flow.impl.sorollback;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.RefundmentTypeEnum;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.service.RefundmentService;
import com.calvatro.oms.backend.order.soa.facade.dto.user.AccountDTO;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.util.JsonUtils;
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
import ody.soa.ouser.request.UserAccountProcessUserAccountRequest;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SoRollbackCommissionFlow implements IFlowable {

    private Logger logger = LogUtils.getLogger(getClass());

    @Resource
    private SoReturnMapper soReturnMapper;

    @Autowired
    private RefundmentService refundmentService;



    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {

        Map<String, Object> extInfo = ctx.getMap("ext_info");
        // Without the key the node does nothing. Having the key is not enough on its own: a zero
        // or negative amount also skips the refund below.
        if(!extInfo.containsKey("payCommissionAccount")){
            return ;
        }

        // processDetail is passed to the account service as is. It also supplies the optional
        // refundmentId and returnCode that choose which rows to update.
        JSONObject processDetail = (JSONObject) extInfo.get("processDetail");
        // The value is parsed through toString, so it may be stored as a number or as a string. A
        // non-numeric value throws NumberFormatException before the try block is reached.
        BigDecimal payCommissionAccount = new BigDecimal(extInfo.get("payCommissionAccount").toString());
        SoPO so = (SoPO) ctx.getData(FlowDataEnum.so);
        if (payCommissionAccount != null && payCommissionAccount.compareTo(BigDecimal.ZERO) > 0) {
            try {
                Boolean success = rollback(so, payCommissionAccount, processDetail);
                if (!success) {
                    LogUtils.getLogger(getClass()).error("调用回滚佣金-调用失败");
                    throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "070188");
                } else {
                    LogUtils.getLogger(getClass()).info("调用回滚佣金-调用成功");
                    // Only refundments on this order paid through the account channel are set to
                    // REFUNDMENT_STATUS_2, with the current time as refundment time.
                    UpdateFieldParam ufRefundment = new UF("refundmentStatus", SoConstant.REFUNDMENT_STATUS_2,
                            "refundmentTime", new Date()).eq("orderCode", so.getOrderCode()).eq("channel",SoConstant.ORDER_PAYMENT_GATEWAY_DSC_ACCOUNT);
                    // A refundmentId narrows the update to that one row. Without it, every
                    // cancel-order refundment for the order on that channel is updated.
                    if(processDetail.containsKey("refundmentId")){
                        ufRefundment.eq("id",processDetail.get("refundmentId"));
                    }else {
                        ufRefundment.eq("refundmentType", RefundmentTypeEnum.CANCEL_ORDER.getCode());
                    }
                    refundmentService.updateFieldsByParamWithTx(ufRefundment);
                    // For a return, its refund status is set only when no refundment for that
                    // return code is still in REFUNDMENT_STATUS_1. While any such refundment
                    // remains, the return row is left unchanged.
                    if(processDetail.containsKey("returnCode")){
                        boolean existRefund = refundmentService.exists(new Q().eq("orderCode",so.getOrderCode()).eq("returnCode",processDetail.get("returnCode")).eq("refundmentStatus",SoConstant.REFUNDMENT_STATUS_1));
                        if(!existRefund){
                            soReturnMapper.updateField(new UF("refundStatus",SoConstant.REFUND_STATUS_2).eq("orderCode", so.getOrderCode()).eq("returnCode",processDetail.get("returnCode")));
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.getLogger(getClass()).error("调用回滚佣金-调用接口报错", e.getMessage());
                throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070189");
            }
        }
    }

    /**
     * Builds an add operation on the order user's account for the given amount. It returns true
     * when the service call completes without throwing; SoaSdk response errors and all other
     * exceptions are logged and give false.
     */
    private Boolean rollback(SoPO so, BigDecimal payCommissionAccount, JSONObject processDetail) {

            UserAccountProcessUserAccountRequest accountRequest = new UserAccountProcessUserAccountRequest();
            accountRequest.setEntityId(so.getUserId());//用户id.
            accountRequest.setAmount(payCommissionAccount);  //操作金额(必填；例：退款金额)
            accountRequest.setProcessType(AccountDTO.PROCESS_TYPE_ADD);  //操作类型:加(必填)
            // The identifier is derived from the order and rollback details, so a retried rollback
            // reuses the same identifier as the original credit.
            String uniqueKey = "SO_ROLLBACK_COMMISSION:" + so.getOrderCode() + ":" + processDetail.get("refundmentId")
                    + ":" + processDetail.get("returnCode") + ":" + payCommissionAccount.stripTrailingZeros().toPlainString();
            // nameUUIDFromBytes returns the same UUID for the same key. stripTrailingZeros makes
            // 12.50 and 12.5 produce the same key, and a missing refundmentId or returnCode
            // appears in the key as the text null.
            accountRequest.setUniqueIdentification(UUID.nameUUIDFromBytes(uniqueKey.getBytes(StandardCharsets.UTF_8)).toString());//uuid
            accountRequest.setProcessDetail(processDetail);

            if (logger.isDebugEnabled()) {
                logger.debug("调用佣金回滚接口入参为:" + JsonUtils.objectToJsonString(accountRequest));
            }

            try {
                SoaSdk.invoke(new UserAccountProcessUserAccountRequest().copyFrom(accountRequest));
            } catch (SoaSdkException.SoaSdkResponseException e) {
                logger.error("调用佣金回滚接口失败:" + e.getMessage(), e);
                return false;
            } catch (Exception e) {
                logger.error("调用佣金回滚接口发生系统异常:" + e.getMessage(), e);
                return false;
            }

        return true;
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.SO_ROLLBACK_COMMISSION;
    }
}
