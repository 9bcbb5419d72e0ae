/*
 * Carries one delivery order as a mutable bean: identifiers, warehouse and carrier details,
 * receiver address, an amount and a list of item beans. Every accessor only reads or assigns its
 * field, so nothing here fills in, checks or keeps consistent any value, and every reference-typed
 * field starts as null.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Instances are mutable and use no locking, so one instance shared between threads needs outside
 * coordination.
 */
public class DoDTO implements IEntity {
    /**
     * The single code sits beside doCodeList below; the two are never linked, so setting one
     * leaves the other as it was.
     */
    private String doCode;
    private String orderCode;
    /**
     * Each DoItemDTO also carries its own doCode, orderCode and warehouseId; nothing here copies
     * the order-level values into the items, so they can differ unless the caller sets both.
     */
    private List<DoItemDTO> itemList;
    private Long warehouseId;
    private String warehouseName;
    /**
     * A plain Integer with no range check; null means unset.
     */
    private Integer status;
    private Long id;
    private Long merchantId;
    private List<String> doCodeList;
    private String deliveryCompanyId;
    private String deliveryCompanyName;
    private String deliveryExpressNbr;
    /**
     * java.util.Date is mutable and is stored and returned as the same instance, so changing the
     * object obtained from the getter changes this bean too.
     */
    private Date doLogisticsTime;
    private String doRemark;
    private String goodReceiverAddress;
    private String goodReceiverArea;
    private String goodReceiverCity;
    private String goodReceiverProvince;
    private String outDoCode;
    private String outOrderCode;
    /**
     * Not computed from itemList: it keeps whatever the setter was given, so summing item amounts
     * is left to callers.
     */
    private BigDecimal productAmount;
    private Long storeId;
    private String warehouseCode;
    private Integer wmsSwitch;

    public String getDoCode() {
        return doCode;
    }

    public void setDoCode(String doCode) {
        this.doCode = doCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from it changes this
     * bean's items.
     */
    public List<DoItemDTO> getItemList() {
        return itemList;
    }

    /**
     * Keeps the caller's list reference; a null argument leaves getItemList returning null rather
     * than an empty list.
     */
    public void setItemList(List<DoItemDTO> itemList) {
        this.itemList = itemList;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public List<String> getDoCodeList() {
        return doCodeList;
    }

    /**
     * Stores the given list reference as is, with no de-duplication, so duplicate codes stay
     * duplicated.
     */
    public void setDoCodeList(List<String> doCodeList) {
        this.doCodeList = doCodeList;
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

    public Date getDoLogisticsTime() {
        return doLogisticsTime;
    }

    public void setDoLogisticsTime(Date doLogisticsTime) {
        this.doLogisticsTime = doLogisticsTime;
    }

    public String getDoRemark() {
        return doRemark;
    }

    public void setDoRemark(String doRemark) {
        this.doRemark = doRemark;
    }

    public String getGoodReceiverAddress() {
        return goodReceiverAddress;
    }

    public void setGoodReceiverAddress(String goodReceiverAddress) {
        this.goodReceiverAddress = goodReceiverAddress;
    }

    public String getGoodReceiverArea() {
        return goodReceiverArea;
    }

    public void setGoodReceiverArea(String goodReceiverArea) {
        this.goodReceiverArea = goodReceiverArea;
    }

    public String getGoodReceiverCity() {
        return goodReceiverCity;
    }

    public void setGoodReceiverCity(String goodReceiverCity) {
        this.goodReceiverCity = goodReceiverCity;
    }

    public String getGoodReceiverProvince() {
        return goodReceiverProvince;
    }

    public void setGoodReceiverProvince(String goodReceiverProvince) {
        this.goodReceiverProvince = goodReceiverProvince;
    }

    public String getOutDoCode() {
        return outDoCode;
    }

    public void setOutDoCode(String outDoCode) {
        this.outDoCode = outDoCode;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public BigDecimal getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(BigDecimal productAmount) {
        this.productAmount = productAmount;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }

    public Integer getWmsSwitch() {
        return wmsSwitch;
    }

    public void setWmsSwitch(Integer wmsSwitch) {
        this.wmsSwitch = wmsSwitch;
    }
}
