/*
 * Carries a package together with its delivery details, timestamps, owner ids and display names,
 * plus two item lists of different types. Every member is a plain accessor with no derived values,
 * so consistency between ids and names, and between the two item lists, is up to whoever fills the
 * object. It shares many field names with SoPackageReissueVO and adds display names, receiver
 * contact, a class reference and status fields.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.oms.backend.order.model.dto.SoPackageItemDTO;
import com.calvatro.project.support.base.model.BaseVO;
import java.util.Date;
import java.util.List;

public class SoPackageVO extends BaseVO {
    /**
     * thirdCode and thirdDesc are a separate pair of strings, unrelated to orderCode or
     * packageCode in this class.
     */
    private String thirdCode;
    private Long storeId;
    private String orderCode;
    private String packageCode;
    /**
     * The Date fields are mutable and are shared by reference between setter argument, field and
     * getter result.
     */
    private Date orderLogisticsTime;
    private Long merchantId;
    private String remark;
    private String deliveryCompanyName;
    /**
     * A Long, unlike deliveryCompanyId, which is a String. The two are not linked here.
     */
    private Long companyId;
    private Long userId;
    private Date collectionTime;
    private Date deliveryTime;
    private Date signTime;
    private String deliveryExpressNbr;
    private String deliveryCompanyId;
    private String goodSenderMobile;
    /**
     * An Integer code. sendStatus, syncFlag, channelSyncFlag and deliveryAdvancedState are
     * separate codes, and none is derived from this one.
     */
    private Integer packageStatus;
    /**
     * merchantName and storeName sit beside merchantId and storeId with no lookup, so a name
     * matches its id only if the filler makes it so.
     */
    private String merchantName;
    private String storeName;
    /**
     * The deliverer's name and mobile are separate from goodSenderMobile and goodReceiverMobile,
     * and the class keeps no link among the three mobiles.
     */
    private String deliverName;
    private String deliverMobile;
    private Integer channelSyncFlag;
    private String subOrderCode;
    private String sysSource;
    /**
     * Holds a Class object rather than data. It is stored and returned unchanged and is not used
     * by any method here.
     */
    private Class<?> targetClass;
    private String warehouseName;
    /**
     * Receiver mobile and address are plain strings without format checks.
     */
    private String goodReceiverMobile;
    private String goodReceiverAddress;
    /**
     * The list of SoPackageItemVO lines is one of two item lists; soPackageItem holds
     * SoPackageItemDTO. The class does not keep them equal in size or content.
     */
    private List<SoPackageItemVO> itemList;
    private Integer isSaleReturn;
    private Date saleReturnTime;
    /**
     * A String id, stored as given.
     */
    private String orderDeliveryMethodId;
    /**
     * A separate DTO item list, independent of itemList.
     */
    private List<SoPackageItemDTO> soPackageItem;
    private Integer sendStatus;
    /**
     * This primitive boolean defaults to false, unlike the wrapper fields, which default to null.
     * It therefore cannot represent "unknown".
     */
    private boolean hasDeliveryInfo;
    private Integer deliveryAdvancedState;
    private Integer syncFlag;
    private String thirdDesc;
    private String warehouseCode;

    public String getThirdCode() {
        return thirdCode;
    }

    public void setThirdCode(String thirdCode) {
        this.thirdCode = thirdCode;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    public Date getOrderLogisticsTime() {
        return orderLogisticsTime;
    }

    public void setOrderLogisticsTime(Date orderLogisticsTime) {
        this.orderLogisticsTime = orderLogisticsTime;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDeliveryCompanyName() {
        return deliveryCompanyName;
    }

    public void setDeliveryCompanyName(String deliveryCompanyName) {
        this.deliveryCompanyName = deliveryCompanyName;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Date getCollectionTime() {
        return collectionTime;
    }

    public void setCollectionTime(Date collectionTime) {
        this.collectionTime = collectionTime;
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

    public String getDeliveryExpressNbr() {
        return deliveryExpressNbr;
    }

    public void setDeliveryExpressNbr(String deliveryExpressNbr) {
        this.deliveryExpressNbr = deliveryExpressNbr;
    }

    public String getDeliveryCompanyId() {
        return deliveryCompanyId;
    }

    public void setDeliveryCompanyId(String deliveryCompanyId) {
        this.deliveryCompanyId = deliveryCompanyId;
    }

    public String getGoodSenderMobile() {
        return goodSenderMobile;
    }

    public void setGoodSenderMobile(String goodSenderMobile) {
        this.goodSenderMobile = goodSenderMobile;
    }

    public Integer getPackageStatus() {
        return packageStatus;
    }

    public void setPackageStatus(Integer packageStatus) {
        this.packageStatus = packageStatus;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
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

    public Integer getChannelSyncFlag() {
        return channelSyncFlag;
    }

    public void setChannelSyncFlag(Integer channelSyncFlag) {
        this.channelSyncFlag = channelSyncFlag;
    }

    public String getSubOrderCode() {
        return subOrderCode;
    }

    public void setSubOrderCode(String subOrderCode) {
        this.subOrderCode = subOrderCode;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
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

    public List<SoPackageItemVO> getItemList() {
        return itemList;
    }

    public void setItemList(List<SoPackageItemVO> itemList) {
        this.itemList = itemList;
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

    public String getOrderDeliveryMethodId() {
        return orderDeliveryMethodId;
    }

    public void setOrderDeliveryMethodId(String orderDeliveryMethodId) {
        this.orderDeliveryMethodId = orderDeliveryMethodId;
    }

    public List<SoPackageItemDTO> getSoPackageItem() {
        return soPackageItem;
    }

    public void setSoPackageItem(List<SoPackageItemDTO> soPackageItem) {
        this.soPackageItem = soPackageItem;
    }

    public Integer getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(Integer sendStatus) {
        this.sendStatus = sendStatus;
    }

    /**
     * JavaBeans introspection reads this getter and the matching setter as the property
     * hasDeliveryInfo, so bean-based mappers see it under the field's own name.
     */
    public boolean isHasDeliveryInfo() {
        return hasDeliveryInfo;
    }

    public void setHasDeliveryInfo(boolean hasDeliveryInfo) {
        this.hasDeliveryInfo = hasDeliveryInfo;
    }

    public Integer getDeliveryAdvancedState() {
        return deliveryAdvancedState;
    }

    public void setDeliveryAdvancedState(Integer deliveryAdvancedState) {
        this.deliveryAdvancedState = deliveryAdvancedState;
    }

    public Integer getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(Integer syncFlag) {
        this.syncFlag = syncFlag;
    }

    public String getThirdDesc() {
        return thirdDesc;
    }

    public void setThirdDesc(String thirdDesc) {
        this.thirdDesc = thirdDesc;
    }

    /**
     * The warehouse code, warehouseName and storeId are unrelated fields, and no lookup joins them
     * here.
     */
    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }
}
