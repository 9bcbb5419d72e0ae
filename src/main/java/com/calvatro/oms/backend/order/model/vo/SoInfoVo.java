/*
 * Carries per-order prescription, product, plan, payment-split and third-party settlement data as
 * plain mutable properties keyed by orderCode. Every getter returns the stored reference and every
 * setter overwrites it with no validation, conversion or copying, so fields may be filled in any
 * order and any of them may be null. The class computes nothing; relations between amounts such as
 * healthPayAmount, deratePay and premium are left to the code that fills it.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;

public class SoInfoVo extends BaseVO {
    /**
     * Boxed Long, so an absent id reads as null rather than zero. The same holds for
     * distributorId, companyId and doctorId.
     */
    private Long thirdPrescriptionId;
    /**
     * Integer code with no check on its allowed values.
     */
    private Integer prodType;
    private String prodCode;
    private String prodName;
    private Integer thirdInvoiceType;
    /**
     * Compare the BigDecimal amounts here with compareTo, because equals also checks scale, so 5.0
     * and 5.00 are unequal under equals.
     */
    private BigDecimal healthPayAmount;
    /**
     * personPay is a String while the neighbouring amounts are BigDecimal. Code that adds it to
     * them must parse it first and handle null or non-numeric text.
     */
    private String personPay;
    private BigDecimal deratePay;
    private BigDecimal premium;
    private String planCode;
    private String planName;
    private String orderCode;
    private Long distributorId;
    private Long companyId;
    /**
     * doctorName and doctorId are set independently, and nothing keeps them consistent.
     */
    private String doctorName;
    private Integer thirdDeductType;
    private Integer thirdEquityType;
    /**
     * The rate is stored as given; nothing here fixes whether it is a fraction or a percentage, or
     * bounds its range.
     */
    private BigDecimal thirdDiscountRate;
    private Long doctorId;
    /**
     * Stored as given with no range check; the class does not relate it to thirdDiscountRate.
     */
    private BigDecimal dividedPercent;
    private String medicareOrderCode;
    /**
     * ownPay is likewise a String, not a BigDecimal, so the same parsing rule applies.
     */
    private String ownPay;

    public Long getThirdPrescriptionId() {
        return thirdPrescriptionId;
    }

    public void setThirdPrescriptionId(Long thirdPrescriptionId) {
        this.thirdPrescriptionId = thirdPrescriptionId;
    }

    public Integer getProdType() {
        return prodType;
    }

    public void setProdType(Integer prodType) {
        this.prodType = prodType;
    }

    public String getProdCode() {
        return prodCode;
    }

    public void setProdCode(String prodCode) {
        this.prodCode = prodCode;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public Integer getThirdInvoiceType() {
        return thirdInvoiceType;
    }

    public void setThirdInvoiceType(Integer thirdInvoiceType) {
        this.thirdInvoiceType = thirdInvoiceType;
    }

    public BigDecimal getHealthPayAmount() {
        return healthPayAmount;
    }

    public void setHealthPayAmount(BigDecimal healthPayAmount) {
        this.healthPayAmount = healthPayAmount;
    }

    public String getPersonPay() {
        return personPay;
    }

    public void setPersonPay(String personPay) {
        this.personPay = personPay;
    }

    public BigDecimal getDeratePay() {
        return deratePay;
    }

    public void setDeratePay(BigDecimal deratePay) {
        this.deratePay = deratePay;
    }

    public BigDecimal getPremium() {
        return premium;
    }

    public void setPremium(BigDecimal premium) {
        this.premium = premium;
    }

    public String getPlanCode() {
        return planCode;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Long getDistributorId() {
        return distributorId;
    }

    public void setDistributorId(Long distributorId) {
        this.distributorId = distributorId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public Integer getThirdDeductType() {
        return thirdDeductType;
    }

    public void setThirdDeductType(Integer thirdDeductType) {
        this.thirdDeductType = thirdDeductType;
    }

    public Integer getThirdEquityType() {
        return thirdEquityType;
    }

    public void setThirdEquityType(Integer thirdEquityType) {
        this.thirdEquityType = thirdEquityType;
    }

    public BigDecimal getThirdDiscountRate() {
        return thirdDiscountRate;
    }

    public void setThirdDiscountRate(BigDecimal thirdDiscountRate) {
        this.thirdDiscountRate = thirdDiscountRate;
    }

    public Long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Long doctorId) {
        this.doctorId = doctorId;
    }

    public BigDecimal getDividedPercent() {
        return dividedPercent;
    }

    public void setDividedPercent(BigDecimal dividedPercent) {
        this.dividedPercent = dividedPercent;
    }

    public String getMedicareOrderCode() {
        return medicareOrderCode;
    }

    public void setMedicareOrderCode(String medicareOrderCode) {
        this.medicareOrderCode = medicareOrderCode;
    }

    public String getOwnPay() {
        return ownPay;
    }

    public void setOwnPay(String ownPay) {
        this.ownPay = ownPay;
    }
}
