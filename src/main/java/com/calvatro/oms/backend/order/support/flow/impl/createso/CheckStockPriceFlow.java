/*
 * Re-checks the patient consultation of an order being created. It reads the CreateSoDTO stored
 * under "input", queries the consultation client by consultation id and channel, and, when data
 * returns, replaces the order's consultation info with the queried record. It then stops the flow
 * with a DDJK FlowException if the response code is neither "0" nor "200", if there is no data or
 * check status, or if the check status is 2. Nodes that run later read the replaced consultation
 * info.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createso;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.vo.CheckStatusVO;
import com.calvatro.oms.backend.order.model.vo.PatientConsultationInfoVO;
import com.calvatro.oms.backend.order.soa.ddjk.patientConsultation.ConsultationClient;
import com.calvatro.oms.backend.order.soa.ddjk.query.ObjectResult;
import com.calvatro.oms.backend.order.soa.ddjk.query.PatientInfoQueryVO;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class CheckStockPriceFlow implements IFlowable {
    private static final Logger logger = LogUtils.getLogger(CheckStockPriceFlow.class);

    @Resource
    private ConsultationClient consultationClient;

    public void onFlow(FlowContext flowContext, String s) throws Exception {
        logger.info("CheckStockPriceFlow start...");
        CreateSoDTO input = (CreateSoDTO) flowContext.get("input");

        // The order must already carry consultation info, because its id is read directly to build
        // the query.
        PatientConsultationInfoVO patientConsultationInfoVO = input.getPatientConsultationInfo();

        PatientInfoQueryVO patientInfoQueryVO = new PatientInfoQueryVO();
        patientInfoQueryVO.setPatientConsultationId(patientConsultationInfoVO.getPatientConsultationId());
        // The order's sysSource is sent as the channel code.
        patientInfoQueryVO.setChannelCode(input.getSysSource());
        logger.info("查询疾病信息req:{}", JSONObject.toJSONString(patientInfoQueryVO));
        ObjectResult<PatientConsultationInfoVO> response = consultationClient.selectPatientInfo(patientInfoQueryVO);
        logger.info("查询疾病信息rep:{}", JSONObject.toJSONString(response));

        if (response.getData() != null) {
            // 保留原咨询编号，并用查询结果替换订单中的病情信息
            response.getData().setPatientConsultationId(patientConsultationInfoVO.getPatientConsultationId());
            input.setPatientConsultationInfo(response.getData());
        }

        //判断当 status==2 时，提示错误信息 reason
        if (null != response && (response.getCode().equals("0") || response.getCode().equals("200"))) {
            // From here the variable holds the queried record instead of the order's original
            // info, so the checks below test what the service returned.
            patientConsultationInfoVO = response.getData();
        } else {
            throw new FlowException(SoErrorErrorTypeEnum.DDJK, "DDJK_EXCEPTI", "未获取到任何响应信息");
        }
        if (null == patientConsultationInfoVO) {
            logger.info("null == patientConsultationInf");
            throw new FlowException(SoErrorErrorTypeEnum.DDJK, "DDJK_EXCEPTI", "未获取到任何病情信息");
        }
        // The check status holds the service's verdict on the consultation, and only its status
        // and reason are used below.
        CheckStatusVO checkStatusVO = patientConsultationInfoVO.getCheckStatus();

        if (null == checkStatusVO) {
            logger.info("null == checkStatusVO");
            throw new FlowException(SoErrorErrorTypeEnum.DDJK, "DDJK_EXCEPTI", "未获取到任何病情校验信息");
        }

        Integer status = checkStatusVO.getStatus();
        String reason = checkStatusVO.getReason();

        logger.info("status:{},reason:{}", status, reason);
        // Only a status of exactly 2 fails, with the service's reason as the error message, so a
        // null status or any other value lets the order through.
        if (status != null && status == 2) {
            logger.info("status != null && status.intValue() == 2,验证失败");
            throw new FlowException(SoErrorErrorTypeEnum.DDJK, "DDJK_EXCEPTI", reason);
        }
        logger.info("CheckStockPriceFlow end...");
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.CHECK_STOCK_PRICE;
    }
}
