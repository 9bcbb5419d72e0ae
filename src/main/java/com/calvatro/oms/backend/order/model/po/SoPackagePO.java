/*
 * Holds the data of one package record as a mutable bean extending BasePO, with a private field
 * and a matching getter and setter per property and no logic of its own. Setters store their
 * argument as given, with no null check, range check or conversion, so any value rules are
 * enforced wherever instances are filled or read. Times are java.util.Date, statuses and flags are
 * Integer wrappers and ids are Long wrappers, so each may be null until set.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.util.Date;

public class SoPackagePO extends BasePO {

    /**
     * channelSyncFlag and syncFlag are separate Integer properties; setting one leaves the other
     * untouched, and nothing here keeps them consistent.
     */
    private Integer channelSyncFlag;
    /**
     * All Date fields start as null and stay null until their setter is called, so readers must
     * allow for a missing time.
     */
    private Date collectionTime;
    private String deliverMobile;
    private String deliverName;
    private Integer deliveryAdvancedState;
    private String deliveryCompanyId;
    private String deliveryCompanyName;
    private String deliveryExpressNbr;
    /**
     * doCode is declared among the delivery fields but its getter and setter sit at the end of the
     * class; the position has no effect on behaviour.
     */
    private String doCode;
    private Date deliveryTime;
    private String goodReceiverAddress;
    private String goodReceiverMobile;
    private String goodSenderMobile;
    /**
     * Integer rather than boolean, so the flag can be null or any int value, not just two states;
     * auto-unboxing a null value into an int throws NullPointerException.
     */
    private Integer isSaleReturn;
    private Long merchantId;
    private String orderCode;
    private Date orderLogisticsTime;
    private String packageCode;
    /**
     * packageStatus and sendStatus hold raw integer codes; no enum or check limits which values
     * are accepted.
     */
    private Integer packageStatus;
    private String remark;
    private Integer sendStatus;
    private Date signTime;
    private Long storeId;
    private String subOrderCode;
    private Integer syncFlag;
    private String sysSource;
    /**
     * targetClass is held as a plain String; nothing here loads or resolves a class from it.
     */
    private String targetClass;
    private String thirdCode;
    private String thirdDesc;
    private Long userId;
    private String warehouseCode;
    private String warehouseName;

    public Integer getChannelSyncFlag() {
        return channelSyncFlag;
    }

    public void setChannelSyncFlag(Integer channelSyncFlag) {
        this.channelSyncFlag = channelSyncFlag;
    }

    public Date getCollectionTime() {
        return collectionTime;
    }

    /**
     * The setter keeps the caller's Date object itself, not a copy, so later changes to that Date
     * through the caller's reference show through the getter too.
     */
    public void setCollectionTime(Date collectionTime) {
        this.collectionTime = collectionTime;
    }

    public String getDeliverMobile() {
        return deliverMobile;
    }

    public void setDeliverMobile(String deliverMobile) {
        this.deliverMobile = deliverMobile;
    }

    public String getDeliverName() {
        return deliverName;
    }

    public void setDeliverName(String deliverName) {
        this.deliverName = deliverName;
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

    /**
     * Returns the stored Date itself, so a caller that mutates the result changes this object's
     * value.
     */
    public Date getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Date deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getGoodReceiverAddress() {
        return goodReceiverAddress;
    }

    public void setGoodReceiverAddress(String goodReceiverAddress) {
        this.goodReceiverAddress = goodReceiverAddress;
    }

    public String getGoodReceiverMobile() {
        return goodReceiverMobile;
    }

    public void setGoodReceiverMobile(String goodReceiverMobile) {
        this.goodReceiverMobile = goodReceiverMobile;
    }

    public String getGoodSenderMobile() {
        return goodSenderMobile;
    }

    public void setGoodSenderMobile(String goodSenderMobile) {
        this.goodSenderMobile = goodSenderMobile;
    }

    public Integer getIsSaleReturn() {
        return isSaleReturn;
    }

    public void setIsSaleReturn(Integer isSaleReturn) {
        this.isSaleReturn = isSaleReturn;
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

    /**
     * Like the other Date properties, orderLogisticsTime carries no time zone of its own; a Date
     * is an instant in milliseconds and gets a zone only when formatted.
     */
    public Date getOrderLogisticsTime() {
        return orderLogisticsTime;
    }

    public void setOrderLogisticsTime(Date orderLogisticsTime) {
        this.orderLogisticsTime = orderLogisticsTime;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    public Integer getPackageStatus() {
        return packageStatus;
    }

    public void setPackageStatus(Integer packageStatus) {
        this.packageStatus = packageStatus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * getSendStatus returns an Integer object; two such values compare equal with == only when
     * both come from the Integer cache, -128 to 127 by default, while equals compares the values.
     */
    public Integer getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(Integer sendStatus) {
        this.sendStatus = sendStatus;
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

    public String getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(String targetClass) {
        this.targetClass = targetClass;
    }

    public String getThirdCode() {
        return thirdCode;
    }

    public void setThirdCode(String thirdCode) {
        this.thirdCode = thirdCode;
    }

    public String getThirdDesc() {
        return thirdDesc;
    }

    public void setThirdDesc(String thirdDesc) {
        this.thirdDesc = thirdDesc;
    }

    /**
     * merchantId, storeId and userId are Long wrappers with no default, so an unset id reads back
     * as null rather than zero.
     */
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

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public String getDoCode() {
        return doCode;
    }

    public void setDoCode(String doCode) {
        this.doCode = doCode;
    }
}
