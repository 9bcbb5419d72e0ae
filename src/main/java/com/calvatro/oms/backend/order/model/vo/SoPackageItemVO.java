/*
 * Describes one item line of a package: product name, quantities, batch and date strings, price
 * and amount, several codes, weight, unit and warehouse identity. Every field is set and read
 * through a plain getter and setter with no logic, so keeping related fields consistent is up to
 * the code that builds the object. SoPackageVO holds a list of these.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;

public class SoPackageItemVO extends BaseVO {
    /**
     * A Long that links the line to an item by id. It may be null, and no lookup happens here.
     */
    private Long soItemId;
    private String productCname;
    /**
     * There are two separate quantities, this one and productItemNum. Neither is computed from the
     * other, and no ordering between them is enforced.
     */
    private BigDecimal productItemOutNum;
    private String batchCode;
    /**
     * The produce date and the validity date are kept as Strings rather than Date. Their format is
     * whatever the filler supplies, and no parsing or comparison is done here.
     */
    private String produceDate;
    private String valDate;
    private String acceptor;
    /**
     * Price and line amount are independent BigDecimals. For example, a price of 2.50 and a
     * quantity of 4 yields an amount of 10.00 only if the caller sets it so, because this class
     * never multiplies them.
     */
    private BigDecimal productPriceSale;
    private BigDecimal productItemAmount;
    private String artNo;
    /**
     * The class holds four separate code strings: artNo, code, doCode and packageCode. None is
     * derived from another.
     */
    private String code;
    private String doCode;
    private String extInfo;
    /**
     * An Integer, so it can be null. Uniqueness or order within a package is not enforced here.
     */
    private Integer lineNo;
    /**
     * orderCode and packageCode are plain strings with no check that they belong to the same
     * order.
     */
    private String orderCode;
    private String packageCode;
    /**
     * The weight is a BigDecimal with no unit attached. The separate unit string is not tied to
     * any numeric field by this class.
     */
    private BigDecimal productGrossWeight;
    private BigDecimal productItemNum;
    private String unit;
    /**
     * The warehouse id and name are stored separately and are not kept in step, so setting one
     * leaves the other unchanged.
     */
    private Long warehouseId;
    private String warehouseName;

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

    public String getProductCname() {
        return productCname;
    }

    public void setProductCname(String productCname) {
        this.productCname = productCname;
    }

    public BigDecimal getProductItemOutNum() {
        return productItemOutNum;
    }

    public void setProductItemOutNum(BigDecimal productItemOutNum) {
        this.productItemOutNum = productItemOutNum;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public String getProduceDate() {
        return produceDate;
    }

    public void setProduceDate(String produceDate) {
        this.produceDate = produceDate;
    }

    public String getValDate() {
        return valDate;
    }

    public void setValDate(String valDate) {
        this.valDate = valDate;
    }

    public String getAcceptor() {
        return acceptor;
    }

    public void setAcceptor(String acceptor) {
        this.acceptor = acceptor;
    }

    public BigDecimal getProductPriceSale() {
        return productPriceSale;
    }

    public void setProductPriceSale(BigDecimal productPriceSale) {
        this.productPriceSale = productPriceSale;
    }

    public BigDecimal getProductItemAmount() {
        return productItemAmount;
    }

    public void setProductItemAmount(BigDecimal productItemAmount) {
        this.productItemAmount = productItemAmount;
    }

    public String getArtNo() {
        return artNo;
    }

    public void setArtNo(String artNo) {
        this.artNo = artNo;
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

    public BigDecimal getProductGrossWeight() {
        return productGrossWeight;
    }

    public void setProductGrossWeight(BigDecimal productGrossWeight) {
        this.productGrossWeight = productGrossWeight;
    }

    public BigDecimal getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(BigDecimal productItemNum) {
        this.productItemNum = productItemNum;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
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
