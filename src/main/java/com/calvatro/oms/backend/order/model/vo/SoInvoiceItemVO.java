/*
 * Holds one detail line of an invoice: quantity, prices with and without tax, amounts, tax rate
 * and product descriptors, with ids pointing to an invoice and an order item. SoInvoiceVO keeps a
 * list of these in its soInvoiceItemVOList field. The class derives nothing, so every figure must
 * be set by the caller and none is recomputed when another changes.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;

public class SoInvoiceItemVO extends BaseVO {
    /**
     * A BigDecimal quantity, so fractional counts are representable. Compare it with compareTo,
     * since equals is scale-sensitive.
     */
    private BigDecimal itemQuantity;
    private String orderCode;
    /**
     * priceWithTax, priceWithoutTax and taxRate are independent fields. For example, changing
     * priceWithoutTax from 100 to 90 leaves priceWithTax at whatever it held, so callers must keep
     * them consistent themselves.
     */
    private BigDecimal priceWithTax;
    private BigDecimal priceWithoutTax;
    private BigDecimal productAmountWithtax;
    private String productCname;
    private String productCode;
    /**
     * productItemAmount is not computed from itemQuantity and a price; it holds whatever the
     * caller stored, possibly null.
     */
    private BigDecimal productItemAmount;
    private String productStandard;
    private String productUnit;
    /**
     * soInvoiceId and soItemId are plain Long values. Nothing here checks that they refer to
     * existing records, and null is accepted.
     */
    private Long soInvoiceId;
    private Long soItemId;
    private String taxGroupCode;
    private BigDecimal taxRate;
    /**
     * Kept separate from productCode; the two may differ and neither is derived from the other.
     */
    private String thirdMerchantProductCode;
    /**
     * Boxed Long, so it is null when unset.
     */
    private Long userId;

    public BigDecimal getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(BigDecimal itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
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

    public String getProductCname() {
        return productCname;
    }

    public void setProductCname(String productCname) {
        this.productCname = productCname;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public BigDecimal getProductItemAmount() {
        return productItemAmount;
    }

    public void setProductItemAmount(BigDecimal productItemAmount) {
        this.productItemAmount = productItemAmount;
    }

    public String getProductStandard() {
        return productStandard;
    }

    public void setProductStandard(String productStandard) {
        this.productStandard = productStandard;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public Long getSoInvoiceId() {
        return soInvoiceId;
    }

    public void setSoInvoiceId(Long soInvoiceId) {
        this.soInvoiceId = soInvoiceId;
    }

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

    public String getTaxGroupCode() {
        return taxGroupCode;
    }

    public void setTaxGroupCode(String taxGroupCode) {
        this.taxGroupCode = taxGroupCode;
    }

    public BigDecimal getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
    }

    public String getThirdMerchantProductCode() {
        return thirdMerchantProductCode;
    }

    public void setThirdMerchantProductCode(String thirdMerchantProductCode) {
        this.thirdMerchantProductCode = thirdMerchantProductCode;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
