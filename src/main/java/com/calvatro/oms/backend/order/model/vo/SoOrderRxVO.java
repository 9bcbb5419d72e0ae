/*
 * Carries prescription-order data as a mutable bean. It is a flat set of private fields, each with
 * one getter that returns the stored value and one setter that replaces it. There is no
 * validation, no defaults, no derived values and no logic between fields. Every field is a
 * reference type, so each one starts as null and any reader must handle null. Query filters such
 * as the store ids and the creation-time range sit next to record data. Several facts are held
 * twice, in different types, and the class never keeps the two copies in step.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.Date;
import java.util.List;

/**
 * Extends BaseVO, so whatever BaseVO declares is also part of this bean. No equals, hashCode or
 * toString is declared here, so those come from BaseVO or Object.
 */
public class SoOrderRxVO extends BaseVO {
    private String orderCode;
    private String prescriptionUrl;
    private String prescriptionId;
    private String printStatus;
    /**
     * The setter keeps the caller's list reference itself. Later changes to that list show through
     * getStoreIds, and a null list stays null rather than becoming empty.
     */
    private List<Long> storeIds;
    private String goodReceiverName;
    private String goodReceiverMobile;
    private String sysSource;
    private String warehouseName;
    /**
     * Both creation-time bounds are plain strings. Nothing here parses them or checks that the
     * start comes before the end, so their format and order are up to the caller.
     */
    private String startOrderCreateTime;
    private String endOrderCreateTime;
    private String storeName;
    private String orderNo;
    /**
     * A Boolean has three states: null, true and false. Unboxing a null value, as in "if
     * (vo.getSplitOrder())", throws a NullPointerException, so test it with Boolean.TRUE.equals
     * instead.
     */
    private Boolean splitOrder;
    private String prescriptionUrlSource;
    /**
     * Its getter and setter are written getePrescriptionService and setePrescriptionService so
     * that JavaBeans introspection gives the property name ePrescriptionService. Renaming them to
     * getEPrescriptionService would change the property name to EPrescriptionService, because a
     * name whose first two letters are capitals is not decapitalized.
     */
    private String ePrescriptionService;
    private Integer pushCfzxStatus;
    private String rxOrderCode;
    private String cfzxPrescriptionUrl;
    /**
     * The age is held twice, as the Integer patientAge and the String ageYear. Setting one leaves
     * the other unchanged.
     */
    private Integer patientAge;
    private String cardNo;
    private String remark;
    /**
     * The sex is held twice, as the Integer patientSex and the String gender. The class does not
     * map one to the other.
     */
    private Integer patientSex;
    private String patientName;
    private String guardianName;
    private String guardianidNumber;
    private String thirdPrescriptionId;
    private String patientMobile;
    /**
     * The birthday is held as both a Date and birthdayStr. The getter hands back the same Date
     * object it stores, so calling setTime on the result changes this bean's value.
     */
    private Date birthday;
    private String relationship;
    private String prescriptionMarkUrl;
    /**
     * Compare Long ids such as companyId, doctorId and patientId with equals, not ==. Boxed values
     * outside -128..127 are not cached, so two Long objects holding 1000 can be different objects
     * and compare false under ==.
     */
    private Long companyId;
    private Integer isDeleted;
    private String diagnoseDisease;
    /**
     * The getters of these Integer flags keep the "is" prefix, as in getIsUsedToTake, so the bean
     * property names are isUsedToTake and so on. A null value means the flag was never set; it
     * does not mean zero.
     */
    private Integer isUsedToTake;
    private Integer isDrugAllergy;
    private Integer isAdverseReactions;
    private String medicalRecordReporturl;
    private String patientAllergen;
    private String patientDisease;
    private Integer medicalOtcType;
    private String gender;
    private String ageYear;
    /**
     * Like pushCfzxStatus and medicalOtcType, this status is a bare Integer. The meaning of its
     * values is not defined in this class.
     */
    private Integer thirdPrescriptionAuditStatus;
    private String outOrderCode;
    private String distributeDoctorName;
    private String distributeHospitalName;
    private String parentOrderCode;
    private String doctorName;
    private Long doctorId;
    private String birthdayStr;
    private String currentUserName;
    private Long patientId;
    /**
     * prescriptionCodes is a single String despite its plural name. This class never splits it
     * into separate codes.
     */
    private String prescriptionCodes;
    private String thirdSourceNo;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getPrescriptionUrl() {
        return prescriptionUrl;
    }

    public void setPrescriptionUrl(String prescriptionUrl) {
        this.prescriptionUrl = prescriptionUrl;
    }

    public String getPrescriptionId() {
        return prescriptionId;
    }

    public void setPrescriptionId(String prescriptionId) {
        this.prescriptionId = prescriptionId;
    }

    public String getPrintStatus() {
        return printStatus;
    }

    public void setPrintStatus(String printStatus) {
        this.printStatus = printStatus;
    }

    public List<Long> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Long> storeIds) {
        this.storeIds = storeIds;
    }

    public String getGoodReceiverName() {
        return goodReceiverName;
    }

    public void setGoodReceiverName(String goodReceiverName) {
        this.goodReceiverName = goodReceiverName;
    }

    public String getGoodReceiverMobile() {
        return goodReceiverMobile;
    }

    public void setGoodReceiverMobile(String goodReceiverMobile) {
        this.goodReceiverMobile = goodReceiverMobile;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public String getStartOrderCreateTime() {
        return startOrderCreateTime;
    }

    public void setStartOrderCreateTime(String startOrderCreateTime) {
        this.startOrderCreateTime = startOrderCreateTime;
    }

    public String getEndOrderCreateTime() {
        return endOrderCreateTime;
    }

    public void setEndOrderCreateTime(String endOrderCreateTime) {
        this.endOrderCreateTime = endOrderCreateTime;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * A Boolean wrapper needs the "get" prefix to be a bean property, because introspection
     * accepts "is" only for a primitive boolean. Renaming this to isSplitOrder would hide the
     * property from bean-based mappers.
     */
    public Boolean getSplitOrder() {
        return splitOrder;
    }

    public void setSplitOrder(Boolean splitOrder) {
        this.splitOrder = splitOrder;
    }

    public String getPrescriptionUrlSource() {
        return prescriptionUrlSource;
    }

    public void setPrescriptionUrlSource(String prescriptionUrlSource) {
        this.prescriptionUrlSource = prescriptionUrlSource;
    }

    /**
     * The lowercase "e" after "get" matches the field ePrescriptionService, so introspection maps
     * this getter to that field name.
     */
    public String getePrescriptionService() {
        return ePrescriptionService;
    }

    public void setePrescriptionService(String ePrescriptionService) {
        this.ePrescriptionService = ePrescriptionService;
    }

    public Integer getPushCfzxStatus() {
        return pushCfzxStatus;
    }

    public void setPushCfzxStatus(Integer pushCfzxStatus) {
        this.pushCfzxStatus = pushCfzxStatus;
    }

    public String getRxOrderCode() {
        return rxOrderCode;
    }

    public void setRxOrderCode(String rxOrderCode) {
        this.rxOrderCode = rxOrderCode;
    }

    public String getCfzxPrescriptionUrl() {
        return cfzxPrescriptionUrl;
    }

    public void setCfzxPrescriptionUrl(String cfzxPrescriptionUrl) {
        this.cfzxPrescriptionUrl = cfzxPrescriptionUrl;
    }

    public Integer getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(Integer patientAge) {
        this.patientAge = patientAge;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(Integer patientSex) {
        this.patientSex = patientSex;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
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

    public String getThirdPrescriptionId() {
        return thirdPrescriptionId;
    }

    public void setThirdPrescriptionId(String thirdPrescriptionId) {
        this.thirdPrescriptionId = thirdPrescriptionId;
    }

    public String getPatientMobile() {
        return patientMobile;
    }

    public void setPatientMobile(String patientMobile) {
        this.patientMobile = patientMobile;
    }

    /**
     * Returns the stored Date object itself, not a copy.
     */
    public Date getBirthday() {
        return birthday;
    }

    /**
     * Stores the caller's Date object. Changing it later also changes this bean.
     */
    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getPrescriptionMarkUrl() {
        return prescriptionMarkUrl;
    }

    public void setPrescriptionMarkUrl(String prescriptionMarkUrl) {
        this.prescriptionMarkUrl = prescriptionMarkUrl;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getDiagnoseDisease() {
        return diagnoseDisease;
    }

    public void setDiagnoseDisease(String diagnoseDisease) {
        this.diagnoseDisease = diagnoseDisease;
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

    public String getPatientAllergen() {
        return patientAllergen;
    }

    public void setPatientAllergen(String patientAllergen) {
        this.patientAllergen = patientAllergen;
    }

    public String getPatientDisease() {
        return patientDisease;
    }

    public void setPatientDisease(String patientDisease) {
        this.patientDisease = patientDisease;
    }

    public Integer getMedicalOtcType() {
        return medicalOtcType;
    }

    public void setMedicalOtcType(Integer medicalOtcType) {
        this.medicalOtcType = medicalOtcType;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAgeYear() {
        return ageYear;
    }

    public void setAgeYear(String ageYear) {
        this.ageYear = ageYear;
    }

    public Integer getThirdPrescriptionAuditStatus() {
        return thirdPrescriptionAuditStatus;
    }

    public void setThirdPrescriptionAuditStatus(Integer thirdPrescriptionAuditStatus) {
        this.thirdPrescriptionAuditStatus = thirdPrescriptionAuditStatus;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public String getDistributeDoctorName() {
        return distributeDoctorName;
    }

    public void setDistributeDoctorName(String distributeDoctorName) {
        this.distributeDoctorName = distributeDoctorName;
    }

    public String getDistributeHospitalName() {
        return distributeHospitalName;
    }

    public void setDistributeHospitalName(String distributeHospitalName) {
        this.distributeHospitalName = distributeHospitalName;
    }

    public String getParentOrderCode() {
        return parentOrderCode;
    }

    public void setParentOrderCode(String parentOrderCode) {
        this.parentOrderCode = parentOrderCode;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public Long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Long doctorId) {
        this.doctorId = doctorId;
    }

    /**
     * birthdayStr is independent of birthday. Setting either one leaves the other as it was.
     */
    public String getBirthdayStr() {
        return birthdayStr;
    }

    public void setBirthdayStr(String birthdayStr) {
        this.birthdayStr = birthdayStr;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName;
    }

    public Long getPatientId() {
        return patientId;
    }

    public void setPatientId(Long patientId) {
        this.patientId = patientId;
    }

    public String getPrescriptionCodes() {
        return prescriptionCodes;
    }

    public void setPrescriptionCodes(String prescriptionCodes) {
        this.prescriptionCodes = prescriptionCodes;
    }

    public String getThirdSourceNo() {
        return thirdSourceNo;
    }

    public void setThirdSourceNo(String thirdSourceNo) {
        this.thirdSourceNo = thirdSourceNo;
    }
}
