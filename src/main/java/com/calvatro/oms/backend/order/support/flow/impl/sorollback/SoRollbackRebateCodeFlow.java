/*
 * Rolls back the referral code used on an order when the order is rolled back. onFlow reads
 * "rebate_id" from the flow context's "ext_info" map and loads that rebate record. It then loads
 * the matching order by the record's order code. returnReferralCode merges fields from both into a
 * return request and sends it through SoaSdk.
 */
package com.calvatro.oms.backend.order.support.flow.impl.sorollback;

import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoRebateVO;
import com.calvatro.oms.backend.order.service.SoRebateService;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.order.support.flow.impl.createsosuccess.CreateSoDoRebateFlow;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.util.Map;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkRequest;
import ody.soa.promotion.request.ReferralCodeReturnReferralCodeRequest;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class SoRollbackRebateCodeFlow implements IFlowable {

    private static final Logger logger = LogUtils.getLogger(CreateSoDoRebateFlow.class);

    @Resource
    private SoRebateService soRebateService;

    @Resource
    private SoMapper soMapper;

    @Override
    public void onFlow(FlowContext flowContext, String s) throws Exception {
        Map<String, Object> extInfo = flowContext.getMap("ext_info");
        // The cast needs the map value to be a Long or absent; any other boxed type, such as an
        // Integer, throws ClassCastException here.
        Long rebateId = (Long) extInfo.get("rebate_id");
        // With no rebate id the node does nothing, so orders placed without a code pass through
        // this step.
        if (rebateId != null) {
            // 查询优惠码记录
            SoRebateVO soRebateVO = soRebateService.get(new Q<SoRebateVO>("orderCode", "rebateCode", "rebateType").eq("id", rebateId));
            //获取订单基本信息
            SoPO sopo = soMapper.get(new Q<SoPO>("orderCode", "userId", "orderAmount", "sysSource").eq("orderCode",
                    soRebateVO.getOrderCode()));

            returnReferralCode(sopo, soRebateVO);
        }
    }

    @Override
    public IFlowNode getNode() {
        // The flow framework uses this node constant to route rollback contexts to this step.
        return FlowNode.SO_ROLLBACK_REBATE_CODE;
    }

    /**
     * 优惠码回退
     */
    private void returnReferralCode(SoPO soPO, SoRebateVO soRebateVO) {
        //处理返回优惠码
        ReferralCodeReturnReferralCodeRequest referralCodeOrderInputDTO = new ReferralCodeReturnReferralCodeRequest();
        // The order code and code come from the rebate record, while the amount, user and channel
        // (sysSource) come from the order loaded in onFlow.
        referralCodeOrderInputDTO.setOrderCode(soRebateVO.getOrderCode());
        referralCodeOrderInputDTO.setOrderAmount(soPO.getOrderAmount());
        referralCodeOrderInputDTO.setReferralCode(soRebateVO.getRebateCode());
        referralCodeOrderInputDTO.setUserId(soPO.getUserId());
        referralCodeOrderInputDTO.setChannelCode(soPO.getSysSource());
        if (logger.isDebugEnabled()) {
            logger.debug("调用优惠码回退接口入参为:" + JsonUtils.objectToJsonString(referralCodeOrderInputDTO));
        }
        // The call sends a new request filled by copyFrom from the one built above.
        SoaSdk.invoke((SoaSdkRequest) new ReferralCodeReturnReferralCodeRequest().copyFrom(referralCodeOrderInputDTO));
    }
}
