/*
 * Holds one logistics entry for a package: express number, package code, delivery company id and
 * name, delivery time, receiver mobile, trajectory text, operator, status, remark, warehouse name
 * and a channel sync flag. The class only stores these through plain get/set pairs. Every field
 * starts null, and no field is checked against another.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.util.Date;

public class SoLogisticsModifyLogDTO implements IEntity {
    private String deliveryExpressNbr;
    private String packageCode;
    /**
     * An Integer flag with no allowed values enforced, and null when never set.
     */
    private Integer channelSyncFlag;
    /**
     * The company id is held as a String rather than a number, so any text is accepted.
     */
    private String deliveryCompanyId;
    private String deliveryCompanyName;
    /**
     * java.util.Date is mutable and is stored and returned by reference, so changing it on either
     * side changes this entry.
     */
    private Date deliveryTime;
    private String goodReceiverMobile;
    /**
     * The trajectory is one free-form String, and no structure is parsed out of it here.
     */
    private String logisticsTrajectory;
    private String operator;
    /**
     * An Integer with no range or allowed set checked, so null, zero and negatives are kept.
     */
    private Integer packageStatus;
    private String remark;
    private String warehouseName;

    public String getDeliveryExpressNbr() {
        return deliveryExpressNbr;
    }

    public void setDeliveryExpressNbr(String deliveryExpressNbr) {
        this.deliveryExpressNbr = deliveryExpressNbr;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    public Integer getChannelSyncFlag() {
        return channelSyncFlag;
    }

    public void setChannelSyncFlag(Integer channelSyncFlag) {
        this.channelSyncFlag = channelSyncFlag;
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

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    /**
     * Stores the caller's Date object itself, so a later change the caller makes to that Date also
     * shows here.
     */
    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getGoodReceiverMobile() {
        return goodReceiverMobile;
    }

    public void setGoodReceiverMobile(String goodReceiverMobile) {
        this.goodReceiverMobile = goodReceiverMobile;
    }

    public String getLogisticsTrajectory() {
        return logisticsTrajectory;
    }

    public void setLogisticsTrajectory(String logisticsTrajectory) {
        this.logisticsTrajectory = logisticsTrajectory;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public Integer getPackageStatus() {
        return packageStatus;
    }

    public void setPackageStatus(Integer packageStatus) {
        this.packageStatus = packageStatus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }
}
