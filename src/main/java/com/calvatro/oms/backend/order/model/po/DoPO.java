/*
 * Holds a header record identified by doCode. It links to an order through orderCode and
 * outOrderCode, and to another record through parentDoCode. It also carries receiver address
 * parts, warehouse and store identifiers, a BigDecimal productAmount, an Integer status and a
 * wmsSwitch flag. Its lines are DoItemPO objects carrying the same doCode; this class keeps no
 * list of them and no totals logic, and every setter assigns its argument directly.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.math.BigDecimal;
import java.util.Date;

public class DoPO extends BasePO {

    /**
     * This id is a String, unlike the Long identifiers below, so it cannot be compared with them
     * without a conversion.
     */
    private String deliveryCompanyId;
    private String doCode;
    /**
     * Date is mutable and the accessors pass the same object in and out. Changing a Date after
     * setDoLogisticsTime, or changing one returned by the getter, therefore changes this record
     * too.
     */
    private Date doLogisticsTime;
    private String doRemark;
    /**
     * The address is split across four strings, and nothing here checks that province, city, area
     * and address agree.
     */
    private String goodReceiverAddress;
    private String goodReceiverArea;
    private String goodReceiverCity;
    private String goodReceiverProvince;
    private Long merchantId;
    private String orderCode;
    private String outDoCode;
    private String outOrderCode;
    /**
     * This holds another record's doCode as a plain string, and nothing here stops it from naming
     * this record's own doCode.
     */
    private String parentDoCode;
    /**
     * This total is not summed from DoItemPO lines here, so keep it in step with the lines
     * whenever either changes.
     */
    private BigDecimal productAmount;
    /**
     * This is a raw Integer with no mapping in this class, so the meaning of each value comes from
     * the code that sets it.
     */
    private Integer status;
    private Long storeId;
    /**
     * warehouseCode, warehouseId and warehouseName are set independently, and none is looked up
     * from another.
     */
    private String warehouseCode;
    private Long warehouseId;
    private String warehouseName;
    /**
     * This flag is a nullable Integer, and unboxing it to int while it is null throws
     * NullPointerException.
     */
    private Integer wmsSwitch;

    public String getDeliveryCompanyId() {
        return deliveryCompanyId;
    }

    public void setDeliveryCompanyId(String deliveryCompanyId) {
        this.deliveryCompanyId = deliveryCompanyId;
    }

    public String getDoCode() {
        return doCode;
    }

    public void setDoCode(String doCode) {
        this.doCode = doCode;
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

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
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

    /**
     * The accessors for parentDoCode and merchantId come after the others but work the same way.
     */
    public String getParentDoCode() {
        return parentDoCode;
    }

    public void setParentDoCode(String parentDoCode) {
        this.parentDoCode = parentDoCode;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }
}
