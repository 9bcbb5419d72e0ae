/*
 * Groups a consultation id with three nested objects, disease, checkStatus and partner, each held
 * by reference and set on its own.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class PatientConsultationInfoVO extends BaseVO {
    private Long patientConsultationId;
    /**
     * Each nested field is null until set, so calling a method on the result of getDisease() or
     * the other two getters needs a null check first.
     */
    private SoDiseaseInfoVO disease;
    private CheckStatusVO checkStatus;
    private SoPartnerInfoVO partner;

    public Long getPatientConsultationId() {
        return patientConsultationId;
    }

    public void setPatientConsultationId(Long patientConsultationId) {
        this.patientConsultationId = patientConsultationId;
    }

    public SoDiseaseInfoVO getDisease() {
        return disease;
    }

    public void setDisease(SoDiseaseInfoVO disease) {
        this.disease = disease;
    }

    public CheckStatusVO getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(CheckStatusVO checkStatus) {
        this.checkStatus = checkStatus;
    }

    public SoPartnerInfoVO getPartner() {
        return partner;
    }

    public void setPartner(SoPartnerInfoVO partner) {
        this.partner = partner;
    }
}
