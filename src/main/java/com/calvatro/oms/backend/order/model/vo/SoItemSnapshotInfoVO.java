/*
 * Holds a flat record of one order line's product and pricing data: prices and discounts,
 * quantities, product identifiers and descriptors, brand and category, order codes and store ids.
 * Every field has a plain getter and setter. No value is derived from another, validated or
 * defaulted, so every field reads null until something sets it. The field names and types match
 * SoItemSnapshotVO's one for one, so copying values by matching getter and setter names carries
 * every field across.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;

public class SoItemSnapshotInfoVO extends BaseVO {

    /**
     * The unit and total prices are independent fields. With actualUnitPrice 10.00 and itemNum 3,
     * actualTotalPrice stays null unless it is set to 30.00 explicitly. No rounding or scale is
     * applied, so a value keeps whatever scale the caller gave it.
     */
    private BigDecimal actualTotalPrice;
    private BigDecimal actualUnitPrice;
    /**
     * These identifier strings are stored exactly as passed, with no trimming. An empty string and
     * null remain distinct values.
     */
    private String artNo;
    private String barCode;
    private Long brandId;
    private String brandName;
    /**
     * buyType, commentStatus, itemStatus, productSaleType, productType, medicineType and type are
     * unchecked Integer codes. Compare them with equals, because == on Integer compares references
     * and only matches reliably for values from -128 to 127.
     */
    private Integer buyType;
    private Long categoryId;
    private String categoryName;
    private String code;
    private Integer commentStatus;
    /**
     * extInfo is kept as one raw string, and nothing here parses or checks its contents.
     */
    private String extInfo;
    /**
     * isAvailable is an Integer rather than a boolean, so any int or null is accepted. Code that
     * unboxes it must handle null first, or it gets a NullPointerException.
     */
    private Integer isAvailable;
    /**
     * itemNum is a BigDecimal, so fractional quantities are kept. Use compareTo for equality,
     * because equals sees 1.0 and 1.00 as unequal.
     */
    private BigDecimal itemNum;
    private Integer itemStatus;
    /**
     * lineNum is stored as given, with no uniqueness or ordering check against other lines of the
     * same order.
     */
    private Integer lineNum;
    private String medicalStandard;
    private Integer medicineType;
    private Long mpId;
    /**
     * orderCode, outOrderCode and parentOrderCode are separate strings, and no link between them
     * is checked here.
     */
    private String orderCode;
    private String outMpCusSkuId;
    private String outOrderCode;
    private String outSkuCode;
    private String outSpuCode;
    private String parentOrderCode;
    /**
     * Neither discount amount is subtracted from any price in this class. Storing
     * payDiscountAmount 2.00 leaves actualTotalPrice unchanged.
     */
    private BigDecimal payDiscountAmount;
    private String placeOfOrigin;
    private BigDecimal placeOrderDiscountAmount;
    private String productCname;
    /**
     * The gross weight is a bare BigDecimal, and no unit is recorded with it.
     */
    private BigDecimal productGrossWeight;
    private String productPicPath;
    private Integer productSaleType;
    private Integer productType;
    /**
     * The sale prices are parallel to the actual prices and unrelated to them in code. A salePrice
     * below actualUnitPrice, or a negative value, is stored without complaint.
     */
    private BigDecimal salePrice;
    private BigDecimal saleTotalPrice;
    private String standard;
    /**
     * storeId and storeMpId are separate Longs, and nothing here keeps them consistent with each
     * other or with mpId.
     */
    private Long storeId;
    private Long storeMpId;
    private String thirdMerchantProductCode;
    private Integer type;
    private String unit;
    /**
     * wholeCategoryId is a String while categoryId is a Long. Matching them needs a conversion
     * such as Long.valueOf, which throws NumberFormatException on non-numeric text.
     */
    private String wholeCategoryId;
    private String wholeCategoryName;

    /**
     * Returns the stored reference. BigDecimal is immutable, so no caller can change this object's
     * value through it.
     */
    public BigDecimal getActualTotalPrice() {
        return actualTotalPrice;
    }

    public void setActualTotalPrice(BigDecimal actualTotalPrice) {
        this.actualTotalPrice = actualTotalPrice;
    }

    public BigDecimal getActualUnitPrice() {
        return actualUnitPrice;
    }

    public void setActualUnitPrice(BigDecimal actualUnitPrice) {
        this.actualUnitPrice = actualUnitPrice;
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

    public Long getBrandId() {
        return brandId;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public Integer getBuyType() {
        return buyType;
    }

    public void setBuyType(Integer buyType) {
        this.buyType = buyType;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(Integer commentStatus) {
        this.commentStatus = commentStatus;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    /**
     * Returns null when the quantity was never set. Callers summing quantities across lines must
     * handle that before calling add.
     */
    public BigDecimal getItemNum() {
        return itemNum;
    }

    public void setItemNum(BigDecimal itemNum) {
        this.itemNum = itemNum;
    }

    public Integer getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(Integer itemStatus) {
        this.itemStatus = itemStatus;
    }

    public Integer getLineNum() {
        return lineNum;
    }

    public void setLineNum(Integer lineNum) {
        this.lineNum = lineNum;
    }

    public String getMedicalStandard() {
        return medicalStandard;
    }

    public void setMedicalStandard(String medicalStandard) {
        this.medicalStandard = medicalStandard;
    }

    public Integer getMedicineType() {
        return medicineType;
    }

    public void setMedicineType(Integer medicineType) {
        this.medicineType = medicineType;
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

    public String getOutMpCusSkuId() {
        return outMpCusSkuId;
    }

    public void setOutMpCusSkuId(String outMpCusSkuId) {
        this.outMpCusSkuId = outMpCusSkuId;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public String getOutSkuCode() {
        return outSkuCode;
    }

    public void setOutSkuCode(String outSkuCode) {
        this.outSkuCode = outSkuCode;
    }

    public String getOutSpuCode() {
        return outSpuCode;
    }

    public void setOutSpuCode(String outSpuCode) {
        this.outSpuCode = outSpuCode;
    }

    public String getParentOrderCode() {
        return parentOrderCode;
    }

    public void setParentOrderCode(String parentOrderCode) {
        this.parentOrderCode = parentOrderCode;
    }

    public BigDecimal getPayDiscountAmount() {
        return payDiscountAmount;
    }

    public void setPayDiscountAmount(BigDecimal payDiscountAmount) {
        this.payDiscountAmount = payDiscountAmount;
    }

    public String getPlaceOfOrigin() {
        return placeOfOrigin;
    }

    public void setPlaceOfOrigin(String placeOfOrigin) {
        this.placeOfOrigin = placeOfOrigin;
    }

    public BigDecimal getPlaceOrderDiscountAmount() {
        return placeOrderDiscountAmount;
    }

    public void setPlaceOrderDiscountAmount(BigDecimal placeOrderDiscountAmount) {
        this.placeOrderDiscountAmount = placeOrderDiscountAmount;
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

    public String getProductPicPath() {
        return productPicPath;
    }

    public void setProductPicPath(String productPicPath) {
        this.productPicPath = productPicPath;
    }

    public Integer getProductSaleType() {
        return productSaleType;
    }

    public void setProductSaleType(Integer productSaleType) {
        this.productSaleType = productSaleType;
    }

    public Integer getProductType() {
        return productType;
    }

    public void setProductType(Integer productType) {
        this.productType = productType;
    }

    public BigDecimal getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(BigDecimal salePrice) {
        this.salePrice = salePrice;
    }

    public BigDecimal getSaleTotalPrice() {
        return saleTotalPrice;
    }

    public void setSaleTotalPrice(BigDecimal saleTotalPrice) {
        this.saleTotalPrice = saleTotalPrice;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Long getStoreMpId() {
        return storeMpId;
    }

    public void setStoreMpId(Long storeMpId) {
        this.storeMpId = storeMpId;
    }

    public String getThirdMerchantProductCode() {
        return thirdMerchantProductCode;
    }

    public void setThirdMerchantProductCode(String thirdMerchantProductCode) {
        this.thirdMerchantProductCode = thirdMerchantProductCode;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getWholeCategoryId() {
        return wholeCategoryId;
    }

    public void setWholeCategoryId(String wholeCategoryId) {
        this.wholeCategoryId = wholeCategoryId;
    }

    public String getWholeCategoryName() {
        return wholeCategoryName;
    }

    public void setWholeCategoryName(String wholeCategoryName) {
        this.wholeCategoryName = wholeCategoryName;
    }

}
