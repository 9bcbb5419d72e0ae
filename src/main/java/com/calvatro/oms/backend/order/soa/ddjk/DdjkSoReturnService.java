package com.calvatro.oms.backend.order.soa.ddjk;

import com.calvatro.oms.backend.order.soa.model.dto.AuditReturnRequest;
import com.calvatro.oms.backend.order.soa.model.dto.AuditReturnResponse;

/**
 * DDJK's after-sale service reached through the SOA SDK (AuditReturnRequest).
 */
public interface DdjkSoReturnService {

    /**
     * Sends an after-sale audit request and returns DDJK's audit response.
     */
    AuditReturnResponse auditReturnApply(AuditReturnRequest request);
}
