// Stand-in for the remote centre API type OrderInvoiceRequest (members its callers use).
package ody.soa.odts.request;

import ody.soa.SoaSdkRequest;
import ody.soa.odts.PopOrderService;
import ody.soa.odts.response.PopResponse;
import ody.soa.util.IBaseModel;

public class OrderInvoiceRequest implements SoaSdkRequest<PopOrderService, PopResponse>, IBaseModel<OrderInvoiceRequest> {
    private Integer actionType;
    private String channelCode;
    private String eInvoiceUrl;
    private String orderCode;
    private String platformOrderId;
    private String platformShopId;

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

    public String geteInvoiceUrl() {
        return eInvoiceUrl;
    }

    public void seteInvoiceUrl(String eInvoiceUrl) {
        this.eInvoiceUrl = eInvoiceUrl;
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

    public String getPlatformShopId() {
        return platformShopId;
    }

    public void setPlatformShopId(String platformShopId) {
        this.platformShopId = platformShopId;
    }

    @Override
    public String getClientMethod() {
        return "orderInvoice";
    }
}
