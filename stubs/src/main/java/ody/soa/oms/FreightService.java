// Stand-in for the remote centre API type FreightService (members its callers use).
package ody.soa.oms;

import java.util.List;
import ody.soa.oms.request.FreightFindFreightBySoRequest;
import ody.soa.oms.response.FreightFindFreightBySoResponse;

public interface FreightService {
    List<FreightFindFreightBySoResponse> findFreightBySo(FreightFindFreightBySoRequest request);
}
