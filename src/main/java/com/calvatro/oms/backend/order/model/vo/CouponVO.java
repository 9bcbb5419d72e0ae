/*
 * Describes a coupon: its id and names, a validity window from startTime to endTime, a money rule
 * string, an integer discount type and a BigDecimal value. The value can be set from either a
 * BigDecimal or a numeric String.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;
import java.util.Date;

public class CouponVO extends BaseVO {
    private Long couponId;
    private String moneyRule;
    private String couponName;
    private String themeTitle;
    /**
     * Date objects are mutable and are stored and returned as the same reference, so changing one
     * outside also changes this coupon.
     */
    private Date startTime;
    private Date endTime;
    private BigDecimal couponValue;
    private Integer couponDiscountType;

    public Long getCouponId() {
        return couponId;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public String getMoneyRule() {
        return moneyRule;
    }

    public void setMoneyRule(String moneyRule) {
        this.moneyRule = moneyRule;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        this.themeTitle = themeTitle;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * Parses the text into a BigDecimal and keeps its scale: "12.50" becomes 12.50 with scale 2,
     * null stays null, and text such as "" or "abc" throws NumberFormatException. A bare null
     * literal does not compile here because both overloads match, so cast it to String or
     * BigDecimal.
     */
    public void setCouponValue(String couponValue) {
        this.couponValue = couponValue == null ? null : new BigDecimal(couponValue);
    }

    public BigDecimal getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(BigDecimal couponValue) {
        this.couponValue = couponValue;
    }

    public Integer getCouponDiscountType() {
        return couponDiscountType;
    }

    public void setCouponDiscountType(Integer couponDiscountType) {
        this.couponDiscountType = couponDiscountType;
    }
}
