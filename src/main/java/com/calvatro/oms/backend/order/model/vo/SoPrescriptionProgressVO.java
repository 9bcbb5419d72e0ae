/*
 * Holds one progress entry for an order as a mutable bean: four string fields, each read and
 * written through its own getter and setter with no checks, so null or empty values are kept
 * exactly as given.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class SoPrescriptionProgressVO extends BaseVO {
    private String prescriptionProgressCode;
    private String orderCode;
    private String prescriptionProgressDesc;
    /**
     * Kept as a String, not a date type, so no format is parsed or checked here; callers that sort
     * or compare these values get plain lexicographic string order unless they all use one fixed
     * format.
     */
    private String prescriptionProgressTime;

    public String getPrescriptionProgressCode() {
        return prescriptionProgressCode;
    }

    public void setPrescriptionProgressCode(String prescriptionProgressCode) {
        this.prescriptionProgressCode = prescriptionProgressCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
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
