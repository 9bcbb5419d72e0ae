// Stand-in for the remote centre API type RefundAddressQueryRequest (members its callers use).
package ody.soa.odts.request;

import ody.soa.SoaSdkRequest;
import ody.soa.odts.PopOrderService;
import ody.soa.odts.response.PopResponse;
import ody.soa.util.IBaseModel;

public class RefundAddressQueryRequest implements SoaSdkRequest<PopOrderService, PopResponse>, IBaseModel<RefundAddressQueryRequest> {
    private String channelCode;
    private String merchantShopId;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getMerchantShopId() {
        return merchantShopId;
    }

    public void setMerchantShopId(String merchantShopId) {
        this.merchantShopId = merchantShopId;
    }

    @Override
    public String getClientMethod() {
        return "refundAddressQuery";
    }
}
