// Stand-in for the remote centre API type ExceptionOrderService (members its callers use).
package ody.soa.oms;

import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import ody.soa.oms.request.ExceptionOrderRequest;
import ody.soa.oms.response.ExceptionOrderResponse;

public interface ExceptionOrderService {
    OutputDTO<ExceptionOrderResponse> createExceptionOrder(InputDTO<ExceptionOrderRequest> inputDTO);
}
