/*
 * Records an order received from an external channel, along with how it was handled. It holds
 * delivery contact details, a channel code, several money amounts, the external order code, an
 * error text, the store, an order status, and remark, handler and handling time. Each accessor
 * reads or writes one field directly, so no amount is computed from the others and no field is
 * validated.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;
import java.util.Date;

public class SoThirdLogVO extends BaseVO {
    /**
     * The delivery contact fields are free strings, with no format check on the mobile number or
     * the address.
     */
    private String deliveryUserMobilePhone;
    private String deliveryUserAddress;
    /**
     * channelCode is a boxed Integer, so null means unset, and unboxing it to int without a check
     * throws NullPointerException.
     */
    private Integer channelCode;
    private String deliveryUserName;
    /**
     * The five amounts are independent BigDecimal values, and orderAmount is not derived from
     * goodsAmount plus freightAmount here. Any consistency check belongs to the caller. Compare
     * them with compareTo, because equals treats 10.0 and 10.00 as different.
     */
    private BigDecimal freightAmount;
    private BigDecimal goodsAmount;
    private BigDecimal insuranceClaimsAmount;
    private BigDecimal orderAmount;
    private String outOrderCode;
    private BigDecimal platformFreightReducedAmount;
    /**
     * soError is a plain string kept alongside soStatus, and setting one does not touch the other.
     */
    private String soError;
    /**
     * storeId and storeName are stored separately, so nothing keeps the name matching the id.
     */
    private Long storeId;
    private String storeName;
    private Integer soStatus;
    private String remark;
    /**
     * handleUser and handleTime are set independently. handleTime holds the caller's Date
     * instance, so later changes to that instance show through getHandleTime.
     */
    private String handleUser;
    private Date handleTime;

    public String getDeliveryUserMobilePhone() {
        return deliveryUserMobilePhone;
    }

    public void setDeliveryUserMobilePhone(String deliveryUserMobilePhone) {
        this.deliveryUserMobilePhone = deliveryUserMobilePhone;
    }

    public String getDeliveryUserAddress() {
        return deliveryUserAddress;
    }

    public void setDeliveryUserAddress(String deliveryUserAddress) {
        this.deliveryUserAddress = deliveryUserAddress;
    }

    public Integer getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(Integer channelCode) {
        this.channelCode = channelCode;
    }

    public String getDeliveryUserName() {
        return deliveryUserName;
    }

    public void setDeliveryUserName(String deliveryUserName) {
        this.deliveryUserName = deliveryUserName;
    }

    public BigDecimal getFreightAmount() {
        return freightAmount;
    }

    public void setFreightAmount(BigDecimal freightAmount) {
        this.freightAmount = freightAmount;
    }

    public BigDecimal getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(BigDecimal goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public BigDecimal getInsuranceClaimsAmount() {
        return insuranceClaimsAmount;
    }

    public void setInsuranceClaimsAmount(BigDecimal insuranceClaimsAmount) {
        this.insuranceClaimsAmount = insuranceClaimsAmount;
    }

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public BigDecimal getPlatformFreightReducedAmount() {
        return platformFreightReducedAmount;
    }

    public void setPlatformFreightReducedAmount(BigDecimal platformFreightReducedAmount) {
        this.platformFreightReducedAmount = platformFreightReducedAmount;
    }

    public String getSoError() {
        return soError;
    }

    public void setSoError(String soError) {
        this.soError = soError;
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

    public Integer getSoStatus() {
        return soStatus;
    }

    public void setSoStatus(Integer soStatus) {
        this.soStatus = soStatus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getHandleUser() {
        return handleUser;
    }

    public void setHandleUser(String handleUser) {
        this.handleUser = handleUser;
    }

    public Date getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(Date handleTime) {
        this.handleTime = handleTime;
    }
}
