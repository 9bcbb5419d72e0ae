/*
 * Carries one delivery status update for an order as a serializable bean of seven fields with
 * plain getters and setters. No field is checked or defaulted, so each stays null until set.
 */
package com.calvatro.oms.backend.order.model.dto.jzt;

import java.io.Serializable;

public class MDTDeliveryStatusDTO implements Serializable {
    /**
     * Boxed Integer, so a missing status is null rather than 0. Comparing it with an int unboxes
     * it, which throws NullPointerException when it is null.
     */
    private Integer status;
    /**
     * Held as a Long number rather than a Date, and the time unit is not fixed here.
     */
    private Long updateTime;
    private String platformOrderId;
    private String riderName;
    private String riderPhone;
    private String reason;
    private String message;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public String getRiderName() {
        return riderName;
    }

    public void setRiderName(String riderName) {
        this.riderName = riderName;
    }

    public String getRiderPhone() {
        return riderPhone;
    }

    public void setRiderPhone(String riderPhone) {
        this.riderPhone = riderPhone;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
