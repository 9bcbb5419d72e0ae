/*
 * Saves the disease record of an order being created. It reads the CreateSoDTO under "input",
 * stamps the order code onto the disease in its consultation info, copies it into a PO and stores
 * it with addWithTx. It then sets FIRST_PUSH_ORDER_FLAGE to "true" in the flow context.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createso;

import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.po.SoDiseaseInfoPO;
import com.calvatro.oms.backend.order.model.vo.PatientConsultationInfoVO;
import com.calvatro.oms.backend.order.model.vo.SoDiseaseInfoVO;
import com.calvatro.oms.backend.order.service.SoDiseaseInfoService;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * 订单创建疾病
 *
 */
@Component
public class CreateDiseaseFlow implements IFlowable {
    private static final Logger logger = LogUtils.getLogger(CreateDiseaseFlow.class);
    @Resource
    private SoDiseaseInfoService soDiseaseInfoService;


    public void onFlow(FlowContext flowContext, String s) throws Exception {
        logger.info("CreateDiseaseFlow start...");
        CreateSoDTO input = (CreateSoDTO) flowContext.get("input");
        //插入疾病信息
        PatientConsultationInfoVO patientConsultationInfoVO = input.getPatientConsultationInfo();
        // The consultation info and its disease must be present, since both are dereferenced
        // without checks.
        SoDiseaseInfoVO disease = patientConsultationInfoVO.getDisease();
        // This sets the order code on the disease object held in the input itself, not only on the
        // saved copy.
        disease.setOrderCode(input.getOrderCode());
        SoDiseaseInfoPO po = new SoDiseaseInfoPO();
        BeanUtils.copyProperties(disease, po);
        // If saving throws, the first-push flag below is never set.
        soDiseaseInfoService.addWithTx(po);

        //保存疾病后设置首次推单标记
        flowContext.set("FIRST_PUSH_ORDER_FLAGE",  "true");
        logger.info("CreateDiseaseFlow end...");
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.CREATE_SO_CREATE_DISEASE;
    }
}
