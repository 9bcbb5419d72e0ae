/*
 * Holds one coupon applied to an order as a mutable bean extending BasePO. There is a plain getter
 * and setter per field and no checks, so every value starts null and is kept exactly as given.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.math.BigDecimal;

public class SoCouponPO extends BasePO {

    private BigDecimal couponAmount;
    private String couponCode;
    private Long couponId;
    /**
     * Boxed Integer, so an unset value is null. Unboxing it, for instance in a switch, throws
     * NullPointerException.
     */
    private Integer couponShareType;
    private String orderCode;
    /**
     * orderCode and parentOrderCode are separate strings, with no check linking them.
     */
    private String parentOrderCode;
    /**
     * The two proportion fields are independent BigDecimal values, and nothing here requires them
     * to sum to any total. BigDecimal.equals is scale-sensitive, so 0.5 and 0.50 compare unequal
     * unless compareTo is used.
     */
    private BigDecimal platformShareProportion;
    private BigDecimal sellerShareProportion;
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

    public Integer getCouponShareType() {
        return couponShareType;
    }

    public void setCouponShareType(Integer couponShareType) {
        this.couponShareType = couponShareType;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getParentOrderCode() {
        return parentOrderCode;
    }

    public void setParentOrderCode(String parentOrderCode) {
        this.parentOrderCode = parentOrderCode;
    }

    public BigDecimal getPlatformShareProportion() {
        return platformShareProportion;
    }

    public void setPlatformShareProportion(BigDecimal platformShareProportion) {
        this.platformShareProportion = platformShareProportion;
    }

    public BigDecimal getSellerShareProportion() {
        return sellerShareProportion;
    }

    public void setSellerShareProportion(BigDecimal sellerShareProportion) {
        this.sellerShareProportion = sellerShareProportion;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
