/*
 * Carries four string fields about a prescription as a plain mutable bean with no validation, so
 * every field reads null until its setter runs.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class PrescriptionStatusDto implements IEntity {
    private String jztClaimNo;
    /**
     * The two image fields are independent: setting one never changes the other, so a caller that
     * needs both values must set each one.
     */
    private String prescriptionImageUrlOld;
    private String prescriptionImageUrl;
    /**
     * The check result is held as a plain String and passed through verbatim; any value, including
     * null, is accepted.
     */
    private String pharmacistCheckResult;

    public String getJztClaimNo() {
        return jztClaimNo;
    }

    public void setJztClaimNo(String jztClaimNo) {
        this.jztClaimNo = jztClaimNo;
    }

    public String getPrescriptionImageUrlOld() {
        return prescriptionImageUrlOld;
    }

    public void setPrescriptionImageUrlOld(String prescriptionImageUrlOld) {
        this.prescriptionImageUrlOld = prescriptionImageUrlOld;
    }

    public String getPrescriptionImageUrl() {
        return prescriptionImageUrl;
    }

    public void setPrescriptionImageUrl(String prescriptionImageUrl) {
        this.prescriptionImageUrl = prescriptionImageUrl;
    }

    public String getPharmacistCheckResult() {
        return pharmacistCheckResult;
    }

    public void setPharmacistCheckResult(String pharmacistCheckResult) {
        this.pharmacistCheckResult = pharmacistCheckResult;
    }
}
