// Stand-in for the remote centre API type OdtsOrderSerivceSyncOrdersRequest (members its callers use).
package ody.soa.odts.request;

import ody.soa.SoaSdkRequest;
import ody.soa.odts.PopOrderService;
import ody.soa.util.IBaseModel;

public class OdtsOrderSerivceSyncOrdersRequest implements SoaSdkRequest<PopOrderService, Boolean>, IBaseModel<OdtsOrderSerivceSyncOrdersRequest> {

    @Override
    public String getClientMethod() {
        return "syncOrders";
    }
}
