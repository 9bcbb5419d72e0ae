// Stand-in for the remote centre API type PddWaybillSearchRequest (members its callers use).
package ody.soa.odts.request;

import ody.soa.SoaSdkRequest;
import ody.soa.odts.PopOrderService;
import ody.soa.odts.response.PopResponse;
import ody.soa.util.IBaseModel;

public class PddWaybillSearchRequest implements SoaSdkRequest<PopOrderService, PopResponse>, IBaseModel<PddWaybillSearchRequest> {

    @Override
    public String getClientMethod() {
        return "pddWaybillSearch";
    }
}
