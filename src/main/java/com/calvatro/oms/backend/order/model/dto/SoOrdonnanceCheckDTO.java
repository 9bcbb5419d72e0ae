/*
 * Collects the fields of a check record on an order in one mutable object. It holds separate
 * customer-service and pharmacist check results with their times, titles, ids and reasons, patient
 * details, a list of sign coordinates, and sync values. It also carries paging and creation-time
 * range fields. All fields are boxed or reference types with plain get/set pairs, so each starts
 * null and comes back exactly as set. No field depends on another, and the class enforces no call
 * order, no ranges and no link between the customer-service and pharmacist values.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.oms.backend.order.model.vo.SoOrdonnanceSignCoordinate;
import com.calvatro.project.base.IEntity;
import java.util.Date;
import java.util.List;

public class SoOrdonnanceCheckDTO implements IEntity {
    private String orderCode;
    /**
     * checkType, customerServiceCheck and pharmacistCheck are plain Integers, and no allowed set
     * of values is enforced for them here.
     */
    private Integer checkType;
    private Integer customerServiceCheck;
    private Integer pharmacistCheck;
    /**
     * No counting happens in this class: the value changes only when setCheckCount is called, and
     * null, zero and negatives are all accepted.
     */
    private Integer checkCount;
    private String customerService;
    /**
     * The check times are java.util.Date values shared by reference in both directions, so
     * mutating a passed-in or returned Date changes what this object holds.
     */
    private Date customerServiceCheckTime;
    private String customerServiceCheckTitle;
    private Date customerServiceCheckUpdateTime;
    private Long customerServiceId;
    private String customerServiceReason;
    /**
     * Like startOrderCreateTime, kept as a raw String with no parsing, so the two bounds are never
     * compared or validated.
     */
    private String endOrderCreateTime;
    private String errorRemark;
    private String goodReceiverMobile;
    private String goodReceiverName;
    /**
     * The paging fields sit beside the record fields, and neither page nor limit gets a default or
     * a bound.
     */
    private Integer limit;
    /**
     * A Boolean object, so it has three states: true, false, and null when never set.
     */
    private Boolean notifyThird;
    private Integer page;
    private String pharmacist;
    private Date pharmacistCheckTime;
    private String pharmacistCheckTitle;
    private Long pharmacistId;
    private String pharmacistReason;
    private String prescriptionNewUrl;
    /**
     * rxAge and rxSex are Integers with no range check, stored apart from the text fields that sit
     * around them.
     */
    private Integer rxAge;
    private String rxCardId;
    private String rxMedicationRemarks;
    private Integer rxSex;
    private String rxUserName;
    /**
     * The list is stored and returned by reference, not copied.
     */
    private List<SoOrdonnanceSignCoordinate> signCoordinate;
    private String startOrderCreateTime;
    /**
     * syncFlag and syncTime are set independently, and setting one does not touch the other.
     */
    private Integer syncFlag;
    private Date syncTime;
    /**
     * Stays null until set, with no check for zero or for repeated ids.
     */
    private Long id;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getCheckType() {
        return checkType;
    }

    public void setCheckType(Integer checkType) {
        this.checkType = checkType;
    }

    public Integer getCustomerServiceCheck() {
        return customerServiceCheck;
    }

    public void setCustomerServiceCheck(Integer customerServiceCheck) {
        this.customerServiceCheck = customerServiceCheck;
    }

    public Integer getPharmacistCheck() {
        return pharmacistCheck;
    }

    public void setPharmacistCheck(Integer pharmacistCheck) {
        this.pharmacistCheck = pharmacistCheck;
    }

    public Integer getCheckCount() {
        return checkCount;
    }

    public void setCheckCount(Integer checkCount) {
        this.checkCount = checkCount;
    }

    public String getCustomerService() {
        return customerService;
    }

    public void setCustomerService(String customerService) {
        this.customerService = customerService;
    }

    public Date getCustomerServiceCheckTime() {
        return customerServiceCheckTime;
    }

    public void setCustomerServiceCheckTime(Date customerServiceCheckTime) {
        this.customerServiceCheckTime = customerServiceCheckTime;
    }

    public String getCustomerServiceCheckTitle() {
        return customerServiceCheckTitle;
    }

    public void setCustomerServiceCheckTitle(String customerServiceCheckTitle) {
        this.customerServiceCheckTitle = customerServiceCheckTitle;
    }

    public Date getCustomerServiceCheckUpdateTime() {
        return customerServiceCheckUpdateTime;
    }

    public void setCustomerServiceCheckUpdateTime(Date customerServiceCheckUpdateTime) {
        this.customerServiceCheckUpdateTime = customerServiceCheckUpdateTime;
    }

    public Long getCustomerServiceId() {
        return customerServiceId;
    }

    public void setCustomerServiceId(Long customerServiceId) {
        this.customerServiceId = customerServiceId;
    }

    public String getCustomerServiceReason() {
        return customerServiceReason;
    }

    public void setCustomerServiceReason(String customerServiceReason) {
        this.customerServiceReason = customerServiceReason;
    }

    public String getEndOrderCreateTime() {
        return endOrderCreateTime;
    }

    public void setEndOrderCreateTime(String endOrderCreateTime) {
        this.endOrderCreateTime = endOrderCreateTime;
    }

    public String getErrorRemark() {
        return errorRemark;
    }

    public void setErrorRemark(String errorRemark) {
        this.errorRemark = errorRemark;
    }

    public String getGoodReceiverMobile() {
        return goodReceiverMobile;
    }

    public void setGoodReceiverMobile(String goodReceiverMobile) {
        this.goodReceiverMobile = goodReceiverMobile;
    }

    public String getGoodReceiverName() {
        return goodReceiverName;
    }

    public void setGoodReceiverName(String goodReceiverName) {
        this.goodReceiverName = goodReceiverName;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    /**
     * Unboxing the result into a boolean throws a NullPointerException when the value was never
     * set.
     */
    public Boolean getNotifyThird() {
        return notifyThird;
    }

    public void setNotifyThird(Boolean notifyThird) {
        this.notifyThird = notifyThird;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public String getPharmacist() {
        return pharmacist;
    }

    public void setPharmacist(String pharmacist) {
        this.pharmacist = pharmacist;
    }

    public Date getPharmacistCheckTime() {
        return pharmacistCheckTime;
    }

    public void setPharmacistCheckTime(Date pharmacistCheckTime) {
        this.pharmacistCheckTime = pharmacistCheckTime;
    }

    public String getPharmacistCheckTitle() {
        return pharmacistCheckTitle;
    }

    public void setPharmacistCheckTitle(String pharmacistCheckTitle) {
        this.pharmacistCheckTitle = pharmacistCheckTitle;
    }

    public Long getPharmacistId() {
        return pharmacistId;
    }

    public void setPharmacistId(Long pharmacistId) {
        this.pharmacistId = pharmacistId;
    }

    public String getPharmacistReason() {
        return pharmacistReason;
    }

    public void setPharmacistReason(String pharmacistReason) {
        this.pharmacistReason = pharmacistReason;
    }

    public String getPrescriptionNewUrl() {
        return prescriptionNewUrl;
    }

    public void setPrescriptionNewUrl(String prescriptionNewUrl) {
        this.prescriptionNewUrl = prescriptionNewUrl;
    }

    public Integer getRxAge() {
        return rxAge;
    }

    public void setRxAge(Integer rxAge) {
        this.rxAge = rxAge;
    }

    public String getRxCardId() {
        return rxCardId;
    }

    public void setRxCardId(String rxCardId) {
        this.rxCardId = rxCardId;
    }

    public String getRxMedicationRemarks() {
        return rxMedicationRemarks;
    }

    public void setRxMedicationRemarks(String rxMedicationRemarks) {
        this.rxMedicationRemarks = rxMedicationRemarks;
    }

    public Integer getRxSex() {
        return rxSex;
    }

    public void setRxSex(Integer rxSex) {
        this.rxSex = rxSex;
    }

    public String getRxUserName() {
        return rxUserName;
    }

    public void setRxUserName(String rxUserName) {
        this.rxUserName = rxUserName;
    }

    /**
     * Returns the stored list itself, so adding or removing elements through it changes this
     * object, and null is returned if the list was never set.
     */
    public List<SoOrdonnanceSignCoordinate> getSignCoordinate() {
        return signCoordinate;
    }

    public void setSignCoordinate(List<SoOrdonnanceSignCoordinate> signCoordinate) {
        this.signCoordinate = signCoordinate;
    }

    public String getStartOrderCreateTime() {
        return startOrderCreateTime;
    }

    public void setStartOrderCreateTime(String startOrderCreateTime) {
        this.startOrderCreateTime = startOrderCreateTime;
    }

    public Integer getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(Integer syncFlag) {
        this.syncFlag = syncFlag;
    }

    public Date getSyncTime() {
        return syncTime;
    }

    /**
     * Stores the given Date object itself, so a later change the caller makes to it alters this
     * record's sync time.
     */
    public void setSyncTime(Date syncTime) {
        this.syncTime = syncTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
