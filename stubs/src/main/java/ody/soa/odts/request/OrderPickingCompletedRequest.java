// Stand-in for the remote centre API type OrderPickingCompletedRequest (members its callers use).
package ody.soa.odts.request;

import ody.soa.SoaSdkRequest;
import ody.soa.odts.PopOrderService;
import ody.soa.odts.response.PopResponse;
import ody.soa.util.IBaseModel;

public class OrderPickingCompletedRequest implements SoaSdkRequest<PopOrderService, PopResponse>, IBaseModel<OrderPickingCompletedRequest> {
    private String channelCode;
    private String merchantShopId;
    private String orderCode;
    private String platformOrderId;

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

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    @Override
    public String getClientMethod() {
        return "orderPickingCompleted";
    }
}
