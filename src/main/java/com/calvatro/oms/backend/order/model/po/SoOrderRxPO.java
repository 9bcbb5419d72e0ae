/*
 * Carries the prescription side of an order as independent fields with plain getters and setters:
 * patient and guardian details, prescription ids and image links, and several audit, push and
 * print statuses. No field is derived from another and no setter validates, so related values such
 * as age, birthday and sex can disagree unless the code filling the object keeps them aligned. Any
 * field never set stays null.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.util.Date;

public class SoOrderRxPO extends BasePO {

    /**
     * ageYear is a String while patientAge is an Integer and birthday a Date; setting any one of
     * them leaves the other two unchanged.
     */
    private String ageYear;
    /**
     * The setter stores the caller's Date object itself, so mutating it afterwards changes what
     * getBirthday returns.
     */
    private Date birthday;
    private String cardNo;
    /**
     * cfzxPrescriptionUrl, prescriptionUrl, prescriptionMarkUrl and medicalRecordReporturl are
     * plain Strings; nothing here checks that they hold a well-formed URL.
     */
    private String cfzxPrescriptionUrl;
    /**
     * The accessors are named getePrescriptionService and setePrescriptionService; under JavaBeans
     * introspection that maps to the property ePrescriptionService, whereas
     * getEPrescriptionService would map to EPrescriptionService, so renaming them would change the
     * property name any such tool sees.
     */
    private Integer ePrescriptionService;
    /**
     * gender is a String and patientSex an Integer; they are stored separately and nothing keeps
     * them in step.
     */
    private String gender;
    private String goodReceiverMobile;
    private String guardianName;
    /**
     * guardianName and guardianidNumber are independent Strings; the class does not require one
     * when the other is set.
     */
    private String guardianidNumber;
    /**
     * Boxed Integer code; null is possible and the class lists no allowed values.
     */
    private Integer medicalOtcType;
    private String medicalRecordReporturl;
    private String orderCode;
    private Integer patientAge;
    /**
     * patientId is a boxed Long, so it may be null until set.
     */
    private Long patientId;
    /**
     * patientMobile and goodReceiverMobile are distinct fields; neither is filled from the other.
     */
    private String patientMobile;
    private String patientName;
    private Integer patientSex;
    /**
     * One String field; this class does not split or count its contents.
     */
    private String prescriptionCodes;
    private String prescriptionId;
    private String prescriptionMarkUrl;
    private String prescriptionUrl;
    private String prescriptionUrlSource;
    /**
     * printStatus is a String while the other statuses here are Integers, so comparisons must use
     * equals on text rather than numeric checks.
     */
    private String printStatus;
    /**
     * Boxed Integer; unboxing a null value into an int throws NullPointerException.
     */
    private Integer pushCfzxStatus;
    private String relationship;
    private String remark;
    /**
     * rxOrderCode and orderCode are separate Strings; no link between them is checked here.
     */
    private String rxOrderCode;
    private String sysSource;
    /**
     * thirdPrescriptionAuditStatus and prescriptionAuditStatus are two independent Integer fields;
     * setting one never updates the other.
     */
    private Integer thirdPrescriptionAuditStatus;
    /**
     * thirdPrescriptionId, prescriptionId and thirdSourceNo are separate Strings stored as given.
     */
    private String thirdPrescriptionId;
    private String thirdSourceNo;
    private Integer prescriptionAuditStatus;

    public String getAgeYear() {
        return ageYear;
    }

    public void setAgeYear(String ageYear) {
        this.ageYear = ageYear;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCfzxPrescriptionUrl() {
        return cfzxPrescriptionUrl;
    }

    public void setCfzxPrescriptionUrl(String cfzxPrescriptionUrl) {
        this.cfzxPrescriptionUrl = cfzxPrescriptionUrl;
    }

    public Integer getePrescriptionService() {
        return ePrescriptionService;
    }

    public void setePrescriptionService(Integer ePrescriptionService) {
        this.ePrescriptionService = ePrescriptionService;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGoodReceiverMobile() {
        return goodReceiverMobile;
    }

    public void setGoodReceiverMobile(String goodReceiverMobile) {
        this.goodReceiverMobile = goodReceiverMobile;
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

    public Integer getMedicalOtcType() {
        return medicalOtcType;
    }

    public void setMedicalOtcType(Integer medicalOtcType) {
        this.medicalOtcType = medicalOtcType;
    }

    public String getMedicalRecordReporturl() {
        return medicalRecordReporturl;
    }

    public void setMedicalRecordReporturl(String medicalRecordReporturl) {
        this.medicalRecordReporturl = medicalRecordReporturl;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(Integer patientAge) {
        this.patientAge = patientAge;
    }

    public Long getPatientId() {
        return patientId;
    }

    public void setPatientId(Long patientId) {
        this.patientId = patientId;
    }

    public String getPatientMobile() {
        return patientMobile;
    }

    public void setPatientMobile(String patientMobile) {
        this.patientMobile = patientMobile;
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

    public String getPrescriptionCodes() {
        return prescriptionCodes;
    }

    public void setPrescriptionCodes(String prescriptionCodes) {
        this.prescriptionCodes = prescriptionCodes;
    }

    public String getPrescriptionId() {
        return prescriptionId;
    }

    public void setPrescriptionId(String prescriptionId) {
        this.prescriptionId = prescriptionId;
    }

    public String getPrescriptionMarkUrl() {
        return prescriptionMarkUrl;
    }

    public void setPrescriptionMarkUrl(String prescriptionMarkUrl) {
        this.prescriptionMarkUrl = prescriptionMarkUrl;
    }

    public String getPrescriptionUrl() {
        return prescriptionUrl;
    }

    public void setPrescriptionUrl(String prescriptionUrl) {
        this.prescriptionUrl = prescriptionUrl;
    }

    public String getPrescriptionUrlSource() {
        return prescriptionUrlSource;
    }

    public void setPrescriptionUrlSource(String prescriptionUrlSource) {
        this.prescriptionUrlSource = prescriptionUrlSource;
    }

    public String getPrintStatus() {
        return printStatus;
    }

    public void setPrintStatus(String printStatus) {
        this.printStatus = printStatus;
    }

    public Integer getPushCfzxStatus() {
        return pushCfzxStatus;
    }

    public void setPushCfzxStatus(Integer pushCfzxStatus) {
        this.pushCfzxStatus = pushCfzxStatus;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRxOrderCode() {
        return rxOrderCode;
    }

    public void setRxOrderCode(String rxOrderCode) {
        this.rxOrderCode = rxOrderCode;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public Integer getThirdPrescriptionAuditStatus() {
        return thirdPrescriptionAuditStatus;
    }

    public void setThirdPrescriptionAuditStatus(Integer thirdPrescriptionAuditStatus) {
        this.thirdPrescriptionAuditStatus = thirdPrescriptionAuditStatus;
    }

    public String getThirdPrescriptionId() {
        return thirdPrescriptionId;
    }

    public void setThirdPrescriptionId(String thirdPrescriptionId) {
        this.thirdPrescriptionId = thirdPrescriptionId;
    }

    public String getThirdSourceNo() {
        return thirdSourceNo;
    }

    public void setThirdSourceNo(String thirdSourceNo) {
        this.thirdSourceNo = thirdSourceNo;
    }

    public Integer getPrescriptionAuditStatus() {
        return prescriptionAuditStatus;
    }

    public void setPrescriptionAuditStatus(Integer prescriptionAuditStatus) {
        this.prescriptionAuditStatus = prescriptionAuditStatus;
    }
}
