/*
 * Sends a coupon request for a team disease order as one order-flow step. It takes the order from
 * the flow context, loads the order's team rows by order code, fills a
 * DiseaseAutoProvideCouponRequest from the first team row and the order, and sends it through
 * SoaSdk.invoke. A missing order or an empty team-row result ends the step with only a log line,
 * and an exception from the remote call is logged but not rethrown.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.model.po.SoOrderTeamPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.service.SoOrderTeamService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.promotion.request.DiseaseAutoProvideCouponRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * 团队疾病订单发放优惠券
 */
@Component
public class SendCouponFlow implements IFlowable {
    private static final Logger logger =  LogUtils.getLogger(SendCouponFlow.class);

    @Resource
    private SoOrderTeamService soOrderTeamService;


    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        logger.info("SendCouponFlow start...");
        SoPO so = ctx.getData(FlowDataEnum.so);
        // With no order there is no key for the request, so the step returns instead of throwing.
        if(Objects.isNull(so)){
            logger.info("【团队疾病发放优惠券失败】流程订单号为空");
            return ;
        }

        List<SoOrderTeamPO> soOrderTeamPOList = soOrderTeamService.listPO(new Q().eq("orderCode", so.getOrderCode()).selectAll());
        if(CollectionUtils.isEmpty(soOrderTeamPOList)){
            logger.info("【团队疾病发放优惠券失败】,团队疾病数据缺失,订单号{}",so.getOrderCode());
            return ;
        }
        DiseaseAutoProvideCouponRequest diseaseAutoProvideCouponRequest = new DiseaseAutoProvideCouponRequest();
        // Only the first team row is read here, and its servicePeriod selects the service type
        // from SoConstant.DDJK_SERVICE_TYPE.
        diseaseAutoProvideCouponRequest.setServiceType(SoConstant.DDJK_SERVICE_TYPE.get(soOrderTeamPOList.get(0).getServicePeriod()));
        diseaseAutoProvideCouponRequest.setOrderNo(so.getOrderCode());
        diseaseAutoProvideCouponRequest.setUserMobile(so.getUserMobile());
        // Null ids are sent as empty strings, not as the text null.
        diseaseAutoProvideCouponRequest.setCustomerId(Objects.isNull(so.getCustomerId()) ? "" : so.getCustomerId().toString());
        diseaseAutoProvideCouponRequest.setUserId(Objects.isNull(so.getUserId()) ? "" : so.getUserId().toString());
        // The id is converted through its text form, e.g. 42 becomes "42" and then 42; a value
        // past the int range throws here, outside the try block.
        diseaseAutoProvideCouponRequest.setDiseaseCenterId(Objects.isNull(soOrderTeamPOList.get(0).getDiseaseCenterId()) ? null : Integer.valueOf(soOrderTeamPOList.get(0).getDiseaseCenterId().toString()));
        // A blank sysSource sends a null channel; otherwise it must be numeric, e.g. "3" gives 3.
        diseaseAutoProvideCouponRequest.setChannelCode(StringUtils.isBlank(so.getSysSource()) ? null : Integer.valueOf(so.getSysSource()));

        logger.info("【团队疾病发放优惠券】请求入参{}", JSONObject.toJSONString(diseaseAutoProvideCouponRequest));

        // Only the remote call is guarded, so a failure there still lets the step end normally.
        try {
            String response = SoaSdk.invoke(diseaseAutoProvideCouponRequest);
            logger.info("【团队疾病发放优惠券】返回数据{}", JSONObject.toJSONString(response));
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("【团队疾病发放优惠券】请求营销中心接口异常,订单号{},异常{}",  so.getOrderCode(), e);
        }
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.SEND_COUPON;
    }
}
