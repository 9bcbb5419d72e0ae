/*
 * Gathers one return request: the order codes it refers to, store, user and consignee details,
 * reason texts, status and flag codes, amounts, audit and refund data, and its lines as
 * SoReturnItemDTO objects. Every field is a boxed or reference type with a plain accessor, so null
 * stands for unset, and setters store what they get without checks. The only setter doing work is
 * the Long overload of setOutOrderCode, which turns a number into the stored String. Lists and
 * Dates go in and out as the same objects, so callers share them with the DTO.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * No equals or hashCode override appears, so instances compare by identity; two returns with the
 * same returnCode or id are still different keys in a set or map.
 */
public class SoReturnDTO implements IEntity {
    private Long merchantId;
    private String sysSource;
    /**
     * Lines of the return; the class does not copy returnCode, id or orderCode down into the
     * items, so matching each item's returnCode and returnId to this header is left to the caller.
     */
    private List<SoReturnItemDTO> returnItems;
    /**
     * orderCode and orderCodes are stored apart; setting the list neither fills nor checks the
     * single code.
     */
    private String orderCode;
    private Integer type;
    /**
     * Stored as a String, though one of the two setters accepts a Long and converts it.
     */
    private String outOrderCode;
    private String parentOrderCode;
    /**
     * thirdOrderCode and parentOrderCode, like outOrderCode, are Strings with no link to
     * orderCode; each is stored exactly as passed.
     */
    private String thirdOrderCode;
    private String merchantName;
    private Long storeId;
    private String storeName;
    /**
     * userId and customerId are both Longs while thirdUserId is a String; nothing here ties the
     * three together.
     */
    private Long userId;
    private String userName;
    /**
     * userMobile and consigneeMobile are separate Strings, and no format check is made on either.
     */
    private String userMobile;
    private String thirdUserId;
    private String serBizNo;
    private String returnReason;
    private String serviceReturnReason;
    /**
     * returnCode, outReturnCode, refundNo and serBizNo are plain Strings stored as given; no
     * format or uniqueness is enforced here.
     */
    private String returnCode;
    /**
     * returnStatus, refundStatus and sendBackStatus are separate Integer codes; changing one never
     * moves another.
     */
    private Integer returnStatus;
    private Integer isAppeal;
    private Integer refundStatus;
    /**
     * The is-prefixed flags are Integer codes rather than booleans, and any number or null can be
     * stored in them; isReturnFreight, by contrast, is a String.
     */
    private Integer isAvailable;
    private String syncFlag;
    private Integer isAllReturn;
    /**
     * applyReturnAmount, actualReturnAmount, freight and compensatoryAmount are independent
     * BigDecimals; nothing here derives one from another, so an actual amount of 50.00 is kept as
     * given even when the applied amount is 40.00.
     */
    private BigDecimal applyReturnAmount;
    private String source;
    /**
     * Date getters in this class return the stored object, so calling setTime on a returned
     * deadlineTime changes the DTO too.
     */
    private Date deadlineTime;
    private Long id;
    private String orderRefuseReason;
    private Integer sendBackStatus;
    private String updateUsername;
    private Date updateTime;
    /**
     * Compare amounts with compareTo: BigDecimal equals counts scale, so 10.0 and 10.00 are
     * unequal under equals.
     */
    private BigDecimal actualReturnAmount;
    /**
     * auditTime, auditUserId, auditUserName and auditReason are set separately, so a partly filled
     * audit record can be stored.
     */
    private Date auditTime;
    private Long auditUserId;
    private String auditUserName;
    private String outReturnCode;
    private String auditReason;
    /**
     * isLockOrder, lockOrderErrorMeg, unlockStatus and unlockTime are independent fields; no
     * setter updates any of the others.
     */
    private Integer isLockOrder;
    private String lockOrderErrorMeg;
    private String refundNo;
    private List<String> orderCodes;
    /**
     * isReturnFreight is a String while freight is a BigDecimal; the class does not read one to
     * set the other.
     */
    private String isReturnFreight;
    private BigDecimal freight;
    private Integer inspectionResult;
    private String operationUser;
    private BigDecimal compensatoryAmount;
    /**
     * returnPicDTOList and returnPicList are two independent lists; filling one leaves the other
     * untouched unless it is set separately.
     */
    private List<SoReturnPicDTO> returnPicDTOList;
    private List<String> returnPicList;
    /**
     * A free String; nothing here parses or validates it.
     */
    private String extField1;
    /**
     * operationType is an Integer kept apart from type; neither limits the other.
     */
    private Integer operationType;
    /**
     * Holds instances of this same class, so returns can be nested; the accessors do not walk or
     * flatten the nested list.
     */
    private List<SoReturnDTO> soReturnDTOS;
    /**
     * applyTime, createTime, refundTime, completionTime and deadlineTime are independent Dates; no
     * order among them is enforced, so a refundTime earlier than applyTime is accepted.
     */
    private Date applyTime;
    /**
     * refundType and refundMethod are Strings while refundStatus is an Integer; none is derived
     * from another.
     */
    private String refundType;
    private Long customerId;
    private Date refundTime;
    private Date completionTime;
    /**
     * customerReturnReason, returnReason, serviceReturnReason and orderRefuseReason each have a
     * Str-suffixed twin further down; the class never fills a twin from its source.
     */
    private String customerReturnReason;
    /**
     * isPickUp, goodsReturnType and inspectionResult are Integers, so unboxing any of them into an
     * int while null throws NullPointerException.
     */
    private Integer isPickUp;
    private Date createTime;
    private String returnRemark;
    private String logisticsCompany;
    private String courierNumber;
    /**
     * companyId is a Long that the class does not compare with merchantId or storeId.
     */
    private Long companyId;
    /**
     * Consignee fields are set one by one; consigneeAddress and consigneeAddressId, for instance,
     * are not kept in step.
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
    private String customerReturnReasonStr;
    private String equipCode;
    private String exchangeOrderCode;
    private Integer goodsReturnType;
    private String inspectionDesc;
    private String orderRefuseReasonStr;
    /**
     * orderStatusStr has no matching status field in this class; it is a String set only through
     * its own setter.
     */
    private String orderStatusStr;
    private Long refundConfirmUserId;
    private String refundMethod;
    private String returnReasonStr;
    private String serviceReturnReasonStr;
    private Integer unlockStatus;
    private Date unlockTime;

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    /**
     * Returns the list itself, not a copy, so adding or removing items through it changes this
     * DTO.
     */
    public List<SoReturnItemDTO> getReturnItems() {
        return returnItems;
    }

    public void setReturnItems(List<SoReturnItemDTO> returnItems) {
        this.returnItems = returnItems;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    /**
     * Returns an Integer; comparing two such codes with == compares boxes and holds only inside
     * the Integer cache range of -128 to 127, so use equals.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Long overload: converts via String.valueOf, so 1001L is stored as "1001". The null check
     * matters because String.valueOf picks its Object overload for a Long and would store the text
     * "null"; with the check a null Long stores null. A number has no leading zeros, so a code
     * written 007 comes back as "7".
     */
    public void setOutOrderCode(Long outOrderCode) {
        this.outOrderCode = outOrderCode == null ? null : String.valueOf(outOrderCode);
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    /**
     * With two setOutOrderCode overloads, a call with a bare null literal does not compile because
     * neither Long nor String is more specific; cast it, as in setOutOrderCode((String) null).
     */
    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public String getParentOrderCode() {
        return parentOrderCode;
    }

    public void setParentOrderCode(String parentOrderCode) {
        this.parentOrderCode = parentOrderCode;
    }

    public String getThirdOrderCode() {
        return thirdOrderCode;
    }

    public void setThirdOrderCode(String thirdOrderCode) {
        this.thirdOrderCode = thirdOrderCode;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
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

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

    public String getSerBizNo() {
        return serBizNo;
    }

    public void setSerBizNo(String serBizNo) {
        this.serBizNo = serBizNo;
    }

    public String getReturnReason() {
        return returnReason;
    }

    public void setReturnReason(String returnReason) {
        this.returnReason = returnReason;
    }

    public String getServiceReturnReason() {
        return serviceReturnReason;
    }

    public void setServiceReturnReason(String serviceReturnReason) {
        this.serviceReturnReason = serviceReturnReason;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public Integer getReturnStatus() {
        return returnStatus;
    }

    public void setReturnStatus(Integer returnStatus) {
        this.returnStatus = returnStatus;
    }

    public Integer getIsAppeal() {
        return isAppeal;
    }

    public void setIsAppeal(Integer isAppeal) {
        this.isAppeal = isAppeal;
    }

    public Integer getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(Integer refundStatus) {
        this.refundStatus = refundStatus;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public String getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(String syncFlag) {
        this.syncFlag = syncFlag;
    }

    public Integer getIsAllReturn() {
        return isAllReturn;
    }

    /**
     * isAllReturn is not checked against returnItems; the class sets neither from the other.
     */
    public void setIsAllReturn(Integer isAllReturn) {
        this.isAllReturn = isAllReturn;
    }

    public BigDecimal getApplyReturnAmount() {
        return applyReturnAmount;
    }

    /**
     * Accepts any BigDecimal, including negative values and null.
     */
    public void setApplyReturnAmount(BigDecimal applyReturnAmount) {
        this.applyReturnAmount = applyReturnAmount;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Date getDeadlineTime() {
        return deadlineTime;
    }

    public void setDeadlineTime(Date deadlineTime) {
        this.deadlineTime = deadlineTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderRefuseReason() {
        return orderRefuseReason;
    }

    public void setOrderRefuseReason(String orderRefuseReason) {
        this.orderRefuseReason = orderRefuseReason;
    }

    public Integer getSendBackStatus() {
        return sendBackStatus;
    }

    public void setSendBackStatus(Integer sendBackStatus) {
        this.sendBackStatus = sendBackStatus;
    }

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public BigDecimal getActualReturnAmount() {
        return actualReturnAmount;
    }

    public void setActualReturnAmount(BigDecimal actualReturnAmount) {
        this.actualReturnAmount = actualReturnAmount;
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

    public String getOutReturnCode() {
        return outReturnCode;
    }

    public void setOutReturnCode(String outReturnCode) {
        this.outReturnCode = outReturnCode;
    }

    public String getAuditReason() {
        return auditReason;
    }

    public void setAuditReason(String auditReason) {
        this.auditReason = auditReason;
    }

    public Integer getIsLockOrder() {
        return isLockOrder;
    }

    public void setIsLockOrder(Integer isLockOrder) {
        this.isLockOrder = isLockOrder;
    }

    public String getLockOrderErrorMeg() {
        return lockOrderErrorMeg;
    }

    public void setLockOrderErrorMeg(String lockOrderErrorMeg) {
        this.lockOrderErrorMeg = lockOrderErrorMeg;
    }

    public String getRefundNo() {
        return refundNo;
    }

    public void setRefundNo(String refundNo) {
        this.refundNo = refundNo;
    }

    public List<String> getOrderCodes() {
        return orderCodes;
    }

    /**
     * Keeps the passed list itself, so later changes by the caller show through getOrderCodes.
     */
    public void setOrderCodes(List<String> orderCodes) {
        this.orderCodes = orderCodes;
    }

    public String getIsReturnFreight() {
        return isReturnFreight;
    }

    public void setIsReturnFreight(String isReturnFreight) {
        this.isReturnFreight = isReturnFreight;
    }

    public BigDecimal getFreight() {
        return freight;
    }

    public void setFreight(BigDecimal freight) {
        this.freight = freight;
    }

    public Integer getInspectionResult() {
        return inspectionResult;
    }

    public void setInspectionResult(Integer inspectionResult) {
        this.inspectionResult = inspectionResult;
    }

    public String getOperationUser() {
        return operationUser;
    }

    public void setOperationUser(String operationUser) {
        this.operationUser = operationUser;
    }

    public BigDecimal getCompensatoryAmount() {
        return compensatoryAmount;
    }

    public void setCompensatoryAmount(BigDecimal compensatoryAmount) {
        this.compensatoryAmount = compensatoryAmount;
    }

    public List<SoReturnPicDTO> getReturnPicDTOList() {
        return returnPicDTOList;
    }

    public void setReturnPicDTOList(List<SoReturnPicDTO> returnPicDTOList) {
        this.returnPicDTOList = returnPicDTOList;
    }

    /**
     * Returns the stored list or null; there is no empty default, so callers that iterate must
     * handle null.
     */
    public List<String> getReturnPicList() {
        return returnPicList;
    }

    public void setReturnPicList(List<String> returnPicList) {
        this.returnPicList = returnPicList;
    }

    public String getExtField1() {
        return extField1;
    }

    public void setExtField1(String extField1) {
        this.extField1 = extField1;
    }

    public Integer getOperationType() {
        return operationType;
    }

    public void setOperationType(Integer operationType) {
        this.operationType = operationType;
    }

    public List<SoReturnDTO> getSoReturnDTOS() {
        return soReturnDTOS;
    }

    public void setSoReturnDTOS(List<SoReturnDTO> soReturnDTOS) {
        this.soReturnDTOS = soReturnDTOS;
    }

    public Date getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(Date applyTime) {
        this.applyTime = applyTime;
    }

    public String getRefundType() {
        return refundType;
    }

    public void setRefundType(String refundType) {
        this.refundType = refundType;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Date getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(Date refundTime) {
        this.refundTime = refundTime;
    }

    public Date getCompletionTime() {
        return completionTime;
    }

    public void setCompletionTime(Date completionTime) {
        this.completionTime = completionTime;
    }

    public String getCustomerReturnReason() {
        return customerReturnReason;
    }

    public void setCustomerReturnReason(String customerReturnReason) {
        this.customerReturnReason = customerReturnReason;
    }

    public Integer getIsPickUp() {
        return isPickUp;
    }

    public void setIsPickUp(Integer isPickUp) {
        this.isPickUp = isPickUp;
    }

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Stores the same Date object; a caller reusing one Date for several DTOs will see all of them
     * change together.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getReturnRemark() {
        return returnRemark;
    }

    public void setReturnRemark(String returnRemark) {
        this.returnRemark = returnRemark;
    }

    public String getLogisticsCompany() {
        return logisticsCompany;
    }

    public void setLogisticsCompany(String logisticsCompany) {
        this.logisticsCompany = logisticsCompany;
    }

    public String getCourierNumber() {
        return courierNumber;
    }

    public void setCourierNumber(String courierNumber) {
        this.courierNumber = courierNumber;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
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

    public String getReturnReasonStr() {
        return returnReasonStr;
    }

    public void setReturnReasonStr(String returnReasonStr) {
        this.returnReasonStr = returnReasonStr;
    }

    public String getServiceReturnReasonStr() {
        return serviceReturnReasonStr;
    }

    public void setServiceReturnReasonStr(String serviceReturnReasonStr) {
        this.serviceReturnReasonStr = serviceReturnReasonStr;
    }

    public Integer getUnlockStatus() {
        return unlockStatus;
    }

    public void setUnlockStatus(Integer unlockStatus) {
        this.unlockStatus = unlockStatus;
    }

    public Date getUnlockTime() {
        return unlockTime;
    }

    /**
     * Stores the given Date object, so later changes made by the caller show up here.
     */
    public void setUnlockTime(Date unlockTime) {
        this.unlockTime = unlockTime;
    }
}
