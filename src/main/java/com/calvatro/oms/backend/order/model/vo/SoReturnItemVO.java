/*
 * Describes one line of a return as a mutable bean: the order line and product it refers to, the
 * quantities and amounts being returned, their original values, setmeal and combine data, the
 * ingredient list and product display fields. Each field is private with a plain getter and
 * setter, and none is computed from another, so quantities, amounts and their original
 * counterparts agree only if the code filling them makes them agree. The ingredient list is held
 * and returned by reference.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class SoReturnItemVO extends BaseVO {
    /**
     * soItemId, orderCode, returnCode and returnId tie this line to its order line and its return;
     * all are nullable, and nothing here checks that they match one another.
     */
    private Long soItemId;
    /**
     * Quantity being returned, as a BigDecimal; nothing here compares it with productItemNum, so a
     * value above the line quantity is stored as is.
     */
    private BigDecimal returnProductItemNum;
    private String setmealCode;
    /**
     * Boxed Boolean with three states, true, false and null; using it directly in an if unboxes it
     * and throws NullPointerException when null, while Boolean.TRUE.equals(combineFlag) treats
     * null as false.
     */
    private Boolean combineFlag;
    /**
     * Sale price, line amount and total amount are separate BigDecimals, and none is recomputed
     * when another changes: setting productPriceSale to 12.50 and productItemNum to 2 leaves
     * productTotalAmount at whatever was set before, not 25.00.
     */
    private BigDecimal productPriceSale;
    private BigDecimal actualProductItemAmount;
    /**
     * Ingredient list stored and returned by reference; it may be null, and edits through the
     * getter's result affect this line.
     */
    private List<SoItemIngredientVO> soItemIngredientList;
    private String barCode;
    private String orderCode;
    private Long storeMpId;
    private Long mpId;
    private String code;
    private String productCname;
    private Long swapBindingTrackId;
    private String returnCode;
    private Long returnId;
    /**
     * Actual and applied return amounts are independent fields; no code here compares or
     * recomputes them.
     */
    private BigDecimal actualReturnAmount;
    private BigDecimal applyReturnAmount;
    private Long brandId;
    private String brandName;
    /**
     * Boxed Integer with no range check; null when never set, and unboxing it then throws
     * NullPointerException.
     */
    private Integer isAvailable;
    /**
     * Line number as given; nothing enforces uniqueness among the lines of one return.
     */
    private Integer lineNum;
    private String medicalStandard;
    private Long merchantId;
    private Integer mpType;
    /**
     * The original amount and quantity are stored beside the current applyReturnAmount and
     * returnProductItemNum; setting the current values never touches these, so each pair keeps its
     * own values unless both are written.
     */
    private BigDecimal originalApplyReturnAmount;
    private BigDecimal originalReturnProductItemNum;
    private BigDecimal productItemNum;
    private String productPicPath;
    /**
     * Integer code stored as given, with no mapping to a name in this class.
     */
    private Integer productSaleType;
    private BigDecimal productTotalAmount;
    private String setmealName;
    private String thirdMerchantProductCode;

    public Long getSoItemId() {
        return soItemId;
    }

    public void setSoItemId(Long soItemId) {
        this.soItemId = soItemId;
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

    public Boolean getCombineFlag() {
        return combineFlag;
    }

    public void setCombineFlag(Boolean combineFlag) {
        this.combineFlag = combineFlag;
    }

    public BigDecimal getProductPriceSale() {
        return productPriceSale;
    }

    public void setProductPriceSale(BigDecimal productPriceSale) {
        this.productPriceSale = productPriceSale;
    }

    public BigDecimal getActualProductItemAmount() {
        return actualProductItemAmount;
    }

    public void setActualProductItemAmount(BigDecimal actualProductItemAmount) {
        this.actualProductItemAmount = actualProductItemAmount;
    }

    public List<SoItemIngredientVO> getSoItemIngredientList() {
        return soItemIngredientList;
    }

    public void setSoItemIngredientList(List<SoItemIngredientVO> soItemIngredientList) {
        this.soItemIngredientList = soItemIngredientList;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Long getStoreMpId() {
        return storeMpId;
    }

    public void setStoreMpId(Long storeMpId) {
        this.storeMpId = storeMpId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getProductCname() {
        return productCname;
    }

    public void setProductCname(String productCname) {
        this.productCname = productCname;
    }

    public Long getSwapBindingTrackId() {
        return swapBindingTrackId;
    }

    public void setSwapBindingTrackId(Long swapBindingTrackId) {
        this.swapBindingTrackId = swapBindingTrackId;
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

    public Integer getMpType() {
        return mpType;
    }

    public void setMpType(Integer mpType) {
        this.mpType = mpType;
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

    public String getSetmealName() {
        return setmealName;
    }

    public void setSetmealName(String setmealName) {
        this.setmealName = setmealName;
    }

    public String getThirdMerchantProductCode() {
        return thirdMerchantProductCode;
    }

    public void setThirdMerchantProductCode(String thirdMerchantProductCode) {
        this.thirdMerchantProductCode = thirdMerchantProductCode;
    }
}
