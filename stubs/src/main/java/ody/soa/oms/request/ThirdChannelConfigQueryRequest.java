// Stand-in for the remote centre API type ThirdChannelConfigQueryRequest (members its callers use).
package ody.soa.oms.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.oms.ThirdChannelConfigService;
import ody.soa.oms.response.ThirdChannelConfigQueryResponse;
import ody.soa.util.IBaseModel;

public class ThirdChannelConfigQueryRequest implements SoaSdkRequest<ThirdChannelConfigService, List<ThirdChannelConfigQueryResponse>>, IBaseModel<ThirdChannelConfigQueryRequest> {
    private String channelCode;
    private String planCode;
    private String productCode;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getPlanCode() {
        return planCode;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    @Override
    public String getClientMethod() {
        return "queryThirdChannelConfig";
    }
}
