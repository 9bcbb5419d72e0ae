/*
 * Holds one delivery record as a mutable bean extending BasePO. It has nineteen private fields,
 * each with a plain getter and setter, no validation and no defaults, so an unset field reads
 * null. No method links the fields to each other, so callers may fill any subset in any order. The
 * class performs no lookup from ids to names.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.util.Date;

public class SoDeliveryPO extends BasePO {

    private String code;
    private String deliverMobile;
    private String deliverName;
    /**
     * Held as a String, unlike the Long merchantId and userId below, so it is stored and compared
     * as text: "01" and "1" are different values.
     */
    private String deliveryCompanyId;
    private String deliveryCompanyName;
    private String deliveryExpressNbr;
    /**
     * deliveryRemark and remark are two separate strings; setting one leaves the other unchanged.
     */
    private String deliveryRemark;
    /**
     * The Integer fields deliveryType, isAvailable, syncFlag and type are boxed, so each is null
     * until set, and unboxing an unset one throws NullPointerException.
     */
    private Integer deliveryType;
    private Integer isAvailable;
    /**
     * The setter keeps the caller's Date object and the getter returns that same object. Mutating
     * it through either reference with setTime changes this record's value.
     */
    private Date logisticsTime;
    private Long merchantId;
    private String orderCode;
    private String packageCode;
    private String remark;
    private Integer syncFlag;
    /**
     * thirdCancelCode and thirdCancelReason are independent strings; neither setter requires the
     * other to be set.
     */
    private String thirdCancelCode;
    private String thirdCancelReason;
    private Integer type;
    /**
     * Boxed Long ids are null until set. Comparing two of them with == checks object identity, so
     * use equals.
     */
    private Long userId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDeliverMobile() {
        return deliverMobile;
    }

    public void setDeliverMobile(String deliverMobile) {
        this.deliverMobile = deliverMobile;
    }

    public String getDeliverName() {
        return deliverName;
    }

    public void setDeliverName(String deliverName) {
        this.deliverName = deliverName;
    }

    public String getDeliveryCompanyId() {
        return deliveryCompanyId;
    }

    public void setDeliveryCompanyId(String deliveryCompanyId) {
        this.deliveryCompanyId = deliveryCompanyId;
    }

    public String getDeliveryCompanyName() {
        return deliveryCompanyName;
    }

    public void setDeliveryCompanyName(String deliveryCompanyName) {
        this.deliveryCompanyName = deliveryCompanyName;
    }

    public String getDeliveryExpressNbr() {
        return deliveryExpressNbr;
    }

    public void setDeliveryExpressNbr(String deliveryExpressNbr) {
        this.deliveryExpressNbr = deliveryExpressNbr;
    }

    public String getDeliveryRemark() {
        return deliveryRemark;
    }

    public void setDeliveryRemark(String deliveryRemark) {
        this.deliveryRemark = deliveryRemark;
    }

    public Integer getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(Integer deliveryType) {
        this.deliveryType = deliveryType;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Date getLogisticsTime() {
        return logisticsTime;
    }

    public void setLogisticsTime(Date logisticsTime) {
        this.logisticsTime = logisticsTime;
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

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(Integer syncFlag) {
        this.syncFlag = syncFlag;
    }

    public String getThirdCancelCode() {
        return thirdCancelCode;
    }

    public void setThirdCancelCode(String thirdCancelCode) {
        this.thirdCancelCode = thirdCancelCode;
    }

    public String getThirdCancelReason() {
        return thirdCancelReason;
    }

    public void setThirdCancelReason(String thirdCancelReason) {
        this.thirdCancelReason = thirdCancelReason;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
