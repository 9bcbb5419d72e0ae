// Stand-in for the remote centre API type PddWaybillGetRequest (members its callers use).
package ody.soa.odts.request;

import ody.soa.SoaSdkRequest;
import ody.soa.odts.PopOrderService;
import ody.soa.odts.response.PopResponse;
import ody.soa.util.IBaseModel;

public class PddWaybillGetRequest implements SoaSdkRequest<PopOrderService, PopResponse>, IBaseModel<PddWaybillGetRequest> {

    @Override
    public String getClientMethod() {
        return "pddWaybillGet";
    }
}
