package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.vo.PrescriptionCenter;
import com.calvatro.oms.backend.order.service.dto.cfzx.Result;

public interface CfzxFeginService {

    Result savePrescription(PrescriptionCenter prescriptionCenter);

    Result updatePrescription(PrescriptionCenter prescriptionCenter);
}
