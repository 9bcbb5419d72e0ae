/*
 * Holds one prescription as a mutable bean: its numbers, its order and payment state, the channels
 * it arrived through, image references, patient details, and two nested lists of drug lines and
 * diagnoses. Each field is private and reached through a plain getter and setter that store or
 * return the value as given, with no validation, defaulting or conversion. So a null stays null,
 * and a list keeps the caller's own reference. The two nested static classes implement
 * Serializable directly instead of extending BaseVO, and they are the element types of the drug
 * and diagnosis lists.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.io.Serializable;
import java.util.List;

public class PrescriptionCenter extends BaseVO {
    /**
     * A text identifier for the prescription that sits beside jztClaimNo; the setters do not keep
     * the two in step.
     */
    private String prescriptionNo;
    private String jztClaimNo;
    /**
     * Order and payment state are free strings, not enums, so any string a caller passes is stored
     * unchecked.
     */
    private String orderState;
    private String paymentStatus;
    /**
     * Channel data comes as two name-and-id pairs, channel/channelId and
     * bussinessChannel/bussinessChannelId, plus application; each is set on its own, so one half
     * of a pair can be null while the other is filled.
     */
    private String application;
    private String channel;
    private String channelId;
    private String bussinessChannel;
    private String bussinessChannelId;
    /**
     * The two image URL fields and imageBase64 below are independent; setting one leaves the
     * others untouched, and nothing here fetches, converts or checks them.
     */
    private String convertPrescriptionImageUrl;
    private String prescriptionImageUrl;
    private String prescriptionSource;
    /**
     * Both type fields are boxed Integers, so an unset type reads back as null, and unboxing it
     * into an int throws a NullPointerException.
     */
    private Integer prescriptionType;
    private Integer prescriptionSystemType;
    private String patientName;
    private String patientGender;
    /**
     * age is a bare number whose reading depends on ageUnit; the two are set separately and never
     * checked against each other.
     */
    private Integer age;
    private String ageUnit;
    /**
     * Kept as a String, so no date parsing or format check happens here.
     */
    private String prescriptionTime;
    private String validState;
    /**
     * The setters store the list reference itself, so later adds or removes on the caller's list
     * show through the getter, and a null list stays null rather than becoming empty.
     */
    private List<PrescriptionDrugsVO> prescriptionDrugsList;
    private List<PrescriptionDiagnsVO> prescriptionDiagnsList;
    /**
     * Image data travels inline as a String here; it is not derived from either URL field.
     */
    private String imageBase64;

    public String getPrescriptionNo() {
        return prescriptionNo;
    }

    public void setPrescriptionNo(String prescriptionNo) {
        this.prescriptionNo = prescriptionNo;
    }

    public String getJztClaimNo() {
        return jztClaimNo;
    }

    public void setJztClaimNo(String jztClaimNo) {
        this.jztClaimNo = jztClaimNo;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getBussinessChannel() {
        return bussinessChannel;
    }

    public void setBussinessChannel(String bussinessChannel) {
        this.bussinessChannel = bussinessChannel;
    }

    public String getBussinessChannelId() {
        return bussinessChannelId;
    }

    public void setBussinessChannelId(String bussinessChannelId) {
        this.bussinessChannelId = bussinessChannelId;
    }

    public String getConvertPrescriptionImageUrl() {
        return convertPrescriptionImageUrl;
    }

    public void setConvertPrescriptionImageUrl(String convertPrescriptionImageUrl) {
        this.convertPrescriptionImageUrl = convertPrescriptionImageUrl;
    }

    public String getPrescriptionImageUrl() {
        return prescriptionImageUrl;
    }

    public void setPrescriptionImageUrl(String prescriptionImageUrl) {
        this.prescriptionImageUrl = prescriptionImageUrl;
    }

    public String getPrescriptionSource() {
        return prescriptionSource;
    }

    public void setPrescriptionSource(String prescriptionSource) {
        this.prescriptionSource = prescriptionSource;
    }

    public Integer getPrescriptionType() {
        return prescriptionType;
    }

    public void setPrescriptionType(Integer prescriptionType) {
        this.prescriptionType = prescriptionType;
    }

    public Integer getPrescriptionSystemType() {
        return prescriptionSystemType;
    }

    public void setPrescriptionSystemType(Integer prescriptionSystemType) {
        this.prescriptionSystemType = prescriptionSystemType;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getAgeUnit() {
        return ageUnit;
    }

    public void setAgeUnit(String ageUnit) {
        this.ageUnit = ageUnit;
    }

    public String getPrescriptionTime() {
        return prescriptionTime;
    }

    public void setPrescriptionTime(String prescriptionTime) {
        this.prescriptionTime = prescriptionTime;
    }

    public String getValidState() {
        return validState;
    }

    public void setValidState(String validState) {
        this.validState = validState;
    }

    public List<PrescriptionDrugsVO> getPrescriptionDrugsList() {
        return prescriptionDrugsList;
    }

    /**
     * Replaces the whole drug list, since the class has no per-item add; callers build the list
     * first and pass it in.
     */
    public void setPrescriptionDrugsList(List<PrescriptionDrugsVO> prescriptionDrugsList) {
        this.prescriptionDrugsList = prescriptionDrugsList;
    }

    public List<PrescriptionDiagnsVO> getPrescriptionDiagnsList() {
        return prescriptionDiagnsList;
    }

    public void setPrescriptionDiagnsList(List<PrescriptionDiagnsVO> prescriptionDiagnsList) {
        this.prescriptionDiagnsList = prescriptionDiagnsList;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    /**
     * One diagnosis: a name and a code, both Strings, each set on its own with no check that they
     * match.
     */
    public static class PrescriptionDiagnsVO implements Serializable {
        private String diagnosisName;
        private String diagnosisCode;

        public String getDiagnosisName() {
            return diagnosisName;
        }

        public void setDiagnosisName(String diagnosisName) {
            this.diagnosisName = diagnosisName;
        }

        public String getDiagnosisCode() {
            return diagnosisCode;
        }

        public void setDiagnosisCode(String diagnosisCode) {
            this.diagnosisCode = diagnosisCode;
        }
    }

    /**
     * One prescribed drug line. Quantity, single dose and frequency are Strings while
     * drugDosageForm is an Integer, so these amounts need parsing before any arithmetic.
     */
    public static class PrescriptionDrugsVO implements Serializable {
        private String drugSpecifications;
        private Integer drugDosageForm;
        private String drugName;
        /**
         * drugQty pairs with drugQtyUnit and onceDose pairs with onceUnit; each value makes sense
         * only with its unit, yet all four are set independently.
         */
        private String drugQty;
        private String drugUnitAttr;
        private String drugCode;
        private String drugQtyUnit;
        private String drugRoute;
        private String onceDose;
        private String onceUnit;
        private String medicationFrequency;

        public String getDrugSpecifications() {
            return drugSpecifications;
        }

        public void setDrugSpecifications(String drugSpecifications) {
            this.drugSpecifications = drugSpecifications;
        }

        public Integer getDrugDosageForm() {
            return drugDosageForm;
        }

        public void setDrugDosageForm(Integer drugDosageForm) {
            this.drugDosageForm = drugDosageForm;
        }

        public String getDrugName() {
            return drugName;
        }

        public void setDrugName(String drugName) {
            this.drugName = drugName;
        }

        public String getDrugQty() {
            return drugQty;
        }

        public void setDrugQty(String drugQty) {
            this.drugQty = drugQty;
        }

        public String getDrugUnitAttr() {
            return drugUnitAttr;
        }

        public void setDrugUnitAttr(String drugUnitAttr) {
            this.drugUnitAttr = drugUnitAttr;
        }

        public String getDrugCode() {
            return drugCode;
        }

        public void setDrugCode(String drugCode) {
            this.drugCode = drugCode;
        }

        public String getDrugQtyUnit() {
            return drugQtyUnit;
        }

        public void setDrugQtyUnit(String drugQtyUnit) {
            this.drugQtyUnit = drugQtyUnit;
        }

        public String getDrugRoute() {
            return drugRoute;
        }

        public void setDrugRoute(String drugRoute) {
            this.drugRoute = drugRoute;
        }

        public String getOnceDose() {
            return onceDose;
        }

        public void setOnceDose(String onceDose) {
            this.onceDose = onceDose;
        }

        public String getOnceUnit() {
            return onceUnit;
        }

        public void setOnceUnit(String onceUnit) {
            this.onceUnit = onceUnit;
        }

        public String getMedicationFrequency() {
            return medicationFrequency;
        }

        public void setMedicationFrequency(String medicationFrequency) {
            this.medicationFrequency = medicationFrequency;
        }
    }
}
