/*
 * Feign client for the DDJK mall that posts a PatientInfoQueryVO and reads back patient
 * consultation info. It returns the ObjectResult from the ddjk.query package, not the project's
 * vo.ObjectResult, and defaults to a stub on this server's port.
 */
package com.calvatro.oms.backend.order.soa.ddjk.patientConsultation;

import com.calvatro.oms.backend.order.model.vo.PatientConsultationInfoVO;
import com.calvatro.oms.backend.order.soa.ddjk.query.ObjectResult;
import com.calvatro.oms.backend.order.soa.ddjk.query.PatientInfoQueryVO;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "ddjk-mall", contextId = "patientConsultationClient", url = "${remote.feign.ddjk-mall:http://localhost:${server.port:8080}/stub/feign/ddjk-mall}")
public interface ConsultationClient {

    @PostMapping("/mall/ody/selectPatientInfo")
    ObjectResult<PatientConsultationInfoVO> selectPatientInfo(@RequestBody PatientInfoQueryVO vo);
}
