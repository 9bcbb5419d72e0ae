// Stand-in for the remote centre API type PromotionSOCancelPromotionSORequest (members its callers use).
package ody.soa.promotion.request;

import java.math.BigDecimal;
import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.promotion.PromotionService;
import ody.soa.util.IBaseModel;

public class PromotionSOCancelPromotionSORequest implements SoaSdkRequest<PromotionService, Boolean>, IBaseModel<PromotionSOCancelPromotionSORequest> {
    private String channelCode;
    private String orderCode;
    private List<PromotionSOCancelPromotionSORequest.PromotionSalesCancelInputDto> pscList;
    private Long storeId;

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

    public List<PromotionSOCancelPromotionSORequest.PromotionSalesCancelInputDto> getPscList() {
        return pscList;
    }

    public void setPscList(List<PromotionSOCancelPromotionSORequest.PromotionSalesCancelInputDto> pscList) {
        this.pscList = pscList;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    @Override
    public String getClientMethod() {
        return "cancelPromotionSO";
    }

    public static class PromotionSalesCancelInputDto {
        private BigDecimal cancelAmount;
        private Long customerId;
        private Long merchantId;
        private Long mpId;
        private Integer mpType;
        private Long promotionId;
        private Integer returnCount;
        private BigDecimal returnPromAmount;

        public BigDecimal getCancelAmount() {
            return cancelAmount;
        }

        public void setCancelAmount(BigDecimal cancelAmount) {
            this.cancelAmount = cancelAmount;
        }

        public Long getCustomerId() {
            return customerId;
        }

        public void setCustomerId(Long customerId) {
            this.customerId = customerId;
        }

        public Long getMerchantId() {
            return merchantId;
        }

        public void setMerchantId(Long merchantId) {
            this.merchantId = merchantId;
        }

        public Long getMpId() {
            return mpId;
        }

        public void setMpId(Long mpId) {
            this.mpId = mpId;
        }

        public Integer getMpType() {
            return mpType;
        }

        public void setMpType(Integer mpType) {
            this.mpType = mpType;
        }

        public Long getPromotionId() {
            return promotionId;
        }

        public void setPromotionId(Long promotionId) {
            this.promotionId = promotionId;
        }

        public Integer getReturnCount() {
            return returnCount;
        }

        public void setReturnCount(Integer returnCount) {
            this.returnCount = returnCount;
        }

        public BigDecimal getReturnPromAmount() {
            return returnPromAmount;
        }

        public void setReturnPromAmount(BigDecimal returnPromAmount) {
            this.returnPromAmount = returnPromAmount;
        }
    }
}
