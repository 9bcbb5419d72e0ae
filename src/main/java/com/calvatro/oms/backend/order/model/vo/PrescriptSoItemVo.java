/*
 * Flattens one order item into a single row of mutable properties. These are order codes and
 * sysSource, store name, two prescription URL strings, patient name, sex and age, product name and
 * specs, quantity, medicineType, prescriptionCategory, orderSource and soOrderRxId. Nothing is
 * derived or validated: each getter returns what its setter stored, and every field starts null.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;

public class PrescriptSoItemVo extends BaseVO {
    private String orderCode;
    private String sysSource;
    private String outOrderCode;
    private String storeName;
    /**
     * prescriptionUrl and cfzxPrescriptionUrl are separate Strings; setting one never fills the
     * other, and neither is checked for form.
     */
    private String prescriptionUrl;
    private String patientName;
    /**
     * Sex and age are Strings here, while OdyOrderRxRequestVO keeps gender as an Integer, so
     * copying between them needs an explicit conversion such as Integer.parseInt, which throws on
     * non-numeric text.
     */
    private String patientSex;
    private String patientAge;
    private String productCname;
    /**
     * standard and medicalStandard are two independent text fields, and neither is derived from
     * productCname.
     */
    private String standard;
    private String medicalStandard;
    /**
     * The quantity is a BigDecimal, so 1.5 fits; intValueExact gives a whole count only when there
     * is no fraction and throws ArithmeticException otherwise.
     */
    private BigDecimal productItemNum;
    /**
     * medicineType and orderSource are Integers with no allowed set enforced here, while
     * prescriptionCategory is a String; any of them may be null.
     */
    private Integer medicineType;
    private String prescriptionCategory;
    private Integer orderSource;
    private String cfzxPrescriptionUrl;
    /**
     * Boxed Long id; compare two ids with equals, because == on Long objects is only reliable
     * inside the cached range of -128 to 127.
     */
    private Long soOrderRxId;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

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

    public String getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public String getProductCname() {
        return productCname;
    }

    public void setProductCname(String productCname) {
        this.productCname = productCname;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getMedicalStandard() {
        return medicalStandard;
    }

    public void setMedicalStandard(String medicalStandard) {
        this.medicalStandard = medicalStandard;
    }

    public BigDecimal getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(BigDecimal productItemNum) {
        this.productItemNum = productItemNum;
    }

    public Integer getMedicineType() {
        return medicineType;
    }

    public void setMedicineType(Integer medicineType) {
        this.medicineType = medicineType;
    }

    public String getPrescriptionCategory() {
        return prescriptionCategory;
    }

    public void setPrescriptionCategory(String prescriptionCategory) {
        this.prescriptionCategory = prescriptionCategory;
    }

    public Integer getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(Integer orderSource) {
        this.orderSource = orderSource;
    }

    public String getCfzxPrescriptionUrl() {
        return cfzxPrescriptionUrl;
    }

    public void setCfzxPrescriptionUrl(String cfzxPrescriptionUrl) {
        this.cfzxPrescriptionUrl = cfzxPrescriptionUrl;
    }

    public Long getSoOrderRxId() {
        return soOrderRxId;
    }

    public void setSoOrderRxId(Long soOrderRxId) {
        this.soOrderRxId = soOrderRxId;
    }
}
