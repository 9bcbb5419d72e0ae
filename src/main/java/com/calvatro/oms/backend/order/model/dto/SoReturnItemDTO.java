/*
 * Describes one line of a return: the order line it comes from (soItemId, mpId, orderCode),
 * ordered and returned quantities, sale price and amounts, product and brand details, and links to
 * its return through returnId and returnCode. Fields are reached through plain getters and setters
 * that store arguments unchecked. All fields but seckill are reference types, so null means unset;
 * seckill is a primitive boolean defaulting to false. No value is computed from another.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.project.base.IEntity;
import java.math.BigDecimal;

/**
 * No equals or hashCode override appears, so lines with the same id are distinct entries in sets
 * and maps.
 */
public class SoReturnItemDTO implements IEntity {
    private String orderCode;
    private Long merchantId;
    private Long mpId;
    private BigDecimal productPriceSale;
    /**
     * productItemNum and returnProductItemNum are BigDecimals, so fractional counts such as 1.5
     * fit; the class does not compare the two, so a returned count of 5 against an ordered count
     * of 3 is stored as given.
     */
    private BigDecimal productItemNum;
    private BigDecimal returnProductItemNum;
    /**
     * productTotalAmount is not computed from productPriceSale and productItemNum; with a price of
     * 10.00 and a count of 3 the caller must set 30.00 itself.
     */
    private BigDecimal productTotalAmount;
    /**
     * applyReturnAmount, actualReturnAmount and amountShareActualReturn are three separate
     * BigDecimals, none derived from another; compare them with compareTo, since equals treats 5.0
     * and 5.00 as different.
     */
    private BigDecimal applyReturnAmount;
    private String productCname;
    /**
     * soItemId and mpId are Longs; storeMpId is also a Long and is independent of mpId.
     */
    private Long soItemId;
    /**
     * buyType, type, mpType and productSaleType are separate Integer codes with no range given
     * here, and unboxing a null one into an int throws NullPointerException.
     */
    private Integer buyType;
    private Integer type;
    /**
     * thirdMerchantProductCode and code are separate Strings; neither is derived from mpId.
     */
    private String thirdMerchantProductCode;
    private Long companyId;
    private Long id;
    private BigDecimal actualReturnAmount;
    /**
     * Primitive boolean: it starts false and cannot be null, so an unset value looks the same as
     * an explicit false.
     */
    private boolean seckill;
    private Long storeMpId;
    /**
     * setmealCode and setmealName are set separately; the class does not look one up from the
     * other.
     */
    private String setmealCode;
    private BigDecimal amountShareActualReturn;
    /**
     * returnStatus and isAvailable on a line are stored apart from the same-named fields on
     * SoReturnDTO; nothing here copies one to the other.
     */
    private Integer returnStatus;
    /**
     * returnId and returnCode both point to the return; they are set separately and never checked
     * against each other.
     */
    private Long returnId;
    private Integer isAvailable;
    private Integer mpType;
    private String pieceworkUnit;
    /**
     * A plain String; nothing here parses or validates its content.
     */
    private String extInfo;
    /**
     * originalApplyReturnAmount and originalReturnProductItemNum change only through their own
     * setters; updating applyReturnAmount or returnProductItemNum leaves them as they were.
     */
    private BigDecimal originalApplyReturnAmount;
    private BigDecimal originalReturnProductItemNum;
    private String medicalStandard;
    private String productPicPath;
    /**
     * brandId and brandName are stored apart and never matched here.
     */
    private Long brandId;
    private String brandName;
    private String code;
    /**
     * An Integer with no range check; duplicate line numbers across items are not detected by this
     * class.
     */
    private Integer lineNum;
    private Integer productSaleType;
    private String returnCode;
    private String setmealName;
    private Long swapBindingTrackId;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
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

    public BigDecimal getProductPriceSale() {
        return productPriceSale;
    }

    public void setProductPriceSale(BigDecimal productPriceSale) {
        this.productPriceSale = productPriceSale;
    }

    public BigDecimal getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(BigDecimal productItemNum) {
        this.productItemNum = productItemNum;
    }

    public BigDecimal getReturnProductItemNum() {
        return returnProductItemNum;
    }

    public void setReturnProductItemNum(BigDecimal returnProductItemNum) {
        this.returnProductItemNum = returnProductItemNum;
    }

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public BigDecimal getApplyReturnAmount() {
        return applyReturnAmount;
    }

    public void setApplyReturnAmount(BigDecimal applyReturnAmount) {
        this.applyReturnAmount = applyReturnAmount;
    }

    public String getProductCname() {
        return productCname;
    }

    public void setProductCname(String productCname) {
        this.productCname = productCname;
    }

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
    }

    public Integer getBuyType() {
        return buyType;
    }

    public void setBuyType(Integer buyType) {
        this.buyType = buyType;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getThirdMerchantProductCode() {
        return thirdMerchantProductCode;
    }

    public void setThirdMerchantProductCode(String thirdMerchantProductCode) {
        this.thirdMerchantProductCode = thirdMerchantProductCode;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public BigDecimal getActualReturnAmount() {
        return actualReturnAmount;
    }

    public void setActualReturnAmount(BigDecimal actualReturnAmount) {
        this.actualReturnAmount = actualReturnAmount;
    }

    /**
     * Returns the primitive, so unlike the Integer and Long getters it never yields null.
     */
    public boolean getSeckill() {
        return seckill;
    }

    public void setSeckill(boolean seckill) {
        this.seckill = seckill;
    }

    public Long getStoreMpId() {
        return storeMpId;
    }

    public void setStoreMpId(Long storeMpId) {
        this.storeMpId = storeMpId;
    }

    public String getSetmealCode() {
        return setmealCode;
    }

    public void setSetmealCode(String setmealCode) {
        this.setmealCode = setmealCode;
    }

    public BigDecimal getAmountShareActualReturn() {
        return amountShareActualReturn;
    }

    public void setAmountShareActualReturn(BigDecimal amountShareActualReturn) {
        this.amountShareActualReturn = amountShareActualReturn;
    }

    public Integer getReturnStatus() {
        return returnStatus;
    }

    public void setReturnStatus(Integer returnStatus) {
        this.returnStatus = returnStatus;
    }

    public Long getReturnId() {
        return returnId;
    }

    public void setReturnId(Long returnId) {
        this.returnId = returnId;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public Integer getMpType() {
        return mpType;
    }

    public void setMpType(Integer mpType) {
        this.mpType = mpType;
    }

    public String getPieceworkUnit() {
        return pieceworkUnit;
    }

    public void setPieceworkUnit(String pieceworkUnit) {
        this.pieceworkUnit = pieceworkUnit;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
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

    public String getMedicalStandard() {
        return medicalStandard;
    }

    public void setMedicalStandard(String medicalStandard) {
        this.medicalStandard = medicalStandard;
    }

    public String getProductPicPath() {
        return productPicPath;
    }

    public void setProductPicPath(String productPicPath) {
        this.productPicPath = productPicPath;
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

    public Integer getLineNum() {
        return lineNum;
    }

    public void setLineNum(Integer lineNum) {
        this.lineNum = lineNum;
    }

    public Integer getProductSaleType() {
        return productSaleType;
    }

    public void setProductSaleType(Integer productSaleType) {
        this.productSaleType = productSaleType;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getSetmealName() {
        return setmealName;
    }

    public void setSetmealName(String setmealName) {
        this.setmealName = setmealName;
    }

    public Long getSwapBindingTrackId() {
        return swapBindingTrackId;
    }

    public void setSwapBindingTrackId(Long swapBindingTrackId) {
        this.swapBindingTrackId = swapBindingTrackId;
    }
}
