/*
 * Holds one line of a return as a mutable BasePO subclass: keys back to the return (returnCode,
 * returnId), the order (orderCode, soItemId) and the product, product details stored as plain
 * values, and several quantities and amounts. Every getter returns its field and every setter
 * overwrites it with no validation or arithmetic, so the relations between ordered, requested,
 * original and actual figures are not enforced here. Money and quantities are BigDecimal, which
 * keeps exact scale and allows fractional quantities.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;
import java.math.BigDecimal;

public class SoReturnItemPO extends BasePO {

    /**
     * actualReturnAmount and applyReturnAmount are independent; nothing here caps the actual
     * amount at the applied one or computes either.
     */
    private BigDecimal actualReturnAmount;
    private BigDecimal applyReturnAmount;
    private Long brandId;
    private String brandName;
    private String code;
    private Integer isAvailable;
    /**
     * lineNum is an Integer with no uniqueness or ordering rule enforced in this class; two lines
     * can carry the same number.
     */
    private Integer lineNum;
    private String medicalStandard;
    private Long merchantId;
    private Long mpId;
    private Integer mpType;
    private String orderCode;
    /**
     * The original fields are separate from applyReturnAmount and returnProductItemNum; setting
     * the current value does not save the earlier one, so keeping the earlier values requires
     * setting these explicitly.
     */
    private BigDecimal originalApplyReturnAmount;
    private BigDecimal originalReturnProductItemNum;
    private String productCname;
    /**
     * productItemNum and returnProductItemNum are both BigDecimal; no check here keeps the
     * returned count at or below the item count, and quantities such as 1.5 are accepted.
     */
    private BigDecimal productItemNum;
    private String productPicPath;
    private BigDecimal productPriceSale;
    private Integer productSaleType;
    /**
     * productTotalAmount is not derived from productPriceSale and productItemNum; for example, a
     * price of 12.50 and a count of 2 leave it at whatever was set, not 25.00.
     */
    private BigDecimal productTotalAmount;
    /**
     * returnCode and returnId are two separate references; setting one does not fill or check the
     * other.
     */
    private String returnCode;
    private Long returnId;
    private BigDecimal returnProductItemNum;
    /**
     * setmealCode and setmealName may both be null; nothing pairs or validates them.
     */
    private String setmealCode;
    private String setmealName;
    private Long soItemId;
    private Long storeMpId;
    /**
     * swapBindingTrackId is a Long wrapper that reads as null when unset, so it cannot be unboxed
     * to a long without a null check.
     */
    private Long swapBindingTrackId;
    private String thirdMerchantProductCode;

    public BigDecimal getActualReturnAmount() {
        return actualReturnAmount;
    }

    public void setActualReturnAmount(BigDecimal actualReturnAmount) {
        this.actualReturnAmount = actualReturnAmount;
    }

    public BigDecimal getApplyReturnAmount() {
        return applyReturnAmount;
    }

    public void setApplyReturnAmount(BigDecimal applyReturnAmount) {
        this.applyReturnAmount = applyReturnAmount;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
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

    public Integer getMpType() {
        return mpType;
    }

    public void setMpType(Integer mpType) {
        this.mpType = mpType;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public BigDecimal getOriginalApplyReturnAmount() {
        return originalApplyReturnAmount;
    }

    public void setOriginalApplyReturnAmount(BigDecimal originalApplyReturnAmount) {
        this.originalApplyReturnAmount = originalApplyReturnAmount;
    }

    public BigDecimal getOriginalReturnProductItemNum() {
        return originalReturnProductItemNum;
    }

    public void setOriginalReturnProductItemNum(BigDecimal originalReturnProductItemNum) {
        this.originalReturnProductItemNum = originalReturnProductItemNum;
    }

    public String getProductCname() {
        return productCname;
    }

    public void setProductCname(String productCname) {
        this.productCname = productCname;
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

    public BigDecimal getProductPriceSale() {
        return productPriceSale;
    }

    /**
     * BigDecimal equals is scale-sensitive: a stored 9.9 and 9.90 are unequal under equals but
     * equal under compareTo, which matters when matching prices.
     */
    public void setProductPriceSale(BigDecimal productPriceSale) {
        this.productPriceSale = productPriceSale;
    }

    public Integer getProductSaleType() {
        return productSaleType;
    }

    public void setProductSaleType(Integer productSaleType) {
        this.productSaleType = productSaleType;
    }

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public Long getReturnId() {
        return returnId;
    }

    public void setReturnId(Long returnId) {
        this.returnId = returnId;
    }

    public BigDecimal getReturnProductItemNum() {
        return returnProductItemNum;
    }

    public void setReturnProductItemNum(BigDecimal returnProductItemNum) {
        this.returnProductItemNum = returnProductItemNum;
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

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

    public Long getStoreMpId() {
        return storeMpId;
    }

    public void setStoreMpId(Long storeMpId) {
        this.storeMpId = storeMpId;
    }

    public Long getSwapBindingTrackId() {
        return swapBindingTrackId;
    }

    public void setSwapBindingTrackId(Long swapBindingTrackId) {
        this.swapBindingTrackId = swapBindingTrackId;
    }

    public String getThirdMerchantProductCode() {
        return thirdMerchantProductCode;
    }

    /**
     * thirdMerchantProductCode is stored as given, with no trimming or format check.
     */
    public void setThirdMerchantProductCode(String thirdMerchantProductCode) {
        this.thirdMerchantProductCode = thirdMerchantProductCode;
    }

}
