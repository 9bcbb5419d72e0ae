package com.calvatro.oms.backend.order.soa.ddjk;

import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;

import ody.soa.oms.request.UpdateDDJKOrderStatusVO;

/**
 * DDJK order status update in SOA form (the InputDTO/OutputDTO wrapping of service.UpdateOrderStatus).
 */
public interface UpdateOrderStatus {

    /**
     * Implementations wrap the service-layer call, and the output carries the result's own code.
     */
    OutputDTO<ObjectResult> updateDDJKOrderStatus(InputDTO<UpdateDDJKOrderStatusVO> input);
}
