/*
 * Spring Cloud OpenFeign client for the "prescriptionCenter" service. The contextId keeps its bean
 * apart from other clients of the same service, and CfzxFeginServiceImpl is the fallback that
 * answers when a call fails and fallbacks are enabled.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.vo.PrescriptionCenter;
import com.calvatro.oms.backend.order.service.dto.cfzx.Result;
import com.calvatro.oms.backend.order.service.impl.CfzxFeginServiceImpl;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

@FeignClient(value = "prescriptionCenter", contextId = "cfzxPrescriptionUploadService", fallback = CfzxFeginServiceImpl.class)
public interface CfzxFeginService {

    /**
     * The unannotated PrescriptionCenter parameter is sent as the JSON request body. The Result
     * returned here is the service.dto.cfzx type, not the soa one.
     */
    @PostMapping("/prescriptionCenter/savePrescription")
    Result savePrescription(PrescriptionCenter prescriptionCenter);

    @PostMapping("/prescriptionCenter/updatePrescription")
    Result updatePrescription(PrescriptionCenter prescriptionCenter);
}
