/*
 * Carries one order's summary as plain mutable properties: an orderCode and outOrderCode,
 * sysSource, status, creation time, merchant and store identity, userName, goodReceiverName and an
 * amount. Each setter stores its argument as given and each getter returns the stored value. No
 * method validates, defaults or derives anything, so every field stays null until it is set.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;
import java.util.Date;

public class NoPrescriptionOrderVO extends BaseVO {

    private String orderCode;
    private String outOrderCode;
    private String sysSource;
    /**
     * Boxed Integer that is null until set, so unboxing it into an int before a null check throws
     * NullPointerException.
     */
    private Integer orderStatus;
    /**
     * The getter returns the same mutable Date that was set, so a caller that changes that Date
     * also changes this object.
     */
    private Date orderCreateTime;
    /**
     * Nothing ties merchantId to merchantName or storeId to storeName; each pair must be set
     * separately to stay consistent.
     */
    private Long merchantId;
    private String merchantName;
    private Long storeId;
    private String storeName;
    private String userName;
    private String goodReceiverName;
    /**
     * BigDecimal equals also compares scale, so 10.0 and 10.00 differ under equals but compareTo
     * returns 0; compare amounts with compareTo.
     */
    private BigDecimal orderAmount;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Date getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(Date orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGoodReceiverName() {
        return goodReceiverName;
    }

    public void setGoodReceiverName(String goodReceiverName) {
        this.goodReceiverName = goodReceiverName;
    }

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }
}
