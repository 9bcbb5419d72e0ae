// Stand-in for the remote centre API type PddInvoicePushRequest (members its callers use).
package ody.soa.odts.request;

import ody.soa.SoaSdkRequest;
import ody.soa.odts.PopOrderService;
import ody.soa.odts.response.PopResponse;
import ody.soa.util.IBaseModel;

public class PddInvoicePushRequest implements SoaSdkRequest<PopOrderService, PopResponse>, IBaseModel<PddInvoicePushRequest> {
    private Integer actionType;
    private String channelCode;
    private String orderCode;
    private String platformOrderId;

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
        return "pddInvoicePush";
    }
}
