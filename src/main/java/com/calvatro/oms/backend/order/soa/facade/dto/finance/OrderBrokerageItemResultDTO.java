/*
 * Holds the commission result for one order item line: merchant, product and item identifiers,
 * names, quantity, amount, commission, several price points, and codes for sale, buy and
 * commission type. Every field starts null and is set and read only through plain accessors, and
 * toString prints all twenty fields. No serialVersionUID is declared, so the JVM derives one from
 * the class shape and it changes when fields change.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.finance;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 按商品维度返回的佣金信息
 *
 */
public class OrderBrokerageItemResultDTO implements Serializable {

    /**
     * 商家id
     */
    private Long merchantId;
    /**
     * 商品id
     */
    private Long productId;
    /**
     * 商品mpId
     */
    private Long mpId;

    /**
     * 订单商品行id
     */
    private Long soItemId;
    /**
     * 商品mpCode
     */
    private String mpCode;

    /**
     * 商品中文名称
     */
    private String productCname;

    /**
     * 商品英文名称
     */
    private String productEname;

    /**
     * 商品数量
     */
    private Integer productItemNum;

    /**
     * 商品金额
     */
    private BigDecimal productItemAmount;
    /**
     * 佣金金额
     */
    private BigDecimal brokerage;

    /**
     * 商品售卖方式
     */
    private Integer productSaleType;

    /**
     * 商品原始价格
     */
    private BigDecimal productPriceOriginal;

    /**
     * 商品市场价格
     */
    private BigDecimal productPriceMarket;

    /**
     * 商品售卖价格
     */
    private BigDecimal productPriceSale;

    /**
     * 税额
     */
    private BigDecimal productTaxAmount;

    /**
     * 购买类型
     */
    private Integer buyType;
    /**
     * 佣金类型
     */
    private Integer type;

    /**
     * 结算单价
     */
    private BigDecimal productPriceSettle;

    /**
     * 销售出库单价
     */
    private BigDecimal productPriceOut;

    /**
     * 采购单价
     */
    private BigDecimal productPricePurchasing;

    /**
     * merchantId, productId, mpId and soItemId are separate boxed Longs; nothing here links them,
     * so whoever builds the result sets each one.
     */
    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    /**
     * mpCode is a String kept alongside the numeric mpId; the two are stored independently, and
     * setting one leaves the other unchanged.
     */
    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    /**
     * The Chinese and English names are separate fields; neither falls back to the other when
     * null.
     */
    public String getProductCname() {
        return productCname;
    }

    public void setProductCname(String productCname) {
        this.productCname = productCname;
    }

    public String getProductEname() {
        return productEname;
    }

    public void setProductEname(String productEname) {
        this.productEname = productEname;
    }

    /**
     * productItemNum is a boxed Integer, so unboxing it in arithmetic throws NullPointerException
     * when it was never set.
     */
    public Integer getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(Integer productItemNum) {
        this.productItemNum = productItemNum;
    }

    /**
     * Stored as given; this class never computes it from productItemNum or from any of the unit
     * prices.
     */
    public BigDecimal getProductItemAmount() {
        return productItemAmount;
    }

    public void setProductItemAmount(BigDecimal productItemAmount) {
        this.productItemAmount = productItemAmount;
    }

    /**
     * brokerage holds the line's commission as a BigDecimal; compare amounts with compareTo,
     * because equals also compares scale and treats 5.0 and 5.00 as different.
     */
    public BigDecimal getBrokerage() {
        return brokerage;
    }

    public void setBrokerage(BigDecimal brokerage) {
        this.brokerage = brokerage;
    }

    /**
     * productSaleType, buyType and type are three distinct Integer codes; their values are not
     * defined in this class.
     */
    public Integer getProductSaleType() {
        return productSaleType;
    }

    public void setProductSaleType(Integer productSaleType) {
        this.productSaleType = productSaleType;
    }

    /**
     * The original, market, sale, settle, out and purchasing prices are six independent BigDecimal
     * fields, and no ordering between them is enforced.
     */
    public BigDecimal getProductPriceOriginal() {
        return productPriceOriginal;
    }

    public void setProductPriceOriginal(BigDecimal productPriceOriginal) {
        this.productPriceOriginal = productPriceOriginal;
    }

    public BigDecimal getProductPriceMarket() {
        return productPriceMarket;
    }

    public void setProductPriceMarket(BigDecimal productPriceMarket) {
        this.productPriceMarket = productPriceMarket;
    }

    public BigDecimal getProductPriceSale() {
        return productPriceSale;
    }

    public void setProductPriceSale(BigDecimal productPriceSale) {
        this.productPriceSale = productPriceSale;
    }

    /**
     * The tax amount is kept apart from the item amount; nothing here adds or subtracts it.
     */
    public BigDecimal getProductTaxAmount() {
        return productTaxAmount;
    }

    public void setProductTaxAmount(BigDecimal productTaxAmount) {
        this.productTaxAmount = productTaxAmount;
    }

    public Integer getBuyType() {
        return buyType;
    }

    public void setBuyType(Integer buyType) {
        this.buyType = buyType;
    }

    public BigDecimal getProductPriceSettle() {
        return productPriceSettle;
    }

    public void setProductPriceSettle(BigDecimal productPriceSettle) {
        this.productPriceSettle = productPriceSettle;
    }

    public BigDecimal getProductPriceOut() {
        return productPriceOut;
    }

    public void setProductPriceOut(BigDecimal productPriceOut) {
        this.productPriceOut = productPriceOut;
    }

    public BigDecimal getProductPricePurchasing() {
        return productPricePurchasing;
    }

    public void setProductPricePurchasing(BigDecimal productPricePurchasing) {
        this.productPricePurchasing = productPricePurchasing;
    }

    /**
     * The soItemId accessors sit near the end of the class, but toString prints the field right
     * after mpId.
     */
    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Builds the text by string concatenation, so null fields print as null. mpCode, productCname
     * and productEname are wrapped in single quotes, and numbers are not.
     */
    @Override
    public String toString() {
        return "OrderBrokerageItemResultDTO{" +
                "merchantId=" + merchantId +
                ", productId=" + productId +
                ", mpId=" + mpId +
                ", soItemId=" + soItemId +
                ", mpCode='" + mpCode + '\'' +
                ", productCname='" + productCname + '\'' +
                ", productEname='" + productEname + '\'' +
                ", productItemNum=" + productItemNum +
                ", productItemAmount=" + productItemAmount +
                ", brokerage=" + brokerage +
                ", productSaleType=" + productSaleType +
                ", productPriceOriginal=" + productPriceOriginal +
                ", productPriceMarket=" + productPriceMarket +
                ", productPriceSale=" + productPriceSale +
                ", productTaxAmount=" + productTaxAmount +
                ", buyType=" + buyType +
                ", type=" + type +
                ", productPriceSettle=" + productPriceSettle +
                ", productPriceOut=" + productPriceOut +
                ", productPricePurchasing=" + productPricePurchasing +
                '}';
    }
}
