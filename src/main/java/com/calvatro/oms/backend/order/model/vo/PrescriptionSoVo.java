/*
 * Carries a summary of one order as a mutable bean: where it came from, its status, codes,
 * merchant and store, buyer and receiver names, amount and creation time. Every accessor stores or
 * returns its field as is, with no checks or conversion.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;
import java.util.Date;

public class PrescriptionSoVo extends BaseVO {
    private String sysSource;
    private String orderStatus;
    /**
     * orderCode and outOrderCode are separate strings; nothing here derives one from the other or
     * requires either to be set.
     */
    private String orderCode;
    private String outOrderCode;
    /**
     * Ids are boxed Longs, so an absent merchant or store reads as null, and unboxing that null
     * into a long throws a NullPointerException.
     */
    private Long merchantId;
    private Long storeId;
    private String storeName;
    private Integer orderType;
    private String userName;
    private String goodReceiverName;
    /**
     * The amount is a BigDecimal, so exact decimal arithmetic is possible, but no scale or sign is
     * enforced on it.
     */
    private BigDecimal orderAmount;
    /**
     * java.util.Date is mutable and the setter keeps the caller's instance, so changing that Date
     * later also changes this order's creation time.
     */
    private Date orderCreateTime;

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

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

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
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

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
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

    public Date getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(Date orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }
}
