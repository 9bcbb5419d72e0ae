/*
 * Adapts the DDJK order status update to the SOA InputDTO/OutputDTO shape: it unwraps the input,
 * passes it to the order-service bean and wraps that bean's result.
 */
package com.calvatro.oms.backend.order.soa.ddjk;

import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;

import javax.annotation.Resource;

import ody.soa.oms.request.UpdateDDJKOrderStatusVO;

import org.springframework.stereotype.Service;

@Service
public class DdjkUpdateOrderStatusImpl implements UpdateOrderStatus {

    /**
     * Fully qualified because the simple name UpdateOrderStatus in this package refers to the SOA
     * interface implemented here.
     */
    @Resource
    private com.calvatro.oms.backend.order.service.UpdateOrderStatus updateOrderStatus;

    @Override
    public OutputDTO<ObjectResult> updateDDJKOrderStatus(InputDTO<UpdateDDJKOrderStatusVO> input) {
        ObjectResult result = updateOrderStatus.updateDDJKOrderStatus(input.getData());
        OutputDTO<ObjectResult> out = new OutputDTO<>();
        // The delegate's result must be non-null; its code is copied to the envelope and the whole
        // result becomes the envelope's data.
        out.setCode(result.getCode());
        out.setData(result);
        return out;
    }
}
