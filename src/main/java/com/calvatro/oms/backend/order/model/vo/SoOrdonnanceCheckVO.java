/*
 * Carries both the paging and filter parameters for prescription-check queries and the fields of a
 * single check record, in one mutable bean. Filter fields (page, limit, the auth lists, the time
 * range) sit beside the customer-service and pharmacist check results, the sync state and the
 * signature coordinates. Every field is a reference type and starts as null. Getters return what
 * was stored and setters replace it, with no bounds, defaults or cross-field checks.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.Date;
import java.util.List;

public class SoOrdonnanceCheckVO extends BaseVO {
    /**
     * page and limit are Integers with no defaults and no range checks here. A null or zero value
     * reaches whatever computes the offset from them unchanged.
     */
    private Integer page;
    private Integer limit;
    private String goodReceiverMobile;
    /**
     * The creation-time bounds are strings. Their format, and whether the start comes before the
     * end, is not checked here.
     */
    private String startOrderCreateTime;
    private String endOrderCreateTime;
    /**
     * The three auth lists are stored by reference. A null list and an empty list are kept apart
     * here, so the code that reads them decides what each one means.
     */
    private List<Long> authMerchantIds;
    private List<Long> authStoreIds;
    private List<String> authChannelCodes;
    private String goodReceiverName;
    /**
     * checkType, customerServiceCheck and pharmacistCheck are bare Integers. The meaning of their
     * values is not defined in this class.
     */
    private Integer checkType;
    private String conditionStr;
    private Integer customerServiceCheck;
    private Integer pharmacistCheck;
    /**
     * Compare the Long ids customerServiceId and pharmacistId with equals. Boxed values above 127
     * are not cached, so == can be false for equal ids.
     */
    private Long customerServiceId;
    private String customerService;
    private String customerServiceReason;
    private String orderCode;
    private String customerServiceCheckTitle;
    private String rxUserName;
    /**
     * rxSex and rxAge are Integers. Unboxing them while null throws a NullPointerException.
     */
    private Integer rxSex;
    private Integer rxAge;
    private String rxCardId;
    private String rxMedicationRemarks;
    private String pharmacistCheckTitle;
    private String pharmacistReason;
    private String pharmacist;
    private Long pharmacistId;
    /**
     * notifyThird is a Boolean. Test it with Boolean.TRUE.equals so that null is treated as not
     * set instead of throwing on unboxing.
     */
    private Boolean notifyThird;
    /**
     * The setter keeps the caller's list of signature coordinates itself, so changes made to that
     * list afterwards are seen by this bean.
     */
    private List<SoOrdonnanceSignCoordinate> signCoordinate;
    private String prescriptionNewUrl;
    /**
     * syncFlag and syncTime are stored independently. Setting the flag does not stamp a time.
     */
    private Integer syncFlag;
    /**
     * checkCount is only stored here. Nothing in this class increments it.
     */
    private Integer checkCount;
    /**
     * Each Date field is returned as the stored object. Mutating the result changes this bean.
     */
    private Date customerServiceCheckTime;
    private Date customerServiceCheckUpdateTime;
    /**
     * errorRemark is a field separate from remark-like texts such as customerServiceReason and
     * pharmacistReason. Each is set on its own.
     */
    private String errorRemark;
    private Date pharmacistCheckTime;
    private Date syncTime;

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public String getGoodReceiverMobile() {
        return goodReceiverMobile;
    }

    public void setGoodReceiverMobile(String goodReceiverMobile) {
        this.goodReceiverMobile = goodReceiverMobile;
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

    public List<Long> getAuthMerchantIds() {
        return authMerchantIds;
    }

    public void setAuthMerchantIds(List<Long> authMerchantIds) {
        this.authMerchantIds = authMerchantIds;
    }

    public List<Long> getAuthStoreIds() {
        return authStoreIds;
    }

    public void setAuthStoreIds(List<Long> authStoreIds) {
        this.authStoreIds = authStoreIds;
    }

    public List<String> getAuthChannelCodes() {
        return authChannelCodes;
    }

    public void setAuthChannelCodes(List<String> authChannelCodes) {
        this.authChannelCodes = authChannelCodes;
    }

    public String getGoodReceiverName() {
        return goodReceiverName;
    }

    public void setGoodReceiverName(String goodReceiverName) {
        this.goodReceiverName = goodReceiverName;
    }

    public Integer getCheckType() {
        return checkType;
    }

    public void setCheckType(Integer checkType) {
        this.checkType = checkType;
    }

    public String getConditionStr() {
        return conditionStr;
    }

    public void setConditionStr(String conditionStr) {
        this.conditionStr = conditionStr;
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

    public Long getCustomerServiceId() {
        return customerServiceId;
    }

    public void setCustomerServiceId(Long customerServiceId) {
        this.customerServiceId = customerServiceId;
    }

    public String getCustomerService() {
        return customerService;
    }

    public void setCustomerService(String customerService) {
        this.customerService = customerService;
    }

    public String getCustomerServiceReason() {
        return customerServiceReason;
    }

    public void setCustomerServiceReason(String customerServiceReason) {
        this.customerServiceReason = customerServiceReason;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getCustomerServiceCheckTitle() {
        return customerServiceCheckTitle;
    }

    public void setCustomerServiceCheckTitle(String customerServiceCheckTitle) {
        this.customerServiceCheckTitle = customerServiceCheckTitle;
    }

    public String getRxUserName() {
        return rxUserName;
    }

    public void setRxUserName(String rxUserName) {
        this.rxUserName = rxUserName;
    }

    public Integer getRxSex() {
        return rxSex;
    }

    public void setRxSex(Integer rxSex) {
        this.rxSex = rxSex;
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

    public String getPharmacistCheckTitle() {
        return pharmacistCheckTitle;
    }

    public void setPharmacistCheckTitle(String pharmacistCheckTitle) {
        this.pharmacistCheckTitle = pharmacistCheckTitle;
    }

    public String getPharmacistReason() {
        return pharmacistReason;
    }

    public void setPharmacistReason(String pharmacistReason) {
        this.pharmacistReason = pharmacistReason;
    }

    public String getPharmacist() {
        return pharmacist;
    }

    public void setPharmacist(String pharmacist) {
        this.pharmacist = pharmacist;
    }

    public Long getPharmacistId() {
        return pharmacistId;
    }

    public void setPharmacistId(Long pharmacistId) {
        this.pharmacistId = pharmacistId;
    }

    public Boolean getNotifyThird() {
        return notifyThird;
    }

    public void setNotifyThird(Boolean notifyThird) {
        this.notifyThird = notifyThird;
    }

    public List<SoOrdonnanceSignCoordinate> getSignCoordinate() {
        return signCoordinate;
    }

    public void setSignCoordinate(List<SoOrdonnanceSignCoordinate> signCoordinate) {
        this.signCoordinate = signCoordinate;
    }

    public String getPrescriptionNewUrl() {
        return prescriptionNewUrl;
    }

    public void setPrescriptionNewUrl(String prescriptionNewUrl) {
        this.prescriptionNewUrl = prescriptionNewUrl;
    }

    public Integer getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(Integer syncFlag) {
        this.syncFlag = syncFlag;
    }

    public Integer getCheckCount() {
        return checkCount;
    }

    public void setCheckCount(Integer checkCount) {
        this.checkCount = checkCount;
    }

    public Date getCustomerServiceCheckTime() {
        return customerServiceCheckTime;
    }

    public void setCustomerServiceCheckTime(Date customerServiceCheckTime) {
        this.customerServiceCheckTime = customerServiceCheckTime;
    }

    public Date getCustomerServiceCheckUpdateTime() {
        return customerServiceCheckUpdateTime;
    }

    public void setCustomerServiceCheckUpdateTime(Date customerServiceCheckUpdateTime) {
        this.customerServiceCheckUpdateTime = customerServiceCheckUpdateTime;
    }

    public String getErrorRemark() {
        return errorRemark;
    }

    public void setErrorRemark(String errorRemark) {
        this.errorRemark = errorRemark;
    }

    public Date getPharmacistCheckTime() {
        return pharmacistCheckTime;
    }

    public void setPharmacistCheckTime(Date pharmacistCheckTime) {
        this.pharmacistCheckTime = pharmacistCheckTime;
    }

    public Date getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(Date syncTime) {
        this.syncTime = syncTime;
    }
}
