/*
 * Flat package record with codes, status and type codes, flag Integers, several Date timestamps,
 * delivery details, owner ids and warehouse identity, all read and written through plain
 * accessors. It shares many field names with SoPackageVO but has no item list, no display names
 * and no class reference. Nothing in it derives one field from another, so related values such as
 * the warehouse id, code and name must be kept consistent by the code that fills them.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;
import java.util.Date;

public class SoPackageReissueVO extends BaseVO {
    private String packageCode;
    /**
     * The return flag is an Integer, and saleReturnTime is a separate Date. Setting one does not
     * set or clear the other.
     */
    private Integer isSaleReturn;
    /**
     * java.util.Date is mutable and is stored and returned by reference, so changing the instance
     * a caller passed in also changes this field.
     */
    private Date saleReturnTime;
    /**
     * The channel flag and syncFlag are two independent Integers. Neither is derived from the
     * other.
     */
    private Integer channelSyncFlag;
    private Date collectionTime;
    private String customerCode;
    /**
     * An Integer code with no range check. Null is possible, since there is no default.
     */
    private Integer deliveryAdvancedState;
    /**
     * The delivery company id is a String, while merchantId, storeId, userId and warehouseId are
     * Long. Code that compares ids across these fields has to account for the differing types.
     */
    private String deliveryCompanyId;
    private String deliveryCompanyName;
    private String deliveryExpressNbr;
    /**
     * An Integer code, stored as given.
     */
    private Integer deliveryMode;
    /**
     * The collection, delivery, logistics and sign times are independent Date fields. No ordering
     * among them is checked.
     */
    private Date deliveryTime;
    private String goodSenderMobile;
    /**
     * An Integer rather than a boolean, so null is a third possible state alongside whatever codes
     * callers use.
     */
    private Integer isAvailable;
    private Long merchantId;
    /**
     * orderCode and subOrderCode are separate strings. Neither is built from the other here.
     */
    private String orderCode;
    private Date orderLogisticsTime;
    /**
     * A stored total that is not summed from any item data, because this class has no item list.
     * It is exactly whatever a caller sets.
     */
    private BigDecimal outTotalAmount;
    /**
     * Package status and package type are separate Integer codes without validation.
     */
    private Integer packageStatus;
    private Integer packageType;
    private String remark;
    private Date signTime;
    private Long storeId;
    private String subOrderCode;
    private Integer syncFlag;
    private String sysSource;
    private Long userId;
    /**
     * The warehouse is described three ways: code, id and name. Updating one does not update the
     * others.
     */
    private String warehouseCode;
    private Long warehouseId;
    private String warehouseName;

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    public Integer getIsSaleReturn() {
        return isSaleReturn;
    }

    public void setIsSaleReturn(Integer isSaleReturn) {
        this.isSaleReturn = isSaleReturn;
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

    public Date getCollectionTime() {
        return collectionTime;
    }

    public void setCollectionTime(Date collectionTime) {
        this.collectionTime = collectionTime;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public Integer getDeliveryAdvancedState() {
        return deliveryAdvancedState;
    }

    public void setDeliveryAdvancedState(Integer deliveryAdvancedState) {
        this.deliveryAdvancedState = deliveryAdvancedState;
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

    public Integer getDeliveryMode() {
        return deliveryMode;
    }

    public void setDeliveryMode(Integer deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getGoodSenderMobile() {
        return goodSenderMobile;
    }

    public void setGoodSenderMobile(String goodSenderMobile) {
        this.goodSenderMobile = goodSenderMobile;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Date getOrderLogisticsTime() {
        return orderLogisticsTime;
    }

    public void setOrderLogisticsTime(Date orderLogisticsTime) {
        this.orderLogisticsTime = orderLogisticsTime;
    }

    public BigDecimal getOutTotalAmount() {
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

    public Integer getPackageType() {
        return packageType;
    }

    public void setPackageType(Integer packageType) {
        this.packageType = packageType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getSignTime() {
        return signTime;
    }

    public void setSignTime(Date signTime) {
        this.signTime = signTime;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getSubOrderCode() {
        return subOrderCode;
    }

    public void setSubOrderCode(String subOrderCode) {
        this.subOrderCode = subOrderCode;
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

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }

    public Long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }
}
