/*
 * Holds one automatic-processing configuration: type codes, status switches, an order source, app
 * channels and several minute values. Minute settings are held as strings and status switches as
 * Integer, so the bean neither parses nor range-checks them, and any field may be null. Code that
 * uses a minute value must parse it itself, and a non-numeric string will fail there, not here.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class SoAutoConfigDTO implements IEntity {
    /**
     * returnType is a String while type is an Integer; the two are independent, and setting one
     * does not affect the other.
     */
    private String returnType;
    private Integer type;
    private Integer autoRejectStatus;
    /**
     * Each minute value here is a String. For example, Integer.parseInt("30") gives 30, while a
     * non-numeric string such as "30m", or null, makes parseInt throw NumberFormatException.
     */
    private String triggerAfterMinutes;
    private String signRejectMinutes;
    private String notSignRejectMinutes;
    private Long id;
    /**
     * App channels are held in a single string, and any list format inside it is not parsed or
     * checked here.
     */
    private String appChannels;
    /**
     * The status switches are Integer codes with no allowed range enforced. They may be null, and
     * unboxing a null one throws NullPointerException.
     */
    private Integer orderLockStatus;
    private Integer orderSource;
    private Integer partReturnStatus;
    private String returnLogisticsMinutes;
    private String automaticInspectionMinutes;

    public String getReturnType() {
        return returnType;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getAutoRejectStatus() {
        return autoRejectStatus;
    }

    public void setAutoRejectStatus(Integer autoRejectStatus) {
        this.autoRejectStatus = autoRejectStatus;
    }

    public String getTriggerAfterMinutes() {
        return triggerAfterMinutes;
    }

    public void setTriggerAfterMinutes(String triggerAfterMinutes) {
        this.triggerAfterMinutes = triggerAfterMinutes;
    }

    public String getSignRejectMinutes() {
        return signRejectMinutes;
    }

    public void setSignRejectMinutes(String signRejectMinutes) {
        this.signRejectMinutes = signRejectMinutes;
    }

    public String getNotSignRejectMinutes() {
        return notSignRejectMinutes;
    }

    public void setNotSignRejectMinutes(String notSignRejectMinutes) {
        this.notSignRejectMinutes = notSignRejectMinutes;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAppChannels() {
        return appChannels;
    }

    public void setAppChannels(String appChannels) {
        this.appChannels = appChannels;
    }

    public Integer getOrderLockStatus() {
        return orderLockStatus;
    }

    public void setOrderLockStatus(Integer orderLockStatus) {
        this.orderLockStatus = orderLockStatus;
    }

    public Integer getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(Integer orderSource) {
        this.orderSource = orderSource;
    }

    public Integer getPartReturnStatus() {
        return partReturnStatus;
    }

    public void setPartReturnStatus(Integer partReturnStatus) {
        this.partReturnStatus = partReturnStatus;
    }

    public String getReturnLogisticsMinutes() {
        return returnLogisticsMinutes;
    }

    public void setReturnLogisticsMinutes(String returnLogisticsMinutes) {
        this.returnLogisticsMinutes = returnLogisticsMinutes;
    }

    public String getAutomaticInspectionMinutes() {
        return automaticInspectionMinutes;
    }

    public void setAutomaticInspectionMinutes(String automaticInspectionMinutes) {
        this.automaticInspectionMinutes = automaticInspectionMinutes;
    }
}
