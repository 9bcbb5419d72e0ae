/*
 * Fallback for the health-service client: both methods ignore their input, log nothing and return
 * a freshly constructed ReturnResult on which this class sets nothing.
 */
package com.calvatro.oms.backend.order.soa.ddjk;

import com.calvatro.oms.backend.order.soa.ddjk.query.OrderStatusParam;
import com.calvatro.oms.backend.order.soa.model.dto.ReturnResult;

import org.springframework.stereotype.Component;

@Component
public class DdjkHealthServiceFallBackImpl implements DdjkHealthService {
    @Override
    public ReturnResult syncElecOrderStatus(OrderStatusParam orderStatusParam) {
        return new ReturnResult();
    }

    @Override
    public ReturnResult getPrescriptionInfoByCode(String prescriptionOnlineCode) {
        return new ReturnResult();
    }
}
