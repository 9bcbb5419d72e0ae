// Stand-in for the remote centre API type ThirdChannelConfigService (members its callers use).
package ody.soa.oms;

import java.util.List;
import ody.soa.oms.request.ThirdChannelConfigQueryRequest;
import ody.soa.oms.response.ThirdChannelConfigQueryResponse;

public interface ThirdChannelConfigService {
    List<ThirdChannelConfigQueryResponse> queryThirdChannelConfig(ThirdChannelConfigQueryRequest request);
}
