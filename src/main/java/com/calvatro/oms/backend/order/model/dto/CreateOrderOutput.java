/*
 * Collects the outcome of creating an order: the order code and status values, a prescription
 * flag, product and plan details, third-party deduction, equity and discount data, doctor fields,
 * the user's ID and insurance card numbers, check results with their sums, the third-party order
 * code, child order codes, and a result code with a message. Most members are plain fields with
 * accessors. recordException is the one method that sets two fields at once, and rollBackMark is
 * the one field given a starting value.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateOrderOutput implements IEntity {
    private String orderCode;
    /**
     * Starts as an empty HashMap, so getRollBackMark returns a non-null map unless setRollBackMark
     * is later given null; callers can add entries through the returned map because it is the live
     * object, not a copy.
     */
    private Map<Integer, String> rollBackMark = new HashMap<>();
    /**
     * Status values are boxed Integers, so each one stays null until set, and unboxing it into an
     * int before then throws NullPointerException.
     */
    private Integer orderStatus;
    private Integer orderPaymentStatus;
    private Integer isRx;
    private Integer orderWebStatus;
    private String productCode;
    private String productName;
    private String planCode;
    private String planName;
    private Integer thirdDeductType;
    private Integer thirdEquityType;
    /**
     * BigDecimal fields such as this rate start as null, so arithmetic on them needs a null check
     * first.
     */
    private BigDecimal thirdDiscountRate;
    private Long doctorId;
    private String doctorName;
    private BigDecimal dividedPercent;
    /**
     * Identity and card numbers are held as plain Strings; this class neither validates nor masks
     * them.
     */
    private String drugUserIDNumber;
    private String insuranceCardNumber;
    /**
     * The two check results are Integer codes and the two sums further down are BigDecimal; this
     * class keeps no link between a result and its sum.
     */
    private Integer privilegeCheckResult;
    private Integer claimCheckResult;
    private BigDecimal claimSumAmount;
    private BigDecimal privilegeSumAmount;
    private String resultCode;
    private String resultMsg;
    private String thirdOrderCode;
    /**
     * Unlike rollBackMark, this list has no starting value and is null until setChildOrderCodeList
     * is called, so readers must check for null before iterating.
     */
    private List<String> childOrderCodeList;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    /**
     * Returns the stored map itself, so entries the caller adds are seen by every later reader of
     * this output.
     */
    public Map<Integer, String> getRollBackMark() {
        return rollBackMark;
    }

    /**
     * Replaces the map as a whole; passing null here removes the non-null state that the field
     * initializer gives.
     */
    public void setRollBackMark(Map<Integer, String> rollBackMark) {
        this.rollBackMark = rollBackMark;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Integer getOrderPaymentStatus() {
        return orderPaymentStatus;
    }

    public void setOrderPaymentStatus(Integer orderPaymentStatus) {
        this.orderPaymentStatus = orderPaymentStatus;
    }

    public Integer getIsRx() {
        return isRx;
    }

    public void setIsRx(Integer isRx) {
        this.isRx = isRx;
    }

    public Integer getOrderWebStatus() {
        return orderWebStatus;
    }

    public void setOrderWebStatus(Integer orderWebStatus) {
        this.orderWebStatus = orderWebStatus;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public BigDecimal getDividedPercent() {
        return dividedPercent;
    }

    public void setDividedPercent(BigDecimal dividedPercent) {
        this.dividedPercent = dividedPercent;
    }

    public String getDrugUserIDNumber() {
        return drugUserIDNumber;
    }

    public void setDrugUserIDNumber(String drugUserIDNumber) {
        this.drugUserIDNumber = drugUserIDNumber;
    }

    public String getInsuranceCardNumber() {
        return insuranceCardNumber;
    }

    public void setInsuranceCardNumber(String insuranceCardNumber) {
        this.insuranceCardNumber = insuranceCardNumber;
    }

    public Integer getPrivilegeCheckResult() {
        return privilegeCheckResult;
    }

    public void setPrivilegeCheckResult(Integer privilegeCheckResult) {
        this.privilegeCheckResult = privilegeCheckResult;
    }

    public Integer getClaimCheckResult() {
        return claimCheckResult;
    }

    public void setClaimCheckResult(Integer claimCheckResult) {
        this.claimCheckResult = claimCheckResult;
    }

    public BigDecimal getClaimSumAmount() {
        return claimSumAmount;
    }

    public void setClaimSumAmount(BigDecimal claimSumAmount) {
        this.claimSumAmount = claimSumAmount;
    }

    public BigDecimal getPrivilegeSumAmount() {
        return privilegeSumAmount;
    }

    public void setPrivilegeSumAmount(BigDecimal privilegeSumAmount) {
        this.privilegeSumAmount = privilegeSumAmount;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getThirdOrderCode() {
        return thirdOrderCode;
    }

    public void setThirdOrderCode(String thirdOrderCode) {
        this.thirdOrderCode = thirdOrderCode;
    }

    public List<String> getChildOrderCodeList() {
        return childOrderCodeList;
    }

    public void setChildOrderCodeList(List<String> childOrderCodeList) {
        this.childOrderCodeList = childOrderCodeList;
    }

    /**
     * Overwrites resultCode and resultMsg together and changes no other field, so the order code,
     * statuses and other data already set stay as they are. Calling it twice keeps only the second
     * pair; for example, after recordException("E1", "failed"), getResultCode() returns "E1" and
     * getOrderCode() is unchanged.
     */
    public void recordException(String resultCode, String resultMsg) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }
}
