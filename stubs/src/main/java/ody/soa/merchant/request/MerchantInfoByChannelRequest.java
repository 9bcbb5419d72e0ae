// Stand-in for the remote centre API type MerchantInfoByChannelRequest (members its callers use).
package ody.soa.merchant.request;

import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.MerchantService;
import ody.soa.merchant.response.MerchantInfoByChannelResponse;
import ody.soa.util.IBaseModel;
import ody.soa.util.PageResponse;

public class MerchantInfoByChannelRequest implements SoaSdkRequest<MerchantService, PageResponse<MerchantInfoByChannelResponse>>, IBaseModel<MerchantInfoByChannelRequest> {
    private List<Long> merchantIds;

    public List<Long> getMerchantIds() {
        return merchantIds;
    }

    public void setMerchantIds(List<Long> merchantIds) {
        this.merchantIds = merchantIds;
    }

    @Override
    public String getClientMethod() {
        return "queryMerchantInfoByChannel";
    }
}
