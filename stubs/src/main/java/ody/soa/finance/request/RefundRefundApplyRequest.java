// Stand-in for the remote centre API type RefundRefundApplyRequest (members its callers use).
package ody.soa.finance.request;

import java.math.BigDecimal;
import java.util.List;
import ody.soa.SoaSdkRequest;
import ody.soa.finance.FinanceService;
import ody.soa.util.IBaseModel;

public class RefundRefundApplyRequest implements SoaSdkRequest<FinanceService, Boolean>, IBaseModel<RefundRefundApplyRequest> {
    private String aftersaleCode;
    private String currencyCode;
    private Long merchantId;
    private String orderCode;
    private BigDecimal payAmount;
    private BigDecimal payCouponAmount;
    private List<RefundRefundApplyRequest.RefundManageDetailInDTO> refundManageDetailInDTOs;
    private String refundReason;
    private BigDecimal refundSupAmount;
    private Integer refundType;
    private Integer source;
    private Long storeId;
    private String supOrderCode;
    private Long userId;

    public String getAftersaleCode() {
        return aftersaleCode;
    }

    public void setAftersaleCode(String aftersaleCode) {
        this.aftersaleCode = aftersaleCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(BigDecimal payAmount) {
        this.payAmount = payAmount;
    }

    public BigDecimal getPayCouponAmount() {
        return payCouponAmount;
    }

    public void setPayCouponAmount(BigDecimal payCouponAmount) {
        this.payCouponAmount = payCouponAmount;
    }

    public List<RefundRefundApplyRequest.RefundManageDetailInDTO> getRefundManageDetailInDTOs() {
        return refundManageDetailInDTOs;
    }

    public void setRefundManageDetailInDTOs(List<RefundRefundApplyRequest.RefundManageDetailInDTO> refundManageDetailInDTOs) {
        this.refundManageDetailInDTOs = refundManageDetailInDTOs;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public BigDecimal getRefundSupAmount() {
        return refundSupAmount;
    }

    public void setRefundSupAmount(BigDecimal refundSupAmount) {
        this.refundSupAmount = refundSupAmount;
    }

    public Integer getRefundType() {
        return refundType;
    }

    public void setRefundType(Integer refundType) {
        this.refundType = refundType;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getSupOrderCode() {
        return supOrderCode;
    }

    public void setSupOrderCode(String supOrderCode) {
        this.supOrderCode = supOrderCode;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String getClientMethod() {
        return "refundApply";
    }

    public static class RefundManageDetailInDTO {
        private String deviceNo;
        private BigDecimal payCouponAmount;
        private Long refundAccountId;
        private Integer refundAccountType;
        private BigDecimal refundInitAmount;
        private String refundPayNo;
        private BigDecimal refundSubAmount;
        private String refundmentCode;

        public String getDeviceNo() {
            return deviceNo;
        }

        public void setDeviceNo(String deviceNo) {
            this.deviceNo = deviceNo;
        }

        public BigDecimal getPayCouponAmount() {
            return payCouponAmount;
        }

        public void setPayCouponAmount(BigDecimal payCouponAmount) {
            this.payCouponAmount = payCouponAmount;
        }

        public Long getRefundAccountId() {
            return refundAccountId;
        }

        public void setRefundAccountId(Long refundAccountId) {
            this.refundAccountId = refundAccountId;
        }

        public Integer getRefundAccountType() {
            return refundAccountType;
        }

        public void setRefundAccountType(Integer refundAccountType) {
            this.refundAccountType = refundAccountType;
        }

        public BigDecimal getRefundInitAmount() {
            return refundInitAmount;
        }

        public void setRefundInitAmount(BigDecimal refundInitAmount) {
            this.refundInitAmount = refundInitAmount;
        }

        public String getRefundPayNo() {
            return refundPayNo;
        }

        public void setRefundPayNo(String refundPayNo) {
            this.refundPayNo = refundPayNo;
        }

        public BigDecimal getRefundSubAmount() {
            return refundSubAmount;
        }

        public void setRefundSubAmount(BigDecimal refundSubAmount) {
            this.refundSubAmount = refundSubAmount;
        }

        public String getRefundmentCode() {
            return refundmentCode;
        }

        public void setRefundmentCode(String refundmentCode) {
            this.refundmentCode = refundmentCode;
        }
    }
}
