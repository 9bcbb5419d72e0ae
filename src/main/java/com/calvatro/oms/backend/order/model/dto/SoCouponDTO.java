/*
 * Carries one coupon's use on an order: share type and proportions, amount, count, coupon and user
 * identifiers, order codes, and per-item breakdowns as a list of SoCouponItemDTO. Header and item
 * fields overlap, but no code here keeps them in step, so setting a value on the header leaves
 * every item unchanged.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.math.BigDecimal;
import java.util.List;

public class SoCouponDTO implements IEntity {
    private Integer couponShareType;
    /**
     * The list is stored by reference and may be null; the bean never checks that the items'
     * couponAmount values add up to the header couponAmount.
     */
    private List<SoCouponItemDTO> soCouponItemDTOList;
    private String orderCode;
    private String parentOrderCode;
    /**
     * The proportions are BigDecimal with no range check, and nothing here enforces that the
     * platform and seller proportions sum to any total. Compare them with compareTo, since equals
     * treats 0.5 and 0.50 as different.
     */
    private BigDecimal platformShareProportion;
    private BigDecimal sellerShareProportion;
    private BigDecimal couponAmount;
    /**
     * The count is an Integer, so it is null when unset.
     */
    private Integer couponNum;
    private Long couponId;
    private String couponCode;
    private Long userId;

    public Integer getCouponShareType() {
        return couponShareType;
    }

    public void setCouponShareType(Integer couponShareType) {
        this.couponShareType = couponShareType;
    }

    public List<SoCouponItemDTO> getSoCouponItemDTOList() {
        return soCouponItemDTOList;
    }

    public void setSoCouponItemDTOList(List<SoCouponItemDTO> soCouponItemDTOList) {
        this.soCouponItemDTOList = soCouponItemDTOList;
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

    public BigDecimal getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(BigDecimal couponAmount) {
        this.couponAmount = couponAmount;
    }

    public Integer getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(Integer couponNum) {
        this.couponNum = couponNum;
    }

    public Long getCouponId() {
        return couponId;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
