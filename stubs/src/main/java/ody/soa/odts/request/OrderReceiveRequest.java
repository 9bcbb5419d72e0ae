// Stand-in for the remote centre API type OrderReceiveRequest (members its callers use).
package ody.soa.odts.request;

import ody.soa.SoaSdkRequest;
import ody.soa.odts.PopOrderService;
import ody.soa.odts.response.PopResponse;
import ody.soa.util.IBaseModel;

public class OrderReceiveRequest implements SoaSdkRequest<PopOrderService, PopResponse>, IBaseModel<OrderReceiveRequest> {
    private Integer actionType;
    private String channelCode;
    private String merchantShopId;
    private String orderCode;
    private Boolean isAgreed;
    private String platformOrderId;
    private String reason;

    public Integer getActionType() {
        return actionType;
    }

    public void setActionType(Integer actionType) {
        this.actionType = actionType;
    }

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

    public Boolean getIsAgreed() {
        return isAgreed;
    }

    public void setIsAgreed(Boolean isAgreed) {
        this.isAgreed = isAgreed;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String getClientMethod() {
        return "orderReceive";
    }
}
