/*
 * Holds the state of one return as private fields: amounts, times, consignee address parts, reason
 * codes with display texts, status and flag integers, and several order, return and user
 * identifiers. Every getter returns its field as it is, and every setter overwrites it with no
 * validation, so any field may be null. No value here is derived from another one, and no rule
 * orders the calls. Anything that must agree, such as a reason and its text or an amount and its
 * parts, has to be kept consistent by whoever fills the object.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.math.BigDecimal;
import java.util.Date;

public class SoReturnPO extends BasePO {

    /**
     * Nothing derives actualReturnAmount from applyReturnAmount, compensatoryAmount or freight, so
     * callers must keep any relation between them. Compare these amounts with compareTo, not
     * equals: BigDecimal equals also checks scale, so 10.0 and 10.00 are unequal under equals but
     * compareTo returns 0.
     */
    private BigDecimal actualReturnAmount;
    private BigDecimal applyReturnAmount;
    /**
     * All Date fields are held by reference and nothing orders them, so deadlineTime can be set
     * earlier than applyTime, or completionTime before auditTime, without any error.
     */
    private Date applyTime;
    private String auditReason;
    private Date auditTime;
    /**
     * auditUserId and auditUserName are set separately, and changing one leaves the other as it
     * was.
     */
    private Long auditUserId;
    private String auditUserName;
    private BigDecimal compensatoryAmount;
    private Date completionTime;
    private Date deadlineTime;
    /**
     * This extField1 is a String, while the extField1 of SoShareAmountPO is a BigDecimal, so
     * copying a value between the two needs an explicit conversion.
     */
    private String extField1;
    private String logisticsCompany;
    /**
     * The consignee text parts and consigneeAddressId are independent fields, so setting a new id
     * does not refresh the province, city, county or address text, and the reverse holds too.
     */
    private String consigneeAddress;
    private Long consigneeAddressId;
    private String consigneeCity;
    private String consigneeCounty;
    private Date consigneeCreateTime;
    private String consigneeMobile;
    private String consigneeName;
    private String consigneeProvince;
    private Long consigneeWarehouseId;
    private String courierNumber;
    /**
     * Each reason (customer, order refuse, return, service) is stored as a value with a separate
     * Str twin. Updating the value leaves the Str text stale until its own setter is also called.
     */
    private String customerReturnReason;
    private String customerReturnReasonStr;
    private String equipCode;
    private String exchangeOrderCode;
    private BigDecimal freight;
    private Integer goodsReturnType;
    private String inspectionDesc;
    private Integer inspectionResult;
    /**
     * These is-flags are nullable Integers that accept any int. Compare them against the expected
     * value, and don't unbox them while they may still be unset.
     */
    private Integer isAllReturn;
    private Integer isAvailable;
    private Integer isLockOrder;
    private Integer isPickUp;
    /**
     * Unlike the Integer flags around it, isReturnFreight is a String. Objects.equals between this
     * value and an Integer always returns false.
     */
    private String isReturnFreight;
    /**
     * The field name is used as spelled, and its getter and setter repeat that spelling. A rename
     * must change all three, or any property access based on names will no longer pair them.
     */
    private String lockOrderErrorMeg;
    private Long merchantId;
    private String merchantName;
    /**
     * The order and return codes are plain Strings with no format or presence check. The log and
     * picture classes hold their own orderCode and returnCode, and nothing keeps those equal to
     * the values here.
     */
    private String orderCode;
    private String orderRefuseReason;
    private String orderRefuseReasonStr;
    private String orderStatusStr;
    private String outOrderCode;
    private String outReturnCode;
    private String parentOrderCode;
    private Long refundConfirmUserId;
    /**
     * refundMethod is a String, while refundStatus and refundType are Integers, so these refund
     * fields cannot be compared against one another directly.
     */
    private String refundMethod;
    private Integer refundStatus;
    private Date refundTime;
    private Integer refundType;
    private String returnCode;
    private String returnReason;
    private String returnReasonStr;
    private String returnRemark;
    /**
     * No status transition is enforced: each status setter accepts any Integer at any time,
     * including null and values that move backwards.
     */
    private Integer returnStatus;
    private Integer sendBackStatus;
    private String serBizNo;
    private String serviceReturnReason;
    private String serviceReturnReasonStr;
    /**
     * source is an Integer but sysSource is a String, and the rx classes in this package also
     * store sysSource as a String.
     */
    private Integer source;
    private Long storeId;
    private String storeName;
    private String syncFlag;
    private String sysSource;
    private String thirdOrderCode;
    private String thirdUserId;
    private Integer type;
    private Integer unlockStatus;
    private Date unlockTime;
    private Long userId;
    private String userMobile;
    private String userName;

    public BigDecimal getActualReturnAmount() {
        return actualReturnAmount;
    }

    public void setActualReturnAmount(BigDecimal actualReturnAmount) {
        this.actualReturnAmount = actualReturnAmount;
    }

    public BigDecimal getApplyReturnAmount() {
        return applyReturnAmount;
    }

    public void setApplyReturnAmount(BigDecimal applyReturnAmount) {
        this.applyReturnAmount = applyReturnAmount;
    }

    /**
     * Returns the stored Date itself, so a caller that mutates the result changes this record.
     */
    public Date getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(Date applyTime) {
        this.applyTime = applyTime;
    }

    public String getAuditReason() {
        return auditReason;
    }

    public void setAuditReason(String auditReason) {
        this.auditReason = auditReason;
    }

    public Date getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(Date auditTime) {
        this.auditTime = auditTime;
    }

    public Long getAuditUserId() {
        return auditUserId;
    }

    public void setAuditUserId(Long auditUserId) {
        this.auditUserId = auditUserId;
    }

    public String getAuditUserName() {
        return auditUserName;
    }

    public void setAuditUserName(String auditUserName) {
        this.auditUserName = auditUserName;
    }

    public BigDecimal getCompensatoryAmount() {
        return compensatoryAmount;
    }

    public void setCompensatoryAmount(BigDecimal compensatoryAmount) {
        this.compensatoryAmount = compensatoryAmount;
    }

    public Date getCompletionTime() {
        return completionTime;
    }

    public void setCompletionTime(Date completionTime) {
        this.completionTime = completionTime;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }

    public Long getConsigneeAddressId() {
        return consigneeAddressId;
    }

    public void setConsigneeAddressId(Long consigneeAddressId) {
        this.consigneeAddressId = consigneeAddressId;
    }

    public String getConsigneeCity() {
        return consigneeCity;
    }

    public void setConsigneeCity(String consigneeCity) {
        this.consigneeCity = consigneeCity;
    }

    public String getConsigneeCounty() {
        return consigneeCounty;
    }

    public void setConsigneeCounty(String consigneeCounty) {
        this.consigneeCounty = consigneeCounty;
    }

    public Date getConsigneeCreateTime() {
        return consigneeCreateTime;
    }

    public void setConsigneeCreateTime(Date consigneeCreateTime) {
        this.consigneeCreateTime = consigneeCreateTime;
    }

    public String getConsigneeMobile() {
        return consigneeMobile;
    }

    public void setConsigneeMobile(String consigneeMobile) {
        this.consigneeMobile = consigneeMobile;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public String getConsigneeProvince() {
        return consigneeProvince;
    }

    public void setConsigneeProvince(String consigneeProvince) {
        this.consigneeProvince = consigneeProvince;
    }

    public Long getConsigneeWarehouseId() {
        return consigneeWarehouseId;
    }

    public void setConsigneeWarehouseId(Long consigneeWarehouseId) {
        this.consigneeWarehouseId = consigneeWarehouseId;
    }

    public String getCourierNumber() {
        return courierNumber;
    }

    public void setCourierNumber(String courierNumber) {
        this.courierNumber = courierNumber;
    }

    public String getCustomerReturnReason() {
        return customerReturnReason;
    }

    public void setCustomerReturnReason(String customerReturnReason) {
        this.customerReturnReason = customerReturnReason;
    }

    public String getCustomerReturnReasonStr() {
        return customerReturnReasonStr;
    }

    public void setCustomerReturnReasonStr(String customerReturnReasonStr) {
        this.customerReturnReasonStr = customerReturnReasonStr;
    }

    public String getEquipCode() {
        return equipCode;
    }

    public void setEquipCode(String equipCode) {
        this.equipCode = equipCode;
    }

    public String getExchangeOrderCode() {
        return exchangeOrderCode;
    }

    public void setExchangeOrderCode(String exchangeOrderCode) {
        this.exchangeOrderCode = exchangeOrderCode;
    }

    /**
     * freight is kept apart from the return amounts; no getter here adds it to applyReturnAmount
     * or actualReturnAmount.
     */
    public BigDecimal getFreight() {
        return freight;
    }

    public void setFreight(BigDecimal freight) {
        this.freight = freight;
    }

    public Integer getGoodsReturnType() {
        return goodsReturnType;
    }

    public void setGoodsReturnType(Integer goodsReturnType) {
        this.goodsReturnType = goodsReturnType;
    }

    public String getInspectionDesc() {
        return inspectionDesc;
    }

    public void setInspectionDesc(String inspectionDesc) {
        this.inspectionDesc = inspectionDesc;
    }

    public Integer getInspectionResult() {
        return inspectionResult;
    }

    public void setInspectionResult(Integer inspectionResult) {
        this.inspectionResult = inspectionResult;
    }

    public Integer getIsAllReturn() {
        return isAllReturn;
    }

    public void setIsAllReturn(Integer isAllReturn) {
        this.isAllReturn = isAllReturn;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Integer getIsLockOrder() {
        return isLockOrder;
    }

    public void setIsLockOrder(Integer isLockOrder) {
        this.isLockOrder = isLockOrder;
    }

    public Integer getIsPickUp() {
        return isPickUp;
    }

    public void setIsPickUp(Integer isPickUp) {
        this.isPickUp = isPickUp;
    }

    /**
     * Returns the String flag unchanged; callers reading it as a number must parse it, and parsing
     * fails on null or non-numeric text.
     */
    public String getIsReturnFreight() {
        return isReturnFreight;
    }

    public void setIsReturnFreight(String isReturnFreight) {
        this.isReturnFreight = isReturnFreight;
    }

    public String getLockOrderErrorMeg() {
        return lockOrderErrorMeg;
    }

    public void setLockOrderErrorMeg(String lockOrderErrorMeg) {
        this.lockOrderErrorMeg = lockOrderErrorMeg;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderRefuseReason() {
        return orderRefuseReason;
    }

    public void setOrderRefuseReason(String orderRefuseReason) {
        this.orderRefuseReason = orderRefuseReason;
    }

    public String getOrderRefuseReasonStr() {
        return orderRefuseReasonStr;
    }

    public void setOrderRefuseReasonStr(String orderRefuseReasonStr) {
        this.orderRefuseReasonStr = orderRefuseReasonStr;
    }

    public String getOrderStatusStr() {
        return orderStatusStr;
    }

    public void setOrderStatusStr(String orderStatusStr) {
        this.orderStatusStr = orderStatusStr;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public String getOutReturnCode() {
        return outReturnCode;
    }

    public void setOutReturnCode(String outReturnCode) {
        this.outReturnCode = outReturnCode;
    }

    public String getParentOrderCode() {
        return parentOrderCode;
    }

    public void setParentOrderCode(String parentOrderCode) {
        this.parentOrderCode = parentOrderCode;
    }

    public Long getRefundConfirmUserId() {
        return refundConfirmUserId;
    }

    public void setRefundConfirmUserId(Long refundConfirmUserId) {
        this.refundConfirmUserId = refundConfirmUserId;
    }

    public String getRefundMethod() {
        return refundMethod;
    }

    public void setRefundMethod(String refundMethod) {
        this.refundMethod = refundMethod;
    }

    public Integer getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(Integer refundStatus) {
        this.refundStatus = refundStatus;
    }

    public Date getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(Date refundTime) {
        this.refundTime = refundTime;
    }

    public Integer getRefundType() {
        return refundType;
    }

    public void setRefundType(Integer refundType) {
        this.refundType = refundType;
    }

    public String getReturnCode() {
        return returnCode;
    }

    /**
     * Replaces returnCode only; any log or picture entries that copied the old code keep it.
     */
    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnReason() {
        return returnReason;
    }

    public void setReturnReason(String returnReason) {
        this.returnReason = returnReason;
    }

    /**
     * Returns only the stored text, which can differ from getReturnReason if the two setters were
     * called with mismatched values.
     */
    public String getReturnReasonStr() {
        return returnReasonStr;
    }

    public void setReturnReasonStr(String returnReasonStr) {
        this.returnReasonStr = returnReasonStr;
    }

    public String getReturnRemark() {
        return returnRemark;
    }

    public void setReturnRemark(String returnRemark) {
        this.returnRemark = returnRemark;
    }

    public Integer getReturnStatus() {
        return returnStatus;
    }

    /**
     * Accepts any value, so setting 2 and then 1 is allowed.
     */
    public void setReturnStatus(Integer returnStatus) {
        this.returnStatus = returnStatus;
    }

    public Integer getSendBackStatus() {
        return sendBackStatus;
    }

    public void setSendBackStatus(Integer sendBackStatus) {
        this.sendBackStatus = sendBackStatus;
    }

    public String getSerBizNo() {
        return serBizNo;
    }

    public void setSerBizNo(String serBizNo) {
        this.serBizNo = serBizNo;
    }

    public String getServiceReturnReason() {
        return serviceReturnReason;
    }

    public void setServiceReturnReason(String serviceReturnReason) {
        this.serviceReturnReason = serviceReturnReason;
    }

    public String getServiceReturnReasonStr() {
        return serviceReturnReasonStr;
    }

    public void setServiceReturnReasonStr(String serviceReturnReasonStr) {
        this.serviceReturnReasonStr = serviceReturnReasonStr;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(String syncFlag) {
        this.syncFlag = syncFlag;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public String getThirdOrderCode() {
        return thirdOrderCode;
    }

    public void setThirdOrderCode(String thirdOrderCode) {
        this.thirdOrderCode = thirdOrderCode;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getUnlockStatus() {
        return unlockStatus;
    }

    /**
     * unlockStatus and unlockTime are separate, so setting the status does not stamp a time.
     */
    public void setUnlockStatus(Integer unlockStatus) {
        this.unlockStatus = unlockStatus;
    }

    public Date getUnlockTime() {
        return unlockTime;
    }

    public void setUnlockTime(Date unlockTime) {
        this.unlockTime = unlockTime;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    /**
     * These three accessor pairs come after the others rather than in field order. Method order
     * has no effect, but each name must still match its field.
     */
    public Date getDeadlineTime() {
        return deadlineTime;
    }

    public void setDeadlineTime(Date deadlineTime) {
        this.deadlineTime = deadlineTime;
    }

    public String getExtField1() {
        return extField1;
    }

    public void setExtField1(String extField1) {
        this.extField1 = extField1;
    }

    public String getLogisticsCompany() {
        return logisticsCompany;
    }

    /**
     * logisticsCompany and courierNumber are stored independently, and no check requires one when
     * the other is set.
     */
    public void setLogisticsCompany(String logisticsCompany) {
        this.logisticsCompany = logisticsCompany;
    }
}
