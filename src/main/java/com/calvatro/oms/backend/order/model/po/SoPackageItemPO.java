/*
 * Holds one package line of an order as mutable properties: codes tying it to an order, package
 * and item, product name, batch and dates, quantities, price and amount as BigDecimal, and
 * warehouse references. Each field is private, starts as null, and is reached only through a
 * getter and setter that read or assign it directly without validation, so consistency between
 * quantity, price and amount is left to callers.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.math.BigDecimal;
import java.util.Date;

public class SoPackageItemPO extends BasePO {

    private String acceptor;
    private String artNo;
    private String batchCode;
    private String code;
    private String doCode;
    private String extInfo;
    /**
     * A boxed Integer, so null marks an unset line number; nothing here keeps line numbers unique
     * or sequential within a package.
     */
    private Integer lineNo;
    private String orderCode;
    private String packageCode;
    /**
     * Dates are stored by reference, so changing a Date after passing it in, or after getting it
     * back, changes this item; no ordering between produceDate and valDate is checked.
     */
    private Date produceDate;
    private String productCname;
    private BigDecimal productGrossWeight;
    /**
     * The amount is not derived from price and quantity: with productPriceSale 2.50 and
     * productItemNum 4, productItemAmount stays null until a caller sets it, for example to 10.00.
     */
    private BigDecimal productItemAmount;
    private BigDecimal productItemNum;
    /**
     * Quantities are BigDecimal, so fractional counts fit; the out quantity is stored
     * independently and is not compared with productItemNum.
     */
    private BigDecimal productItemOutNum;
    private BigDecimal productPriceSale;
    /**
     * The item id and the string codes are set separately; setting soItemId does not look up or
     * fill orderCode, packageCode or the product fields.
     */
    private Long soItemId;
    private String unit;
    private Date valDate;
    /**
     * Warehouse id and name are independent; changing the id leaves the old name in place until
     * setWarehouseName is called too.
     */
    private Long warehouseId;
    private String warehouseName;

    public String getAcceptor() {
        return acceptor;
    }

    public void setAcceptor(String acceptor) {
        this.acceptor = acceptor;
    }

    public String getArtNo() {
        return artNo;
    }

    public void setArtNo(String artNo) {
        this.artNo = artNo;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDoCode() {
        return doCode;
    }

    public void setDoCode(String doCode) {
        this.doCode = doCode;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public Integer getLineNo() {
        return lineNo;
    }

    public void setLineNo(Integer lineNo) {
        this.lineNo = lineNo;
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

    public Date getProduceDate() {
        return produceDate;
    }

    public void setProduceDate(Date produceDate) {
        this.produceDate = produceDate;
    }

    public String getProductCname() {
        return productCname;
    }

    public void setProductCname(String productCname) {
        this.productCname = productCname;
    }

    public BigDecimal getProductGrossWeight() {
        return productGrossWeight;
    }

    public void setProductGrossWeight(BigDecimal productGrossWeight) {
        this.productGrossWeight = productGrossWeight;
    }

    public BigDecimal getProductItemAmount() {
        return productItemAmount;
    }

    public void setProductItemAmount(BigDecimal productItemAmount) {
        this.productItemAmount = productItemAmount;
    }

    public BigDecimal getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(BigDecimal productItemNum) {
        this.productItemNum = productItemNum;
    }

    public BigDecimal getProductItemOutNum() {
        return productItemOutNum;
    }

    public void setProductItemOutNum(BigDecimal productItemOutNum) {
        this.productItemOutNum = productItemOutNum;
    }

    public BigDecimal getProductPriceSale() {
        return productPriceSale;
    }

    public void setProductPriceSale(BigDecimal productPriceSale) {
        this.productPriceSale = productPriceSale;
    }

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Date getValDate() {
        return valDate;
    }

    public void setValDate(Date valDate) {
        this.valDate = valDate;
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
