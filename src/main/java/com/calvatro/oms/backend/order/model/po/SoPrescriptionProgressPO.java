/*
 * Holds one progress entry for an order: an order code plus a progress code, description and time,
 * all as Strings in plain get and set pairs on a BasePO subclass.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class SoPrescriptionProgressPO extends BasePO {

    private String orderCode;
    private String prescriptionProgressCode;
    private String prescriptionProgressDesc;
    /**
     * The time is a String, not a Date, so nothing here parses, validates or orders it; comparing
     * two values compares text, where "9" sorts after "10".
     */
    private String prescriptionProgressTime;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getPrescriptionProgressCode() {
        return prescriptionProgressCode;
    }

    public void setPrescriptionProgressCode(String prescriptionProgressCode) {
        this.prescriptionProgressCode = prescriptionProgressCode;
    }

    public String getPrescriptionProgressDesc() {
        return prescriptionProgressDesc;
    }

    public void setPrescriptionProgressDesc(String prescriptionProgressDesc) {
        this.prescriptionProgressDesc = prescriptionProgressDesc;
    }

    public String getPrescriptionProgressTime() {
        return prescriptionProgressTime;
    }

    public void setPrescriptionProgressTime(String prescriptionProgressTime) {
        this.prescriptionProgressTime = prescriptionProgressTime;
    }

}
