/*
 * Mutable order header record extending BasePO holding codes, status and flag values, money
 * amounts as BigDecimal, timestamps as java.util.Date, recipient address parts and a store
 * reference. Getters return the stored objects directly, so a caller that mutates a returned Date
 * changes this record's value too. No total is derived here: totalAmount, productAmount,
 * orderDeliveryFee and orderPromotionDiscount are each set independently, and nothing checks that
 * they add up. Boxed Integer and Long fields stay null until set, so callers must check before
 * unboxing.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.math.BigDecimal;
import java.util.Date;

public class PreSoPO extends BasePO {

    /**
     * Kept as a String, so values compare as text: "10" sorts before "9" under String.compareTo.
     */
    private String daySeq;
    /**
     * Each Date field here is stored by reference and Date is mutable, so callers that keep or
     * pass on a Date should copy it, for example new Date(d.getTime()), before changing it.
     */
    private Date deliveryTime;
    /**
     * errorRemark and errorTime are separate fields; setting one never fills in or clears the
     * other.
     */
    private String errorRemark;
    private Date errorTime;
    private String extInfo;
    private Date handleTime;
    /**
     * These flags are Integer, not boolean, so they can be null and nothing restricts them to 0
     * and 1; Integer.valueOf(1).equals(getIsHandled()) returns false for null, where
     * getIsHandled() == 1 would throw NullPointerException.
     */
    private Integer isDeliveryPush;
    private Integer isHandled;
    /**
     * Coordinates are Strings with no numeric parsing or range check; converting with new
     * BigDecimal(latitude) throws NumberFormatException on non-numeric text and
     * NullPointerException when unset.
     */
    private String latitude;
    private String longitude;
    /**
     * Opaque String that nothing here builds or reads.
     */
    private String matchInfo;
    private String merchantName;
    private String merchantNote;
    private String note;
    private String orderCode;
    /**
     * Keeps the scale of the value passed in, so 5 and 5.00 stay distinct under equals.
     */
    private BigDecimal orderDeliveryFee;
    private String orderDeliveryMethodId;
    private String orderFlag;
    /**
     * Independent of totalAmount and productAmount; nothing here compares the confirmed amount
     * with them.
     */
    private BigDecimal orderPaymentConfirmAmount;
    private Date orderPaymentConfirmDate;
    /**
     * Boxed Integer with no range check, null until set.
     */
    private Integer orderPaymentType;
    /**
     * A discount of 3.00 with a productAmount of 20.00 does not change totalAmount; every amount
     * must be set by the caller.
     */
    private BigDecimal orderPromotionDiscount;
    /**
     * Boxed Integer with no check on its values; null until set.
     */
    private Integer orderStatus;
    private String outOrderCode;
    private BigDecimal productAmount;
    /**
     * The full address and its province, city, area and street parts are stored separately, and
     * nothing composes or splits them, so they can disagree if only some are updated.
     */
    private String recipientAddress;
    private String recipientArea;
    private String recipientCity;
    /**
     * recipientMobile and recipientPhone are two independent Strings with no format check.
     */
    private String recipientMobile;
    private String recipientName;
    private String recipientPhone;
    private String recipientProvince;
    private String recipientStreet;
    /**
     * storeCode and storeId are set independently, and nothing here keeps them consistent with
     * each other.
     */
    private String storeCode;
    private Long storeId;
    /**
     * Free-form String, stored as given.
     */
    private String sysSource;
    private BigDecimal totalAmount;

    public String getDaySeq() {
        return daySeq;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }

    /**
     * Returns the stored Date itself, not a copy.
     */
    public Date getDeliveryTime() {
        return deliveryTime;
    }

    /**
     * Keeps the caller's Date reference, so later changes the caller makes to it show up here.
     */
    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getErrorRemark() {
        return errorRemark;
    }

    public void setErrorRemark(String errorRemark) {
        this.errorRemark = errorRemark;
    }

    public Date getErrorTime() {
        return errorTime;
    }

    public void setErrorTime(Date errorTime) {
        this.errorTime = errorTime;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public Date getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(Date handleTime) {
        this.handleTime = handleTime;
    }

    public Integer getIsDeliveryPush() {
        return isDeliveryPush;
    }

    public void setIsDeliveryPush(Integer isDeliveryPush) {
        this.isDeliveryPush = isDeliveryPush;
    }

    public Integer getIsHandled() {
        return isHandled;
    }

    public void setIsHandled(Integer isHandled) {
        this.isHandled = isHandled;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getMatchInfo() {
        return matchInfo;
    }

    public void setMatchInfo(String matchInfo) {
        this.matchInfo = matchInfo;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantNote() {
        return merchantNote;
    }

    public void setMerchantNote(String merchantNote) {
        this.merchantNote = merchantNote;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public BigDecimal getOrderDeliveryFee() {
        return orderDeliveryFee;
    }

    public void setOrderDeliveryFee(BigDecimal orderDeliveryFee) {
        this.orderDeliveryFee = orderDeliveryFee;
    }

    public String getOrderDeliveryMethodId() {
        return orderDeliveryMethodId;
    }

    public void setOrderDeliveryMethodId(String orderDeliveryMethodId) {
        this.orderDeliveryMethodId = orderDeliveryMethodId;
    }

    public String getOrderFlag() {
        return orderFlag;
    }

    public void setOrderFlag(String orderFlag) {
        this.orderFlag = orderFlag;
    }

    public BigDecimal getOrderPaymentConfirmAmount() {
        return orderPaymentConfirmAmount;
    }

    public void setOrderPaymentConfirmAmount(BigDecimal orderPaymentConfirmAmount) {
        this.orderPaymentConfirmAmount = orderPaymentConfirmAmount;
    }

    public Date getOrderPaymentConfirmDate() {
        return orderPaymentConfirmDate;
    }

    public void setOrderPaymentConfirmDate(Date orderPaymentConfirmDate) {
        this.orderPaymentConfirmDate = orderPaymentConfirmDate;
    }

    public Integer getOrderPaymentType() {
        return orderPaymentType;
    }

    public void setOrderPaymentType(Integer orderPaymentType) {
        this.orderPaymentType = orderPaymentType;
    }

    public BigDecimal getOrderPromotionDiscount() {
        return orderPromotionDiscount;
    }

    public void setOrderPromotionDiscount(BigDecimal orderPromotionDiscount) {
        this.orderPromotionDiscount = orderPromotionDiscount;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public BigDecimal getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(BigDecimal productAmount) {
        this.productAmount = productAmount;
    }

    public String getRecipientAddress() {
        return recipientAddress;
    }

    public void setRecipientAddress(String recipientAddress) {
        this.recipientAddress = recipientAddress;
    }

    public String getRecipientArea() {
        return recipientArea;
    }

    public void setRecipientArea(String recipientArea) {
        this.recipientArea = recipientArea;
    }

    public String getRecipientCity() {
        return recipientCity;
    }

    public void setRecipientCity(String recipientCity) {
        this.recipientCity = recipientCity;
    }

    public String getRecipientMobile() {
        return recipientMobile;
    }

    public void setRecipientMobile(String recipientMobile) {
        this.recipientMobile = recipientMobile;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getRecipientPhone() {
        return recipientPhone;
    }

    public void setRecipientPhone(String recipientPhone) {
        this.recipientPhone = recipientPhone;
    }

    public String getRecipientProvince() {
        return recipientProvince;
    }

    public void setRecipientProvince(String recipientProvince) {
        this.recipientProvince = recipientProvince;
    }

    public String getRecipientStreet() {
        return recipientStreet;
    }

    public void setRecipientStreet(String recipientStreet) {
        this.recipientStreet = recipientStreet;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

}
