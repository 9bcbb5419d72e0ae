/*
 * Carries one shipping package of an order as a flat set of nullable fields, read and written
 * through paired getters and setters, with the package's lines held in packageItemList as
 * SoPackageItemDTO objects. No method does more than return or assign its field, so nothing here
 * validates, defaults or cross-checks values, and every field starts null. Codes that also appear
 * on each item (orderCode, parentOrderCode, packageCode, warehouseId, warehouseName, userId,
 * merchantId) are separate copies that this class does not keep in step. Setters store the passed
 * reference itself, so Date and List arguments stay shared with the caller. Equality is Object
 * identity, as no equals or hashCode is declared.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class SoPackageDTO implements IEntity {
    private String remark;
    private Long storeId;
    private String merchantName;
    /**
     * Date is mutable, and the setters keep the caller's instance rather than a copy, so a later
     * change to that instance also changes what this DTO reports.
     */
    private Date orderCreateTime;
    private Long merchantId;
    private Date orderLogisticsTime;
    /**
     * Integer rather than int, so an unset mode reads as null; code that unboxes it into an int
     * gets a NullPointerException until it has been set, and no range of values is checked here.
     */
    private Integer deliveryMode;
    private String deliverName;
    private String deliverMobile;
    private Date collectionTime;
    private String goodReceiverMobile;
    private String goodReceiverAddress;
    private String goodReceiverName;
    private String goodReceiverPostcode;
    private String goodReceiverProvinceCode;
    private String goodReceiverCityCode;
    private String goodReceiverAreaCode;
    private String deliveryCompanyId;
    private String deliveryCompanyName;
    private String deliveryExpressNbr;
    private String bigMark;
    private String bagAddr;
    private String goodReceiverProvince;
    private String goodReceiverCity;
    private String goodReceiverArea;
    private String orderCode;
    private String parentOrderCode;
    private Long userId;
    private String outOrderCode;
    /**
     * Long identity; compare values with equals, not ==, because boxed Longs outside -128..127 are
     * not cached, so two Long values of 1000 can be != while still equal.
     */
    private Long id;
    private String packageCode;
    /**
     * Holds whatever the caller sets; this class does not sum productItemAmount over
     * packageItemList, so the two can differ unless the code filling them keeps them consistent.
     */
    private BigDecimal outTotalAmount;
    /**
     * Any Integer, including null, is accepted; no set of allowed status values is enforced by
     * this class.
     */
    private Integer packageStatus;
    private Date updateTime;
    private Date createTime;
    private String customerCode;
    private String thirdCode;
    /**
     * Declared here as a Date, while SoPickDTO carries deliveryTime as a String, so moving the
     * value between the two classes needs an explicit conversion in one direction or the other.
     */
    private Date deliveryTime;
    private Date signTime;
    private String orderDeliveryMethodId;
    /**
     * Null until set, which is a different state from an empty list; readers that iterate it
     * without a null check fail on a freshly built DTO.
     */
    private List<SoPackageItemDTO> packageItemList;
    private String subOrderCode;
    private String goodSenderMobile;
    private String mergePackageCode;
    private Long warehouseId;
    private String warehouseCode;
    private String warehouseName;
    private Date saleReturnTime;
    /**
     * These Integer flags and states accept any value or null, with no defaults, so a flag that
     * was never set reads as null rather than as zero.
     */
    private Integer channelSyncFlag;
    private Integer deliveryAdvancedState;
    private Integer isSaleReturn;
    private Integer sendStatus;
    private Integer syncFlag;
    private String sysSource;
    /**
     * Plain String; nothing in this class resolves, loads or checks it.
     */
    private String targetClass;
    private String thirdDesc;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public Date getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(Date orderCreateTime) {
        // Stores the reference, so after setOrderCreateTime(d) a call of d.setTime(0) on the
        // caller's side also moves this DTO's orderCreateTime to the epoch.
        this.orderCreateTime = orderCreateTime;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Date getOrderLogisticsTime() {
        return orderLogisticsTime;
    }

    public void setOrderLogisticsTime(Date orderLogisticsTime) {
        this.orderLogisticsTime = orderLogisticsTime;
    }

    public Integer getDeliveryMode() {
        return deliveryMode;
    }

    public void setDeliveryMode(Integer deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public String getDeliverName() {
        return deliverName;
    }

    public void setDeliverName(String deliverName) {
        this.deliverName = deliverName;
    }

    public String getDeliverMobile() {
        return deliverMobile;
    }

    public void setDeliverMobile(String deliverMobile) {
        this.deliverMobile = deliverMobile;
    }

    public Date getCollectionTime() {
        return collectionTime;
    }

    public void setCollectionTime(Date collectionTime) {
        this.collectionTime = collectionTime;
    }

    public String getGoodReceiverMobile() {
        return goodReceiverMobile;
    }

    public void setGoodReceiverMobile(String goodReceiverMobile) {
        this.goodReceiverMobile = goodReceiverMobile;
    }

    public String getGoodReceiverAddress() {
        return goodReceiverAddress;
    }

    public void setGoodReceiverAddress(String goodReceiverAddress) {
        this.goodReceiverAddress = goodReceiverAddress;
    }

    public String getGoodReceiverName() {
        return goodReceiverName;
    }

    public void setGoodReceiverName(String goodReceiverName) {
        this.goodReceiverName = goodReceiverName;
    }

    public String getGoodReceiverPostcode() {
        return goodReceiverPostcode;
    }

    public void setGoodReceiverPostcode(String goodReceiverPostcode) {
        this.goodReceiverPostcode = goodReceiverPostcode;
    }

    public String getGoodReceiverProvinceCode() {
        return goodReceiverProvinceCode;
    }

    public void setGoodReceiverProvinceCode(String goodReceiverProvinceCode) {
        this.goodReceiverProvinceCode = goodReceiverProvinceCode;
    }

    public String getGoodReceiverCityCode() {
        return goodReceiverCityCode;
    }

    public void setGoodReceiverCityCode(String goodReceiverCityCode) {
        this.goodReceiverCityCode = goodReceiverCityCode;
    }

    public String getGoodReceiverAreaCode() {
        return goodReceiverAreaCode;
    }

    public void setGoodReceiverAreaCode(String goodReceiverAreaCode) {
        this.goodReceiverAreaCode = goodReceiverAreaCode;
    }

    public String getDeliveryCompanyId() {
        return deliveryCompanyId;
    }

    public void setDeliveryCompanyId(String deliveryCompanyId) {
        this.deliveryCompanyId = deliveryCompanyId;
    }

    public String getDeliveryCompanyName() {
        return deliveryCompanyName;
    }

    public void setDeliveryCompanyName(String deliveryCompanyName) {
        this.deliveryCompanyName = deliveryCompanyName;
    }

    public String getDeliveryExpressNbr() {
        return deliveryExpressNbr;
    }

    public void setDeliveryExpressNbr(String deliveryExpressNbr) {
        this.deliveryExpressNbr = deliveryExpressNbr;
    }

    public String getBigMark() {
        return bigMark;
    }

    public void setBigMark(String bigMark) {
        this.bigMark = bigMark;
    }

    public String getBagAddr() {
        return bagAddr;
    }

    public void setBagAddr(String bagAddr) {
        this.bagAddr = bagAddr;
    }

    public String getGoodReceiverProvince() {
        return goodReceiverProvince;
    }

    public void setGoodReceiverProvince(String goodReceiverProvince) {
        this.goodReceiverProvince = goodReceiverProvince;
    }

    public String getGoodReceiverCity() {
        return goodReceiverCity;
    }

    public void setGoodReceiverCity(String goodReceiverCity) {
        this.goodReceiverCity = goodReceiverCity;
    }

    public String getGoodReceiverArea() {
        return goodReceiverArea;
    }

    public void setGoodReceiverArea(String goodReceiverArea) {
        this.goodReceiverArea = goodReceiverArea;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getParentOrderCode() {
        return parentOrderCode;
    }

    public void setParentOrderCode(String parentOrderCode) {
        this.parentOrderCode = parentOrderCode;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public Long getId() {
        // Returns the boxed value as stored, so it is null until setId has been called.
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    public BigDecimal getOutTotalAmount() {
        // BigDecimal is immutable, so unlike the Date fields the returned value cannot be altered
        // through the reference handed out here.
        return outTotalAmount;
    }

    public void setOutTotalAmount(BigDecimal outTotalAmount) {
        this.outTotalAmount = outTotalAmount;
    }

    public Integer getPackageStatus() {
        return packageStatus;
    }

    public void setPackageStatus(Integer packageStatus) {
        this.packageStatus = packageStatus;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getThirdCode() {
        return thirdCode;
    }

    public void setThirdCode(String thirdCode) {
        this.thirdCode = thirdCode;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public Date getSignTime() {
        return signTime;
    }

    public void setSignTime(Date signTime) {
        this.signTime = signTime;
    }

    public String getOrderDeliveryMethodId() {
        return orderDeliveryMethodId;
    }

    public void setOrderDeliveryMethodId(String orderDeliveryMethodId) {
        this.orderDeliveryMethodId = orderDeliveryMethodId;
    }

    public List<SoPackageItemDTO> getPackageItemList() {
        // Returns the live list, not a copy: adding or removing elements through the returned
        // reference changes this package's items directly.
        return packageItemList;
    }

    public void setPackageItemList(List<SoPackageItemDTO> packageItemList) {
        // Keeps the caller's list, so the caller and this DTO share one list; passing null clears
        // the items back to the unset state.
        this.packageItemList = packageItemList;
    }

    public String getSubOrderCode() {
        return subOrderCode;
    }

    public void setSubOrderCode(String subOrderCode) {
        this.subOrderCode = subOrderCode;
    }

    public String getGoodSenderMobile() {
        return goodSenderMobile;
    }

    public void setGoodSenderMobile(String goodSenderMobile) {
        this.goodSenderMobile = goodSenderMobile;
    }

    public String getMergePackageCode() {
        return mergePackageCode;
    }

    public void setMergePackageCode(String mergePackageCode) {
        this.mergePackageCode = mergePackageCode;
    }

    public Long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public Date getSaleReturnTime() {
        return saleReturnTime;
    }

    public void setSaleReturnTime(Date saleReturnTime) {
        this.saleReturnTime = saleReturnTime;
    }

    public Integer getChannelSyncFlag() {
        return channelSyncFlag;
    }

    public void setChannelSyncFlag(Integer channelSyncFlag) {
        this.channelSyncFlag = channelSyncFlag;
    }

    public Integer getDeliveryAdvancedState() {
        return deliveryAdvancedState;
    }

    public void setDeliveryAdvancedState(Integer deliveryAdvancedState) {
        this.deliveryAdvancedState = deliveryAdvancedState;
    }

    public Integer getIsSaleReturn() {
        return isSaleReturn;
    }

    public void setIsSaleReturn(Integer isSaleReturn) {
        this.isSaleReturn = isSaleReturn;
    }

    public Integer getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(Integer sendStatus) {
        this.sendStatus = sendStatus;
    }

    public Integer getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(Integer syncFlag) {
        this.syncFlag = syncFlag;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public String getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(String targetClass) {
        this.targetClass = targetClass;
    }

    public String getThirdDesc() {
        return thirdDesc;
    }

    public void setThirdDesc(String thirdDesc) {
        this.thirdDesc = thirdDesc;
    }
}
