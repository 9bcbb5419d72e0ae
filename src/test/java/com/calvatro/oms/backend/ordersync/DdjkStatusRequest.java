package com.calvatro.oms.backend.ordersync;

import ody.soa.SoaSdkRequest;
import ody.soa.oms.DDJKOrderStatusService;
import ody.soa.oms.request.DefaultResult;
import ody.soa.oms.request.UpdateDDJKOrderStatusVO;

/** What a DDJK caller sends through the SOA SDK to this module's DDJKOrderStatusService. */
class DdjkStatusRequest extends UpdateDDJKOrderStatusVO implements SoaSdkRequest<DDJKOrderStatusService, DefaultResult> {

    @Override
    public String getClientMethod() {
        // Must equal the name of the service method the call reaches, updateDDJKOrderStatus.
        return "updateDDJKOrderStatus";
    }
}
