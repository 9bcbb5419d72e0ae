/*
 * Carries an order status for pushing: order and channel codes, consultation, user and patient
 * ids, money amounts, coupons and a service period. Most fields are plain pass-through properties.
 * The two discount fields, however, are BigDecimal, and each has an extra String setter that
 * parses text, so callers can supply either a number or its decimal text. The other amounts,
 * discountAmount and orderCreateTime stay Strings and are not parsed here.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;
import java.util.List;

public class PushOrderStatusVO extends BaseVO {
    private String channelCode;
    private String orderCode;
    private Long patientConsultationId;
    /**
     * orderAmount and paymentAmount are kept as text, unlike the BigDecimal discounts below, so
     * any arithmetic on them needs parsing first.
     */
    private String orderAmount;
    private String paymentAmount;
    private BigDecimal platformDiscountAmount;
    private BigDecimal merchantDiscountAmount;
    private String discountAmount;
    /**
     * orderCreateTime is a String, so its format is whatever the caller supplies.
     */
    private String orderCreateTime;
    private String appId;
    /**
     * The coupon list is stored by reference and may be null.
     */
    private List<CouponVO> coupon;
    /**
     * servicePeriod is an Integer with no unit or range enforced here.
     */
    private Integer servicePeriod;
    private Long teamDiseaseCenterId;
    private Long userId;
    private Long patientId;
    private String orderChannel;
    private String sysChannel;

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

    public Long getPatientConsultationId() {
        return patientConsultationId;
    }

    public void setPatientConsultationId(Long patientConsultationId) {
        this.patientConsultationId = patientConsultationId;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    /**
     * Parses the text with new BigDecimal, which keeps its written scale, so "12.50" is stored as
     * 12.50 with scale 2. Null maps to null, and text that is not a decimal number throws
     * NumberFormatException. A bare null argument does not compile because both overloads accept
     * it; cast it to pick one.
     */
    public void setPlatformDiscountAmount(String platformDiscountAmount) {
        this.platformDiscountAmount = platformDiscountAmount == null ? null : new BigDecimal(platformDiscountAmount);
    }

    public BigDecimal getPlatformDiscountAmount() {
        return platformDiscountAmount;
    }

    public void setPlatformDiscountAmount(BigDecimal platformDiscountAmount) {
        this.platformDiscountAmount = platformDiscountAmount;
    }

    /**
     * Follows the same parsing rule as the platform discount: null stays null, "3" becomes
     * BigDecimal 3, and non-numeric text throws NumberFormatException.
     */
    public void setMerchantDiscountAmount(String merchantDiscountAmount) {
        this.merchantDiscountAmount = merchantDiscountAmount == null ? null : new BigDecimal(merchantDiscountAmount);
    }

    public BigDecimal getMerchantDiscountAmount() {
        return merchantDiscountAmount;
    }

    public void setMerchantDiscountAmount(BigDecimal merchantDiscountAmount) {
        this.merchantDiscountAmount = merchantDiscountAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(String orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public List<CouponVO> getCoupon() {
        return coupon;
    }

    public void setCoupon(List<CouponVO> coupon) {
        this.coupon = coupon;
    }

    public Integer getServicePeriod() {
        return servicePeriod;
    }

    public void setServicePeriod(Integer servicePeriod) {
        this.servicePeriod = servicePeriod;
    }

    public Long getTeamDiseaseCenterId() {
        return teamDiseaseCenterId;
    }

    public void setTeamDiseaseCenterId(Long teamDiseaseCenterId) {
        this.teamDiseaseCenterId = teamDiseaseCenterId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getPatientId() {
        return patientId;
    }

    public void setPatientId(Long patientId) {
        this.patientId = patientId;
    }

    public String getOrderChannel() {
        return orderChannel;
    }

    public void setOrderChannel(String orderChannel) {
        this.orderChannel = orderChannel;
    }

    public String getSysChannel() {
        return sysChannel;
    }

    public void setSysChannel(String sysChannel) {
        this.sysChannel = sysChannel;
    }
}
