/*
 * Saves the partner (doctor) record of an order being created. It takes the partner from the
 * consultation info of the CreateSoDTO stored under "input", stamps the order code onto it, copies
 * it into a PO and stores it with addWithTx. Unlike the disease node, it sets no flag in the flow
 * context.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createso;

import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.po.SoPartnerInfoPO;
import com.calvatro.oms.backend.order.model.vo.PatientConsultationInfoVO;
import com.calvatro.oms.backend.order.model.vo.SoPartnerInfoVO;
import com.calvatro.oms.backend.order.service.SoPartnerInfoService;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * 订单创建医生
 *
 */
@Component
public class CreateDoctorFlow implements IFlowable {
    private static final Logger logger = LogUtils.getLogger(CreateDoctorFlow.class);

    @Resource
    private SoPartnerInfoService soPartnerInfoService;

    public void onFlow(FlowContext flowContext, String s) throws Exception {
        logger.info("CreateDoctorFlow start...");
        CreateSoDTO input = (CreateSoDTO) flowContext.get("input");
        PatientConsultationInfoVO patientConsultationInfo = input.getPatientConsultationInfo();
        // The consultation info and its partner must be present, since neither is null-checked.
        SoPartnerInfoVO soPartnerInfoVO = patientConsultationInfo.getPartner();
        // The order code is written onto the partner object held in the input, so later readers of
        // the input see it too.
        soPartnerInfoVO.setOrderCode(input.getOrderCode());
        SoPartnerInfoPO po = new SoPartnerInfoPO();
        // Fields are copied by property, so only those present on both the VO and the PO reach the
        // saved record.
        BeanUtils.copyProperties(soPartnerInfoVO, po);

        //插入医生信息
        soPartnerInfoService.addWithTx(po);
        logger.info("CreateDoctorFlow end...");
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.CREATE_SO_CREATE_DOCTOR;
    }
}
