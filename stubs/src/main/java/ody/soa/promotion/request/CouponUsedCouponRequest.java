// Stand-in for the remote centre API type CouponUsedCouponRequest (members its callers use).
package ody.soa.promotion.request;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import ody.soa.util.IBaseModel;

public class CouponUsedCouponRequest implements IBaseModel<CouponUsedCouponRequest> {
    private List<CouponUsedCouponRequest.CouponDTO> coupons;
    private String orderCode;
    private Long storeId;
    private BigDecimal totalAmount;
    private Date usedTime;

    public List<CouponUsedCouponRequest.CouponDTO> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<CouponUsedCouponRequest.CouponDTO> coupons) {
        this.coupons = coupons;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Date getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(Date usedTime) {
        this.usedTime = usedTime;
    }

    public static class CouponDTO {
        private BigDecimal couponAmount;
        private String couponCode;
        private Long couponId;
        private String orderCode;
        private Long userId;

        public BigDecimal getCouponAmount() {
            return couponAmount;
        }

        public void setCouponAmount(BigDecimal couponAmount) {
            this.couponAmount = couponAmount;
        }

        public String getCouponCode() {
            return couponCode;
        }

        public void setCouponCode(String couponCode) {
            this.couponCode = couponCode;
        }

        public Long getCouponId() {
            return couponId;
        }

        public void setCouponId(Long couponId) {
            this.couponId = couponId;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public Long getUserId() {
            return userId;
        }

        public void setUserId(Long userId) {
            this.userId = userId;
        }
    }
}
