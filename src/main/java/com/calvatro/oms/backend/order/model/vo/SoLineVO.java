/*
 * Holds one order line as a flat bean. It extends SoVO, so each instance carries SoVO's fields
 * plus item-level data: product codes and names, quantity, several prices and amounts, setmeal
 * details, a warehouse id and a list of ingredient records. Every field starts as null. Each
 * setter stores its argument with no check, default or conversion, so callers must handle null on
 * any field they read. Getters return the stored reference itself, so the ingredient list a caller
 * gets back is the same object that was set.
 */
package com.calvatro.oms.backend.order.model.vo;

import java.math.BigDecimal;
import java.util.List;

public class SoLineVO extends SoVO {
    /**
     * Boxed Long, so an unset item id reads as null rather than 0.
     */
    private Long soItemId;
    /**
     * Both share amounts are BigDecimal, so comparisons should use compareTo. equals also compares
     * scale and treats 1.0 and 1.00 as different.
     */
    private BigDecimal amountShareCoupon;
    private BigDecimal amountSharePromotion;
    /**
     * Stays null until set, which is a different state from an empty list.
     */
    private List<SoItemIngredientVO> soItemIngredientList;
    private String productCname;
    private String code;
    private String thirdMerchantProductCode;
    private String barCode;
    private String artNo;
    private String brandName;
    private String categoryName;
    private String unit;
    /**
     * The quantity is a BigDecimal rather than an integer type, so it can hold fractional amounts.
     * Multiplying it by a price gives a result whose scale is the sum of both scales: 2.5 times
     * 3.20 gives 8.000.
     */
    private BigDecimal productItemNum;
    /**
     * None of the price or amount fields here is derived from another. Each is set on its own, so
     * this bean does nothing to keep them consistent with each other.
     */
    private BigDecimal productPriceOriginal;
    private String remark;
    private BigDecimal productPriceFinal;
    private BigDecimal productItemAmount;
    private BigDecimal productPriceSale;
    private BigDecimal productItemBeforeAmount;
    private BigDecimal purchasePrice;
    private String supplierName;
    private String setmealCode;
    private String setmealName;
    /**
     * Boxed Integer, unlike productItemNum, so it holds whole numbers only and null when unset.
     * Unboxing a null into an int throws NullPointerException.
     */
    private Integer setmealNum;
    private Long virtalWarehouseId;
    private String standard;
    /**
     * Stored as one String. The bean neither parses nor validates its content.
     */
    private String soItemExtInfo;

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

    public BigDecimal getAmountShareCoupon() {
        return amountShareCoupon;
    }

    public void setAmountShareCoupon(BigDecimal amountShareCoupon) {
        this.amountShareCoupon = amountShareCoupon;
    }

    public BigDecimal getAmountSharePromotion() {
        return amountSharePromotion;
    }

    public void setAmountSharePromotion(BigDecimal amountSharePromotion) {
        this.amountSharePromotion = amountSharePromotion;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made by the caller change this bean's
     * contents.
     */
    public List<SoItemIngredientVO> getSoItemIngredientList() {
        return soItemIngredientList;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through this bean.
     */
    public void setSoItemIngredientList(List<SoItemIngredientVO> soItemIngredientList) {
        this.soItemIngredientList = soItemIngredientList;
    }

    public String getProductCname() {
        return productCname;
    }

    public void setProductCname(String productCname) {
        this.productCname = productCname;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getThirdMerchantProductCode() {
        return thirdMerchantProductCode;
    }

    public void setThirdMerchantProductCode(String thirdMerchantProductCode) {
        this.thirdMerchantProductCode = thirdMerchantProductCode;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getArtNo() {
        return artNo;
    }

    public void setArtNo(String artNo) {
        this.artNo = artNo;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public BigDecimal getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(BigDecimal productItemNum) {
        this.productItemNum = productItemNum;
    }

    public BigDecimal getProductPriceOriginal() {
        return productPriceOriginal;
    }

    public void setProductPriceOriginal(BigDecimal productPriceOriginal) {
        this.productPriceOriginal = productPriceOriginal;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public BigDecimal getProductPriceFinal() {
        return productPriceFinal;
    }

    public void setProductPriceFinal(BigDecimal productPriceFinal) {
        this.productPriceFinal = productPriceFinal;
    }

    public BigDecimal getProductItemAmount() {
        return productItemAmount;
    }

    public void setProductItemAmount(BigDecimal productItemAmount) {
        this.productItemAmount = productItemAmount;
    }

    public BigDecimal getProductPriceSale() {
        return productPriceSale;
    }

    public void setProductPriceSale(BigDecimal productPriceSale) {
        this.productPriceSale = productPriceSale;
    }

    public BigDecimal getProductItemBeforeAmount() {
        return productItemBeforeAmount;
    }

    public void setProductItemBeforeAmount(BigDecimal productItemBeforeAmount) {
        this.productItemBeforeAmount = productItemBeforeAmount;
    }

    public BigDecimal getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(BigDecimal purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getSetmealCode() {
        return setmealCode;
    }

    public void setSetmealCode(String setmealCode) {
        this.setmealCode = setmealCode;
    }

    public String getSetmealName() {
        return setmealName;
    }

    public void setSetmealName(String setmealName) {
        this.setmealName = setmealName;
    }

    public Integer getSetmealNum() {
        return setmealNum;
    }

    public void setSetmealNum(Integer setmealNum) {
        this.setmealNum = setmealNum;
    }

    public Long getVirtalWarehouseId() {
        return virtalWarehouseId;
    }

    public void setVirtalWarehouseId(Long virtalWarehouseId) {
        this.virtalWarehouseId = virtalWarehouseId;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getSoItemExtInfo() {
        return soItemExtInfo;
    }

    public void setSoItemExtInfo(String soItemExtInfo) {
        this.soItemExtInfo = soItemExtInfo;
    }
}
