/*
 * Declares one call that saves a PrescriptionCenter under an order code and returns the soa cfzx
 * Result type.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.vo.PrescriptionCenter;
import com.calvatro.oms.backend.order.soa.cfzx.dto.Result;

public interface CfzxClientService {

    Result savePrescription(String orderCode, PrescriptionCenter prescriptionCenter);
}
