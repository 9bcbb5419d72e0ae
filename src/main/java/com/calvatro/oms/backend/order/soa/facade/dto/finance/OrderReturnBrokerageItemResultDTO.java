/*
 * Reports per order item the merchant, product and item identifiers, the item quantity and total
 * amount, and the returned quantity with its return commission; toString lists all nine fields. No
 * serialVersionUID is declared, so the JVM derives one from the class shape.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.finance;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 按商品维度返回的退货佣金信息
 *
 */
public class OrderReturnBrokerageItemResultDTO implements Serializable {

    /**
     * merchantId, productId, mpId and soItemId are boxed Longs that read as null until set.
     */
    private Long merchantId;

    private Long productId;

    private Long mpId;

    private Long soItemId;

    private String mpCode;

    /**
     * productItemNum and returnProductItemNum are separate boxed Integers; the setters accept any
     * pair of values, and nothing here keeps the returned count within the item count.
     */
    private Integer productItemNum;

    private BigDecimal productTotalAmount;

    private Integer returnProductItemNum;

    /**
     * returnBrokerage is stored as given; this class does not derive it from productTotalAmount or
     * either quantity.
     */
    private BigDecimal returnBrokerage;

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

    public String getMpCode() {
        return mpCode;
    }

    public void setMpCode(String mpCode) {
        this.mpCode = mpCode;
    }

    public Integer getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(Integer productItemNum) {
        this.productItemNum = productItemNum;
    }

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public Integer getReturnProductItemNum() {
        return returnProductItemNum;
    }

    public void setReturnProductItemNum(Integer returnProductItemNum) {
        this.returnProductItemNum = returnProductItemNum;
    }

    public BigDecimal getReturnBrokerage() {
        return returnBrokerage;
    }

    public void setReturnBrokerage(BigDecimal returnBrokerage) {
        this.returnBrokerage = returnBrokerage;
    }

    /**
     * The soItemId accessors come last, yet toString prints the field fourth, after mpId.
     */
    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

    /**
     * Null fields print as null and only mpCode is single-quoted, the same format
     * OrderBrokerageItemResultDTO.toString uses.
     */
    @Override
    public String toString() {
        return "OrderReturnBrokerageItemResultDTO{" +
                "merchantId=" + merchantId +
                ", productId=" + productId +
                ", mpId=" + mpId +
                ", soItemId=" + soItemId +
                ", mpCode='" + mpCode + '\'' +
                ", productItemNum=" + productItemNum +
                ", productTotalAmount=" + productTotalAmount +
                ", returnProductItemNum=" + returnProductItemNum +
                ", returnBrokerage=" + returnBrokerage +
                '}';
    }
}
