/*
 * Saves rebate records for a newly created order. onFlow walks each child order (or the order
 * itself), and saveRebate copies each rebate DTO into a PO stamped with that order's code and the
 * session company id, then writes them in one batch call. Rebates of type REBATE_TYPE_1 also
 * trigger a remote referral-code call through SoaSdk before the batch is written. Exceptions are
 * not caught here, so they propagate out of onFlow.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createsosuccess;

import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.SoRebateDTO;
import com.calvatro.oms.backend.order.model.po.SoRebatePO;
import com.calvatro.oms.backend.order.service.SoCreateParamService;
import com.calvatro.oms.backend.order.service.SoRebateService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.promotion.request.ReferralCodeUseReferralCodeRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class CreateSoDoRebateFlow implements IFlowable {

    private static final Logger logger = LogUtils.getLogger(CreateSoDoRebateFlow.class);

    @Resource
    SoCreateParamService soCreateParamService;

    @Resource
    SoRebateService soRebateService;

    @Override
    public void onFlow(FlowContext ctx, String nodeName) throws Exception {

        CreateSoDTO input = (CreateSoDTO) ctx.get("input");
        if(input == null){
            input = (CreateSoDTO) ctx.getData(FlowDataEnum.soCreateParam);
        }

        // As in the other steps, a parent with child orders contributes no rebates of its own;
        // each child's list is saved separately.
        List<CreateSoDTO> childOrderList = input.getChildOrderList();
        if (CollectionUtils.isNotEmpty(childOrderList)) {
            for (CreateSoDTO tempOrder:childOrderList ) {
                saveRebate(tempOrder);
            }
        } else {
            saveRebate(input);
        }
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.CREATE_SO_DO_REBATE;
    }


    /**
     * 保存订单分销信息，有子单时为每个子单复制一份
     */
    private void saveRebate(CreateSoDTO createSoDTO) throws Exception{
        List<SoRebateDTO> soRebateDTOList = createSoDTO.getSoRebateDTOList();
        List<SoRebatePO> soRebatePOList = new ArrayList<SoRebatePO>();
        if (CollectionUtils.isNotEmpty(soRebateDTOList)) {
            for (SoRebateDTO soRebateDTO : soRebateDTOList) {
                SoRebatePO soRebatePO = new SoRebatePO();
                BeanUtils.copyProperties(soRebateDTO, soRebatePO);
                soRebatePO.setOrderCode(createSoDTO.getOrderCode());
                // Company id comes from SessionHelper, not from the order.
                soRebatePO.setCompanyId(SessionHelper.getCompanyId());
                soRebatePOList.add(soRebatePO);
                // 调用营销中心更新优惠码使用信息
                if (SoConstant.REBATE_TYPE_1.equals(soRebateDTO.getRebateType())) {
                    useReferralCode(createSoDTO, soRebateDTO.getRebateCode());
                }
                //子分销表
                if (CollectionUtils.isNotEmpty(createSoDTO.getChildOrderList())) {
                    for (CreateSoDTO child : createSoDTO.getChildOrderList()) {
                        SoRebatePO childSoRebatePO = new SoRebatePO();
                        // Each copy starts from the parent PO, so it keeps the parent's company id
                        // and rebate fields and only the order code changes.
                        BeanUtils.copyProperties(soRebatePO, childSoRebatePO);
                        childSoRebatePO.setOrderCode(child.getOrderCode());
                        soRebatePOList.add(childSoRebatePO);
                    }
                }
            }
            // One batch per order, skipped when the order has no rebate DTOs.
            soRebateService.batchAddWithTx(soRebatePOList);
        }
    }

    private void useReferralCode(final CreateSoDTO createSoDTO, final String referralCode) {
        // The call is made only when the order itself carries a non-blank referralCode, yet the
        // code sent is the rebateCode passed in from the rebate DTO.
        if (StringUtils.isNotBlank(createSoDTO.getReferralCode())) {
            ReferralCodeUseReferralCodeRequest referralCodeOrderInputDTO = new ReferralCodeUseReferralCodeRequest();
            referralCodeOrderInputDTO.setOrderCode(createSoDTO.getOrderCode());
            referralCodeOrderInputDTO.setOrderAmount(createSoDTO.getOrderAmount());
            referralCodeOrderInputDTO.setReferralCode(referralCode);
            referralCodeOrderInputDTO.setUserId(createSoDTO.getUserId());
            referralCodeOrderInputDTO.setChannelCode(createSoDTO.getSysSource());
            if(logger.isDebugEnabled()){
                logger.debug("调用使用优惠码接口入参为:{}", JsonUtils.objectToJsonString(referralCodeOrderInputDTO));
            }
            // The request sent is a new one filled through copyFrom from the one built above; an
            // exception from the call propagates through saveRebate.
            SoaSdk.invoke(new ReferralCodeUseReferralCodeRequest().copyFrom(referralCodeOrderInputDTO));
        }
    }

}
