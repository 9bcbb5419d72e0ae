/*
 * Holds one delivery-order line as a mutable bean: links to an order line and delivery order,
 * product identity and prices, quantities, stock-freeze details and ownership ids. Every accessor
 * only reads or assigns its field; no quantity or amount is derived, so values such as
 * undeliveredNum keep whatever was last set.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.math.BigDecimal;

public class DoItemDTO implements IEntity {
    private Long id;
    private Long soItemId;
    /**
     * deliveringNum, undeliveredNum and productItemNum are BigDecimal while deliveredNum below is
     * an Integer, so arithmetic across them needs a conversion such as
     * BigDecimal.valueOf(deliveredNum), which throws NullPointerException if deliveredNum is null.
     */
    private BigDecimal deliveringNum;
    private Integer lineNo;
    /**
     * Not kept in step with the other quantities: for example, setting deliveredNum to 3 on a line
     * with productItemNum 5 leaves undeliveredNum at whatever value it already held, null for a
     * new bean.
     */
    private BigDecimal undeliveredNum;
    /**
     * Not computed from price times quantity; with productPriceFinal 2.50 and productItemNum 4 it
     * still holds only what setProductItemAmount stored, not 10.00.
     */
    private BigDecimal productItemAmount;
    private String code;
    /**
     * artNo, barCode, code and productId are all Strings with no format check, so values that
     * differ only in spacing or case compare unequal.
     */
    private String artNo;
    private String barCode;
    private Integer deliveredNum;
    private String doCode;
    /**
     * A free-form String; nothing here parses or checks its contents.
     */
    private String extInfo;
    /**
     * Paired with frozenRealStockNum; the two are set independently and nothing requires one when
     * the other is present.
     */
    private Long frozenRealMessageId;
    private BigDecimal frozenRealStockNum;
    /**
     * An Integer flag rather than a boolean, so null and any int are accepted.
     */
    private Integer isAvailable;
    private Long merchantId;
    private Long mpId;
    private String orderCode;
    private String outDoCode;
    private String productCname;
    /**
     * A String here, whereas mpId above is a Long; the two are separate fields and neither is
     * derived from the other.
     */
    private String productId;
    private BigDecimal productItemNum;
    private String productPicPath;
    /**
     * The four price fields are independent BigDecimal values with no ordering enforced, so a
     * final price above the sale or market price is stored as given.
     */
    private BigDecimal productPriceFinal;
    private BigDecimal productPriceMarket;
    private BigDecimal productPriceOriginal;
    /**
     * BigDecimal equality depends on scale: new BigDecimal("2.5").equals(new BigDecimal("2.50"))
     * is false, so compare prices with compareTo.
     */
    private BigDecimal productPriceSale;
    private String thirdMerchantProductCode;
    private String unit;
    private Long userId;
    private Long warehouseId;

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

    public BigDecimal getDeliveringNum() {
        return deliveringNum;
    }

    public void setDeliveringNum(BigDecimal deliveringNum) {
        this.deliveringNum = deliveringNum;
    }

    public Integer getLineNo() {
        return lineNo;
    }

    public void setLineNo(Integer lineNo) {
        this.lineNo = lineNo;
    }

    public BigDecimal getUndeliveredNum() {
        return undeliveredNum;
    }

    public void setUndeliveredNum(BigDecimal undeliveredNum) {
        this.undeliveredNum = undeliveredNum;
    }

    public BigDecimal getProductItemAmount() {
        return productItemAmount;
    }

    public void setProductItemAmount(BigDecimal productItemAmount) {
        this.productItemAmount = productItemAmount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getArtNo() {
        return artNo;
    }

    public void setArtNo(String artNo) {
        this.artNo = artNo;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    /**
     * Returns the boxed value, which is null until set; assigning it to an int unboxes it and
     * throws NullPointerException on null.
     */
    public Integer getDeliveredNum() {
        return deliveredNum;
    }

    public void setDeliveredNum(Integer deliveredNum) {
        this.deliveredNum = deliveredNum;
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

    public Long getFrozenRealMessageId() {
        return frozenRealMessageId;
    }

    public void setFrozenRealMessageId(Long frozenRealMessageId) {
        this.frozenRealMessageId = frozenRealMessageId;
    }

    public BigDecimal getFrozenRealStockNum() {
        return frozenRealStockNum;
    }

    public void setFrozenRealStockNum(BigDecimal frozenRealStockNum) {
        this.frozenRealStockNum = frozenRealStockNum;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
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

    public String getProductCname() {
        return productCname;
    }

    public void setProductCname(String productCname) {
        this.productCname = productCname;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public BigDecimal getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(BigDecimal productItemNum) {
        this.productItemNum = productItemNum;
    }

    public String getProductPicPath() {
        return productPicPath;
    }

    public void setProductPicPath(String productPicPath) {
        this.productPicPath = productPicPath;
    }

    public BigDecimal getProductPriceFinal() {
        return productPriceFinal;
    }

    public void setProductPriceFinal(BigDecimal productPriceFinal) {
        this.productPriceFinal = productPriceFinal;
    }

    public BigDecimal getProductPriceMarket() {
        return productPriceMarket;
    }

    public void setProductPriceMarket(BigDecimal productPriceMarket) {
        this.productPriceMarket = productPriceMarket;
    }

    public BigDecimal getProductPriceOriginal() {
        return productPriceOriginal;
    }

    public void setProductPriceOriginal(BigDecimal productPriceOriginal) {
        this.productPriceOriginal = productPriceOriginal;
    }

    public BigDecimal getProductPriceSale() {
        return productPriceSale;
    }

    public void setProductPriceSale(BigDecimal productPriceSale) {
        this.productPriceSale = productPriceSale;
    }

    public String getThirdMerchantProductCode() {
        return thirdMerchantProductCode;
    }

    public void setThirdMerchantProductCode(String thirdMerchantProductCode) {
        this.thirdMerchantProductCode = thirdMerchantProductCode;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
