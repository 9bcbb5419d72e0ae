/*
 * Holds one invoice line: the product's identity and display data, the source order and order
 * item, tax data, quantity, prices with and without tax, a delivery-fee share, and the owning
 * invoice and user ids. The fields are mutable with direct accessors and nothing is computed. The
 * prices, amounts and rate are only consistent if the caller makes them so.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.math.BigDecimal;

public class SoInvoiceItemDTO implements IEntity {
    /**
     * mpId and storeMpId are Long here, while SoDeliveryRuleSoItemDTO keeps its mpId as a String.
     * Moving a value between the two needs a conversion.
     */
    private Long mpId;
    /**
     * productItemAmount and productAmountWithtax are stored separately, and neither is derived
     * from quantity and price here.
     */
    private BigDecimal productItemAmount;
    private String orderCode;
    /**
     * Points to the order item by id, while orderCode names the order. The two are not
     * cross-checked.
     */
    private Long soItemId;
    private String productPicPath;
    private String productCname;
    private String productUnit;
    private String thirdMerchantProductCode;
    /**
     * code, productCode and thirdMerchantProductCode are three independent strings, and none is
     * filled from another.
     */
    private String code;
    private Long storeMpId;
    private String productCode;
    /**
     * Stored as given, and nothing relates it to the two prices. For example, with a rate of 0.13
     * and priceWithoutTax of 100.00, getPriceWithTax still returns whatever was set, not 113.00.
     */
    private BigDecimal taxRate;
    private String taxGroupCode;
    /**
     * Set per line. Nothing here sums the shares across lines or checks them against the invoice's
     * freight.
     */
    private BigDecimal amountShareDeliveryFee;
    /**
     * A BigDecimal, so a fractional quantity such as 1.5 is kept exactly. equals treats 2 and 2.00
     * as different, so compare quantities with compareTo.
     */
    private BigDecimal itemQuantity;
    private BigDecimal priceWithTax;
    private BigDecimal priceWithoutTax;
    private BigDecimal productAmountWithtax;
    private String productStandard;
    /**
     * Links the line to a SoInvoiceDTO id. Nothing here checks it against the invoice whose list
     * holds this line.
     */
    private Long soInvoiceId;
    private Long userId;

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public BigDecimal getProductItemAmount() {
        return productItemAmount;
    }

    public void setProductItemAmount(BigDecimal productItemAmount) {
        this.productItemAmount = productItemAmount;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

    public String getProductPicPath() {
        return productPicPath;
    }

    public void setProductPicPath(String productPicPath) {
        this.productPicPath = productPicPath;
    }

    public String getProductCname() {
        return productCname;
    }

    public void setProductCname(String productCname) {
        this.productCname = productCname;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public String getThirdMerchantProductCode() {
        return thirdMerchantProductCode;
    }

    public void setThirdMerchantProductCode(String thirdMerchantProductCode) {
        this.thirdMerchantProductCode = thirdMerchantProductCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getStoreMpId() {
        return storeMpId;
    }

    public void setStoreMpId(Long storeMpId) {
        this.storeMpId = storeMpId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public BigDecimal getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
    }

    public String getTaxGroupCode() {
        return taxGroupCode;
    }

    public void setTaxGroupCode(String taxGroupCode) {
        this.taxGroupCode = taxGroupCode;
    }

    public BigDecimal getAmountShareDeliveryFee() {
        return amountShareDeliveryFee;
    }

    public void setAmountShareDeliveryFee(BigDecimal amountShareDeliveryFee) {
        this.amountShareDeliveryFee = amountShareDeliveryFee;
    }

    public BigDecimal getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(BigDecimal itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public BigDecimal getPriceWithTax() {
        return priceWithTax;
    }

    public void setPriceWithTax(BigDecimal priceWithTax) {
        this.priceWithTax = priceWithTax;
    }

    public BigDecimal getPriceWithoutTax() {
        return priceWithoutTax;
    }

    public void setPriceWithoutTax(BigDecimal priceWithoutTax) {
        this.priceWithoutTax = priceWithoutTax;
    }

    public BigDecimal getProductAmountWithtax() {
        return productAmountWithtax;
    }

    public void setProductAmountWithtax(BigDecimal productAmountWithtax) {
        this.productAmountWithtax = productAmountWithtax;
    }

    public String getProductStandard() {
        return productStandard;
    }

    public void setProductStandard(String productStandard) {
        this.productStandard = productStandard;
    }

    public Long getSoInvoiceId() {
        return soInvoiceId;
    }

    public void setSoInvoiceId(Long soInvoiceId) {
        this.soInvoiceId = soInvoiceId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
