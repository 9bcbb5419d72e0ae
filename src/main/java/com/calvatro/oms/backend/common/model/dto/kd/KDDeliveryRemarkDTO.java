/*
 * Serializable holder of one delivery remark: a way-bill time, a description and a status. All
 * three are plain strings with no parsing or checks, and setters store values as given, nulls
 * included.
 */
package com.calvatro.oms.backend.common.model.dto.kd;

import java.io.Serializable;

public class KDDeliveryRemarkDTO implements Serializable {
    private String wayBillTime;
    private String wayBillDesc;
    private String status;

    public String getWayBillTime() {
        return wayBillTime;
    }

    public void setWayBillTime(String wayBillTime) {
        this.wayBillTime = wayBillTime;
    }

    public String getWayBillDesc() {
        return wayBillDesc;
    }

    public void setWayBillDesc(String wayBillDesc) {
        this.wayBillDesc = wayBillDesc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
