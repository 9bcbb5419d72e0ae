/*
 * Runs as a step in the order-rollback flow to revoke disease coupons for an order. It reads a
 * comma-separated list of refundment ids from the flow context's "ext_info" map and loads those
 * refundments. It then sends one coupon-revoke request over the SOA SDK, using the order code of
 * the first refundment returned. Failures of that remote call are logged and not rethrown.
 */
package com.calvatro.oms.backend.order.support.flow.impl.sorollback;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.order.model.vo.RefundmentVO;
import com.calvatro.oms.backend.order.service.RefundmentService;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.promotion.request.DiseaseRevokeProvideCouponRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @Description 订单回滚服务完成后-疾病优惠券回滚
 */
@Component
public class SoRollbackCouponDoneFlow implements IFlowable {
    private static Logger logger = LoggerFactory.getLogger(SoRollbackCouponDoneFlow.class);

    @Resource
    RefundmentService refundmentService;

    @Override
    public void onFlow(FlowContext flowContext, String s) throws Exception {
        logger.info("SoRollbackCouponDoneFlow start...");

        Map<String,Object> extInfo = flowContext.getMap("ext_info");

        // The cast requires the stored value to be a String; any other type throws
        // ClassCastException before the blank check runs.
        String temp = (String)extInfo.get("refundment_id");
        if (StringUtils.isNotBlank(temp)) {
            // Parts are not trimmed, so "12, 15" yields the ids "12" and " 15".
            String[] refundmentIds = temp.split(",");
            List<String> refundmentList = Arrays.asList(refundmentIds);
            //查询退款单信息
            List<RefundmentVO> refundmentVOList = refundmentService.list(new Q(new String[]{"refundmentCode",
                    "paymentNo", "accountId", "amount", "originalAmount", "refundmentType",
                    "orderCode", "returnCode", "channel", "equipCode",
                    "currencyCode"}).in("id", refundmentList));
            // If no refundment matches, no coupon request is sent and the step ends quietly.
            if (CollectionUtils.isNotEmpty(refundmentVOList)) {
                //构造请求参数
                DiseaseRevokeProvideCouponRequest diseaseRevokeProvideCouponRequest = new DiseaseRevokeProvideCouponRequest();
                // Only the first returned record's order code is used, so one request is sent
                // however many ids were given.
                diseaseRevokeProvideCouponRequest.setOrderNo(refundmentVOList.get(0).getOrderCode());
                logger.info("【团队疾病撤销优惠券】请求入参{}", JSONObject.toJSONString(diseaseRevokeProvideCouponRequest));
                // Exceptions from the remote call are caught and logged here, so they do not
                // propagate out of onFlow.
                try {
                    String response = SoaSdk.invoke(diseaseRevokeProvideCouponRequest);
                    logger.info("【团队疾病撤销优惠券】返回数据{}", JSONObject.toJSONString(response));
                } catch (Exception e) {
                    e.printStackTrace();
                    logger.error("【团队疾病撤销优惠券】请求营销中心接口异常,订单号{},异常{}", refundmentVOList.get(0).getOrderCode(), e);
                }
            }
        }
    }

    @Override
    public IFlowNode getNode() {
        // Binds this handler to the rollback-coupon-done node of the flow.
        return FlowNode.SO_ROLLBACK_COUPON_DONE;
    }
}
