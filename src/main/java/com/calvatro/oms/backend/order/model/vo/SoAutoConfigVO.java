/*
 * Mutable settings holder that mixes String and Integer fields: a channels string, a return type,
 * several fields whose names end in Minutes, and integer status, source and type switches. Getters
 * and setters pass values through unchanged. Callers must parse the Minutes strings themselves and
 * handle null or non-numeric text. The accessors for returnType sit near the end of the class,
 * apart from its field, and member order has no effect on behaviour.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class SoAutoConfigVO extends BaseVO {
    /**
     * This is a single String, and the class neither splits it into separate channels nor
     * validates it.
     */
    private String appChannels;
    private String returnType;
    /**
     * This is typed String even though it is named for minutes, so a value such as "30" must be
     * parsed by the caller. Blank or non-numeric text is accepted here without error, and the same
     * holds for the other Minutes fields.
     */
    private String triggerAfterMinutes;
    /**
     * Like the other switches, this is a boxed Integer, so null means not set rather than 0.
     */
    private Integer autoRejectStatus;
    private String notSignRejectMinutes;
    private Integer orderLockStatus;
    private Integer orderSource;
    private Integer partReturnStatus;
    private String signRejectMinutes;
    private Integer type;
    private String returnLogisticsMinutes;
    private String automaticInspectionMinutes;

    public String getAppChannels() {
        return appChannels;
    }

    public void setAppChannels(String appChannels) {
        this.appChannels = appChannels;
    }

    public String getTriggerAfterMinutes() {
        return triggerAfterMinutes;
    }

    public void setTriggerAfterMinutes(String triggerAfterMinutes) {
        this.triggerAfterMinutes = triggerAfterMinutes;
    }

    public Integer getAutoRejectStatus() {
        return autoRejectStatus;
    }

    public void setAutoRejectStatus(Integer autoRejectStatus) {
        this.autoRejectStatus = autoRejectStatus;
    }

    public String getNotSignRejectMinutes() {
        return notSignRejectMinutes;
    }

    public void setNotSignRejectMinutes(String notSignRejectMinutes) {
        this.notSignRejectMinutes = notSignRejectMinutes;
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

    public String getSignRejectMinutes() {
        return signRejectMinutes;
    }

    public void setSignRejectMinutes(String signRejectMinutes) {
        this.signRejectMinutes = signRejectMinutes;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getReturnType() {
        return returnType;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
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
