/*
 * Holds a pharmacist signing result: a pharmacist code, a sign status, two file ids and a PDF URL,
 * all as unvalidated Strings.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;

public class PharmacistSignNotifyDTO implements IEntity {
    private String pharmacistCode;
    /**
     * signStatus is a String rather than a number, so compare it as text; this class defines no
     * set of allowed values.
     */
    private String signStatus;
    private String signNameFileId;
    private String signPdfFileId;
    /**
     * signPdfUrl and signPdfFileId are stored separately, and neither is derived from the other.
     */
    private String signPdfUrl;

    public String getPharmacistCode() {
        return pharmacistCode;
    }

    public void setPharmacistCode(String pharmacistCode) {
        this.pharmacistCode = pharmacistCode;
    }

    public String getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(String signStatus) {
        this.signStatus = signStatus;
    }

    public String getSignNameFileId() {
        return signNameFileId;
    }

    public void setSignNameFileId(String signNameFileId) {
        this.signNameFileId = signNameFileId;
    }

    public String getSignPdfFileId() {
        return signPdfFileId;
    }

    public void setSignPdfFileId(String signPdfFileId) {
        this.signPdfFileId = signPdfFileId;
    }

    public String getSignPdfUrl() {
        return signPdfUrl;
    }

    public void setSignPdfUrl(String signPdfUrl) {
        this.signPdfUrl = signPdfUrl;
    }
}
