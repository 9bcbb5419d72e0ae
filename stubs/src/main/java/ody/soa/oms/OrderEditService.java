// Stand-in for the remote centre API type OrderEditService (members its callers use).
package ody.soa.oms;

import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import ody.soa.oms.request.OrderEdtStatusRequest;

public interface OrderEditService {
    OutputDTO<Void> edtOrderStatus(InputDTO<OrderEdtStatusRequest> inputDTO);
}
