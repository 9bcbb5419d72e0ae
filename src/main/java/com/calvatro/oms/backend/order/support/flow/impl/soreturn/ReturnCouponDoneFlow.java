/*
 * Runs as the RETURN_COUPON_DONE node of the return flow: it takes the return record from the flow
 * context, loads the orders that share its order code, and when the first order's source equals
 * OrderSourceEnum.DDJK_DISEASE_TEAM it asks the promotion service, through SoaSdk, to revoke the
 * coupons issued for that order number. Any absent input (no return record, blank order code, no
 * order, null source) ends the method quietly without a call. A failing remote call is logged and
 * swallowed rather than thrown, so the revocation does not stop the flow.
 */
package com.calvatro.oms.backend.order.support.flow.impl.soreturn;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.order.enums.OrderSourceEnum;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.service.SoService;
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
import ody.soa.promotion.request.DiseaseRevokeProvideCouponRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 售后流程控制
 **/

@Component
public class ReturnCouponDoneFlow  implements IFlowable {
    private static Logger logger = LoggerFactory.getLogger(ReturnCouponDoneFlow.class);


    /**
     * Used only to look up orders by order code; it is injected by Spring, so the class has to run
     * as a bean.
     */
    @Resource
    SoService soService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        logger.info("ReturnCouponDoneFlow start...");
        SoReturnPO soReturnPO = (SoReturnPO) ctx.getData(FlowDataEnum.soReturn);
        logger.info("【退款flow】获取flow数据为{}", JSONObject.toJSONString(soReturnPO));
        if (!Objects.isNull(soReturnPO)) {
            String orderCode = soReturnPO.getOrderCode();
            if (StringUtils.isNotBlank(orderCode)) {
                //根据orderCode查询订单
                List<SoPO> soPOS = soService.listPO(new Q().eq("orderCode", orderCode).selectAll());
                logger.info("【退款flow】获取团队疾病订单数据为{}", JSONObject.toJSONString(soPOS));
                if (CollectionUtils.isNotEmpty(soPOS)) {
                    // Only the first order in the list is inspected, and its source alone decides
                    // whether coupons are revoked.
                    Integer orderSource = soPOS.get(0).getOrderSource();
                    if (!Objects.isNull(orderSource)) {
                        //如果orderSource是团队疾病，请求营销中心撤销优惠券
                        if (Objects.equals(orderSource, OrderSourceEnum.DDJK_DISEASE_TEAM.getCode())) {
                            DiseaseRevokeProvideCouponRequest diseaseRevokeProvideCouponRequest = new DiseaseRevokeProvideCouponRequest();
                            diseaseRevokeProvideCouponRequest.setOrderNo(orderCode);
                            logger.info("【团队疾病撤销优惠券】请求入参{}", JSONObject.toJSONString(diseaseRevokeProvideCouponRequest));
                            try {
                                // The response string is only logged; its content does not change
                                // what the node does.
                                String response = SoaSdk.invoke(diseaseRevokeProvideCouponRequest);
                                logger.info("【团队疾病撤销优惠券】返回数据{}", JSONObject.toJSONString(response));
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Catching the exception here keeps a failed revocation from
                                // aborting the rest of the return flow.
                                logger.error("【团队疾病撤销优惠券】请求营销中心接口异常,订单号{},异常{}", orderCode, e);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.RETURN_COUPON_DONE;
    }
}
