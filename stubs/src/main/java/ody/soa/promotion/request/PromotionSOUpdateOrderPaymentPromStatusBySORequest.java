// Stand-in for the remote centre API type PromotionSOUpdateOrderPaymentPromStatusBySORequest (members its callers use).
package ody.soa.promotion.request;

import ody.soa.SoaSdkRequest;
import ody.soa.promotion.PromotionService;
import ody.soa.util.IBaseModel;

public class PromotionSOUpdateOrderPaymentPromStatusBySORequest implements SoaSdkRequest<PromotionService, Boolean>, IBaseModel<PromotionSOUpdateOrderPaymentPromStatusBySORequest> {
    private String orderCode;
    private Integer updateStatus;
    private Long userId;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(Integer updateStatus) {
        this.updateStatus = updateStatus;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String getClientMethod() {
        return "updateOrderPaymentPromStatusBySO";
    }
}
