/*
 * Carries prescription data for a manually created order as a plain bean extending BaseVO. It
 * holds prescription references, patient and guardian details, diagnosis entries and several
 * Integer flags. Diagnoses use this package's SoManualDiagnoseDiseaseVO, while the allergen and
 * disease lists use the nested PatientAllergen and PatientDisease types of
 * CreateOrderCreateOrderRequest. Every field is null until set, and setters store what they
 * receive without checks or copies.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.List;
import ody.soa.oms.request.CreateOrderCreateOrderRequest.PatientAllergen;
import ody.soa.oms.request.CreateOrderCreateOrderRequest.PatientDisease;

public class SoManualOrderRxVO extends BaseVO {
    private String prescriptionUrl;
    private String patientName;
    /**
     * A boxed Integer code. The bean defines no mapping or range for its values.
     */
    private Integer patientSex;
    /**
     * Boxed, so an unknown age stays null. No bound is enforced, so any value, including a
     * negative one, is stored as given.
     */
    private Integer patientAge;
    /**
     * Elements are SoManualDiagnoseDiseaseVO, whose id can be set from either an Integer or a
     * Long.
     */
    private List<SoManualDiagnoseDiseaseVO> diagnoseDisease;
    private String cardNo;
    private String guardianName;
    private String guardianidNumber;
    private String prescriptionId;
    private String patientMobile;
    private String relationship;
    /**
     * These three flags are boxed Integers with no default. Unboxing an unset flag to int throws
     * NullPointerException, so check for null or compare through equals.
     */
    private Integer isUsedToTake;
    private Integer isDrugAllergy;
    private Integer isAdverseReactions;
    private String medicalRecordReporturl;
    /**
     * The element types are nested in the order-creation request class, not in this package, so
     * any change to those nested types changes what this bean holds.
     */
    private List<PatientAllergen> patientAllergenList;
    private List<PatientDisease> patientDiseaseList;

    public String getPrescriptionUrl() {
        return prescriptionUrl;
    }

    public void setPrescriptionUrl(String prescriptionUrl) {
        this.prescriptionUrl = prescriptionUrl;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public Integer getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(Integer patientSex) {
        this.patientSex = patientSex;
    }

    public Integer getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(Integer patientAge) {
        this.patientAge = patientAge;
    }

    /**
     * Returns the stored list itself, so edits made by the caller affect this bean.
     */
    public List<SoManualDiagnoseDiseaseVO> getDiagnoseDisease() {
        return diagnoseDisease;
    }

    public void setDiagnoseDisease(List<SoManualDiagnoseDiseaseVO> diagnoseDisease) {
        this.diagnoseDisease = diagnoseDisease;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getGuardianName() {
        return guardianName;
    }

    public void setGuardianName(String guardianName) {
        this.guardianName = guardianName;
    }

    public String getGuardianidNumber() {
        return guardianidNumber;
    }

    public void setGuardianidNumber(String guardianidNumber) {
        this.guardianidNumber = guardianidNumber;
    }

    public String getPrescriptionId() {
        return prescriptionId;
    }

    public void setPrescriptionId(String prescriptionId) {
        this.prescriptionId = prescriptionId;
    }

    public String getPatientMobile() {
        return patientMobile;
    }

    public void setPatientMobile(String patientMobile) {
        this.patientMobile = patientMobile;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public Integer getIsUsedToTake() {
        return isUsedToTake;
    }

    public void setIsUsedToTake(Integer isUsedToTake) {
        this.isUsedToTake = isUsedToTake;
    }

    public Integer getIsDrugAllergy() {
        return isDrugAllergy;
    }

    public void setIsDrugAllergy(Integer isDrugAllergy) {
        this.isDrugAllergy = isDrugAllergy;
    }

    public Integer getIsAdverseReactions() {
        return isAdverseReactions;
    }

    public void setIsAdverseReactions(Integer isAdverseReactions) {
        this.isAdverseReactions = isAdverseReactions;
    }

    public String getMedicalRecordReporturl() {
        return medicalRecordReporturl;
    }

    public void setMedicalRecordReporturl(String medicalRecordReporturl) {
        this.medicalRecordReporturl = medicalRecordReporturl;
    }

    public List<PatientAllergen> getPatientAllergenList() {
        return patientAllergenList;
    }

    /**
     * Keeps the caller's list reference. Later changes to that list are visible through this bean.
     */
    public void setPatientAllergenList(List<PatientAllergen> patientAllergenList) {
        this.patientAllergenList = patientAllergenList;
    }

    public List<PatientDisease> getPatientDiseaseList() {
        return patientDiseaseList;
    }

    public void setPatientDiseaseList(List<PatientDisease> patientDiseaseList) {
        this.patientDiseaseList = patientDiseaseList;
    }
}
