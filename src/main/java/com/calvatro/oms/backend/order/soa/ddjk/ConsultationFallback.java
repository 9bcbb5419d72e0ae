/*
 * Stands in for ConsultationClient when the remote call fails. It logs the failure and returns an
 * error ObjectResult, so callers get a result instead of an exception.
 */
package com.calvatro.oms.backend.order.soa.ddjk;

import com.calvatro.oms.backend.order.model.vo.PatientConsultationInfoVO;
import com.calvatro.oms.backend.order.soa.ddjk.query.ObjectResult;
import com.calvatro.oms.backend.order.soa.ddjk.query.PatientInfoQueryVO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ConsultationFallback implements ConsultationClient {

    private final static Logger logger = LoggerFactory.getLogger(ConsultationFallback.class);

    @Override
    public ObjectResult<PatientConsultationInfoVO> selectPatientInfo(PatientInfoQueryVO vo) {
        logger.info("查询多点健康问诊信息服务异常");
        // The cast lets the untyped error result fit the generic return type. The query argument
        // is ignored, so only the error message comes back.
        return (ObjectResult) ObjectResult.error("多点健康服务异常");
    }
}
