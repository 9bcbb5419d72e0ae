/*
 * Declares a Spring Cloud OpenFeign client for the "ddjk-mall" service that looks up a patient's
 * consultation information. If a call fails, Feign can answer with ConsultationFallback instead of
 * the remote response.
 */
package com.calvatro.oms.backend.order.soa.ddjk;

import com.calvatro.oms.backend.order.model.vo.PatientConsultationInfoVO;
import com.calvatro.oms.backend.order.soa.ddjk.query.ObjectResult;
import com.calvatro.oms.backend.order.soa.ddjk.query.PatientInfoQueryVO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@FeignClient(value="ddjk-mall", fallback = ConsultationFallback.class)
public interface ConsultationClient {

    /**
     * Posts the query object as the JSON request body to this relative path and reads the reply as
     * an ObjectResult wrapping PatientConsultationInfoVO.
     */
    @RequestMapping(method= RequestMethod.POST, consumes="application/json", value = "mall/ody/selectPatientInfo")
    ObjectResult<PatientConsultationInfoVO> selectPatientInfo(@RequestBody PatientInfoQueryVO vo);
}
