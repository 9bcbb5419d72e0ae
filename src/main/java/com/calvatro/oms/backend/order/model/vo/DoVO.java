/*
 * Holds one record's data as mutable properties with no logic of its own. Each setter stores its
 * argument as given and each getter returns the stored value, so nothing is validated, copied or
 * derived. Every property is an object type, so a new instance has all of them null until a setter
 * runs. The four goodReceiver strings are separate fields that nothing joins or checks against
 * each other.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;
import java.util.Date;

public class DoVO extends BaseVO {
    private String goodReceiverAddress;
    private String goodReceiverProvince;
    private String goodReceiverCity;
    private String goodReceiverArea;
    /**
     * statusStr and status are set separately, and no member of this class derives one from the
     * other. A caller that changes status must also set statusStr if both are read.
     */
    private String statusStr;
    private Integer status;
    private String orderCode;
    private String doCode;
    /**
     * BigDecimal equality includes scale: 2.0 and 2.00 differ under equals, but compareTo returns
     * 0, so compare deliveredNum and productAmount with compareTo.
     */
    private BigDecimal deliveredNum;
    /**
     * deliveryCompanyId is a String here, while ExpressMapConfigVO types a field of the same name
     * as Long. Moving a value between them needs an explicit conversion, and parsing throws
     * NumberFormatException on non-numeric text.
     */
    private String deliveryCompanyId;
    /**
     * java.util.Date is mutable and the getter returns the same object the setter stored, so
     * changing the returned Date also changes this record.
     */
    private Date doLogisticsTime;
    private String doRemark;
    private String outDoCode;
    private String outOrderCode;
    private BigDecimal productAmount;
    /**
     * storeId and warehouseId are Long while warehouseCode and warehouseName are Strings, and
     * nothing here checks that the id, code and name agree.
     */
    private Long storeId;
    private String warehouseCode;
    private Long warehouseId;
    private String warehouseName;
    /**
     * wmsSwitch is a nullable Integer, so unboxing it into an int, for example in a comparison
     * with an int literal, throws NullPointerException when it was never set.
     */
    private Integer wmsSwitch;

    public String getGoodReceiverAddress() {
        return goodReceiverAddress;
    }

    public void setGoodReceiverAddress(String goodReceiverAddress) {
        this.goodReceiverAddress = goodReceiverAddress;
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

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getDoCode() {
        return doCode;
    }

    public void setDoCode(String doCode) {
        this.doCode = doCode;
    }

    public BigDecimal getDeliveredNum() {
        return deliveredNum;
    }

    public void setDeliveredNum(BigDecimal deliveredNum) {
        this.deliveredNum = deliveredNum;
    }

    public String getDeliveryCompanyId() {
        return deliveryCompanyId;
    }

    public void setDeliveryCompanyId(String deliveryCompanyId) {
        this.deliveryCompanyId = deliveryCompanyId;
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

    public Integer getWmsSwitch() {
        return wmsSwitch;
    }

    public void setWmsSwitch(Integer wmsSwitch) {
        this.wmsSwitch = wmsSwitch;
    }
}
