// Stand-in for the remote centre API type MDTService (members its callers use).
package ody.soa.oms;

import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import ody.soa.oms.request.CancelLogisticsOrderRequest;
import ody.soa.oms.request.CancelOrderRequest;
import ody.soa.oms.request.MdtNotifyPickupRequest;
import ody.soa.oms.response.CancelLogisticsOrderResponse;
import ody.soa.oms.response.CancelOrderResponse;
import ody.soa.oms.response.MdtNotifyPickupResponse;

public interface MDTService {
    OutputDTO<CancelOrderResponse> cancelOrder(InputDTO<CancelOrderRequest> inputDTO);
    OutputDTO<CancelLogisticsOrderResponse> cancelLogisticsOrder(CancelLogisticsOrderRequest logisticsOrderRequest);
    OutputDTO<CancelLogisticsOrderResponse> cancelLogisticsOrder(InputDTO<CancelLogisticsOrderRequest> inputDTO);
    OutputDTO<MdtNotifyPickupResponse> mdtNotifyPickup(InputDTO<MdtNotifyPickupRequest> inputDTO);
}
