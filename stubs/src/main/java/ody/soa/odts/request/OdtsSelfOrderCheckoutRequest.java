// Stand-in for the remote centre API type OdtsSelfOrderCheckoutRequest (members its callers use).
package ody.soa.odts.request;

import ody.soa.SoaSdkRequest;
import ody.soa.odts.PopOrderService;
import ody.soa.util.IBaseModel;

public class OdtsSelfOrderCheckoutRequest implements SoaSdkRequest<PopOrderService, Boolean>, IBaseModel<OdtsSelfOrderCheckoutRequest> {
    private String channelCode;
    private String merchantShopId;
    private String orderCode;
    private String pickUpCode;
    private String platformOrderId;
    private String platformShopId;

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

    public String getPickUpCode() {
        return pickUpCode;
    }

    public void setPickUpCode(String pickUpCode) {
        this.pickUpCode = pickUpCode;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public String getPlatformShopId() {
        return platformShopId;
    }

    public void setPlatformShopId(String platformShopId) {
        this.platformShopId = platformShopId;
    }

    @Override
    public String getClientMethod() {
        return "selfOrderCheckout";
    }
}
